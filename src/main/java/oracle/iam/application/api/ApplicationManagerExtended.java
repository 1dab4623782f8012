package oracle.iam.application.api;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.ApplicationUIMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Remote-facing form of ApplicationManager: each method takes the same arguments plus a final
 * string holding the wrapped caller context. Raw List types are used for the remote signature.
 */
public abstract interface ApplicationManagerExtended
{
  /**
   * The trailing string is the wrapped context; the other arguments match findApplications.
   */
  public abstract List findApplicationsx(SearchCriteria paramSearchCriteria, HashMap paramHashMap, String paramString)
    throws Exception;
  
  public abstract void testConnectionx(Application paramApplication, String paramString)
    throws Exception;
  
  public abstract void compileScriptx(String paramString1, String paramString2)
    throws Exception;
  
  public abstract List listAvailableConnectorsx(String paramString1, boolean paramBoolean, String paramString2)
    throws Exception;
  
  public abstract List listAvailableConnectorsx(boolean paramBoolean, String paramString)
    throws Exception;
  
  public abstract void clonex(String paramString1, String paramString2)
    throws Exception;
  
  public abstract void createx(Application paramApplication, String paramString)
    throws Exception;
  
  public abstract void updatex(Application paramApplication, String paramString)
    throws Exception;
  
  public abstract Application getTemplatex(String paramString1, String paramString2)
    throws Exception;
  
  public abstract List findTemplatesx(SearchCriteria paramSearchCriteria, String paramString)
    throws Exception;
  
  /**
   * Argument order matches getTemplateFromBundle, with the context string appended last.
   */
  public abstract Application getTemplateFromBundlex(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
    throws FileNotFoundException, Exception;
  
  public abstract List readSchemaAttributesFromBundlex(Application paramApplication, String paramString1, String paramString2)
    throws Exception;
  
  /**
   * The context string comes last, after the boolean.
   */
  public abstract Application getTemplateFromBundlex(String paramString1, String paramString2, String paramString3, boolean paramBoolean, String paramString4)
    throws FileNotFoundException, Exception;
  
  public abstract void updateTemplatex(Application paramApplication, String paramString)
    throws Exception;
  
  public abstract void createTemplatex(Application paramApplication, String paramString)
    throws Exception;
  
  public abstract Application getApplicationx(String paramString1, String paramString2)
    throws Exception;
  
  public abstract List getConnectorServersx(String paramString)
    throws Exception;
  
  public abstract ApplicationUIMetadata getApplicationUIMetadatax(String paramString)
    throws Exception;
  
  public abstract void createInstanceFromApplicationx(Application paramApplication, String paramString)
    throws Exception;
}
