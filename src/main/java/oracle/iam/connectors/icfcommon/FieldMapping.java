package oracle.iam.connectors.icfcommon;

import java.util.EnumSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.framework.common.objects.Attribute;
import org.identityconnectors.framework.common.objects.AttributeBuilder;
import org.identityconnectors.framework.common.objects.Uid;

/**
 * An instance of this class is used to represent a field mapping
 * from OIM to ICF and vice versa.
 * <p>
 * A mapping contains a 'code' and a 'decode' value.
 * In the mapping the general syntax is:
 * <p>
 * ToOIM:
 * (code -> decode)
 * <p>
 * &lt;[flag1,...,flagN]&gt;&lt;Child Form Label~Field Label&gt;&lt;Flat Attribute or Embedded Attribute Key~Embedded Object Class Name~Embedded Attribute Name&gt;
 * <p>
 * ToICF:
 * (decode -> code)
 * <p>
 * &lt;Flat Attribute or Embedded Attribute Key~Embedded Object Class Name~Embedded Attribute Name&gt;&lt;[flag1,...,flagN]&gt;&lt;Child Form Label~Field Label&gt;
 * <p>
 * So when "lifting" a value from ICF to OIM:
 * - code will be used as the key
 * - decode will be written to the form
 * <p>
 * When "sending" a value from OIM to ICF
 * - decode is used as the key
 * - code will be sent as an attribute
 * <p>
 * Optionally, possible flags for the mapping can be set.
 * Flags are: 'LOOKUP', 'TRUSTED', 'IGNORE', 'WRITEBACK', 'DATE', 'PROVIDEONPSWDCHANGE'
 *
 * @see oracle.iam.connectors.icfcommon.FieldMapping.FieldFlag
 */
public final class FieldMapping {
    /**
     * Delimiter to be used for nested values
     */
    private static final String DELIMITER = "~";
    /**
     * Delimiter to be used to separate flags
     */
    private static final String FLAG_DELIMITER = ",";
    /**
     * Delimiter to be used to separate a value template
     */
    private static final String TEMPLATE_DELIMITER = "=";
    /**
     * Delimiter to be used to separate name and value of a predefined attribute
     */
    private static final String PREDEF_ATT_DELIMITER = "=";
    /**
     * regex pattern to detect a flag in the string
     */
    private static final Pattern bracketPattern = Pattern.compile("\\[(.*)\\]");
    /**
     * The unmodified code part.
     */
    private final String code;
    /**
     * The decode part.
     */
    private final String decode;
    /**
     * A flag section in the code part may contain information about the
     * field mapping. A flag is always encapsulated in square brackets, like
     * [val].
     * If the flag indicates a list of values, like [val1,...valN], the
     * individual values are separated by a comma ','.
     */
    private final EnumSet<FieldFlag> fieldFlags = EnumSet.noneOf(FieldFlag.class);
    /**
     * Used in the case of a Form Designer Field
     */
    private String childForm;
    /**
     * Used in the case of a Form Designer Field
     */
    private String fieldLabel;
    /**
     * Used in the case of an embedded object
     */
    private String embeddedObjectClassName;
    /**
     * Holds the first decode segment: a flat name, the part before '=' in a template, or the key
     * of an embedded path.
     */
    private String attributeName;
    /**
     * Text after the first '=' in a decode with no '~'; it is null when the decode is not a
     * template.
     */
    private String attributeValueTemplate;
    /**
     * Third decode segment; only set when the decode contains '~'.
     */
    private String embeddedAttributeName;
    /**
     * General AttributeMapping object
     */
    private AttributeMapping attributeMapping;

    /**
     * Creates a Mapping instance by parsing the incoming strings.
     *
     * @param code   the code
     * @param decode the decode value
     * @throws IllegalArgumentException if code or decode are illegal
     */
    public FieldMapping(String code, String decode) {
        // Both parts are required. The decode is parsed after the code, so a bad code throws
        // before the decode is looked at.
        Assertions.nullCheck(code, "code");
        Assertions.nullCheck(decode, "decode");
        this.code = code;
        this.decode = decode;
        this.parseCode();
        this.parseDecode();
    }

    /**
     * Parses the 'code' expression.
     */
    private void parseCode() {
        String incode = code;
        Matcher matcher = bracketPattern.matcher(incode);
        // Only the first bracket group is read. Because the regex is greedy, "[A]x[B]" captures
        // "A]x[B". An unknown flag name makes valueOf throw IllegalArgumentException.
        if (matcher.find()) {
            String flags = matcher.group(1);
            StringBuffer sb = new StringBuffer();
            matcher.appendReplacement(sb, "");
            matcher.appendTail(sb);
            // With the brackets removed, "[LOOKUP]Roles~Role" leaves "Roles~Role".
            incode = sb.toString();
            String[] split = flags.split(FLAG_DELIMITER);
            for (String flagName : split) {
                FieldFlag flag = FieldFlag.get(flagName);
                fieldFlags.add(flag);
            }
        }

        if (incode.contains(DELIMITER)) {
            String[] split = incode.split(DELIMITER);
            // Exactly one '~' is allowed in the code; "a~b~c" is rejected.
            if (split.length != 2) {
                throw new IllegalArgumentException("Invalid mapping in code: " + code);
            }
            this.childForm = split[0];
            this.fieldLabel = split[1];
        } else {
            this.fieldLabel = incode;
        }
    }

    /**
     * Parses the 'decode' expression.
     */
    private void parseDecode() {
        //picks the first attribute of possible several embedded attributes:
        //<attributeMapping=value>~embObjClass~attributeName~embObjClass~attributeName
        if (decode.contains(DELIMITER)) {
            String[] split = decode.split(DELIMITER);
            // Needs an odd number of segments, three or more, in the form
            // key~class~attr~class~attr and so on. Only the first triple fills the flat fields
            // here.
            if (split.length == 1 || split.length % 2 == 0) {
                throw new IllegalArgumentException("Invalid mapping in decode: " + decode);
            }
            this.attributeName = split[0];
            this.embeddedObjectClassName = split[1];
            this.embeddedAttributeName = split[2];
        } else if (decode.contains(TEMPLATE_DELIMITER)) {
            // The split is limited to two parts, so "a=b=c" keeps "b=c" as the template.
            String[] split = decode.split(TEMPLATE_DELIMITER, 2);
            this.attributeName = split[0];
            this.attributeValueTemplate = split[1];
        } else {
            this.attributeName = decode;
        }
        // The full nested mapping is built from the whole decode, not only from the first triple.
        this.attributeMapping = buildAttributeMapping(decode);
    }

    private AttributeMapping buildAttributeMapping(String decode) {
        AttributeMapping attributeMapping = new AttributeMapping();
        if (decode.contains(DELIMITER)) {
            // Splitting into at most three parts takes the head name and the class, and leaves the
            // rest for recursion. For example, "k~C~a~D~b" gives name k, sub-class C, and
            // remainder "a~D~b".
            String[] split = decode.split(DELIMITER, 3);
            attributeMapping.setName(split[0]);
            attributeMapping.setSubMapping(buildAttributeMapping(split[1], split[2]));
        } else {
            attributeMapping.setName(decode);
        }
        return attributeMapping;
    }

    /**
     * An optional "[name=value]" suffix on the class sets a predefined attribute on the embedded
     * object. The value is stored as a String.
     */
    private AttributeMapping buildAttributeMapping(String embeddedObjectClass, String indecode) {
        assert embeddedObjectClass != null;
        Matcher matcher = bracketPattern.matcher(embeddedObjectClass);
        Attribute predefinedAttribute = null;
        if (matcher.find()) {
            String predefAttributeString = matcher.group(1);
            StringBuffer sb = new StringBuffer();
            matcher.appendReplacement(sb, "");
            matcher.appendTail(sb);
            embeddedObjectClass = sb.toString();
            // If there is no '=' inside the brackets, split[1] is out of range and the call
            // throws.
            String[] split = predefAttributeString.split(PREDEF_ATT_DELIMITER, 2);
            predefinedAttribute = AttributeBuilder.build(split[0], split[1]);
        }
        AttributeMapping attributeMapping = buildAttributeMapping(indecode);
        attributeMapping.setEmbeddedObjectClass(embeddedObjectClass);
        attributeMapping.setPredefinedAttribute(predefinedAttribute);
        return attributeMapping;
    }

    public AttributeMapping getAttributeMapping() {
        return attributeMapping;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getChildForm() {
        return childForm;
    }

    public String getEmbeddedAttributeName() {
        return embeddedAttributeName;
    }

    public String getEmbeddedObjectClassName() {
        return embeddedObjectClassName;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public EnumSet<FieldFlag> getFieldFlags() {
        return fieldFlags;
    }

    public String getAttributeValueTemplate() {
        return attributeValueTemplate;
    }

    public boolean isEmbeddedObject() {
        return embeddedObjectClassName != null;
    }

    public boolean isChildForm() {
        return childForm != null;
    }

    public boolean isUid() {
        return Uid.NAME.equals(attributeName);
    }

    public boolean isTemplate() {
        return attributeValueTemplate != null;
    }

    @Override
    public String toString() {
        return "FieldMapping{" +
                "code='" + code + '\'' +
                ", decode='" + decode + '\'' +
                ", childForm='" + childForm + '\'' +
                ", fieldLabel='" + fieldLabel + '\'' +
                ", fieldFlags='" + fieldFlags + '\'' +
                ", attributeName='" + attributeName + '\'' +
                ", attributeValueTemplate='" + attributeValueTemplate + '\'' +
                ", embeddedObjectClassName='" + embeddedObjectClassName + '\'' +
                ", embeddedAttributeName='" + embeddedAttributeName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hashing use only the raw code and decode strings; the parsed fields follow
        // from those.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldMapping that = (FieldMapping) o;

        if (!code.equals(that.code)) return false;
        if (!decode.equals(that.decode)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = code.hashCode();
        result = 31 * result + decode.hashCode();
        return result;
    }

    public enum FieldFlag {
        LOOKUP,
        TRUSTED,
        IGNORE,
        WRITEBACK,
        DATE, PROVIDEONPSWDCHANGE;


        /**
         * The match ignores surrounding spaces and case, so " lookup" becomes LOOKUP.
         */
        public static FieldFlag get(String name) {
            return FieldFlag.valueOf(name.trim().toUpperCase());
        }
    }

    /**
     * A node in the chain of embedded attribute paths. The parent link is set automatically by
     * setSubMapping.
     */
    public static class AttributeMapping {
        private String name;
        private String embeddedObjectClass;
        private AttributeMapping subMapping;
        private Attribute predefinedAttribute;
        private AttributeMapping parentMapping;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmbeddedObjectClass() {
            return embeddedObjectClass;
        }

        public void setEmbeddedObjectClass(String embeddedObjectClass) {
            this.embeddedObjectClass = embeddedObjectClass;
        }

        public AttributeMapping getSubMapping() {
            return subMapping;
        }

        public void setSubMapping(AttributeMapping subMapping) {
            this.subMapping = subMapping;
            // Keeps the link in both directions, which getFullEmbeddedObjectClassName needs in
            // order to rebuild the path.
            subMapping.setParentMapping(this);
        }

        public Attribute getPredefinedAttribute() {
            return predefinedAttribute;
        }

        public void setPredefinedAttribute(Attribute predefinedAttribute) {
            this.predefinedAttribute = predefinedAttribute;
        }

        /**
         * Rebuilds the delimited path, e.g. "k~C~a" for attribute a inside class C under key k.
         */
        public String getFullName() {
            if (embeddedObjectClass != null) {
                return new StringBuilder(getFullEmbeddedObjectClassName()).append(DELIMITER).append(name).toString();
            }
            return name;
        }

        public String getFullEmbeddedObjectClassName() {
            if (parentMapping != null) {
                StringBuilder sb = new StringBuilder(parentMapping.getFullName()).append(DELIMITER).append(embeddedObjectClass);
                if (predefinedAttribute != null) {
                    sb.append("[");
                    sb.append(predefinedAttribute.getName()).append(PREDEF_ATT_DELIMITER).append(predefinedAttribute.getValue());
                    sb.append("]");
                }
                return sb.toString();
            } else {
                return embeddedObjectClass;
            }
        }

        private AttributeMapping getParentMapping() {
            return parentMapping;
        }

        private void setParentMapping(AttributeMapping parentMapping) {
            this.parentMapping = parentMapping;
        }
    }
}
