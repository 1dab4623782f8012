// Stand-in for the identity platform's InconsistentRulesDescription: a message key with arguments; its display value is the key and arguments, as no message texts ship.
package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Locale;

public class InconsistentRulesDescription implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LocalizableMessage message;
    private String displayValue;

    public InconsistentRulesDescription(String key, String[] args) {
        this.message = new LocalizableMessage(key, args);
        localize(Locale.getDefault());
    }

    /**
     * Locale ignored here; the real class uses that locale's message.
     */
    public void localize(Locale locale) {
        String[] args = message.getArguments();
        displayValue = args == null || args.length == 0 ? message.getResourceBundleKey() : message.getResourceBundleKey() + " " + Arrays.toString(args);
    }

    public String getDisplayValue() {
        return displayValue;
    }

    public LocalizableMessage getMessage() {
        return message;
    }

    public String toString() {
        return displayValue;
    }
}
