/*
 * Declares the operations the delegate forwards to. Each one mirrors a public migration call under
 * an x-suffixed name and adds a trailing String: the caller context produced by
 * ContextManager.wrapContext. The export methods also carry a transaction ID, and the import
 * methods take a HashMap of import data.
 */
package oracle.iam.OIMMigration.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface OIMMigrationServiceExtended
{
  public abstract List exportJarsx(SearchCriteria searchCriteria, String transactionID, String globalContext);

  public abstract List exportPluginsx(SearchCriteria searchCriteria, String transactionID, String globalContext);

  public abstract List exportResourceBundlesx(SearchCriteria searchCriteria, String transactionID, String globalContext);

  public abstract HashMap getExportListx(HashMap csvFileNames, String globalContext);

  public abstract void importPackagex(HashMap importData, String globalContext);

  public abstract void importPluginsx(HashMap importData, String globalContext);

  public abstract void importResourceBundlesx(HashMap importData, String globalContext);

  public abstract ArrayList listDatax(String type, String globalContext);

  public abstract void printErrorReportx(String globalContext);
}
