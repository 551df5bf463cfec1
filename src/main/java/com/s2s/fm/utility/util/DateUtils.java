/*
 * Formats dates into display strings and parses strings back into dates. Each fixed pattern lives
 * in a ThreadLocal whose initialValue builds the SimpleDateFormat on a thread's first get(), so
 * threads never share a formatter, whose parse and format keep mutable state. The per-thread
 * Calendar is reused the same way. The date parsers catch ParseException, log it and return null.
 * The time-of-day helpers build new formatters on every call, print the exception and return an
 * empty string. The default locale is captured when a thread first creates each formatter, so a
 * later locale change does not reach formatters that thread already made.
 */
package com.s2s.fm.utility.util;

import android.util.Log;

import java.sql.Time;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date utils stores formatters for Date objects and provides the existing methods to parse data from string, represent
 * date in the needed format.
 * 
 * 
 */
public class DateUtils {

    /**
     * All members are static, so no instances are made.
     */
    private DateUtils() {}

    private final static String LOG_TAG = "DateUtils";

    /**
     * Shared by toYYYYMMYYYYFormat and parseDateFromYYYYMMYYYY, so writing and reading use the
     * same "yyyy-MM-dd" layout.
     */
    private static ThreadLocal<SimpleDateFormat> yyyyMMddFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> ddMMyyyyDotFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> shortDateTimeFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // Four or more E letters print the full day name, so results start with the weekday
            // spelled out in the default locale.
            return new SimpleDateFormat("EEEE, dd/MM, HH:mm", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> dateTimeFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> dateTimeNoteFormatter = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> dateFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> dayDateFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("EEEE, dd", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> dayDateMonthFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("EEEE, dd MMMM", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> shortDateFormatter2Holder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // Six E letters still give the full day name, the same as EEEE, while MMM gives the
            // short month name.
            return new SimpleDateFormat("EEEEEE dd MMM", Locale.getDefault());
        };
    };

    /**
     * Holds "yyyy-MM" despite its name, and only parseMMYYYY reads it.
     */
    private static ThreadLocal<SimpleDateFormat> MMYYYYFormatter2Holder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        };
    };

    /**
     * Holds "MMMM yyyy", the full month name then the year, and only toMMYYYYFormat uses it.
     */
    private static ThreadLocal<SimpleDateFormat> MMMYYYYFormatter2Holder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MMMM yyyy", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> shortDateFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("EEEE, dd/MM", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> shortDayMothFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // The leading space in the pattern is copied into every result of toDayMonthFormat.
            return new SimpleDateFormat(" dd/MM", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> timestampFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // Fixed-width digits with one underscore between date and time, so these strings sort
            // in time order when compared as text.
            return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> montInYearTextFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MMM", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> fullmontInYearTextFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MMMM", Locale.getDefault());
        };
    };

    /**
     * Reused across calls on the same thread, so fields set by toMonthString stay set until the
     * next call.
     */
    private static ThreadLocal<Calendar> calendarHolder = new ThreadLocal<Calendar>() {
        protected Calendar initialValue() {
            return new GregorianCalendar();
        };
    };
    
    private static ThreadLocal<SimpleDateFormat> fullLenghtDateFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault());
        };
    };

    private static ThreadLocal<SimpleDateFormat> fullLenghtDateTimeFormatterHolder = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            // Used only by parseDateFromYYYYMMDDHHMMSS.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        };
    };

    /**
     * The month is 0-based as in Calendar.MONTH, so 0 formats as the first month. The day of month
     * is set to 1 and MONTH to the given value, and the other fields keep their current values.
     */
    public static String toMonthString(final int mount) {
        // Setting the day to 1 keeps the lenient calendar from rolling over. If a day of 31 were
        // left in place, month 1 would resolve into the month after and print the wrong name. A
        // month of 12 still rolls into the next year and prints the first month's name.
        Calendar cal = calendarHolder.get();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.MONTH, mount);
        return fullmontInYearTextFormatterHolder.get().format(cal.getTime());
    }

    /**
     * Writes "yyyy-MM-dd" despite the name, and a null date gives an empty string.
     */
    public static String toYYYYMMYYYYFormat(Date date) {
        if (date != null) {
            return yyyyMMddFormatterHolder.get().format(date);
        }
        return "";
    }

    /**
     * Has no null check, unlike toYYYYMMYYYYFormat and toShortDateFormat, and the other to-methods
     * here lack one too.
     */
    public static String toTimestampFormat(Date date) {
        return timestampFormatterHolder.get().format(date);
    }

    /**
     * Writes the weekday name, then day/month, and a null date gives an empty string.
     */
    public static String toShortDateFormat(Date date) {
        if (date != null) {
            return shortDateFormatterHolder.get().format(date);
        }
        return "";
    }

    public static String toDateFormat(Date date) {
        return dateFormatterHolder.get().format(date);
    }

    public static String toDayDateFormat(Date date) {
        return dayDateFormatterHolder.get().format(date);
    }

    public static String toShortDateFormat2(Date date) {
        return shortDateFormatter2Holder.get().format(date);
    }

    public static String toDayMonthDateFormat2(Date date) {
        return dayDateMonthFormatterHolder.get().format(date);
    }

    public static String toShortDateTimeFormat(Date date) {
        return shortDateTimeFormatterHolder.get().format(date);
    }

    public static String toDateTimeFormat(Date date) {
        return dateTimeFormatterHolder.get().format(date);
    }

    public static String toDayMonthFormat(Date date) {
        return shortDayMothFormatterHolder.get().format(date);
    }

    /**
     * Writes "dd.MM.yyyy", the date part of the layout that parseDateFromDDMMYYYYHHMM reads.
     */
    public static String toShortBirthday(Date date) {
        return ddMMyyyyDotFormatterHolder.get().format(date);
    }

    /**
     * Reads "yyyy-MM-dd". Text after the date is ignored because DateFormat.parse(String) need not
     * use the whole string. The formatter is lenient, so an out-of-range day rolls into the next
     * month. Null input is not checked here.
     */
    public static Date parseDateFromYYYYMMYYYY(String date) {
        Date parsedDate;
        try {
            parsedDate = yyyyMMddFormatterHolder.get().parse(date);
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            parsedDate = null;
        }
        return parsedDate;
    }

    /**
     * Expects day.month.year followed by hours:minutes, so a string without the time part fails;
     * the failure is logged and null is returned.
     */
    public static Date parseDateFromDDMMYYYYHHMM(String date) {
        Date parsedDate;
        try {
            parsedDate = dateTimeNoteFormatter.get().parse(date);
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            parsedDate = null;
        }
        return parsedDate;
    }

    /**
     * Writes the full month name, a two-digit day, a comma and the year.
     */
    public static String toFullLenghtDateFormatterHolder(Date date) {
        return fullLenghtDateFormatterHolder.get().format(date);
    }

    /**
     * Uses the "yyyy-MM-dd HH:mm:ss" pattern. Null or blank input returns null without logging,
     * and an unparsable value is logged and returns null.
     */
    public static Date parseDateFromYYYYMMDDHHMMSS(String inputDate) {
        Date outputDate = null;
        if (inputDate != null && !inputDate.trim().isEmpty()) {
            try {
                outputDate = fullLenghtDateTimeFormatterHolder.get().parse(inputDate);
            } catch (ParseException e) {
                Log.e(LOG_TAG, "Error parsing date: " + inputDate, e);
            }
        }
        return outputDate;
    }

    
    /**
     * Reads "yyyy-MM", and the missing day and time are filled with the first of the month at
     * midnight in the default time zone. A full "yyyy-MM-dd" string also parses, since the text
     * after the month is ignored.
     */
    public static Date parseMMYYYY(String date) {
        Date parsedDate;
        try {
            parsedDate = MMYYYYFormatter2Holder.get().parse(date);
        } catch (ParseException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            parsedDate = null;
        }
        return parsedDate;

    }
    
    /**
     * Reads "HH:mm:ss" and writes "HH:mm", so "09:30:15" becomes "09:30". Unparsable input returns
     * an empty string. Unlike the methods below, there is no null check before parsing.
     */
    public static String parseTime(String time) {
        Time timeValue = null;
        // Both formatters use the default time zone, so the clock time that is read is the clock
        // time that is written, minus the seconds.
        SimpleDateFormat formatToParce = new SimpleDateFormat("HH:mm:ss");
        try {
            timeValue = new Time(formatToParce.parse(time).getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String output = "";
        if (timeValue != null) {
            output = dateFormat.format(timeValue);
        }
        return output;
    }

    /**
     * Reads and writes the "hh" 12-hour field with no AM/PM marker, so "09:30:15" becomes "09:30 "
     * with a trailing space from the output pattern. Null and unparsable input give an empty
     * string.
     */
    public static String parseTime12hrs(String time) {
        String output = "";
        if (time != null) {
            Time timeValue = null;
            SimpleDateFormat formatToParce = new SimpleDateFormat("hh:mm:ss");
            DateFormat dateFormat = new SimpleDateFormat("hh:mm ");

            try {
                timeValue = new Time(formatToParce.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (timeValue != null) {
                output = dateFormat.format(timeValue);
            }
        }
        return output;
    }

    /**
     * Differs from parseTime only by the null check and the trailing space in the output, so
     * "18:45:00" becomes "18:45 ".
     */
    public static String parseTime24hrs(String time) {
        String output = "";
        if (time != null) {
            Time timeValue = null;
            SimpleDateFormat formatToParce = new SimpleDateFormat("HH:mm:ss");
            DateFormat dateFormat = new SimpleDateFormat("HH:mm ");

            try {
                timeValue = new Time(formatToParce.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (timeValue != null) {
                output = dateFormat.format(timeValue);
            }
        }
        return output;
    }

    /**
     * Takes input without seconds and writes it back with a trailing space, so "18:45" becomes
     * "18:45 ". Input with seconds also parses, because the text after the minutes is ignored.
     */
    public static String parseTimeHHMM24hrs(String time) {
        String output = "";
        if (time != null) {
            Time timeValue = null;
            SimpleDateFormat formatToParce = new SimpleDateFormat("HH:mm");
            DateFormat dateFormat = new SimpleDateFormat("HH:mm ");

            try {
                timeValue = new Time(formatToParce.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (timeValue != null) {
                output = dateFormat.format(timeValue);
            }
        }
        return output;
    }

    /**
     * The 12-hour version of parseTimeHHMM24hrs: it reads "hh:mm", writes "hh:mm " and returns an
     * empty string for null or unparsable input.
     */
    public static String parseTimeHHMM12hrs(String time) {
        String output = "";
        if (time != null) {
            Time timeValue = null;
            SimpleDateFormat formatToParce = new SimpleDateFormat("hh:mm");
            DateFormat dateFormat = new SimpleDateFormat("hh:mm ");

            try {
                timeValue = new Time(formatToParce.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (timeValue != null) {
                output = dateFormat.format(timeValue);
            }
        }
        return output;
    }

    public static String toMMYYYYFormat(Date date) {
        // Despite the method name, the output is the full month name followed by the year.
        return MMMYYYYFormatter2Holder.get().format(date);
    }
}
