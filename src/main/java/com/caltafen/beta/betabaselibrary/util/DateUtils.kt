package com.caltafen.beta.betabaselibrary.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** The current date and time in the given SimpleDateFormat pattern. */
fun getFormatedCurrentDate(format: String): String =
    SimpleDateFormat(format, Locale.getDefault()).format(Date())

/** The current time in milliseconds since the epoch. */
fun getTimeInMillies(): Long = System.currentTimeMillis()

/** Whole hours from [startMillis] to [endMillis] (negative when the end is earlier). */
fun getTimeDifferenceInHours(startMillis: Long, endMillis: Long): Long =
    TimeUnit.MILLISECONDS.toHours(endMillis - startMillis)
