// Stand-in for the workflow server's NormalizedMessage: payload parts and properties of a message to a composite.
package oracle.fabric.common;

import java.util.Map;

public interface NormalizedMessage {

    Map<String, Object> getPayload();

    Map<String, Object> getProperties();
}
