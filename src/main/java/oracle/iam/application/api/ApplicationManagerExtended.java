/*
 * Context-carrying counterpart of ApplicationManager: each operation has the same parameters plus
 * a trailing String context, and an x suffix on its name. Following the delegate pattern in this
 * document, that string is the value produced by ContextManager.wrapContext on the client. Lists
 * and maps here are raw types, so element types are not checked at compile time, and an
 * implementation of the typed interface has to convert them unchecked. Declaration order differs
 * from ApplicationManager, with readSchemaAttributesFromBundlex placed between the two
 * getTemplateFromBundlex overloads.
 */
package oracle.iam.application.api;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.ApplicationUIMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

public abstract interface ApplicationManagerExtended
{
  public abstract List findApplicationsx(SearchCriteria criteria, HashMap configParams, String context)
    throws Exception;
  
  public abstract void testConnectionx(Application app, String context)
    throws Exception;
  
  public abstract void compileScriptx(String appName, String context)
    throws Exception;
  
  public abstract List listAvailableConnectorsx(String serverName, boolean includeIT, String context)
    throws Exception;
  
  public abstract List listAvailableConnectorsx(boolean includeIT, String context)
    throws Exception;
  
  public abstract void clonex(String name, String context)
    throws Exception;
  
  public abstract void createx(Application app, String context)
    throws Exception;
  
  public abstract void updatex(Application app, String context)
    throws Exception;
  
  public abstract Application getTemplatex(String name, String context)
    throws Exception;
  
  public abstract List findTemplatesx(SearchCriteria criteria, String context)
    throws Exception;
  
  public abstract Application getTemplateFromBundlex(String bundleName, String templateName, boolean readAttributeType, String context)
    throws FileNotFoundException, Exception;
  
  public abstract List readSchemaAttributesFromBundlex(Application app, String appInstName, String context)
    throws Exception;
  
  public abstract Application getTemplateFromBundlex(String bundleName, String templateName, String appName, boolean readAttributeType, String context)
    throws FileNotFoundException, Exception;
  
  public abstract void updateTemplatex(Application app, String context)
    throws Exception;
  
  public abstract void createTemplatex(Application app, String context)
    throws Exception;
  
  public abstract Application getApplicationx(String name, String context)
    throws Exception;
  
  public abstract List getConnectorServersx(String context)
    throws Exception;
  
  public abstract ApplicationUIMetadata getApplicationUIMetadatax(String context)
    throws Exception;
  
  public abstract void createInstanceFromApplicationx(Application app, String context)
    throws Exception;
}
