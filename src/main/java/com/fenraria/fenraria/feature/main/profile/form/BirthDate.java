/*
 * Holds a year, month and day and formats them as slash-separated strings, either as stored or
 * after Jalali conversion. There are no setters, so the values are fixed once the object is built.
 */
package com.fenraria.fenraria.feature.main.profile.form;

import com.wdullaer.materialdatetimepicker.JalaliCalendar;

public class BirthDate {
    private int year;
    private int month;
    private int day;

    public BirthDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    /**
     * The month is stored zero-based and shown one-based, so BirthDate(1990, 0, 5) displays as
     * "1990/1/5". The day is printed unchanged.
     */
    public String toDisplayString() {
        return getYear() + "/" + (getMonth() + 1) + "/" + getDay();
    }

    /**
     * Formats the date returned by JalaliCalendar.gregorianToJalali, not the stored fields. Its month is likewise shifted up
     * by one.
     */
    public String toNormalizedString() {
        JalaliCalendar.YearMonthDate gDate =
                JalaliCalendar.gregorianToJalali(new JalaliCalendar.YearMonthDate(year, month, day));

        return gDate.getYear() + "/" + (gDate.getMonth() + 1) + "/" + gDate.getDate();
    }
}
