package oracle.iam.catalog.harvest.api;

import java.util.List;

/**
 * A kind of entity that the catalog holds, as the CatalogableEntities bean definitions name it.
 */
public interface Catalogable {

    /**
     * @param entityKey key of the entity
     * @return the tags that the entity itself gives its catalog item
     */
    List<String> getAutoTag(String entityKey);
}
