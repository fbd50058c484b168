/*
 * Formats a date by pattern in Locale.US, so names stay English and digits ASCII.
 */
package org.nordefen.wallet

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    @JvmStatic
    fun format(pattern: String, date: Date): String {
        return SimpleDateFormat(pattern, Locale.US).format(date)
    }
}
