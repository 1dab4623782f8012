/*
 * Declares the application service that clients use by type: searching applications and templates,
 * creating, updating and cloning applications, testing connections, compiling scripts, reading
 * templates and schema attributes from connector bundles, listing connectors and connector
 * servers, and fetching UI metadata. Every method declares checked Exception, so callers must
 * handle failures broadly. ApplicationActionTaskHandler calls createInstanceFromApplication with
 * an Application unmarshalled from a template file.
 */
package oracle.iam.application.api;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.ApplicationUIMetadata;
import oracle.iam.application.vo.CIBean;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.platform.annotations.Service;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

@Service(ws=true)
public abstract interface ApplicationManager
{
  public abstract List<Application> findApplications(SearchCriteria criteria, HashMap<String, Object> configParams) throws Exception;
  
  public abstract void testConnection(Application app)
    throws Exception;
  
  public abstract void compileScript(String appName)
    throws Exception;
  
  /**
   * One overload takes a connector server name; the other omits it. Both take the includeIT flag.
   */
  public abstract List<CIBean> listAvailableConnectors(String serverName, boolean includeIT)
    throws Exception;
  
  public abstract List<CIBean> listAvailableConnectors(boolean includeIT)
    throws Exception;
  
  public abstract void clone(String name)
    throws Exception;
  
  public abstract void create(Application app)
    throws Exception;
  
  public abstract void update(Application app)
    throws Exception;
  
  public abstract Application getTemplate(String name)
    throws Exception;
  
  public abstract List<Application> findTemplates(SearchCriteria criteria)
    throws Exception;
  
  /**
   * The second overload also takes an application name. Both may throw FileNotFoundException,
   * which callers can catch apart from the general Exception.
   */
  public abstract Application getTemplateFromBundle(String bundleName, String templateName, boolean readAttributeType)
    throws FileNotFoundException, Exception;
  
  public abstract Application getTemplateFromBundle(String bundleName, String templateName, String appName, boolean readAttributeType)
    throws FileNotFoundException, Exception;
  
  public abstract List<SchemaAttribute> readSchemaAttributesFromBundle(Application app, String appInstName)
    throws Exception;
  
  public abstract void updateTemplate(Application app)
    throws Exception;
  
  public abstract void createTemplate(Application app)
    throws Exception;
  
  public abstract Application getApplication(String name)
    throws Exception;
  
  public abstract List<String> getConnectorServers()
    throws Exception;
  
  public abstract ApplicationUIMetadata getApplicationUIMetadata()
    throws Exception;
  
  public abstract void createInstanceFromApplication(Application app)
    throws Exception;
}
