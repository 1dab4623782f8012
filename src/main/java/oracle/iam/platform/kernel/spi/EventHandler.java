package oracle.iam.platform.kernel.spi;

import java.util.HashMap;

/**
 * Base of all event handlers. The engine creates one instance per handler definition and passes
 * it the definition's settings once.
 */
public interface EventHandler {

    /**
     * Settings come as strings; a handler parses any numbers or flags itself.
     */
    void initialize(HashMap<String, String> parameters);
}
