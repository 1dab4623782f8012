package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.ThreadLocalCache;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class formats and unformats dates depending on the style requested. The
 * following is an example. <br>
 * Calling format(now, FULL, SHORT) would return
 * "Tuesday, November 15, 2005 10:20 PM". <br>
 * Calling format(now, LONG, SHORT) would return
 * "November 15, 2005 10:20 PM". <br>
 * Calling format(now, MEDIUM, MEDIUM) would return
 * "Nov 15 05 10:20:10 PM". <br>
 * Calling format(now, SHORT, LONG) would return "11/15/05 10:20:10.123
 * PM". <br>
 * <br>
 * This format class also unformats dates in any of the above formats. If the
 * string passed in does not match one of the above 4 formats, then it will not
 * try to extract a date out of it. This class is smart enough to tell if you
 * are just dealing a time string and only try to extract time from it.
 */

public class tcDateFormatter
{
    public static int FULL = 0;
    public static int LONG = 1;
    public static int MEDIUM = 2;
    public static int SHORT = 3;
    public static int LONGDAY = 5;
    public static int NONE = 4;

    private int dateStyle;
    private int timeStyle;
    protected Calendar ioCalendar;
    protected String dateToParse;
    protected String leftToParse;
    protected tcDataProvider ioDataProvider = null;
    private static Logger logger = Logger.getLogger("Xellerate.APIs");

    /**
     * Constructor requiring the date, the format style used to format the date
     * part, and the format style to use on the time part of the date.
     * 
     * @param pdDate
     * @param pndStyle
     * @param pntStyle
     */
    protected tcDateFormatter(Date pdDate, int pndStyle, int pntStyle)
    {
        // The calendar time zone is chosen before the date is set, so fields read later are in
        // that zone.
        ioCalendar = getCalendar();
        ioCalendar.setTime(pdDate);
        dateStyle = pndStyle;
        timeStyle = pntStyle;
    }

    protected tcDateFormatter(Date pdDate, int pndStyle, int pntStyle, tcDataProvider poDataProvider)
    {
    	ioDataProvider = poDataProvider;
    	ioCalendar = getCalendar();
        ioCalendar.setTime(pdDate);
        dateStyle = pndStyle;
        timeStyle = pntStyle;
    }
    /**
     * Constructor to build an object that will be used to unformat a date. The
     * date string passed in is parsed to see what date and time format style is
     * used.
     * 
     * @param psdate -
     *            the date in String format to parse.
     */
    protected tcDateFormatter(String psdate)
    {
        ioCalendar = getCalendar();
        dateToParse = psdate;
        dateStyle = getDateType(psdate);
        timeStyle = getTimeType(psdate);
        // Parsing runs inside the constructor, so getDateFormat and getTimeFormat parse the whole
        // string even though they only read the detected styles.
        parse();
    }

    protected tcDateFormatter(String psdate, tcDataProvider poDataProvider)
    {
    	ioDataProvider=poDataProvider;
    	ioCalendar = getCalendar();
        dateToParse = psdate;
        dateStyle = getDateType(psdate);
        timeStyle = getTimeType(psdate);
        parse();
    }
    
    /**
     * Returns the date format style used to format the date part of the string.
     * 
     * @param psdate -
     *            date in string
     * @return int - the day format style used.
     */
    public static int getDateFormat(String psdate)
    {
        return (new tcDateFormatter(psdate)).dateStyle;
    }

    /**
     * Returns the time format style used to format the time part of the string.
     * 
     * @param psdate -
     *            date in string
     * @return int - the time format style used.
     */
    public static int getTimeFormat(String psdate)
    {
        return (new tcDateFormatter(psdate)).timeStyle;
    }

    /**
     * Formats the date and time portions of the Date object passed in and
     * returns it in String.
     * 
     * @param pddate -
     *            Date to be parsed and formated.
     * @param pndStyle -
     *            Format style to use to format the date.
     * @param pntStyle -
     *            Format style to use to format the time.
     * @return String - date as string in the format style requested.
     */
    public static String format(Date pddate, int pndStyle, int pntStyle)
    {
    	// Time 0 is the empty-value marker: unformat("") returns new Date(0L), and formatting it
    	// gives "" back, so the pair round-trips blanks.
    	if(pddate.getTime()==0L)
    		return ""; 
        tcDateFormatter d = new tcDateFormatter(pddate, pndStyle, pntStyle);
        return d.format();      
    }

    public static String format(Date pddate, int pndStyle, int pntStyle, tcDataProvider poDataProvider)
    {
    	if(pddate.getTime()==0L)
    		return ""; 
        tcDateFormatter d = new tcDateFormatter(pddate, pndStyle, pntStyle, poDataProvider);
        return d.format();      
    }

    /**
     * This function takes a String representation of a Date and returns the
     * equivalent object Date. It can parse Strings in FULL, LONG, MEDIUM, or
     * SHORT. It will parse a time only string but it will not validate it.
     * 
     * @param pString -
     *            String representation of a date
     * @return Date - Date object equivalent of the string passed is. If the
     *         string is not parsable, then a null object is returned.
     */
    public static Date unformat(String pString)
    {
        // A blank string returns the epoch instead of null, matching the empty check in format; a
        // null string throws on trim().
        if(pString.trim().equals(""))
        {
            return new Date(0L);
        }
        tcDateFormatter d = new tcDateFormatter(pString);
        return d.getTime();
    }

	public static Date unformat(String pString, tcDataProvider poDataProvider)
		{
	        if(pString.trim().equals(""))
	        {
	            return new Date(0L);
	        }
	        tcDateFormatter d = new tcDateFormatter(pString, poDataProvider);
	        return d.getTime();
		}
    
    /**
     * Returns a timestamp line made of the server time and the user login.
     * 
     * @param  poDataProvider -
     *            the data provider
     * @return String         -
     *            the timestamp
     */
    public static String getTimestamp (tcDataProvider poDataProvider)
    {
        try
        {
            Date moDate = new Date(poDataProvider.getServerTime());
            String msMediumDate = tcDateFormatter.format (moDate, SHORT, SHORT);
            // The timestamp is framed by newlines and dashes, using the server time in SHORT date
            // and time, as in "11/15/05 10:20 PM".
            return ("\n----- " +
                    msMediumDate + " " + 
                    poDataProvider.getUserLogin () + 
                    " -----\n");
        }
        catch (Exception e)
        {
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDateFormatter/getTimestamp", e.getMessage()),e);
            return ("");
        }
    }

    /**
     * This function gets the Date object that is stored.
     * 
     * @return Date - the Date object that is stored in this object.
     */
    public Date getTime()
    {
        // ioCalendar is null after a failed parse; callers of unformat get null.
        if (ioCalendar == null)
        {
            return null;
        }
        return ioCalendar.getTime();
    }

    /**
     * This function knows how to format the date to the date and time format
     * styles that are stored in this object.
     * 
     * @return String - string representation of the formatted date and time.
     */
    protected String format()
    {
        String retval = new String("");

        switch (dateStyle)
        {
            case 0:
            {
                retval = fullDateFormat();
                break;
            }
            case 1:
            {
                retval = longDateFormat();
                break;
            }
            case 2:
            {
                retval = mediumDateFormat();
                break;
            }
            case 3:
            {
                retval = shortDateFormat();
                break;
            }
            case 4:
            {
                retval = "";
                break;
            }
        }

        switch (timeStyle)
        {
            case 0:
            {
                retval = retval + " " + fullTimeFormat();
                break;
            }
            case 1:
            {
                retval = retval + " " + longTimeFormat();
                break;
            }
            case 2:
            {
                retval = retval + " " + mediumTimeFormat();
                break;
            }
            case 3:
            {
                retval = retval + " " + shortTimeFormat();
                break;
            }
            // NONE time style adds nothing; a date alone is returned as the date style formats it.
            case 4:
            {
                retval = retval + "";
                break;
            }
            // LONGDAY uses a 24-hour clock without AM/PM or millis, as in "22:20:10".
            case 5:
            {
                retval = retval + " " + longDayTimeFormat();
                break;
            }
        }
		// Only the NONE date style leaves retval empty, so the time appends a leading space; it is
		// dropped here so "10:20 PM" has no blank in front.
		if(retval.length()>0){
			if(retval.charAt(0) == ' ')
				retval = retval.substring(1);
		}
	
        return retval;
    }

    /**
     * Formats the date portion to the full date format
     * 
     * @return String - the full formatted date portion.
     */
    protected String fullDateFormat()
    {
        return getDay() + ", " + longDateFormat();
    }

    /**
     * Formats the date portion to the long date format
     * 
     * @return String - the long formatted date portion.
     */
    protected String longDateFormat()
    {
        return getMonth() + " " + getDate() + ", " + getYear();
    }

    /**
     * Formats the date portion to the medium date format
     * 
     * @return String - the medium formatted date portion.
     */
    protected String mediumDateFormat()
    {
        return getMonth3() + " " + getDate() + " " + getYear2();
    }

    /**
     * Formats the date portion to the short date format
     * 
     * @return String - the short formatted date portion.
     */
    protected String shortDateFormat()
    {
        return getMonthN() + "/" + getDateN() + "/" + getYear2();
    }

    /**
     * Formats the time portion to the full time format
     * 
     * @return String - the full formatted time portion.
     */
    protected String fullTimeFormat()
    {
        return longTimeFormat();
    }

    /**
     * Formats the time portion to the long time format
     * 
     * @return String - the long formatted time portion.
     */
    protected String longTimeFormat()
    {
        return getHour() + ":" + getMinute() + ":" + getSecond() + "."
                + getMillis() + " " + getAMPM();
    }

    /**
     * Formats the time portion to the medium time format
     * 
     * @return String - the medium formatted time portion.
     */
    protected String mediumTimeFormat()
    {
        return getHour() + ":" + getMinute() + ":" + getSecond() + " "
                + getAMPM();
    }

    protected String longDayTimeFormat()
    {
        return getHourOfDay() + ":" + getMinute() + ":" + getSecond();
    }    
    
    /**
     * Formats the time portion to the short time format
     * 
     * @return String - the short formatted time portion.
     */
    protected String shortTimeFormat()
    {
        return getHour() + ":" + getMinute() + " " + getAMPM();
    }

    /**
     * Returns the string representation of the name of the day like 'Monday'
     * 
     * @return String - the day as string.
     */
    protected String getDay()
    {
        int day = ioCalendar.get(Calendar.DAY_OF_WEEK);

        String retval = "";
        switch (day)
        {
            case 1:
            {
                retval = "Sunday";
                break;
            }
            case 2:
            {
                retval = "Monday";
                break;
            }
            case 3:
            {
                retval = "Tuesday";
                break;
            }
            case 4:
            {
                retval = "Wednesday";
                break;
            }
            case 5:
            {
                retval = "Thursday";
                break;
            }
            case 6:
            {
                retval = "Friday";
                break;
            }
            case 7:
            {
                retval = "Saturday";
                break;
            }
        }

        return retval;
    }

    /**
     * Returns the string representation of the name of the month like
     * 'November'
     * 
     * @return String - the month as string.
     */
    protected String getMonth()
    {
        int month = ioCalendar.get(Calendar.MONTH);

        String retval = "";
        switch (month)
        {
            case 0:
            {
                retval = "January";
                break;
            }
            case 1:
            {
                retval = "February";
                break;
            }
            case 2:
            {
                retval = "March";
                break;
            }
            case 3:
            {
                retval = "April";
                break;
            }
            case 4:
            {
                retval = "May";
                break;
            }
            case 5:
            {
                retval = "June";
                break;
            }
            case 6:
            {
                retval = "July";
                break;
            }
            case 7:
            {
                retval = "August";
                break;
            }
            case 8:
            {
                retval = "September";
                break;
            }
            case 9:
            {
                retval = "October";
                break;
            }
            case 10:
            {
                retval = "November";
                break;
            }
            case 11:
            {
                retval = "December";
                break;
            }
        }

        return retval;
    }

    /**
     * Returns the first 3 characters of the name of the month
     * 
     * @return String - the month as string.
     */
    protected String getMonth3()
    {
        return getMonth().substring(0, 3);
    }

    /**
     * Returns the numerical value of the name of the month, as text like '11'
     * 
     * @return String - the month as string.
     */
    protected String getMonthN()
    {
        String retval = String.valueOf(ioCalendar.get(Calendar.MONTH) + 1);
        if (retval.length() == 1)
        {
            retval = "0" + retval;
        }
        return retval;
    }

    /**
     * Returns the day of the month
     * 
     * @return String - the day of the month.
     */
    protected String getDate()
    {
        return String.valueOf(ioCalendar.get(Calendar.DATE));
    }

    /**
     * Returns the day of the month with a 0 in front if its only one digit long
     * 
     * @return String - the day of the month.
     */
    protected String getDateN()
    {
        String retval = getDate();
        if (retval.length() == 1)
        {
            retval = "0" + retval;
        }
        return retval;
    }

    /**
     * Returns the date's year
     * 
     * @return String - the year piece in the date.
     */
    protected String getYear()
    {
        return String.valueOf(ioCalendar.get(Calendar.YEAR));
    }

    /**
     * Returns the year without the first two digits.
     * 
     * @return String - the year piece in the date.
     */
    protected String getYear2()
    {
        // Years of fewer than four digits are returned whole; 2005 becomes "05".
        String msYear = getYear();
        if (msYear.length() < 4)
        {
            return msYear;
        }
        return msYear.substring(2, 4);
    }

    /**
     * Returns the date's hour
     * 
     * @return String - the hour of the day.
     */
    protected String getHour()
    {
        // Calendar field 10 is the 12-hour hour, 0..11; 0 is shown as 12 so midnight and noon read
        // "12".
        int hour = ioCalendar.get(Calendar.HOUR);
        if (hour == 0)
        {
            hour = 12;
        }
        return String.valueOf(hour);
    }

    
    protected String getHourOfDay()
    {
        int hour = ioCalendar.get(Calendar.HOUR_OF_DAY);
        return String.valueOf(hour);
    }    
    

    /**
     * Returns the date's minutes
     * 
     * @return String - the minutes
     */
    protected String getMinute()
    {
        String retval = String.valueOf(ioCalendar.get(Calendar.MINUTE));
        if (retval.length() == 1)
        {
            retval = "0" + retval;
        }
        return retval;
    }

    /**
     * Returns the date's seconds
     * 
     * @return String - the seconds
     */
    protected String getSecond()
    {
        String retval = String.valueOf(ioCalendar.get(Calendar.SECOND));
        if (retval.length() == 1)
        {
            retval = "0" + retval;
        }
        return retval;
    }

    /**
     * Returns the date's millis
     * 
     * @return String - the millis
     */
    protected String getMillis()
    {
        String retval = String.valueOf(ioCalendar.get(Calendar.MILLISECOND));
        // Milliseconds are left-padded to three digits, so 7 becomes "007" and parseLongTime can
        // read it back with a fixed width of 3.
        while (retval.length() < 3)
        {
            retval = "0" + retval;
        }
        return retval;
    }

    /**
     * Returns the date's PM/AM.
     * 
     * @return String - "AM" or "PM".
     */
    protected String getAMPM()
    {
        if (ioCalendar.get(Calendar.AM_PM) == Calendar.AM)
        {
            return "AM";
        }

        return "PM";
    }

    /**
     * Returns the type of the date format based on the format of the date
     * string. 1) If it has a day in it, then it is FULL. 2) Otherwise if it
     * contains a full month name like "November", then it is LONG. 3) Otherwise
     * if it contains a month in 3 letters like "Nov", then it is MEDIUM.
     * 4) Otherwise if it contains any "/" or "-", then it is SHORT. 5)
     * Otherwise it will return NONE.
     * 
     * @param pstoCheck
     * @return int - the format style that the date is formatted in.
     */
    protected int getDateType(String pstoCheck)
    {
        // Checks run from most to least specific: a weekday implies FULL even when a full month
        // name also appears, and a full month name wins over its 3-letter prefix.
        if (hasDay(pstoCheck))
        {
            return FULL;
        }
        if (hasMonth(pstoCheck))
        {
            return LONG;
        }
        if (hasMonth3(pstoCheck))
        {
            return MEDIUM;
        }
        if (hasSlash(pstoCheck) || hasDash(pstoCheck))
        {
            return SHORT;
        } else
        {
            return NONE;
        }
    }

    /**
     * Returns the type of the time format based on the format of the time
     * string. 1) If it has a millisecond in it, then it is LONG. 2) Otherwise
     * if it contains seconds in it, then it is MEDIUM. 3) Otherwise if it
     * contains an AM/PM in it, then it is SHORT. 4) Otherwise it will return
     * NONE.
     * 
     * @param pstoCheck
     * @return int - the format style that the time is formatted in.
     */
    protected int getTimeType(String pstoCheck)
    {
        // Milliseconds first, then seconds, then AM/PM, matching the shape each formatter below
        // writes.
        if (hasMillis(pstoCheck))
        {
            return LONG;
        }
        if (hasSeconds(pstoCheck))
        {
            return MEDIUM;
        }
        if (hasAMPM(pstoCheck))
        {
            return SHORT;
        }
        return NONE;
    }

    /**
     * Checks to see if the string passed in has a day in it
     * 
     * @param pstoCheck -
     *            string to check for a day
     * @return boolean - true if it has a day in it, false if it does not.
     */
    protected boolean hasDay(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        if (pstoCheck.toUpperCase().indexOf("SUNDAY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("MONDAY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("TUESDAY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("WEDNESDAY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("THURSDAY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("FRIDAY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("SATURDAY") > -1)
        {
            return true;
        }

        return false;
    }

    /**
     * Checks to see if the string passed in has a month in it
     * 
     * @param pstoCheck -
     *            string to check for month
     * @return boolean - true if it has month in it, false if it does not.
     */

    protected boolean hasMonth(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        if (pstoCheck.toUpperCase().indexOf("JANUARY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("FEBRUARY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("MARCH") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("APRIL") > -1)
        {
            return true;
        }
        // "MAY" alone cannot tell LONG from MEDIUM, since the full and short forms are equal; a
        // comma, as in "May 5, 2005", marks LONG and its absence marks MEDIUM in hasMonth3.
        if (pstoCheck.toUpperCase().indexOf("MAY") > -1)
        {
            if (pstoCheck.toUpperCase().indexOf(",") > -1)
            {
                return true;
            }
        }
        if (pstoCheck.toUpperCase().indexOf("JUNE") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("JULY") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("AUGUST") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("SEPTEMBER") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("OCTOBER") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("NOVEMBER") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("DECEMBER") > -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the string passed in has a 3-letter month in it
     * 
     * @param pstoCheck
     *            string to check for 3-letter month
     * @return boolean - true if it has 3-letter month in it, false if it does
     *         not.
     */
    protected boolean hasMonth3(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        if (pstoCheck.toUpperCase().indexOf("JAN") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("FEB") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("MAR") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("APR") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("MAY") > -1)
        {
            if (pstoCheck.toUpperCase().indexOf(",") == -1)
            {
                return true;
            }
        }
        if (pstoCheck.toUpperCase().indexOf("JUN") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("JUL") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("AUG") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("SEP") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("OCT") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("NOV") > -1)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("DEC") > -1)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the string passed in has a slash in it
     * 
     * @param pstoCheck -
     *            string to check for slash
     * @return boolean - true if it has slash in it, false if it does not.
     */
    protected boolean hasSlash(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        // Index 0 does not count: a leading "/" or "-" does not make the string SHORT, so "-5"
        // with no other separator yields NONE.
        if (pstoCheck.toUpperCase().indexOf("/") > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the string passed in has a dash in it
     * 
     * @param pstoCheck -
     *            string to check for dash
     * @return boolean - true if it has dash in it, false if it does not.
     */
    protected boolean hasDash(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        if (pstoCheck.toUpperCase().indexOf("-") > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the string passed in has a millisecond set in it
     * 
     * @param pstoCheck
     * @return boolean - true if it has millis in it, false if it does not.
     */
    protected boolean hasMillis(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        // Any dot after the first character makes the time LONG, even a dot inside the date part.
        if (pstoCheck.toUpperCase().indexOf(".") > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if the string passed in has seconds set in it
     * 
     * @param pstoCheck
     * @return boolean - true if it has seconds in it, false if it does not.
     */
    protected boolean hasSeconds(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        // Two colons after the first character mean seconds are present, as in "10:20:10".
        int index = pstoCheck.toUpperCase().indexOf(":");
        if (index > 0)
        {
            if (pstoCheck.toUpperCase().indexOf(":", index + 1) > 0)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if the string passed in has AM or PM in it
     * 
     * @param pstoCheck
     * @return boolean - true if it has AM or PM in it, false if it does not.
     */
    protected boolean hasAMPM(String pstoCheck)
    {
        if (pstoCheck == null)
        {
            return false;
        }

        // "AM" or "PM" anywhere past the start counts, so month names such as "September" hold no
        // such pair but a text containing "PM" elsewhere would.
        if (pstoCheck.toUpperCase().indexOf("AM") > 0)
        {
            return true;
        }
        if (pstoCheck.toUpperCase().indexOf("PM") > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * This function parses the dateToParse value and stores the result in the
     * ioCalendar variable.
     */
    public void parse()
    {
        boolean mbSuccess = false;

        leftToParse = dateToParse;

        if (dateStyle == FULL)
        {
            mbSuccess = parseFullDate(dateToParse);
        } else if (dateStyle == LONG)
        {
            mbSuccess = parseLongDate(dateToParse);
        } else if (dateStyle == MEDIUM)
        {
            mbSuccess = parseMediumDate(dateToParse);
        } else if (dateStyle == SHORT)
        {
            mbSuccess = parseShortDate(dateToParse);
        } else if (dateStyle == NONE && timeStyle != NONE)
        {
            // A time-only string keeps the zeroed date in the configured zone, and the time parse
            // below sets the time on it.
            setZeroDate();
            mbSuccess = true;
        } else
        {
            // No date and no time: the result is null, and NONE time style below rebuilds nothing
            // because mbSuccess is still false at the end.
            mbSuccess = false;
            ioCalendar = null;
        }

        if (mbSuccess == false)
        {
            ioCalendar = null;
        }

        if (timeStyle == LONG)
        {
            // The time parsers write into ioCalendar, so a failed or absent date part still gets a
            // fresh calendar here; the time is then set on the current date, and success now
            // depends only on the time parse.
            if (ioCalendar == null)
            {
                ioCalendar = Calendar.getInstance();
            }
            mbSuccess = parseLongTime(leftToParse);
        } else if (timeStyle == MEDIUM)
        {
            if (ioCalendar == null)
            {
                ioCalendar = Calendar.getInstance();
            }
            mbSuccess = parseMediumTime(leftToParse);
        } else if (timeStyle == SHORT)
        {
            if (ioCalendar == null)
            {
                ioCalendar = Calendar.getInstance();
            }
            mbSuccess = parseShortTime(leftToParse);
        } else if (timeStyle == NONE)
        {

            if (ioCalendar == null)
            {
                ioCalendar = Calendar.getInstance();
            }
            setZeroTime();
        }

        // mbSuccess here holds the time parse result, or the date result when timeStyle is NONE;
        // any failure leaves ioCalendar null, so getTime() returns null.
        if (mbSuccess == false)
        {
            ioCalendar = null;
        }
    }

    protected boolean parseFullDate(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        // get the day
        int index = getDayLength(pstoParse);
        // Skip the weekday name by its length, then any spaces and commas, and hand the rest to
        // the long-date parser; getDayLength assumes the name starts the string.
        pstoParse = pstoParse.substring(index);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ','))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }

        return parseLongDate(pstoParse);
    }

    protected boolean parseLongDate(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        int datelen;
        int yearlen;
        int month = -1;
        int date = -1;
        int year = -1;

        // get the month
        int monthlen = getMonthLength(pstoParse);
        if (monthlen == 0)
        {
            return false;
        }
        // The month is found anywhere in the string, but monthlen is cut from the front, so the
        // name must come first.
        month = getMonth(pstoParse);
        pstoParse = pstoParse.substring(monthlen);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        // get the day
        datelen = getNumberLength(pstoParse);
        date = getNumber(pstoParse, datelen);
        pstoParse = pstoParse.substring(datelen);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ','))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }
        // get the year
        yearlen = getNumberLength(pstoParse);
        year = getNumber(pstoParse, yearlen);
        pstoParse = pstoParse.substring(yearlen);

        // Two-digit years pivot at 70: 70..99 map to 1970..1999 and 0..69 to 2000..2069, so "05"
        // gives 2005; four-digit years pass unchanged.
        if (year >= 70 && year <= 99)
        {
            year = 1900 + year;
        } else if (year >= 0 && year <= 69)
        {
            year = 2000 + year;
        }
        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        break;
                    }
                } else
                {
                    break;
                }
            }
        }
        // The data is rejected only when month, date and year all failed; one part of -1 still
        // reaches Calendar.set, which is lenient by default and rolls the value over.
        if (!(month == -1 && date == -1 && year == -1))
        {

            ioCalendar.set(year, month, date);
            leftToParse = pstoParse;
            return true;
        } else
        {
            return false;
        }
    }

    protected boolean parseMediumDate(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        int datelen;
        int mnLength;
        int year = -1;

        // get the month
        int month = getMonth(pstoParse);
        if (pstoParse.length() < 3)
        {
            return false;
        }
        // The 3-letter month must start the string; exactly three characters are dropped whatever
        // matched.
        pstoParse = pstoParse.substring(3);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }

        // get the day
        datelen = getNumberLength(pstoParse);
        int date = getNumber(pstoParse, datelen);
        pstoParse = pstoParse.substring(datelen);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ','))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }

        // get the year
        mnLength = getNumberLength(pstoParse);
        if (mnLength > 0)
        {
            year = getNumber(pstoParse, mnLength);
            pstoParse = pstoParse.substring(mnLength);
        } else
        {
            return false;
        }
        if (year >= 70 && year <= 99)
        {
            year = 1900 + year;
        } else if (year >= 0 && year <= 69)
        {
            year = 2000 + year;
        }
        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        break;
                    }
                } else
                {
                    break;
                }
            }
        }
        // This range check runs only here: month from getMonth is -1 when no name matched, which
        // passes and is rolled back by Calendar.set.
        if (year < 0 || month > 12 || date > 31)
        {
            return false;
        } else
        {
            ioCalendar.set(year, month, date);
            leftToParse = pstoParse;
            return true;
        }
    }

    protected boolean parseShortDate(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        int mnLength;
        int year = -1;

        int idx = pstoParse.indexOf('/');

        if (idx == -1)
        {
            idx = pstoParse.indexOf('-');
        }
        if (idx == -1)
        {
            return false;
        }

        // idx is both the separator position and the field length, so "11/15/05" reads month 11
        // from the two characters before the slash.
        int month = getNumber(pstoParse, idx);
        pstoParse = pstoParse.substring(idx + 1);

        idx = pstoParse.indexOf('/');
        if (idx == -1)
        {
            idx = pstoParse.indexOf('-');
        }
        if (idx == -1)
        {
            return false;
        }

        int date = getNumber(pstoParse, idx);
        pstoParse = pstoParse.substring(idx + 1);

        // get the year
        mnLength = getNumberLength(pstoParse);
        if (mnLength > 0)
        {
            year = getNumber(pstoParse, mnLength);
            pstoParse = pstoParse.substring(mnLength);
        } else
        {
            return false;
        }

        if (year >= 70 && year <= 99)
        {
            year = 1900 + year;
        } else if (year >= 0 && year <= 69)
        {
            year = 2000 + year;
        }

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        break;
                    }
                } else
                {
                    break;
                }
            }
        }

        // Short dates are month first, as in "11/15/05"; the month is 1-based in the text and
        // 0-based in Calendar.
        ioCalendar.set(year, month - 1, date);
        leftToParse = pstoParse;
        return true;
    }

    protected void setZeroDate()
    {
        // Calendar.set(0, 0, 0) is year 0, January, day 0; the lenient calendar rolls day 0 back
        // one day.
        ioCalendar.set(0, 0, 0);
    }

    protected boolean parseLongTime(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        int hourlen;
        int minute;
        int second;
        int millisecond;
        int ampm;

        hourlen = getNumberLength(pstoParse);
        int hour = getNumber(pstoParse, hourlen);
        if (pstoParse.length() < hourlen)
        {
            return false;
        }
        pstoParse = pstoParse.substring(hourlen);
        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ':'))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        // Minutes, seconds and milliseconds are read as fixed widths of 2, 2 and 3 characters, so
        // "10:5:07" misreads the minute; substring throws if fewer characters remain.
        minute = getNumber(pstoParse, 2);
        pstoParse = pstoParse.substring(2);
        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ':'))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        second = getNumber(pstoParse, 2);
        pstoParse = pstoParse.substring(2);
        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == '.'))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        millisecond = getNumber(pstoParse, 3);
        pstoParse = pstoParse.substring(3);

        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }

        ampm = getAmPm(pstoParse);

        // Calendar hour field 10 counts 0..11 within the AM/PM half, so a clock reading of 12 is
        // stored as 0; "12:30 PM" becomes hour 0 with PM, which is 12:30.
        if (hour == 12)
        {
            hour = 0;
        }
        ioCalendar.set(Calendar.HOUR, hour);
        ioCalendar.set(Calendar.MINUTE, minute);
        ioCalendar.set(Calendar.SECOND, second);
        ioCalendar.set(Calendar.MILLISECOND, millisecond);
        // AM_PM is set after HOUR so that the pair resolves to the hour of day; getAmPm returns PM
        // unless "AM" appears in the remaining text.
        ioCalendar.set(Calendar.AM_PM, ampm);
        return true;
    }

    protected boolean parseMediumTime(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        int hourlen;
        int minute;
        int second;
        int ampm;

        hourlen = getNumberLength(pstoParse);
        int hour = getNumber(pstoParse, hourlen);
        pstoParse = pstoParse.substring(hourlen);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ':'))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        minute = getNumber(pstoParse, 2);
        pstoParse = pstoParse.substring(2);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ':'))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        second = getNumber(pstoParse, 2);
        pstoParse = pstoParse.substring(2);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if (pstoParse.charAt(0) == ' ')
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }
        ampm = getAmPm(pstoParse);
        if (hour == 12)
        {
            hour = 0;
        }
        ioCalendar.set(Calendar.HOUR, hour);
        ioCalendar.set(Calendar.MINUTE, minute);
        ioCalendar.set(Calendar.SECOND, second);
        ioCalendar.set(Calendar.AM_PM, ampm);
        ioCalendar.set(Calendar.MILLISECOND, 0);

        return true;
    }

    protected boolean parseShortTime(String pstoParse)
    {
        if (pstoParse == null)
        {
            return false;
        }

        int hourlen;
        int minute;
        int ampm;
        hourlen = getNumberLength(pstoParse);
        int hour = getNumber(pstoParse, hourlen);
        pstoParse = pstoParse.substring(hourlen);

        // get rid of the spaces
        if (pstoParse.length() > 0)
        {
            while (true)
            {
                if ((pstoParse.charAt(0) == ' ') || (pstoParse.charAt(0) == ':'))
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }

        } else
        {
            return false;
        }

        minute = getNumber(pstoParse, 2);
        pstoParse = pstoParse.substring(2);

        if (pstoParse.length() > 0)
        {
            while (true)
            {
                // The length check in the condition comes after charAt, so it never prevents an
                // empty-string access; the outer check and the inner return do.
                if (pstoParse.charAt(0) == ' ' && pstoParse.length() > 0)
                {
                    pstoParse = pstoParse.substring(1);
                    if (pstoParse.length() == 0)
                    {
                        return false;
                    }
                } else
                {
                    break;
                }
            }
        } else
        {
            return false;
        }

        ampm = getAmPm(pstoParse);
        if (hour == 12)
        {
            hour = 0;
        }
        ioCalendar.set(Calendar.HOUR, hour);
        ioCalendar.set(Calendar.MINUTE, minute);
        ioCalendar.set(Calendar.AM_PM, ampm);
        ioCalendar.set(Calendar.MILLISECOND, 0);
        ioCalendar.set(Calendar.SECOND, 0);
        return true;
    }

    protected void setZeroTime()
    {
        ioCalendar.set(Calendar.HOUR, 0);
        ioCalendar.set(Calendar.MINUTE, 0);
        ioCalendar.set(Calendar.AM_PM, Calendar.AM);
        ioCalendar.set(Calendar.SECOND, 0);
        ioCalendar.set(Calendar.MILLISECOND, 0);
    }

    protected int getDayLength(String pstoParse)
    {
        if (pstoParse == null)
        {
            return 0;
        }
        if (pstoParse.length() == 0)
        {
            return 0;
        }

        if (pstoParse.toUpperCase().indexOf("SUNDAY") > -1)
        {
            return 6;
        }
        if (pstoParse.toUpperCase().indexOf("MONDAY") > -1)
        {
            return 6;
        }
        if (pstoParse.toUpperCase().indexOf("TUESDAY") > -1)
        {
            return 7;
        }
        if (pstoParse.toUpperCase().indexOf("WEDNESDAY") > -1)
        {
            return 9;
        }
        if (pstoParse.toUpperCase().indexOf("THURSDAY") > -1)
        {
            return 8;
        }
        if (pstoParse.toUpperCase().indexOf("FRIDAY") > -1)
        {
            return 6;
        }
        if (pstoParse.toUpperCase().indexOf("SATURDAY") > -1)
        {
            return 8;
        }
        return 0;
    }

    protected int getMonth(String pstoParse)
    {
        if (pstoParse == null)
        {
            return -1;
        }
        if (pstoParse.length() == 0)
        {
            return -1;
        }
        if (pstoParse.toUpperCase().indexOf("JAN") > -1)
        {
            return 0;
        }
        if (pstoParse.toUpperCase().indexOf("FEB") > -1)
        {
            return 1;
        }
        if (pstoParse.toUpperCase().indexOf("MAR") > -1)
        {
            return 2;
        }
        if (pstoParse.toUpperCase().indexOf("APR") > -1)
        {
            return 3;
        }
        if (pstoParse.toUpperCase().indexOf("MAY") > -1)
        {
            return 4;
        }
        if (pstoParse.toUpperCase().indexOf("JUN") > -1)
        {
            return 5;
        }
        if (pstoParse.toUpperCase().indexOf("JUL") > -1)
        {
            return 6;
        }
        if (pstoParse.toUpperCase().indexOf("AUG") > -1)
        {
            return 7;
        }
        if (pstoParse.toUpperCase().indexOf("SEP") > -1)
        {
            return 8;
        }
        if (pstoParse.toUpperCase().indexOf("OCT") > -1)
        {
            return 9;
        }
        if (pstoParse.toUpperCase().indexOf("NOV") > -1)
        {
            return 10;
        }
        if (pstoParse.toUpperCase().indexOf("DEC") > -1)
        {
            return 11;
        }
        return -1;
    }

    protected int getMonthLength(String pstoParse)
    {
        if (pstoParse == null)
        {
            return 0;
        }
        if (pstoParse.length() == 0)
        {
            return 0;
        }

        // The length is that of the first full month name matched anywhere; MAY is 3 and is found
        // even inside text such as "Maybe".
        if (pstoParse.toUpperCase().indexOf("JANUARY") > -1)
        {
            return 7;
        }
        if (pstoParse.toUpperCase().indexOf("FEBRUARY") > -1)
        {
            return 8;
        }
        if (pstoParse.toUpperCase().indexOf("MARCH") > -1)
        {
            return 5;
        }
        if (pstoParse.toUpperCase().indexOf("APRIL") > -1)
        {
            return 5;
        }
        if (pstoParse.toUpperCase().indexOf("MAY") > -1)
        {
            return 3;
        }
        if (pstoParse.toUpperCase().indexOf("JUNE") > -1)
        {
            return 4;
        }
        if (pstoParse.toUpperCase().indexOf("JULY") > -1)
        {
            return 4;
        }
        if (pstoParse.toUpperCase().indexOf("AUGUST") > -1)
        {
            return 6;
        }
        if (pstoParse.toUpperCase().indexOf("SEPTEMBER") > -1)
        {
            return 9;
        }
        if (pstoParse.toUpperCase().indexOf("OCTOBER") > -1)
        {
            return 7;
        }
        if (pstoParse.toUpperCase().indexOf("NOVEMBER") > -1)
        {
            return 8;
        }
        if (pstoParse.toUpperCase().indexOf("DECEMBER") > -1)
        {
            return 8;
        }
        return 0;
    }

    protected int getNumberLength(String pstoParse)
    {
        if (pstoParse == null)
        {
            return 0;
        }
        if (pstoParse.length() == 0)
        {
            return 0;
        }

        int i = 0;
        while (true)
        {
            // Counts leading digits only; the loop stops at the first non-digit or at the end of
            // the string.
            if (isNumber(pstoParse.charAt(i)))
            {
                i++;
                if (i == pstoParse.length())
                {
                    return i;
                }
            } else
            {
                return i;
            }
        }
    }

    protected int getNumber(String pstoParse, int len)
    {
        if (pstoParse == null)
        {
            return -1;
        }

        if (len < 1)
        {
            return -1;
        }

        Integer i;

        try
        {
            if (pstoParse.length() == 0)
            {
                return -1;
            }
            // When the string is no longer than len the whole string is parsed, so trailing
            // non-digits make it -1.
            if (pstoParse.length() <= len)
            {
                i = new Integer(pstoParse);
            } else
            {
                i = new Integer(pstoParse.substring(0, len));
            }

        } catch (NumberFormatException e)
        {
            return -1;
        }
        // Auto-unboxing turns the Integer into the int return.
        return i;
    }

    protected boolean isNumber(char c)
    {
        if (c == '0')
        {
            return true;
        }
        if (c == '1')
        {
            return true;
        }
        if (c == '2')
        {
            return true;
        }
        if (c == '3')
        {
            return true;
        }
        if (c == '4')
        {
            return true;
        }
        if (c == '5')
        {
            return true;
        }
        if (c == '6')
        {
            return true;
        }
        if (c == '7')
        {
            return true;
        }
        if (c == '8')
        {
            return true;
        }
        if (c == '9')
        {
            return true;
        }
        return false;
    }

    /**
     * Anything without "AM", including null, is treated as PM (1).
     */
    protected int getAmPm(String pstoParse)
    {
        if (pstoParse == null)
        {
            return Calendar.PM;
        }
        if (pstoParse.toUpperCase().indexOf("AM") > -1)
        {
            return Calendar.AM;
        }
        return Calendar.PM;
    }

    protected Calendar getCalendar()
    {
        // XL.TimeZone takes precedence; XL.UseServerTimeZone is read only when it is absent and
        // needs ioDataProvider to be set first, which is why the provider constructors assign it
        // before calling getCalendar.
        if (tcProperties.hasKeyword("XL.TimeZone"))
        {
            return Calendar.getInstance(TimeZone.getTimeZone(tcProperties
                    .getValue("XL.TimeZone")));
        } else if (tcProperties.hasKeyword("XL.UseServerTimeZone"))
        {
            if (tcProperties.getValue("XL.UseServerTimeZone").trim()
                    .toUpperCase().equals("TRUE")
                    && ioDataProvider != null)
            {
                try
                {
                        return Calendar.getInstance(ioDataProvider
                                .getTimeZone());
                }catch (Exception e)
            	{
                	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDateFormatter/getCalendar", e.getMessage()),e);
            	}
            }
        }

        return Calendar.getInstance();
    }
    /*
     * The global Date Time formats.
     */

    private static String globalDateFormat = "yyyy-MM-dd";

    /**
     * "HH" is the 24-hour hour, so 10:20 and 22:20 format differently.
     */
    private static String globalDateTimeFormat = "yyyy-MM-dd HH:mm:ss";

    private static final int DATE_FORMATTER = 0;

    private static final int DATE_TIME_FORMATTER = 1;

    private static final int TIME_FORMATTER = 2;

    private static final int NUMBER_FORMATTER = 3;

    private static final int FORMATTER_COUNT = 4;

    /**
     * <p>
     * This method parses the date string according to the long date format of
     * the en_US locale.
     * </p>
     * 
     * @param baseDate
     *            The date string to be parsed.
     * @return Date has the string with a format of the globalDateFormat.
     * @exception ParseException
     *                When an invalid date is entered.
     */
    public static String getFormatedDate(String baseDate)
            throws ParseException
    {
        Locale locale = new Locale("en", "US", "");
        return getFormatedDate(baseDate, locale);
    }

    /**
     * <p>
     * This method parses the date string according to the long date format of
     * the given locale.
     * </p>
     * 
     * @param baseDate
     *            The date string to be parsed.
     * @return Date has the string with a format of the globalDateFormat.
     * @exception ParseException
     *                When an invalid date is entered.
     */
    public static String getFormatedDate(String baseDate, Locale locale)
            throws ParseException
    {
        if (locale == null)
        {
            locale = new Locale("en", "US", "");
        }
        DateFormat df = getDateFormatter(locale);
        String formatedDate = "";
        SimpleDateFormat sdfOutput = new SimpleDateFormat(globalDateFormat,
                SystemUtil.getDefaultLocale());
        // Strict parsing rejects values such as "February 30, 2005" instead of rolling them over.
        df.setLenient(false);
        if (baseDate != null && !baseDate.equals(""))
        {
            Date normaldate = df.parse(baseDate);
            formatedDate = sdfOutput.format(normaldate);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Entered DateValue: " + baseDate + " Returned Value: "
                    + formatedDate);
        }
        return formatedDate;
    }

    /**
     * <p>
     * This method checks that the date string is valid in the globalDateFormat
     * by formatting it to the long date format of the en_US locale.
     * </p>
     * 
     * @param baseDate
     *            The date string to be formated.
     * @return the date string passed in.
     * @exception ParseException
     *                When the date format is invalid.
     */
    public static String formatDate(String baseDate) throws ParseException
    {
        Locale locale = new Locale("en", "US", "");
        return formatDate(baseDate, locale);
    }

    /**
     * <p>
     * This method checks that the date string is valid in the globalDateFormat
     * by formatting it to the long date format of the given locale.
     * </p>
     * 
     * @param baseDate
     *            The date string to be formated.
     * @return the date string passed in.
     * @exception ParseException
     *                When the date format is invalid.
     */
    public static String formatDate(String baseDate, Locale locale)
            throws ParseException
    {
        if (locale == null)
        {
            locale = new Locale("en", "US", "");
        }
        DateFormat df = getDateFormatter(locale);
        Date dDate = null;
        String formatedDate = "";
        if (baseDate != null && !baseDate.equals(""))
        {
            dDate = new SimpleDateFormat(globalDateFormat,
                    SystemUtil.getDefaultLocale()).parse(baseDate);
            formatedDate = df.format(dDate);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Entered DateValue: " + baseDate + " Returned Value: "
                    + formatedDate);
        }

        // Get formatedDate to Compare it with the entered one
        // If there a difference between this value and the base value entered
        // this an invalid date format
        if (getFormatedDate(formatedDate, locale).indexOf(baseDate) == -1)
        {
            throw new ParseException("Unparseable date: " + baseDate + "", 0);
        }
        return baseDate;
    }

    /**
     * Formats the date time to the globalDateTimeFormat.
     * 
     * @param baseDate
     * @param locale info
     * @return the formatted date time, or an empty string if baseDate is null.
     */
    public static String formatDateTime(Date baseDate, Locale locale)
    {
        String formatedDate = "";
        // Comparing a Date with "" is always false, so only null gives an empty result.
        if (baseDate != null && !baseDate.equals(""))
        {
            SimpleDateFormat df = new SimpleDateFormat(globalDateTimeFormat,
                    locale);
            formatedDate = df.format(baseDate);
        }
        if (logger.isDebugEnabled())
        {
            logger.debug("Entered DateValue: " + baseDate + " Returned Value: "
                    + formatedDate);
        }
        return formatedDate;
    }

    private static DateFormat getDateFormatter(Locale locale)
    {
        return (DateFormat) getFormatter(locale, DATE_FORMATTER);
    }

    private static DateFormat getDateTimeFormatter(Locale locale)
    {
        return (DateFormat) getFormatter(locale, DATE_TIME_FORMATTER);
    }

    private static DateFormat getTimeFormatter(Locale locale)
    {
        return (DateFormat) getFormatter(locale, TIME_FORMATTER);
    }

    private static NumberFormat getNumberFormatter(Locale locale)
    {
        return (NumberFormat) getFormatter(locale, NUMBER_FORMATTER);
    }

    private static Format getFormatter(Locale l, int formatter_type)
    {

        Format f = null;
        Format[] formatters = null;
        DateFormat df = null;
        ThreadLocalCache cache = ThreadLocalCache.getInstance();
        // Formatters are not thread-safe; caching per thread and per locale lets each thread reuse
        // its own set, built once, with the three date formatters made strict.
        if (cache != null)
        {
            // The cache key is the Locale alone, so another user of the same cache keying by
            // Locale would collide with this Format array.
            formatters = (Format[]) cache.get(l);
            if (formatters == null)
            {
                formatters = new Format[FORMATTER_COUNT];

                formatters[DATE_FORMATTER] = df = DateFormat.getDateInstance(
                        DateFormat.LONG, l);
                df.setLenient(false);
                formatters[DATE_TIME_FORMATTER] = df = DateFormat
                        .getDateTimeInstance(DateFormat.LONG,
                                DateFormat.MEDIUM, l);
                df.setLenient(false);

                formatters[TIME_FORMATTER] = df = DateFormat.getTimeInstance(
                        DateFormat.MEDIUM, l);
                df.setLenient(false);

                formatters[NUMBER_FORMATTER] = NumberFormat.getInstance(l);
                cache.put(l, formatters);
            }

            // formatter_type indexes the cached array, so it must be one of the four constants
            // below FORMATTER_COUNT.
            f = formatters[formatter_type];

        } else
        {
            // Without a thread cache a new formatter is built per call, with the same strictness
            // as the cached ones.
            switch (formatter_type)
            {
                case DATE_FORMATTER:
                    f = df = DateFormat.getDateInstance(DateFormat.LONG, l);
                    df.setLenient(false);
                    break;
                case DATE_TIME_FORMATTER:
                    f = df = DateFormat.getDateTimeInstance(DateFormat.LONG,
                            DateFormat.MEDIUM, l);
                    df.setLenient(false);
                    break;

                case TIME_FORMATTER:
                    f = df = DateFormat.getTimeInstance(DateFormat.MEDIUM, l);
                    df.setLenient(false);
                    break;
                case NUMBER_FORMATTER:
                    f = NumberFormat.getInstance(l);
                    break;
            }
        }

        return f;
    }
}
