package oracle.iam.kernel.jaxb;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for stage-type: the stage attribute of an event handler definition. The values
 * are the stage names the kernel stores with processes and events.
 */
@XmlType(name = "stage-type")
@XmlEnum
public enum StageType {

    @XmlEnumValue("validate")
    VALIDATE("validate"),
    @XmlEnumValue("preprocess")
    PREPROCESS("preprocess"),
    @XmlEnumValue("action")
    ACTION("action"),
    @XmlEnumValue("audit")
    AUDIT("audit"),
    @XmlEnumValue("postprocess")
    POSTPROCESS("postprocess"),
    @XmlEnumValue("finalization")
    FINALIZATION("finalization"),
    @XmlEnumValue("invalid")
    INVALID("invalid"),
    @XmlEnumValue("veto")
    VETO("veto"),
    @XmlEnumValue("cancelled")
    CANCELLED("cancelled"),
    @XmlEnumValue("compensate")
    COMPENSATE("compensate");

    /**
     * The string written to and read from XML. Each constant's value must equal its XmlEnumValue
     * so that both mappings agree.
     */
    private final String value;

    StageType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the value exactly and case-sensitively. An unknown value, or null, throws
     * IllegalArgumentException.
     */
    public static StageType fromValue(String v) {
        for (StageType c : StageType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
