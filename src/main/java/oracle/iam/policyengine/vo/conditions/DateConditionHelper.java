package oracle.iam.policyengine.vo.conditions;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import oracle.iam.policyengine.exception.ValueObjectException;
import oracle.iam.policyengine.vo.ValueObject;

/**
 * DateConditionHelper helper class
 */
final class DateConditionHelper extends AbstractConditionHelper {

    /* hidden constucutor */
    private DateConditionHelper() {
    }

    /**
     * evaluate two values using "equal"
     *
     * @param thatVal object 1 to compare
     * @param arg2 object 2 to compare
     * @param outputKey output-key used in condition
     * @param outputMap outputMap
     * @return true if two dates are equal
     */
    static boolean eq(Object thatVal,
                      Object arg2,
                      String outputKey,
                      Map<String, Object> outputMap) {
        StringBuilder sb = new StringBuilder();
        // sb gets the first argument's date text, written to outputMap only when the test passes.
        int res = compareTo(thatVal, arg2, sb);
        if (res == 0 && outputMap != null) {
            outputMap.put(outputKey, sb.toString());
        }
        return (res == 0);
    }

    /**
     * evaluate two values using "not equal"
     *
     * @param thatVal object 1 to compare
     * @param arg2 object 2 to compare
     * @param outputKey output-key used in condition
     * @param outputMap outputMap
     * @return true if two dates are not equal
     */
    static boolean ne(Object thatVal,
                      Object arg2,
                      String outputKey,
                      Map<String, Object> outputMap) {
        StringBuilder sb = new StringBuilder();
        int res = compareTo(thatVal, arg2, sb);
        if (res != 0 && outputMap != null) {
            outputMap.put(outputKey, sb.toString());
        }
        return (res != 0);
    }

    /**
     * evaluate two values using "greater than"
     *
     * @param thatVal object 1 to compare
     * @param arg2 object 2 to compare
     * @param outputKey output-key used in condition
     * @param outputMap outputMap
     * @return true if date1 is greater than date2
     */
    static boolean gt(Object thatVal,
                      Object arg2,
                      String outputKey,
                      Map<String, Object> outputMap) {
        StringBuilder sb = new StringBuilder();
        int res = compareTo(thatVal, arg2, sb);
        if (res > 0 && outputMap != null) {
            outputMap.put(outputKey, sb.toString());
        }
        return (res > 0);
    }

    /**
     * evaluate two values using "less than"
     *
     * @param thatVal object 1 to compare
     * @param arg2 object 2 to compare
     * @param outputKey output-key used in condition
     * @param outputMap outputMap
     * @return true if date1 is less than date2
     */
    static boolean lt(Object thatVal,
                      Object arg2,
                      String outputKey,
                      Map<String, Object> outputMap) {
        StringBuilder sb = new StringBuilder();
        int res = compareTo(thatVal, arg2, sb);
        if (res < 0 && outputMap != null) {
            outputMap.put(outputKey, sb.toString());
        }
        return (res < 0);
    }

    /**
     * evaluate two values using "greater than or equal"
     *
     * @param thatVal object 1 to compare
     * @param arg2 object 2 to compare
     * @param outputKey output-key used in condition
     * @param outputMap outputMap
     * @return true if date1 is greater than or equal to date2
     */
    static boolean gte(Object thatVal,
                       Object arg2,
                       String outputKey,
                       Map<String, Object> outputMap) {
        StringBuilder sb = new StringBuilder();
        int res = compareTo(thatVal, arg2, sb);
        if (res >= 0 && outputMap != null) {
            outputMap.put(outputKey, sb.toString());
        }
        return (res >= 0);
    }

    /**
     * evaluate two values using "less than or equal"
     *
     * @param thatVal object 1 to compare
     * @param arg2 object 2 to compare
     * @param outputKey output-key used in condition
     * @param outputMap outputMap
     * @return true if date1 is less than or equal to date2
     */
    static boolean lte(Object thatVal,
                       Object arg2,
                       String outputKey,
                       Map<String, Object> outputMap) {
        StringBuilder sb = new StringBuilder();
        int res = compareTo(thatVal, arg2, sb);
        if (res <= 0  && outputMap != null){
            outputMap.put(outputKey, sb.toString());
        }
        return (res <= 0);
    }

    /**
     * compare arguments and return -1, 0, or 1
     *
     * @param thatVal object to compare
     * @param arg2 object to compare
     * @param sb receives the compared date value
     * @return -1, 0, or 1
     * @throws IllegalArgumentException
     */
    private static int compareTo(Object thatVal,
                                 Object arg2,
                                 StringBuilder sb) {
        int res = 0;
        try {
            // Only Date with Date, or one Date with one date String, is accepted; two Strings or
            // other types throw IllegalArgumentException.
            if ((arg2 instanceof Date) && (thatVal instanceof Date)) {
                res = ((Date)(thatVal)).compareTo((Date)arg2);
                /* add the value to the sb */
                sb.append((Date)(thatVal)).toString();
            } else if ((arg2 instanceof String) && (thatVal instanceof Date)) {
                Date arg2Date = getDateFromString((String)arg2);
                res = ((Date)thatVal).compareTo(arg2Date);
                sb.append((Date)(thatVal)).toString();
            } else if ((thatVal instanceof String) && (arg2 instanceof Date)) {
                Date thatDateVal = getDateFromString((String)thatVal);
                res = thatDateVal.compareTo((Date)arg2);
                // The output carries the parsed date, not the original string.
                sb.append(thatDateVal).toString();
            } else {
                throw new IllegalArgumentException("Invalid date type");
            }
            return res;
        } catch (ValueObjectException e) {
            throw new IllegalArgumentException("Invalid date format");
        }
    }

    /**
     * Convert String identifier of date to a date
     *
     * @param src String identifier of date
     * @return Date
     * @throws ValueObjectException
     */
    private static Date getDateFromString(String src) throws ValueObjectException {
        Date date = null;
        try {
            // ParseException is rewrapped with the offending text for the message.
            date = ValueObject.stringToDate(src);
        } catch (ParseException f) {
            throw new ValueObjectException("Invalid date format: " + src);
        }
        return date;
    }
}
