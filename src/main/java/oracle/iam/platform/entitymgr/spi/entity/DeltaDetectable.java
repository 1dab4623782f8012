package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.Set;

/**
 * Capability of an entity provider to report the entities changed since a changelog position.
 */
public interface DeltaDetectable {

    /**
     * Like deleteDetect, but also returns the attributes in retAttrs of each changed entity.
     */
    public DataProviderChangelogResult deltaDetect(String lastChangeLogCookie, int count, Set<String> retAttrs,
            HashMap<String, Object> controls);
}
