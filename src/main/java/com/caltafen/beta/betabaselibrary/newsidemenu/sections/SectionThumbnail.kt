package com.caltafen.beta.betabaselibrary.newsidemenu.sections

/** One section of the sections sheet: its letter and the URL of its first page's image. */
data class SectionThumbnail(val sectionLetter: String, val imagePath: String?)
