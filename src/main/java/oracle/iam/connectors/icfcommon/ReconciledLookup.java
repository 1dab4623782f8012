package oracle.iam.connectors.icfcommon;

import org.identityconnectors.common.logging.Log;

/**
 * This class contains methods necessary for processing lookup values that represent entitlements.
 * The reconciled value may be a simple pass through, or it may contain an IT Resource prefix.
 */
public final class ReconciledLookup
{
    private static final Log log = Log.getLog(ReconciledLookup.class);


    private static final String COMPOUND_VALUE_DELIMITER = "~";


    private ReconciledLookup()
    {

    }


    /**
     * Returns the text after the first '~', or the whole value when there is none: "res~grp" gives
     * "grp", "res~" gives "", "a~b~c" gives "b~c". A null value throws NullPointerException.
     */
    public static String parseEntitlement(final String value)
    {
        log.ok("Enter: [{0}]", new Object[]{value});

        final int idx = value.indexOf(COMPOUND_VALUE_DELIMITER);

        if (idx == -1)
        {
            return value;
        }

        String parsed = idx + 1 == value.length() ? "" : value.substring(idx + 1, value.length());

        log.ok("Return: [{0}]", new Object[]{parsed});

        return parsed;
    }


    /**
     * Constructs a string by concatenating IT Resource name and entitlement name.
     *
     * @param value    the code value
     * @param resource the IT Resource prefix
     * @return the concatenated string
     */
    public static String buildCompoundValue(Object value, String resource)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(resource);
        sb.append(COMPOUND_VALUE_DELIMITER);
        if (value == null)
        {
            // The builder is discarded on this path, so no partial value escapes. Resource "12"
            // and value "grp" give "12~grp".
            throw new NullPointerException("Value is null.");
        }
        sb.append(value.toString());

        return sb.toString();
    }


    /**
     * @param value
     * @param itResourceKey
     * @return <code>true</code> if value passed is compound value of the given IT Resource.
     */
    public static boolean isCompoundValueOfITResource(String value, String itResourceKey)
    {

        // The delimiter is included so that key "1" does not match "12~grp".
        return value.startsWith(itResourceKey + COMPOUND_VALUE_DELIMITER);
    }

}
