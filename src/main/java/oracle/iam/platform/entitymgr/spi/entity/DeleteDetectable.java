package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;

/**
 * Capability of an entity provider to report the entities deleted since a changelog position.
 */
public interface DeleteDetectable {

    /**
     * The returned result carries the position to pass in on the next call.
     */
    public DataProviderChangelogResult deleteDetect(String lastChangeLogCookie, int count,
            HashMap<String, Object> controls);
}
