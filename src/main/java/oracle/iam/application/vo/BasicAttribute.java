/*
 * Concrete Attribute that JAXB maps through its fields. It adds only constructors that pass
 * straight to the superclass and a multi-line toString built from inherited getters.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class BasicAttribute extends Attribute implements Serializable {

    private static final long serialVersionUID = -1152859992250448008L;

    /**
     * No-argument constructor, which JAXB needs in order to create instances when unmarshalling.
     */
    public BasicAttribute() {}

    public BasicAttribute(String name, String value) {
        super(name, value);
    }

    public BasicAttribute(String name, String value, Boolean encrypted) {
        super(name, value, encrypted);
    }

    /**
     * Prints name, display name, category, help text, data type, required flag and encrypted flag;
     * the attribute value itself is not included in the text.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String NEW_LINE = System.getProperty("line.separator");

        result.append(this.getClass().getName() + " Object {" + NEW_LINE);
        result.append(" Name: " + getName() + NEW_LINE);
        result.append(" DisplayName: " + getDisplayName() + NEW_LINE);
        result.append(" Category: " + getCategory() + NEW_LINE);
        result.append(" HelpText: " + getHelpText() + NEW_LINE);
        result.append(" DataType: " + getDataType() + NEW_LINE);
        result.append(" IsRequired: " + isRequired() + NEW_LINE);
        result.append(" encrypted: " + isEncrypted() + NEW_LINE);
        result.append("}");

        return result.toString();
    }

}
