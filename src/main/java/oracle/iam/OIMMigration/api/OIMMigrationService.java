/*
 * Declares the migration of jars, plug-ins and resource bundles: exports chosen by search criteria
 * into a transaction, name lists read from CSV files, imports from maps, listings by type and an
 * error report.
 */
package oracle.iam.OIMMigration.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Moves jars, plug-ins, resource bundles and packages between installations.
 */
public interface OIMMigrationService
{
  public List exportJars(SearchCriteria searchCriteria, String transactionID);

  public List exportPlugins(SearchCriteria searchCriteria, String transactionID);

  public List exportResourceBundles(SearchCriteria searchCriteria, String transactionID);

  public HashMap getExportList(HashMap csvFileNames);

  public void importPackage(HashMap importData);

  public void importPlugins(HashMap importData);

  public void importResourceBundles(HashMap importData);

  public ArrayList listData(String type);

  /**
   * The implementation shown logs the import errors gathered since the last report, then clears
   * them.
   */
  public void printErrorReport();
}
