/*
 * Turns API schema instances into application instances and resolves lookups, all through the
 * shared ApplicationInstanceService. Creation fills a value object from the schema instance and
 * resolves the resource object and IT resource names to numeric keys with direct SQL. It then
 * saves the instance through the service and removes any entity publications for it. Updates
 * follow the same save-then-unpublish order on an instance found by its display name. Searches and
 * child retrieval build a single SearchCriteria and delegate to the service.
 */
package oracle.iam.provisioning.dmhandler;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;
import com.selmedor.xl.ddm.engine.util.Utility;
import com.selmedor.xl.ddm.repositories.api.handler.ApiHandler;
import com.selmedor.xl.ddm.repositories.api.handler.PopulateVOObject;
import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaInstanceIntf;
import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaMetaDataIntf;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;

import java.util.List;

import oracle.iam.platform.Platform;
import oracle.iam.platform.authopss.api.EntityPublicationService;
import oracle.iam.platform.authopss.api.PolicyConstants;
import oracle.iam.platform.authopss.vo.EntityPublication;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.vo.ApplicationInstance;

public class ApplicationInstanceHandler
  extends PopulateVOObject
  implements ApiHandler
{
  /**
   * Resolved once, when the handler is constructed. Every create, update and search goes through
   * this one service reference.
   */
  ApplicationInstanceService appInstanceService = Platform.getService(ApplicationInstanceService.class);
  
  public Object getAttributeValue(String familyIdentifier, Object iamObject)
    throws Exception
  {
    // Returns null for every family identifier and object.
    return null;
  }
  
  public void createObject(ApiSchemaInstanceIntf apiSchemaInstance)
    throws Exception
  {
    ApplicationInstance appInstance = populateApplicationInstanceVo(apiSchemaInstance);
    // Keys are resolved after population, because the names being looked up come from the
    // populated value object. The service then receives numeric object and IT resource keys, not
    // just names.
    long objkey = getObjectKey(appInstance.getObjectName());
    appInstance.setObjectKey(objkey);
    long itResKey = getITResourceKey(appInstance.getItResourceName());
    appInstance.setItResourceKey(itResKey);
    appInstance = this.appInstanceService.addApplicationInstance(appInstance);
    // Publications are removed only after the add returns, because the key used to find them is
    // the one the service assigned.
    unpublishAppInstance(appInstance.getApplicationInstanceKey());
  }
  
  private void unpublishAppInstance(long applicationInstanceKey)
  {
    EntityPublicationService eps = Platform.getService(EntityPublicationService.class);
    List<EntityPublication> entPubList = eps.listEntityPublications(PolicyConstants.Resources.APPLICATION_INSTANCE, 
      String.valueOf(applicationInstanceKey), null);
    eps.removeEntityPublications(entPubList);
  }
  
  private long getITResourceKey(String itResourceName)
    throws tcDataAccessException, tcDataSetException
  {
    PreparedStatementUtil psUtil = new PreparedStatementUtil();
    // Parameter-bound lookup by IT resource name. The key is read from the svr_key column of the
    // returned data set.
    String query = "select svr_key from svr where svr_name=?";
    psUtil.setStatement(XLDatabase.getInstance(), query);
    psUtil.setString(1, itResourceName);
    psUtil.execute();
    tcDataSet ds = psUtil.getDataSet();
    return ds.getLong("svr_key");
  }
  
  private long getObjectKey(String objName)
    throws tcDataAccessException, tcDataSetException
  {
    PreparedStatementUtil psUtil = new PreparedStatementUtil();
    String query = "select obj_key from obj where obj_name=?";
    psUtil.setStatement(XLDatabase.getInstance(), query);
    psUtil.setString(1, objName);
    psUtil.execute();
    tcDataSet ds = psUtil.getDataSet();
    return ds.getLong("obj_key");
  }
  
  private ApplicationInstance populateApplicationInstanceVo(ApiSchemaInstanceIntf apiSchemaInstance)
    throws Exception
  {
    ApplicationInstance appInstance = new ApplicationInstance();
    populateVoObject(appInstance, apiSchemaInstance);
    return appInstance;
  }
  
  public Object searchObject(ApiSchemaMetaDataIntf schemaMetadata, String searchString)
    throws Exception
  {
    String searchField = "";
    try
    {
      // Used only as a numeric test. A string such as "123" selects key search. "App1", or a
      // number beyond int range such as "3000000000", throws and falls back to name search.
      Integer.parseInt(searchString);
      searchField = "appInstanceKey";
    }
    catch (NumberFormatException nfE)
    {
      searchField = "appInstanceName";
    }
    SearchCriteria searchCriteria = Utility.getSearchCriteriaFromSearchString(searchField, 
      searchString);
    return this.appInstanceService.findApplicationInstance(searchCriteria, null);
  }
  
  public Object reteriveChildren(ApiSchemaMetaDataIntf apiSchemaMetaData, String keyColumn, String valuesToInvokeMethod, 
    String parentXmlTag)
    throws Exception
  {
    String searchableCol = null;
    // Maps the parent's key column to this service's search attribute. An object key column
    // becomes APP_INSTANCE.OBJECT_KEY, an IT resource key becomes itResourceKey, and an
    // application instance key becomes appInstanceKey. Any other column leaves the attribute null.
    if (keyColumn.equals("OBJ_KEY")) {
      searchableCol = "APP_INSTANCE.OBJECT_KEY";
    } else if (keyColumn.equals("SVR_KEY")) {
      searchableCol = "itResourceKey";
    } else if (keyColumn.equals("applicationInstanceKey")) {
      searchableCol = "appInstanceKey";
    }
    SearchCriteria searchCriteria = new SearchCriteria(searchableCol, 
      valuesToInvokeMethod, SearchCriteria.Operator.EQUAL);
    return this.appInstanceService.findApplicationInstance(searchCriteria, null);
  }
  
  public void updateObject(ApiSchemaInstanceIntf apiSchemaInstance)
    throws Exception
  {
    // The display value is treated as the instance name. The fetched instance is then overwritten
    // from the schema instance before saving.
    ApplicationInstance oldAppInstance = this.appInstanceService.findApplicationInstanceByName(
      apiSchemaInstance.getDisplayValue());
    populateVoObject(oldAppInstance, apiSchemaInstance);
    oldAppInstance = this.appInstanceService.updateApplicationInstance(oldAppInstance);
    // Uses the key of the instance returned by the update, in the same way as createObject.
    unpublishAppInstance(oldAppInstance.getApplicationInstanceKey());
  }
}
