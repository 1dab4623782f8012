package oracle.idm.common.ipf.api.vo.desc;

import java.io.Serializable;

/**
 * Stand-in for the identity password framework's message: a resource bundle key and the values
 * for its placeholders.
 */
public class LocalizableMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String resourceBundleKey;
    private final String[] arguments;

    public LocalizableMessage(String resourceBundleKey, String[] arguments) {
        this.resourceBundleKey = resourceBundleKey;
        this.arguments = arguments;
    }

    public String getResourceBundleKey() {
        return resourceBundleKey;
    }

    public String[] getArguments() {
        return arguments;
    }
}
