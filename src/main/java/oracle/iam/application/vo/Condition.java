/*
 * Enumerates five match outcomes. Each carries display text that serves both as its XML form
 * through @XmlEnumValue and as its toString result, and enumOf turns such text back into a
 * constant.
 */
package oracle.iam.application.vo;

import javax.xml.bind.annotation.XmlEnumValue;

/**
 * Condition
 */
public enum Condition {
    @XmlEnumValue("No Matches Found")
    noMatch("No Matches Found"), @XmlEnumValue("One Entity Match Found")
    singleMatch("One Entity Match Found"), @XmlEnumValue("Multiple Entity Matches Found")
    multipleMatch("Multiple Entity Matches Found"), @XmlEnumValue("One Process Match Found")
    oneProcessMatch("One Process Match Found"), @XmlEnumValue("Multiple Process Matches Found")
    multipleProcessMatch("Multiple Process Matches Found");

    private String condition;

    /**
     * Constructor
     * 
     * @param value
     */
    Condition(String value) {
        this.condition = value;
    }

    @Override
    public String toString() {
        return this.condition;
    }

    /**
     * Tries an exact match on the display text first. Only then does it reject null, and it
     * compares again with all whitespace removed and case ignored; for example "multiple process
     * matches found" becomes "multipleprocessmatchesfound" and matches multipleProcessMatch. Text
     * that still matches nothing throws IllegalArgumentException.
     */
    public static Condition enumOf(String condition) {
        for (Condition val : Condition.values())
            if (val.toString().equals(condition))
                return val;
        if (null == condition)
            throw new IllegalArgumentException("Null Condition");
        // retry ignoring whitespace and case
        String stripped = condition.replaceAll("\\s", "");
        for (Condition val : Condition.values())
            if (stripped.equalsIgnoreCase(val.toString().replaceAll("\\s", "")))
                return val;
        throw new IllegalArgumentException(condition);
    }
}
