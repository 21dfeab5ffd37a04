/*
 * Gives the current epoch-millisecond time for ClipItem stamps and formats a stamp as
 * month/day/year 24-hour text in the device locale.
 */
package com.evrefen.charactercounter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun now(): Long {
    return System.currentTimeMillis()
}

fun formatTimestamp(timeStamp: Long): String {
    val date = SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.getDefault()).format(
        Date(timeStamp)
    )
    return date
}
