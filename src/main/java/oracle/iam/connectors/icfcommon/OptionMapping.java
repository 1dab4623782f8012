package oracle.iam.connectors.icfcommon;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.CollectionUtil;
import org.identityconnectors.framework.api.operations.APIOperation;
import org.identityconnectors.framework.api.operations.CreateApiOp;
import org.identityconnectors.framework.api.operations.DeleteApiOp;
import org.identityconnectors.framework.api.operations.UpdateApiOp;

/**
 * This class represents mapping between a field label and an operation option name. The option field may be
 * common, or limited to specific operations. In the latter case, option flags may be supplied in brackets, which
 * are removed from the field label before it is used.
 * <br/>
 * E.g.
 * {@code #Password[CREATE]}, with the option flag {@code CREATE} indicating an option field that is only
 * used with a {@code CREATE} operation.
 */


public final class OptionMapping
{
    private static final String FLAG_DELIMITER = ",";


    public enum OptionFlag
    {
        CREATE, UPDATE, DELETE;


        public static OptionFlag get(String name)
        {
            // Names are trimmed and upper-cased, so " create" gives CREATE; an unknown or empty
            // name makes valueOf throw IllegalArgumentException, failing the constructor.
            return OptionFlag.valueOf(name.trim().toUpperCase());
        }
    }


    /**
     * Syntax: [ [flag],... ]
     */
    private static final Pattern bracketPattern = Pattern.compile("\\[(.*)\\]");


    /**
     * The code as supplied, including optional flags
     */
    private final String code;

    /**
     * The field label, i.e. the code with the flags removed
     */
    private String fieldLabel;

    /**
     * The option name taken from the decode value
     */
    private String optionName;

    /**
     * The flags for which this option field is to be sent
     */
    private final EnumSet<OptionFlag> optionFlags = EnumSet.noneOf(OptionFlag.class);

    /**
     * The operations for which this option field is to be sent
     */
    private final Set<Class<? extends APIOperation>> operations = new HashSet<Class<? extends APIOperation>>();


    public OptionMapping(String code, String decode)
    {
        Assertions.nullCheck(code, "code");
        Assertions.nullCheck(decode, "decode");

        this.code = code;
        this.optionName = decode;

        parseCode();
    }


    private void parseCode()
    {
        String incode = code;

        final Matcher matcher = bracketPattern.matcher(incode);

        // find is used rather than matches, so the brackets may sit anywhere in the code. The
        // group is greedy and spans from the first '[' to the last ']'. Only that one bracketed
        // part is processed.
        if (matcher.find())
        {

            final String flags = matcher.group(1);

            final StringBuffer sb = new StringBuffer();

            // The empty replacement drops the bracketed part, while appendTail keeps the text
            // after it, e.g. "#Password[CREATE, update]" leaves the label "#Password".
            matcher.appendReplacement(sb, "");
            matcher.appendTail(sb);

            incode = sb.toString();

            // Empty brackets split into a single empty name, which OptionFlag.get rejects with
            // IllegalArgumentException.
            final String[] split = flags.split(FLAG_DELIMITER);

            for (final String flagName : split)
            {

                final OptionFlag flag = OptionFlag.get(flagName);

                optionFlags.add(flag);

                // Each flag also records its API operation class; repeated flags collapse in both
                // sets.
                switch (flag)
                {

                    case CREATE:

                        operations.add(CreateApiOp.class);

                        break;

                    case UPDATE:

                        operations.add(UpdateApiOp.class);

                        break;

                    case DELETE:

                        operations.add(DeleteApiOp.class);

                        break;
                }
            }
        }

        // Without brackets the label is the whole code and both the flag and operation sets stay
        // empty.
        fieldLabel = incode;
    }


    public String getFieldLabel()
    {
        return fieldLabel;
    }


    public String getOptionName()
    {
        return optionName;
    }


    public EnumSet<OptionFlag> getOptionFlags()
    {
        return optionFlags;
    }


    public Set<Class<? extends APIOperation>> getOperations()
    {
        return CollectionUtil.newReadOnlySet(operations);
    }


    @Override
    public boolean equals(Object o)
    {

        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        OptionMapping that = (OptionMapping) o;

        // Only code and optionName are compared; the label and flags are derived from code, so
        // they always agree for equal codes.
        if (code != null ? !code.equals(that.code) : that.code != null)
        {
            return false;
        }

        if (optionName != null ? !optionName.equals(that.optionName) : that.optionName != null)
        {
            return false;
        }

        return true;
    }


    @Override
    public int hashCode()
    {
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (optionName != null ? optionName.hashCode() : 0);
        return result;
    }


    @Override
    public String toString()
    {
        return "OptionMapping{" +
                "optionFlags=" + optionFlags +
                ", optionName='" + optionName + '\'' +
                ", fieldLabel='" + fieldLabel + '\'' +
                '}';
    }

}
