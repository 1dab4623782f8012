package oracle.iam.catalog.api;

import oracle.iam.platform.utils.vo.OIMType;

/**
 * Plug-in point that gives the default risk level of the catalog items of a kind.
 */
public interface OimCatalogOiaIntegration {

    /**
     * This is asked once per kind of item, not once per item.
     */
    int getRiskValue(OIMType oimType);
}
