package oracle.iam.platform.kernel.impl;

import java.util.HashMap;

/**
 * Reads and writes the persistent objects an orchestration acts on.
 */
public interface OrmManager {

    /**
     * Any lookup failure comes back as a checked Exception, so every caller must handle or declare
     * it.
     */
    Object findEntity(String type, String entityId) throws Exception;

    void createObj(Object obj);

    /**
     * Sets the given properties on the stored object.
     */
    void modifyObj(Object obj, HashMap<String, Object> params) throws Exception;

    void deleteObj(Object obj);
}
