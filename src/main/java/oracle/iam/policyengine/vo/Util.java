/*
 * Converts between text and Date in several fixed layouts and offers small string, number and list
 * helpers. stringToDate inspects the characters of its input to choose a layout. dateToString and
 * getCanonicalDateString write the canonical form, either UTC with a literal Z or local time with
 * a signed HHmm offset, and stringToDate reads both back. Every date method builds a fresh
 * SimpleDateFormat per call, so no formatter instance is shared between calls. isNumeric and lpad
 * serve the date code and are also public helpers.
 */
package oracle.iam.policyengine.vo;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * This is a simple utility class.
 */
public class Util {

  /**
   * Compact default pattern; stringToDate picks it for text with a colon, no slash and no dot
   * after the first character.
   */
  public static final String DATE_FORMAT_COMPACT = "yyyyMMdd HH:mm:ss";
  public static final String DATE_FORMAT_DEFAULT = DATE_FORMAT_COMPACT;
  public static final String DATE_FORMAT_AM_PM = "yyyy.MM.dd a hh:mm:ss z";
  public static final String DATE_FORMAT_NO_SPACE = "yyyyMMdd_HHmmss";
  
  /**
   * Read in the JVM default time zone; stringToDate picks it when the text has a colon and a dot
   * but no 'T'.
   */
  private static final String OLD_DATE_FORMAT_CANONICAL ="yyyyMMdd HH:mm:ss.SSS";
  /**
   * Shared by the UTC canonical pattern and by offset handling, where the HHmm suffix is parsed or
   * written apart from this prefix.
   */
  private static final String DATE_FORMAT_CANONICAL_PREFIX = "yyyy-MM-dd'T'HH:mm:ss.SSS";
  /**
   * The Z is quoted literal text, so it is correct only because getCanonicalDateFormat fixes the
   * formatter's zone to UTC.
   */
  public static final String DATE_FORMAT_CANONICAL = DATE_FORMAT_CANONICAL_PREFIX + "'Z'";
  /**
   * Same layout as the old canonical one with a 'T' in place of the space, but read in UTC.
   */
  private static final String OLD_DATE_FORMAT_CANONICAL_ABSOLUTE = "yyyyMMdd'T'HH:mm:ss.SSS";
  
  /**
   * UTC zone used by the canonical formatter and by the old absolute formatter.
   */
  public static TimeZone TIME_ZONE_CANONICAL = TimeZone.getTimeZone("UTC");  
  private static DateFormat getCanonicalDateFormat()
  {
      DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_CANONICAL);
      dateFormat.setTimeZone(TIME_ZONE_CANONICAL);
      return dateFormat;
  }
  
  /**
   * A marker name, not a SimpleDateFormat pattern: dateToString checks for it first and returns
   * the epoch milliseconds as a decimal string.
   */
  public static final String DATE_FORMAT_MILLIS = "DateToMillis";
  
  /**
   * Accepts a leading '-', '.' or digit and then only digits and dots, with no limit on the number
   * of dots; "-12" and "3.5" pass, "1e5" and "+1" fail, and null or empty gives false.
   */
  public static boolean isNumeric(String s)
  {
      boolean isNumeric = false;
      if (s != null && s.length() > 0)
      {
          isNumeric = true;
          char c = s.charAt(0);
          if (c != '-' && c != '.' && !Character.isDigit(c))
          {
              isNumeric = false;
          }
          for (int i=1; isNumeric && i<s.length(); i++)
          {
              c = s.charAt(i);
              if (c != '.' && !Character.isDigit(c))
              {
                  isNumeric = false;
              }
          }
      }
      return isNumeric;
  }


  /**
   * Convert a string value to an object of type Date. 
   * Accepts formats yyyyMMdd HH:mm:ss, M/d/y H:m:s, M/d/y, 
   * yyyy-MM-dd'T'HH:mm:ss.SSS'Z' and M/d/y H:m:s z
   * @param src the date string
   * @return the parsed date, or null if src is null
   * @throws ParseException
   */
  public static Date stringToDate(String src) throws ParseException 
  {
      Date d = null;
      if (src != null)
      {
          // The literal "now", matched case-sensitively, yields the current time; any other text
          // is classified below.
          if (src.equals("now"))
          {
              d = new Date();
          }
          else 
          {
              boolean isDefault = false;
              boolean isLong = false;
              boolean isTime = false;
              boolean isTimezone = false;
              boolean afterTime = false;
              boolean isOldCanonical = false;
              boolean isOldCanonicalAbsolute = false;
              boolean isCanonicalNoOffset = false;
              boolean isCanonicalWithOffset = false;
              // Numeric text is taken as milliseconds since the epoch and read with Long.parseLong
              // below.
              if (isNumeric(src))
              {
                  // Long
                  isLong = true;
              }
              else if (src.indexOf(":") > -1 && src.indexOf("/") == -1)
              {
                  // Default format
                  if (src.indexOf(".") > 0)
                  {
                      // Text reaching this test has a colon, no slash and a dot after the first
                      // character, so it carries milliseconds; a 'T' marks the ISO-style layouts,
                      // and without one the old canonical form in the default zone is chosen.
                      if (src.indexOf("T") > 0)
                      {
                          // A dash after the first character separates the dashed ISO layout from
                          // the older compact yyyyMMdd'T' one, which is read in UTC.
                          if (src.indexOf("-") > 0)
                          {
                              // A trailing Z means UTC; anything else is taken as a signed
                              // four-digit offset such as +0530 and handled after the format
                              // choice.
                              if (src.endsWith("Z"))
                                  isCanonicalNoOffset = true;
                              else
                                  isCanonicalWithOffset = true;
                          }
                          else
                            isOldCanonicalAbsolute = true;
                      }
                      else
                        isOldCanonical = true;
                  }
                  else
                      isDefault = true;
              }
              else
              {
                  // Regular Date, first figure format based on
                  // timezone and/or time
                  int i = 0;
                  // Slashed or colon-free text: one pass sets isTime at any colon, afterTime at a
                  // space after a colon, and isTimezone at any non-space character after that. For
                  // M/d/y H:m:s z the space after the seconds sets afterTime and the zone letters
                  // set isTimezone; M/d/y alone sets none.
                  while (i < src.length())
                  {
                      char c = src.charAt(i);
                      if (c == ':')
                          isTime = true;
                      else if (Character.isSpaceChar(c) && isTime)
                          afterTime = true;
                      else if (afterTime)
                          isTimezone = true;
                      i++;
                  }
              }
              
              // Figure format
              DateFormat f = null;
              // Checks run in this order, so the more specific flag wins; isLong leaves f null,
              // and both it and the offset case are parsed separately below rather than through f.
              if (isDefault)
              {
                  f = new SimpleDateFormat(DATE_FORMAT_COMPACT);
              }
              else if (isCanonicalNoOffset)
              {
                  f = getCanonicalDateFormat();
              }
              else if (isOldCanonicalAbsolute)
              {
                  f = getOldCanonicalDateFormat(true);
              }
              else if (isOldCanonical)
              {
                  f = getOldCanonicalDateFormat(false);
              }
              else if (isTimezone)
              {
                  f = new SimpleDateFormat("M/d/y H:m:s z");
              }
              else if (isTime)
              {
                  f = new SimpleDateFormat("M/d/y H:m:s");
              }
              else if (!isLong)
              {
                  // Fallback for slashed text without a colon, such as M/d/y.
                  f = new SimpleDateFormat("M/d/y");
              }
  
              if (isLong)
              {
                  d = new Date(Long.parseLong(src));
              }
              else if (isCanonicalWithOffset)
              {
                  // The sign and position come from the first '+' or, failing that, the last '-',
                  // which sits after the date's own dashes. For ...T10:15:00.000-0530, the suffix
                  // is 0530, hour 5 and min 30, so the offset is -1*(5*60+30)*60*1000 = -19800000
                  // ms.
                  int sign = 1;
                  int pos = src.indexOf('+');
                  if (pos == -1)
                  {
                      sign = -1;
                      pos = src.lastIndexOf('-');
                  }
                  if (pos == -1)
                  {
                      throw new ParseException("Invalid date format: " + src, 0);
                  }
                  
                  String prefix = src.substring(0, pos);
                  String suffix = src.substring(pos+1);
                  // The offset must be exactly HHmm, so a colon form like +05:30 fails here;
                  // non-digit characters make Integer.parseInt throw NumberFormatException
                  // instead.
                  if (suffix.length() != 4)
                  {
                      throw new ParseException("Invalid date format: " + src, 0);
                  }
                  
                  String hourStr = suffix.substring(0, 2);
                  String minStr = suffix.substring(2);
                  
                  int hour = Integer.parseInt(hourStr);
                  int min = Integer.parseInt(minStr);
                  int offset = sign * ((hour * 60) + min) * 60 * 1000;
                  
                  // The zone only carries the raw offset, and its ID is just a label; the prefix
                  // is read as local time in that zone, which gives the matching UTC instant.
                  TimeZone timeZone = new SimpleTimeZone(offset, "DUMMY");
                  DateFormat format = new SimpleDateFormat(DATE_FORMAT_CANONICAL_PREFIX);
                  format.setTimeZone(timeZone);
                  d = format.parse(prefix);
              }
              else
              {
                  // Every remaining layout goes through the chosen formatter; text that does not
                  // fit throws ParseException.
                  d = f.parse(src);
              }
          }
      }        
      return d;
  }
    /**
     * absoluteTimezone selects the 'T' layout read in UTC; otherwise the space layout uses the JVM
     * default zone, so the same text can map to different instants on machines in different zones.
     */
    private static DateFormat getOldCanonicalDateFormat(boolean absoluteTimezone)
    {
        DateFormat dateFormat;
        if (absoluteTimezone)
        {
            dateFormat = new SimpleDateFormat(OLD_DATE_FORMAT_CANONICAL_ABSOLUTE);
            dateFormat.setTimeZone(TIME_ZONE_CANONICAL);
        }
        else
            dateFormat = new SimpleDateFormat(OLD_DATE_FORMAT_CANONICAL);
        return dateFormat;
    }


    /**
   * Convert a date to a string. DateFormat used is MM/dd/yy HH:mm:ss z.
   * @param src the date
   * @return formatted date
   */
  public static String dateToString(Date src) 
  {
      // Two-digit year, written in the JVM default zone with the zone name appended.
      return dateToString(src, "MM/dd/yy HH:mm:ss z");      
  }
  
  
  
  public static List decodeCommaString(String src)
  {
      return decodeCommaString(src, false);
  }
  
  /**
   * Splits on commas and trims each piece. StringTokenizer skips empty pieces between adjacent
   * commas, so only whitespace-only pieces become empty strings: " a, ,b" gives a, "", b, and with
   * filterEmpty gives a, b.
   */
  public static List decodeCommaString(String src, boolean filterEmpty)
  {
      List list = null;
      if (src != null)
      {
          StringTokenizer st = new StringTokenizer(src, ",");
          while (st.hasMoreElements())
          {
              // The list is made at the first token, so null input or text with no tokens, such as
              // "" or ",,", returns null rather than an empty list, while " , " with filtering
              // returns an empty list.
              if (list == null)
                  list = new ArrayList();
              String tok = st.nextToken().trim();
              if (filterEmpty && tok.length() <= 0)
              {
                  // Ignore
              }
              else
                  list.add(tok);
          }
      }
      return list;
  }

  /**
   * Get a date whose string representation is "simpleDateFormatPattern".
   * @param date the date
   * @param simpleDateFormatPattern format
   * @return formatted date
   */
  public static String dateToString(Date date, String simpleDateFormatPattern) {
      String formattedDate = null;
      // A null pattern falls back to the compact default. The millis marker and the canonical
      // pattern are matched by name before any formatter is built, and canonical output here is
      // always UTC with a literal Z.
      if (simpleDateFormatPattern == null)
          simpleDateFormatPattern = DATE_FORMAT_DEFAULT;
      if (simpleDateFormatPattern.equals(DATE_FORMAT_MILLIS)) 
        {
          formattedDate = Long.toString(date.getTime());
        } 
      else if (simpleDateFormatPattern.equals(DATE_FORMAT_CANONICAL)) 
      {
          return getCanonicalDateString(date, null);
      }
      else 
      {
          SimpleDateFormat formatter = new SimpleDateFormat(simpleDateFormatPattern);
          formatter.setTimeZone(TimeZone.getDefault());
          formattedDate = formatter.format(date);
      }
          return formattedDate;
  }
  
  /**
   * Get a date whose string representation is "canonical"
   * @param date the date
   * @param timeZone the zone
   * @return formatted date
   */
  public static String getCanonicalDateString(Date date, TimeZone timeZone)
  {
      // The offset is taken at the given instant, so daylight saving is reflected, and a null zone
      // counts as zero; any zone whose offset is zero at that instant, not only UTC, gets the Z
      // form.
      int offset;
      if (timeZone == null)
          offset = 0;
      else
          offset = timeZone.getOffset(date.getTime());
      if(offset == 0)
      {
          DateFormat dateFormat = getCanonicalDateFormat();
          return dateFormat.format(date);
      }
      else
      {
          DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_CANONICAL_PREFIX);
          dateFormat.setTimeZone(timeZone);
          // Hours and minutes come from the absolute offset, with the sign added separately:
          // -19800000 ms gives 5 and 30, written as -0530 through lpad, which stringToDate reads
          // back to the same offset.
          int hours = (Math.abs(offset)/1000/60/60);
          int mins = (Math.abs(offset)/1000/60)%60;
          String sign = offset < 0 ? "-" : "+";
          return dateFormat.format(date) 
                  + sign
                  + lpad(String.valueOf(hours), 2, '0')
                  + lpad(String.valueOf(mins), 2, '0');
      }
  }
  
  /**
   * Left pad a string. If the target value is supposed to be numeric, will pad it with 0s, otherwise 
   * will pad it with spaces
   * @param str the string
   * @param length the target length
   * @return the str object padded
   */
  public static String lpad(String str, int length)
  {
      // The pad character depends on isNumeric: lpad("7", 3) gives "007", and lpad("ab", 4) gives
      // two spaces then ab.
      return lpad(str, length, isNumeric(str) ? '0' : ' ');
  }
  
  public static String lpad(String str, int length, char padChar)
  {
      return pad(str, length, padChar, true);
  }

  /**
   * Pads up to len and never truncates, so a string already len or longer is returned as is;
   * pad("ab", 5, '*', false) gives ab***, and with leftPad true it gives ***ab.
   */
  public static String pad(String s, int len, char pad, boolean leftPad)
  {
      String result = s;
      int lengthToPad = len - s.length();
      if (lengthToPad > 0)
      {
          StringBuffer sb = new StringBuffer();
          if (!leftPad)
              sb.append(s);
          for (int i=0; i<lengthToPad; i++)
              sb.append(pad);
          if (leftPad)
              sb.append(s);
          result = sb.toString();
      }
      return result;
  }
    /**
     * Get an int value of the supplied object.
     * @param v the attribute value
     * @return the value
     */
  public static int getInt(Object v)
  {
    // null yields 0. Number values use intValue, so 12.9 becomes 12 and out-of-range longs wrap.
    // Text that Integer.parseInt rejects, such as " 12" or "abc", throws NumberFormatException,
    // and any other type throws UnsupportedOperationException.
    int value = 0;
    if (v instanceof Number)
    {
      value = ((Number)v).intValue();
    }
    else if (v instanceof String)
    {
      String s = (String)v;
      int decimal = s.indexOf('.');
      // The fraction is cut at the first dot, and an empty integer part such as ".5" gives 0.
      // "12.7" becomes 12, truncated rather than rounded.
      if (decimal > 0)
        s = s.substring(0, decimal);
      else if (decimal == 0)
        s = "0";
      try 
      {
        value = Integer.parseInt(s);
      }
      catch (NumberFormatException nfe) 
      {
        throw nfe;
      }
    }
    else if (v != null)
    {
      throw new UnsupportedOperationException();
    }
    return value;
  }
  
  /**
   * int to string
   * @param i 
   * @return string
   */
  public static String itoa(int i) {
      return Integer.toString(i); 
  }
  
  /**
   * Copies the list passed in. Any elements that are of type list are expanded into the list passed in. 
   * For example: input: 1,2,[3], 4,5,[6]
   * results in a list containing 1,2,3,4,5,6
 * @param inList input list
 * @param retList output list
 */
@SuppressWarnings("unchecked")
public static void flattenList(List<Object>inList,
                                 List<Object>retList) {
    // If either list is null, nothing happens. Nested lists are expanded depth-first at any depth
    // and appended after whatever retList already holds, which is not cleared: [1, [2, [3]], 4]
    // appends 1, 2, 3, 4.
    if(inList == null || retList == null)
      return ;
    for(int i=0; i < inList.size(); i++){
      if(inList.get(i) instanceof List)
        flattenList((List)inList.get(i), retList);
      else
        retList.add(inList.get(i));
    }
  }
  
  /**
   * True when the text has a dot or '[' anywhere: "a.b" and "a[0]" are paths, while "ab" and an
   * empty string are not.
   */
  public static boolean isPath(String s)
  {
    char[] chars = s.toCharArray();
    for (int i=0; i<chars.length; i++)
    {
      if (chars[i] == '.' || chars[i] == '[')
        return true;
    }
    return false;
  }

  public static void splitPathAroundLastDot(String tmpPath, StringBuilder sbVo, StringBuilder sbAttr) {
    // tmpPath is VO path + attribute name, split at the last dot.
    
    String voPat = tmpPath;
    String atPat = null;
    // Only the last dot splits: "a.b.c" appends "a.b" to sbVo and "c" to sbAttr. With no dot the
    // whole string goes to sbVo and sbAttr is left unchanged; both builders are appended to, not
    // reset.
    int lp = tmpPath.lastIndexOf('.');
    if (lp != -1)
    {
      voPat = tmpPath.substring(0, lp);
      atPat = tmpPath.substring(lp + 1, tmpPath.length());
    } 
    sbVo.append(voPat);
    if (atPat != null)
      sbAttr.append(atPat);
  }
}
