package oracle.iam.platform.pluginframework;

/**
 * A plugin could not be found or instantiated.
 */
public class PluginException extends Exception {

    private static final long serialVersionUID = 1L;

    public PluginException(String message) {
        super(message);
    }

    /**
     * Keeps the cause, e.g. the reflective failure of creating a plugin.
     */
    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }
}
