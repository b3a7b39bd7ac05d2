/*
 * Formats date strings and epoch milliseconds for display, switching to the Persian calendar
 * through ICU when the stored user locale is "fa". The string helpers cut off any time part after
 * "T", then convert or reformat what is left. Epoch values go through two shared formatters, one
 * Gregorian with English digits and one Persian in the fa_IR locale.
 */
package com.fenraria.fenraria.global.util

import com.fenraria.fenraria.core.prefs.AppPrefs
import com.ibm.icu.text.SimpleDateFormat
import com.ibm.icu.util.Calendar as IcuCalendar
import com.ibm.icu.util.ULocale
import java.util.Calendar
import java.util.Locale

object DateFormatter {

    private val faLocale = ULocale("fa_IR@calendar=persian")

    private var defaultPattern = "yyyy-MM-dd"

    init {
        val enLocale = ULocale("en@calendar=persian")
        defaultPattern = "yyyy-MM-dd"
    }

    private val georgianFormatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    private val persianFormatter = SimpleDateFormat("yyyy-MM-dd", faLocale)

    // Converts a "yyyy-MM-dd" Gregorian date to its Persian calendar form
    private fun gregorianToPersian(date: String): String {
        // The input must be exactly a dash-separated year, month and day, or split or toInt
        // throws.
        val gregorianYear = date.split("-")[0].toInt()
        val gregorianMonth = date.split("-")[1].toInt()
        val gregorianDay = date.split("-")[2].toInt()

        // getInstance starts from the current moment, so hour, minute and second stay at the
        // current time, and only the date fields are replaced.
        val calendar = Calendar.getInstance()
        // java.util.Calendar months start at zero, so month 1 from the string becomes index 0.
        calendar.set(gregorianYear, gregorianMonth - 1, gregorianDay)

        return formatPersian(calendar.timeInMillis)
    }

    fun toLocalDate(unFormattedDate: String?): String {
        if (unFormattedDate == null)
            return ""
        var tmp = unFormattedDate
        // Drop the time part
        if (tmp.contains("T"))
            // A value such as yyyy-MM-ddTHH:mm:ss keeps only yyyy-MM-dd.
            tmp = tmp.removeRange(tmp.indexOf("T"), tmp.length)
        // Any other locale returns the trimmed Gregorian text unchanged.
        if (AppPrefs.getUserLocal() == "fa")
            return gregorianToPersian(tmp)
        return tmp
    }


    fun formatDate(unFormattedDate: String?, pattern: String): String {
        if (unFormattedDate == null)
            return ""
        var tmp = unFormattedDate
        // Drop the time part
        if (tmp.contains("T"))
            tmp = tmp.removeRange(tmp.indexOf("T"), tmp.length)
        if (AppPrefs.getUserLocal() == "fa")
            gregorianToPersian(tmp)


        // The trimmed text is parsed as yyyy-MM-dd and re-emitted with the caller's pattern. Both
        // formatters use the default locale because none is passed.
        val date = SimpleDateFormat(defaultPattern).parse(tmp)
        return SimpleDateFormat(pattern).format(date)
    }


    fun formatGregorian(unformatted: Long): String {
        return georgianFormatter.format(unformatted)
    }

    fun formatPersian(unformatted: Long): String {
        return persianFormatter.format(unformatted)
    }

    fun currentGregorianDate(): String {
        return georgianFormatter.format(System.currentTimeMillis())
    }

    /**
     * Returns a new ICU calendar for the default locale and time zone.
     */
    fun getCalendar(): IcuCalendar {
        val persianCal = IcuCalendar.getInstance()
        return persianCal
    }

}
