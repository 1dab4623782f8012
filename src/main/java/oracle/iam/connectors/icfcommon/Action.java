/*
 * Action bundles a script (its language and text) with the target it runs against and the point in
 * a create, update or delete where it runs. The constructor rejects null for any of the four
 * values, and no setters exist, so the fields stay as constructed. The nested Timing and Target
 * enums turn human-readable names such as "Before Create" into constants, and Timing can turn a
 * constant back into that display form.
 */
package oracle.iam.connectors.icfcommon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.identityconnectors.common.Assertions;

/**
 * Represents action
 */
public final class Action {

    /**
     * Action timing
     */
    public static enum Timing {

        BEFORE_CREATE,

        AFTER_CREATE,

        BEFORE_UPDATE,

        AFTER_UPDATE,

        BEFORE_DELETE,

        AFTER_DELETE;

        /**
         * Returns the display name, e.g. "Before Create"
         */
        public String getName() {
            String name = name();
            // Matches an underscore followed by one lowercase letter, which is why the remainder
            // is lowercased first.
            Pattern pattern = Pattern.compile("_[a-z]");
            // Example: for BEFORE_CREATE the buffer starts with "B" and the matcher scans
            // "efore_create".
            Matcher matcher = pattern.matcher(name.substring(1).toLowerCase());
            StringBuffer sb = new StringBuffer(name.substring(0, 1).toUpperCase());
            while (matcher.find()) {
                // Turns each "_x" into " X", so "efore_create" becomes "efore Create" and the
                // result is "Before Create".
                matcher.appendReplacement(sb, matcher.group().replace("_", " ").toUpperCase());
            }
            matcher.appendTail(sb);
            return sb.toString();
        }


        /**
         * Returns value based on the name
         *
         * @param name the action timing name
         * @return enum value
         */
        public static Timing get(final String name) {
            // Reverses getName: "Before Create" becomes "Before_Create" and then BEFORE_CREATE.
            // Each whitespace character becomes its own underscore, so a double space gives an
            // unknown name and valueOf throws IllegalArgumentException; a null name throws
            // NullPointerException.
            return valueOf(name.replaceAll("\\s", "_").toUpperCase());
        }
    }

    /**
     * Action target
     */
    public static enum Target {
        CONNECTOR, RESOURCE;

        /**
         * Returns value based on the name
         *
         * @param name the action target name
         * @return enum value
         */
        public static Target get(final String name) {
            // Same conversion as Timing.get, so "connector" maps to CONNECTOR.
            return valueOf(name.replaceAll("\\s", "_").toUpperCase());
        }
    }

    /**
     * Action's timing
     */
    private Timing timing;

    /**
     * Target
     */
    private Target target;

    /**
     * Script language
     */
    private String scriptLanguage;

    /**
     * Script content
     */
    private String scriptText;

    /**
     * Package-private, so Action instances are built only within this package; all four arguments
     * must be non-null.
     */
    Action(final String scriptLanguage, final String scriptText, final Target target, final Timing timing) {
        Assertions.nullCheck(scriptLanguage, "scriptLanguage");
        Assertions.nullCheck(scriptText, "scriptText");
        Assertions.nullCheck(target, "target");
        Assertions.nullCheck(timing, "timing");

        this.scriptLanguage = scriptLanguage;
        this.scriptText = scriptText;
        this.target = target;
        this.timing = timing;
    }

    /**
     * @return the scriptLanguage
     */
    public String getScriptLanguage() {
        return scriptLanguage;
    }

    /**
     * @return the scriptText
     */
    public String getScriptText() {
        return scriptText;
    }

    /**
     * @return the target
     */
    public Target getTarget() {
        return target;
    }

    /**
     * @return the timing
     */
    public Timing getTiming() {
        return timing;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Action action = (Action) o;
        // Strings are compared by content and the enums by identity, so two separately built
        // actions with the same values are equal.
        if (!scriptLanguage.equals(action.scriptLanguage)) {
            return false;
        }
        if (!scriptText.equals(action.scriptText)) {
            return false;
        }
        if (target != action.target) {
            return false;
        }
        if (timing != action.timing) {
            return false;
        }
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares, so equal actions always produce
        // equal hash codes.
        int result = timing.hashCode();
        result = 31 * result + target.hashCode();
        result = 31 * result + scriptLanguage.hashCode();
        result = 31 * result + scriptText.hashCode();
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return "Action{" +
                "scriptLanguage='" + scriptLanguage + '\'' +
                ", scriptText='" + scriptText + '\'' +
                ", target=" + target +
                ", timing=" + timing +
                '}';
    }
}
