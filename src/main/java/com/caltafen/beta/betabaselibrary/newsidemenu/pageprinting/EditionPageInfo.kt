package com.caltafen.beta.betabaselibrary.newsidemenu.pageprinting

/**
 * One checked page of the pages sheet: its section, its position within the section (1-based)
 * and the edition date (yyyyMMdd).
 */
data class EditionPageInfo(val sectionName: String, val position: Int, val date: String)
