package oracle.iam.passwordmgmt.vo.rules;

import java.io.Serializable;

/**
 * Describes one password rule by its resource bundle key and the value that fills the key's
 * placeholder (null when the message has none).
 */
public class PasswordRuleDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resourceBundleKey;
    private String placeHolderValue;

    /**
     * Neither argument is checked; a null placeholder value means the message has no placeholder.
     */
    public PasswordRuleDescription(String resourceBundleKey, String placeHolderValue) {
        this.resourceBundleKey = resourceBundleKey;
        this.placeHolderValue = placeHolderValue;
    }

    public String getResourceBundleKey() {
        return resourceBundleKey;
    }

    public String getPlaceHolderValue() {
        return placeHolderValue;
    }
}
