/*
 * Imports and exports application templates as XML through the ApiHandler interface. createObject
 * and updateObject fill a Template VO from the schema instance, unmarshal its XML into an
 * Application, and carry over basic config before saving. searchObject and reteriveChildren go the
 * other way: they mask every basic config value and marshal the Application back into a Template
 * VO. An application instance counts as existing when CommonUtil.getAppInstance returns a non-zero
 * "appKey" for the application name. confMgr is assigned on each createObject call, not at
 * construction.
 */
package oracle.iam.application.dmhandler;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.ddm.repositories.api.handler.ApiHandler;
import com.selmedor.xl.ddm.repositories.api.handler.PopulateVOObject;
import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaInstanceIntf;
import com.selmedor.xl.ddm.repositories.api.intf.ApiSchemaMetaDataIntf;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.impl.ApplicationLogger;
import oracle.iam.application.impl.spi.ConfigFactory;
import oracle.iam.application.impl.spi.ConfigurationManager;
import oracle.iam.application.impl.util.CommonUtil;
import oracle.iam.application.impl.vo.Template;
import oracle.iam.application.internal.api.ApplicationManagerInternal;
import oracle.iam.application.util.Utility;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.Attribute;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 *
 * An ApiHandler class for application templates.
 *
 */
public class TemplateHandler extends PopulateVOObject implements ApiHandler {

    // Field declaration
    ApplicationManager appMgr = Platform.getService(ApplicationManager.class);
    ApplicationManagerInternal appInternalMgr = Platform.getService(ApplicationManagerInternal.class);
    ConfigurationManager confMgr;

    public void createObject(ApiSchemaInstanceIntf apiSchemaInstance) throws Exception {

        ApplicationLogger.LOGGER.entering(getClass().getName(), "createObject");
        // confMgr is only read further down in this method, so it must be assigned before the
        // existence check below uses it.
        confMgr = ConfigFactory.getInstance().getConfigurationManager();
        Application app = getApplicationVO(apiSchemaInstance);


        // When an instance with the same name exists, its basic config from the configuration
        // manager replaces the config carried in the imported XML before the template is saved.
        if (isAppInstanceAlreadyExist(app)) {
            app.setBasicConfig(confMgr.getBasicConfig(app.getApplicationName()));
        }

        appInternalMgr.createAndUpdateTemplate(app);
        // After the template is saved, the existing application instance is saved again, unless
        // its IT resource has a configuration lookup set.
        if (!isCIInstalledApp(app)) {
            updateApplication(app);
        }
        ApplicationLogger.LOGGER.exiting(getClass().getName(), "createObject");

    }

    /**
     * Checks whether the application's IT resource has a configuration lookup set.
     * @param app
     * @return true if a non-blank configuration lookup is set
     * @throws Exception
     */
    private boolean isCIInstalledApp(Application app) throws Exception {
        
        // lookupCodeName stays null when no instance is found or no parameter row matches, so the
        // method returns false.
        String lookupCodeName = null;
        HashMap<String, Object> objITResMap = CommonUtil.getAppInstance(app.getApplicationName());
        if (objITResMap != null && objITResMap.size() > 0) {
            Long itResKey = (Long) objITResMap.get("itResKey");
            
      // Get IT Resources Instance for the supplied key
            tcITResourceInstanceOperationsIntf itRes =
                Platform.getService(tcITResourceInstanceOperationsIntf.class);
            tcResultSet rs = itRes.getITResourceInstanceParameters(itResKey);

            for (int i = 0; i < rs.getRowCount(); i++) {
                rs.goToRow(i);


                // Every parameter row is scanned; if several rows match, the value of the last one
                // wins.
                if ("Configuration Lookup".equals(rs.getStringValue("IT Resources Type Parameter.Name"))) {
                    lookupCodeName = rs.getStringValue("IT Resource.Parameter.Value");
                }
            }
            
            }
        // A value that is only whitespace counts as unset, so "  " gives false.
        if (null!=lookupCodeName && !lookupCodeName.trim().isEmpty()) {
            return true;
        }
        
        return false;
    }

    /**
     * Checks the application instance is already exist or not.
     * @param app
     * @return true if an application instance exists
     * @throws Exception
     */
    private boolean isAppInstanceAlreadyExist(Application app) throws Exception {
        HashMap<String, Object> appInst = CommonUtil.getAppInstance(app.getApplicationName());
        // An empty map gives appId 0, which means no instance; otherwise the "appKey" entry is
        // cast to Long.
        long appId = appInst.isEmpty() ? 0 : (Long) appInst.get("appKey");
        if (appId != 0L) {
            return true;
        }
        return false;
    }

    private Application getApplicationVO(ApiSchemaInstanceIntf apiSchemaInstance) throws Exception {
        // The templateData string of the populated Template is the only source of the returned
        // Application.
        Template template = populateTemplateVo(apiSchemaInstance);
        StringReader templateData = new StringReader(template.getTemplateData());
        return Utility.unmarshallXML(Application.class, templateData);
    }

    /**
     * Updates the existing application instance, if any.
     * @param app
     */
    private void updateApplication(Application app) throws Exception {
        if (isAppInstanceAlreadyExist(app)) {
            // The application is read back by name and passed to update unchanged; a null result
            // means nothing is updated.
            Application appInstance = appInternalMgr.getApplication(app.getApplicationName());
            if (appInstance != null) {
                appInternalMgr.update(appInstance);
            }

        }

    }

    /**
     * Used by updateObject. Unlike createObject, basic config comes from the stored template via
     * appMgr.getTemplate, and is copied only when that template exists and its config is non-null.
     */
    private Application readTemplateAndSetBasicConfig(ApiSchemaInstanceIntf apiSchemaInstance) throws Exception {

        Application app = getApplicationVO(apiSchemaInstance);
        Application existingApp = appMgr.getTemplate(app.getApplicationName());
        if (existingApp != null && existingApp.getBasicConfig() != null) {
            app.setBasicConfig(existingApp.getBasicConfig());
        }
        return app;
    }

    /**
     * Returns a Template VO
     * @param apiSchemaInstance
     * @return the populated Template
     * @throws Exception
     */
    private Template populateTemplateVo(ApiSchemaInstanceIntf apiSchemaInstance) throws Exception {
        Template template = new Template();
        // populateVoObject, inherited from PopulateVOObject, fills the template's fields from the
        // schema instance.
        populateVoObject(template, apiSchemaInstance);
        return template;
    }

    public Object getAttributeValue(String name, Object obj) throws Exception {
        return null;
    }

    /**
     * Returns a list of templates in XML format
     * @param schemaMetadata
     * @param searchString
     * @return the matching templates, or null if none were found
     * @throws Exception
     */
    public Object searchObject(ApiSchemaMetaDataIntf schemaMetadata, String searchString) throws Exception {
        ApplicationLogger.LOGGER.entering(getClass().getName(), "searchObject");
        // Matches names by substring, so a searchString of "AD" matches any template whose name
        // contains "AD".
        SearchCriteria sc = new SearchCriteria("name", searchString, SearchCriteria.Operator.CONTAINS);
        List<Application> templateList = appMgr.findTemplates(sc);
        List<Template> templates = null;

        // A null result from findTemplates returns null; an empty list returns an empty list.
        if (templateList != null) {
            templates = new ArrayList<Template>();
            for (Application templateInstance : templateList) {
               Template template = hideBasicConfigAndSetTemplateVO(templateInstance);
               templates.add(template);
            }
         }
        return templates;
    }
    
    /**
     * Masks the basic config values and wraps the template XML in a Template VO.
     * @param templateInstance
     * @return the Template VO
     * @throws Exception
     */
    private Template hideBasicConfigAndSetTemplateVO(Application templateInstance) throws Exception {
       Template template = new Template();
        // Values are masked in place on the passed Application before marshalling, so the XML
        // carries the mask and the caller's object keeps the masked values afterwards.
        if (templateInstance.getBasicConfig() != null) {
            for (Attribute config : templateInstance.getBasicConfig()) {
                config.setValue("*********");
            }
        }

        StringWriter sw = new StringWriter();
        Utility.marshallApplicationVO(Application.class, templateInstance, sw);
        String templateXMLData = sw.toString();
        // The application name becomes the template's display name.
        String templateName = templateInstance.getApplicationName();
        template.setDisplayName(templateName);
        template.setTemplateData(templateXMLData);
        return template;
        
    }


    public void updateObject(ApiSchemaInstanceIntf apiSchemaInstance) throws Exception {
        ApplicationLogger.LOGGER.entering(getClass().getName(), "updateObject");
        Application app = readTemplateAndSetBasicConfig(apiSchemaInstance);
        HashMap<String, Object> appInst = CommonUtil.getAppInstance(app.getApplicationName());
        // The template is saved only when no application instance with this name exists; otherwise
        // nothing is written.
        long appId = appInst.isEmpty() ? 0 : (Long) appInst.get("appKey");
        if (appId == 0L) {
            appMgr.updateTemplate(app);
        }
        ApplicationLogger.LOGGER.exiting(getClass().getName(), "updateObject");
    }




	/**
	 * valuesToInvokeMethod is used as the application name; the other parameters are not read. The
	 * application found is returned as a Template VO with its basic config masked.
	 */
	@Override
	public Object reteriveChildren(ApiSchemaMetaDataIntf apiSchemaMetaData,
			String keyColumn, String valuesToInvokeMethod, String parentXmlTag)
			throws Exception {
		  ApplicationLogger.LOGGER.entering(getClass().getName(), "reteriveChildren");
		  Application appTypeTemplate = appMgr.getApplication(valuesToInvokeMethod);
		  Template template = hideBasicConfigAndSetTemplateVO(appTypeTemplate);
		  ApplicationLogger.LOGGER.exiting(getClass().getName(), "reteriveChildren");
		return template;
	}

}
