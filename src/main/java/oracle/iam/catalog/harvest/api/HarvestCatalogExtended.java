/*
 * Remote-side contract that HarvestCatalogDelegate calls. Each method mirrors a HarvestCatalog
 * operation with an x suffix and one extra trailing String carrying the caller's wrapped context.
 * Implementations come from JNDI, a setter, or the Spring bean HarvestCatalogEJB.
 */
package oracle.iam.catalog.harvest.api;

import java.util.Date;
import java.util.List;

import oracle.iam.catalog.exception.CatalogException;
import oracle.iam.catalog.exception.CatalogHarvestException;
import oracle.iam.catalog.vo.Mode;
import oracle.iam.catalog.vo.Result;
import oracle.iam.platform.utils.vo.OIMType;
import oracle.iam.platform.utils.vo.Operation;

public abstract interface HarvestCatalogExtended
{
  public abstract Result harvestCatalogDatax(Operation operation, List catalogs, String context)
    throws CatalogException;
  
  public abstract List harvestCatalogDatax(Mode mode, Date harvestDate, OIMType[] types, String context);
  
  public abstract List recalculateTagsx(OIMType[] types, String context);
  
  public abstract Result seedCatalogMetadatax(Mode mode, String fileNames, String context);
  
  public abstract Result seedTechincalGlossaryx(String glossaryCodes, String context)
    throws CatalogHarvestException;
}
