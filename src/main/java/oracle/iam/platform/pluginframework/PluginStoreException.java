/*
 * Signals that the registration documents could not be read; as a subclass of PluginException, a
 * caller catching PluginException catches this too.
 */
package oracle.iam.platform.pluginframework;

/**
 * The plugin registrations could not be read.
 */
public class PluginStoreException extends PluginException {

    private static final long serialVersionUID = 1L;

    public PluginStoreException(String message) {
        super(message);
    }

    public PluginStoreException(String message, Throwable cause) {
        super(message, cause);
    }
}
