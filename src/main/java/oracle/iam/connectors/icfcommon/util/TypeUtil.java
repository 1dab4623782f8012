/*
 * Converts configuration text into typed values: numbers, booleans, pipe-separated lists, and
 * objects of many target classes, including arrays built by splitting the text and converting each
 * piece. The generic convertValueType dispatches on the target class, and array targets call back
 * into it once per element. Quoted lists are split by parseArrayValue and other lists by a comma
 * split. It also renders bytes as hex and maps object type names to connector object classes.
 */
package oracle.iam.connectors.icfcommon.util;

import java.io.File;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import oracle.iam.connectors.icfcommon.exceptions.IntegrationException;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.security.GuardedByteArray;
import org.identityconnectors.common.security.GuardedString;
import org.identityconnectors.framework.common.objects.ObjectClass;

public final class TypeUtil {
    /**
     * Regex for a comma with any surrounding whitespace, so "1, 2 ,3" splits into 1, 2 and 3.
     */
    private static final String SPLIT_STRING = "\\s*,\\s*";

    private TypeUtil() {
        throw new AssertionError();
    }

    public static int parseInt(final String value, final int defValue) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for non-numeric
            // text, so both give defValue.
            return Integer.parseInt(value);
        } catch (final NumberFormatException nfe) {
            return defValue;
        }
    }

    public static boolean parseBoolean(final String value) {
        // "TRUE" and "Yes" give true, but only the exact text "1" does; null and anything else
        // give false.
        return "true".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static String[] parseStringList(final String list) {
        // The pipe is escaped because it means alternation in a regex; String.split drops trailing
        // empty pieces, so "a|b|" gives a and b.
        return list.split("\\|");
    }

    public static <T> List<T> convertValueType(final List<String> originalValue, final Class<T> type) {
        // The result keeps the order and size of the input, and null elements convert to null.
        final List<T> convertedValue = new ArrayList<T>(originalValue.size());
        for (final String value : originalValue) {
            convertedValue.add(convertValueType(value, type));
        }

        return convertedValue;
    }

    private static <T> T[] convertValueType(final String[] originalValue, final Class<T> componentType) {
        final List<?> ret = convertValueType(Arrays.asList(originalValue), componentType);
        // A generic T[] cannot be created directly, so a zero-length array of the runtime
        // component type is built and toArray allocates a correctly typed array of the right size
        // from it.
        @SuppressWarnings("unchecked")
        final T[] t = (T[]) Array.newInstance(componentType, 0);

        return ret.toArray(t);
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertValueType(final String original, final Class<T> type) {
        Object result = null;
        // A null original gives null for any target type, even one that would otherwise be
        // rejected.
        if (original == null) {
            result = null;
        } else if ((type == Date.class) || (type == Timestamp.class)) {
            // Timestamp.valueOf needs the JDBC escape form yyyy-mm-dd hh:mm:ss with optional
            // fraction; a Date target also gets a Timestamp, which is a Date subclass.
            result = Timestamp.valueOf(original);
        } else if (type == String.class) {
            result = original;
        } else if (type == File.class) {
            result = new File(original);
        } else if (type == BigInteger.class) {
            result = new BigInteger(original);
        } else if (type == BigDecimal.class) {
            result = new BigDecimal(original);
        } else if (type == byte[].class) {
            // getBytes uses the platform default charset.
            result = original.getBytes();

        } else if ((type == boolean.class) || (type == Boolean.class)) {
            result = parseBoolean(original);

        } else if ((type == int.class) || (type == Integer.class)) {
            // Blank text gives null here, whereas the Long, Float and Double branches throw
            // NumberFormatException on blank text.
            result = StringUtil.isBlank(original) ? null : Integer.valueOf(original);

        } else if ((type == long.class) || (type == Long.class)) {
            result = Long.valueOf(original);
        } else if ((type == float.class) || (type == Float.class)) {
            result = Float.valueOf(original);
        } else if (type == double.class) {
            result = Double.valueOf(original);
        } else if (type == Double.class) {
            result = Double.valueOf(original);
        } else if ((type == Character.class) || (type == char.class)) {
            final char[] charArray = original.toCharArray();
            // Only the first character is kept; empty text throws ArrayIndexOutOfBoundsException.
            result = charArray[0];
        } else if (type == char[].class) {
            result = original.toCharArray();
        } else if (type == Character[].class) {
            final char[] charArray = original.toCharArray();
            final Character[] characterArray = new Character[charArray.length];
            for (int i = 0; i < charArray.length; i++) {
                characterArray[i] = charArray[i];
            }
            result = characterArray;

        } else if (type == URI.class) {
            try {
                result = new URI(original);
            } catch (final URISyntaxException e) {
                throw new IntegrationException(e);
            }
        } else if (type == URL.class) {
            // Empty text gives null for URL, while the URI branch passes it to the URI constructor
            // unchanged.
            if (StringUtil.isEmpty(original)) {
                return null;
            }
            try {
                result = new URL(original);
            } catch (final MalformedURLException e) {
                throw new IntegrationException(e);
            }
        } else if (type == GuardedByteArray.class) {
            result = new GuardedByteArray(original.getBytes());
        } else if (type == GuardedString.class) {
            result = new GuardedString(original.toCharArray());

        } else if (String[].class.isAssignableFrom(type)
                || (GuardedString[].class.isAssignableFrom(type)
                        || (GuardedByteArray[].class.isAssignableFrom(type)
                                || (URI[].class.isAssignableFrom(type) || File[].class.isAssignableFrom(type)))))
            {
            // These array targets read the quoted list format, so "\"a\",\"b\"" for String[] gives
            // a and b, and each piece is then converted to the component type.
            result = convertValueType(parseArrayValue(original), type.getComponentType());
        } else {
            // Primitive arrays other than those handled above, such as int[], are not Object[] and
            // are rejected.
            if (!Object[].class.isAssignableFrom(type)) {
                throw new IllegalArgumentException("Invalid target type: " + type.getName());
            }
            // Other object arrays use a plain comma split, so "1, 2,3" for Integer[] gives 1, 2
            // and 3.
            result = convertValueType(original.split(SPLIT_STRING), type.getComponentType());
        }

        return (T) result;
    }

    /**
     * Parses a list of double-quoted values separated by commas; a backslash
     * before a quote inside a value escapes it. A value without quotes gives
     * an array with a single element. A null value gives null.
     */
    public static String[] parseArrayValue(final String value) {
        if (value == null) {
            return null;
        }

        char c;
        // Trimming keeps leading spaces from landing in chars and tripping the check on an opening
        // quote.
        final String inValue = value.trim();
        boolean inQuotes = false;
        final LinkedList<Character> chars = new LinkedList<Character>();
        final List<String> retValues = new ArrayList<String>();
        for (final char element : inValue.toCharArray()) {
            c = element;
            switch (c) {
            case '"':
                if (!inQuotes) {
                    // An opening quote must start a fresh value, so text before it makes the input
                    // invalid.
                    if (chars.size() > 0) {
                        throw new IllegalArgumentException("Invalid value [" + value + "]");
                    }
                    inQuotes = true;
                } else {
                    // A quote preceded by a backslash replaces the backslash and stays in the
                    // value; for example "b\"c" gives b"c.
                    if (!chars.isEmpty() && chars.peekLast() == '\\') {
                        chars.removeLast();
                        chars.add(c);
                    } else {
                        retValues.add(toString(chars));
                        chars.clear();
                        inQuotes = false;
                    }
                }
                break;
            case ',':
                if (inQuotes) {
                    chars.add(c);
                }
                break;
            default:
                chars.add(c);
                break;
            }
        }

        // An unclosed quote is invalid. Leftover unquoted text is accepted only when no quoted
        // value was found, so "a"x is rejected. Empty input gives an empty array, and "" gives one
        // empty string.
        if (inQuotes) {
            throw new IllegalArgumentException("Invalid value [" + value + "]");
        } else if (chars.size() > 0) {
            if (retValues.size() != 0) {
                throw new IllegalArgumentException("Invalid value [" + value + "]");
            }
            retValues.add(toString(chars));
        }

        return retValues.toArray(new String[retValues.size()]);
    }

    private static String toString(final Collection<Character> chars) {
        final StringBuilder sb = new StringBuilder();
        for (final Character character : chars) {
            sb.append(character);
        }

        return sb.toString();
    }

    public static String toHexString(final byte[] bytes) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 to the unsigned byte forces three hex digits, and dropping the first
            // keeps two with a leading zero: 0x0A becomes 10a and then 0a, and -1 becomes 1ff and
            // then ff. Digits come out lower case.
            sb.append(Integer.toHexString(0x100 + (bytes[i] & 0x000000FF)).substring(1));
        }

        return sb.toString();
    }

    public static ObjectClass convertObjectType(final String objectType) {
        // Null or blank names are rejected before matching; User and Group match in any case, and
        // any other name, such as Role, becomes a new ObjectClass with that exact text.
        Assertions.blankCheck(objectType, "objectType");
        if ("User".equalsIgnoreCase(objectType)) {
            return ObjectClass.ACCOUNT;
        }

        if ("Group".equalsIgnoreCase(objectType)) {
            return ObjectClass.GROUP;
        }

        return new ObjectClass(objectType);
    }
}
