/*
 * Keeps a Gregorian instant underneath. It converts through icu4j's PersianCalendar on every call
 * to get(YEAR), get(MONTH) or get(DAY_OF_MONTH), so those three fields come back in Jalali terms.
 * The Jalali constructor converts to Gregorian before setting the date. The inherited setters and
 * all other fields stay Gregorian.
 */
package com.wdullaer.materialdatetimepicker;

import com.ibm.icu.text.DateFormatSymbols;
import com.ibm.icu.util.PersianCalendar;
import com.ibm.icu.util.ULocale;

import java.util.Arrays;
import java.util.GregorianCalendar;

/**
 * Stand-in for JalaliCalendar of the Jalali fork of MaterialDateTimePicker, which is not served
 * (the served upstream picker has no Jalali calendar). Conversions go through icu4j's
 * PersianCalendar. Months are zero-based, as in java.util.Calendar. get(YEAR/MONTH/DAY_OF_MONTH)
 * answers in the Jalali calendar.
 */
public class JalaliCalendar extends GregorianCalendar {

    /** Weekday names in Persian, Sunday first (index = DAY_OF_WEEK - 1). */
    public static final String[] weekDayNames =
            Arrays.copyOfRange(new DateFormatSymbols(new ULocale("fa")).getWeekdays(), 1, 8);

    public static class YearMonthDate {
        private int year;
        private int month;
        private int date;

        public YearMonthDate(int year, int month, int date) {
            this.year = year;
            this.month = month;
            this.date = date;
        }

        public int getYear() { return year; }

        public int getMonth() { return month; }

        public int getDate() { return date; }

        public void setYear(int year) { this.year = year; }

        public void setMonth(int month) { this.month = month; }

        public void setDate(int date) { this.date = date; }

        @Override
        public String toString() {
            return year + "/" + (month + 1) + "/" + date;
        }
    }

    public JalaliCalendar() {
        super();
    }

    /** The Jalali date year/month/date (month zero-based), at midnight. */
    public JalaliCalendar(int year, int month, int date) {
        super();
        YearMonthDate g = jalaliToGregorian(new YearMonthDate(year, month, date));
        clear();
        set(g.getYear(), g.getMonth(), g.getDate());
    }

    public static JalaliCalendar getInstance() {
        return new JalaliCalendar();
    }

    public static YearMonthDate gregorianToJalali(YearMonthDate gregorian) {
        return convert(new com.ibm.icu.util.GregorianCalendar(), gregorian, new PersianCalendar());
    }

    public static YearMonthDate jalaliToGregorian(YearMonthDate jalali) {
        return convert(new PersianCalendar(), jalali, new com.ibm.icu.util.GregorianCalendar());
    }

    private static YearMonthDate convert(com.ibm.icu.util.Calendar from, YearMonthDate d, com.ibm.icu.util.Calendar to) {
        from.clear();
        from.set(d.getYear(), d.getMonth(), d.getDate());
        to.setTime(from.getTime());
        return new YearMonthDate(to.get(com.ibm.icu.util.Calendar.YEAR), to.get(com.ibm.icu.util.Calendar.MONTH),
                to.get(com.ibm.icu.util.Calendar.DAY_OF_MONTH));
    }

    @Override
    public int get(int field) {
        if (field == YEAR || field == MONTH || field == DAY_OF_MONTH) {
            YearMonthDate j = gregorianToJalali(new YearMonthDate(super.get(YEAR), super.get(MONTH), super.get(DAY_OF_MONTH)));
            return field == YEAR ? j.getYear() : field == MONTH ? j.getMonth() : j.getDate();
        }
        return super.get(field);
    }
}
