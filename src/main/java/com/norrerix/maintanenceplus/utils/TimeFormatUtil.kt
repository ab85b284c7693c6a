/*
 * Parses "yyyy-MM-dd HH:mm:ss" text into a Date using the US locale, and unparseable input throws
 * ParseException.
 */
package com.norrerix.maintanenceplus.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatUtil {
    fun parseDateTime(dateTime: String): Date = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime)!!
}
