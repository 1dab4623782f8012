/*
 * Converts the values of a request template's Organization attributes between organization keys
 * and organization names. A value that parses as a long counts as a key, and anything else counts
 * as a name. search turns keys into names for display, while updateTemplateEntityKeys turns names
 * into keys and saves the template through RequestTemplateManager. searchTemplates returns
 * templates untouched. The post-import handler calls it and then passes the result to
 * updateTemplateEntityKeys. Every lookup goes through RequestUtil. A failed or empty lookup leaves
 * the original value in place, and the failure is logged only at FINE.
 */
package oracle.iam.request.util;

import java.util.List;
import java.util.logging.Level;

import oracle.iam.request.exception.RequestServiceException;
import oracle.iam.request.impl.RequestLogger;
import oracle.iam.request.repository.RequestTemplateManager;
import oracle.iam.request.template.vo.Attribute;
import oracle.iam.request.template.vo.AttributeRestrictions;
import oracle.iam.request.template.vo.EntityType;
import oracle.iam.request.template.vo.EntityTypes;
import oracle.iam.request.template.vo.RequestTemplateData;
import oracle.iam.request.vo.RequestTemplate;

public class DMUtilRequestTemplateManager {

    /**
     * The class has no instance fields, so every caller can share this one lazily created
     * instance.
     */
    private static DMUtilRequestTemplateManager instance = null;

    public static DMUtilRequestTemplateManager getInstance() {
        if (instance == null) {
            synchronized (DMUtilRequestTemplateManager.class) {
                if (instance == null) {
                    instance = new DMUtilRequestTemplateManager();
                }
            }
        }
        return instance;
    }

    //Search templates matching the given pattern, return a list of RequestTemplate instances with org keys converted to org names
    public List<RequestTemplate> search(String namePattern) throws RequestServiceException {
        RequestTemplateManager reqTempMgr = RequestTemplateManager.getInstance();
        // getTemplates may return null. That null is passed straight back to the caller without
        // decoding.
        List<RequestTemplate> reqTemplates = reqTempMgr.getTemplates(namePattern);
        if (reqTemplates != null){
            for (RequestTemplate currTemplate : reqTemplates){
                decodeTemplateData(currTemplate);
            }        
        }        
        return reqTemplates;
    }

    //Search templates matching the given pattern, return a list of RequestTemplate instances with template data unmodified
    List<RequestTemplate> searchTemplates(String namePattern) throws RequestServiceException {
        RequestTemplateManager reqTempMgr = RequestTemplateManager.getInstance();
        return reqTempMgr.getTemplates(namePattern);
    }


    //Convert the Org Name to org Key in the request template and save the template
    void updateTemplateEntityKeys(RequestTemplate reqTemplate) throws RequestServiceException {
        // A null template is a no-op, and nothing is saved.
        if (reqTemplate == null) {
            return;
        }
        
        // Encoding must run before modifyTemplate so that the saved template carries keys instead
        // of names.
        encodeTemplateData(reqTemplate);

        RequestTemplateManager reqTempMgr = RequestTemplateManager.getInstance();
        reqTempMgr.modifyTemplate(reqTemplate);
    }


    //Modify the template data, by converting the Org key to org name
    private void decodeTemplateData(RequestTemplate reqTemplate) throws RequestServiceException {
        if (reqTemplate == null) {
            return;
        }
            
        RequestTemplateData reqTemplateData = reqTemplate.getRequestTemplateData();
        if (reqTemplateData == null) {
            return;
        }
            
        EntityTypes entTypes = reqTemplateData.getEntityTypes();
        boolean updateData = false;
        
        if (entTypes != null ){
            List<EntityType> entTypeList = entTypes.getEntityType();
            
            for (EntityType entType: entTypeList){
                AttributeRestrictions attrRestrs = entType.getAttributeRestrictions();
                if (attrRestrs == null) {
                    continue;
                }
                
                List<Attribute> attrList = attrRestrs.getAttribute();
                
                for(Attribute attr: attrList){
                    if (attr == null){
                        continue;
                    }
                        
                    String attrName = attr.getName();
                    
                    // The name comparison ignores case, so an attribute named "ORGANIZATION" is
                    // also converted.
                    if (attrName == null || ! attrName.equalsIgnoreCase("Organization")){
                        continue;
                    }
                        
                    List<String> values = attr.getValues();
                        
                    // Example: for ["42", "Sales"], only "42" is numeric, so only it is looked up.
                    // It is replaced only when a non-empty name comes back.
                    for (int index=0; index < values.size(); index++){
                        String value = values.get(index);
                        
                        // Values that are already names are skipped, so decoding a template twice
                        // changes nothing further.
                        if (value != null && (! checkDecoded(value))) {
                            String orgname = getOrgName(value);
                            // A key with no known name stays as the numeric key, and updateData is
                            // left unchanged.
                            if (orgname == null || orgname.equals("")){
                                continue;
                            }
                            
                            values.set(index, orgname);
                            updateData = true;
                        }
                    }
                }
            }
        }
        
        // The data is written back only when at least one value changed.
        if (updateData){
            reqTemplate.setRequestTemplateData(reqTemplateData);
        }
    }


    //Modify the template data, by converting the Org Name to org Key in the request template
    private void encodeTemplateData(RequestTemplate reqTemplate) throws RequestServiceException {
        if (reqTemplate == null) {
            return;
        }
            
        RequestTemplateData reqTemplateData = reqTemplate.getRequestTemplateData();
        if (reqTemplateData == null) {
            return;
        }
            
        EntityTypes entTypes = reqTemplateData.getEntityTypes();
        boolean updateData = false;
        
        if (entTypes != null ){
            List<EntityType> entTypeList = entTypes.getEntityType();
            
            for (EntityType entType: entTypeList){
                AttributeRestrictions attrRestrs = entType.getAttributeRestrictions();
                if (attrRestrs == null) {
                    continue;
                }
                
                List<Attribute> attrList = attrRestrs.getAttribute();
                
                for(Attribute attr: attrList){
                    if (attr == null){
                        continue;
                    }
                        
                    String attrName = attr.getName();
                    
                    if (attrName == null || ! attrName.equalsIgnoreCase("Organization")){
                        continue;
                    }
                        
                    List<String> values = attr.getValues();
                        
                    for (int index=0; index < values.size(); index++){
                        String value = values.get(index);
                        
                        // Only non-numeric values are looked up here. Existing keys, such as "42",
                        // pass through unchanged.
                        if (value != null && checkDecoded(value)) {
                            String orgkey = getOrgKey(value);
                            // A name that resolves to no key stays as the name in the saved
                            // template.
                            if (orgkey == null || orgkey.equals("")){
                                continue;
                            }
                                
                            values.set(index, orgkey);
                            updateData = true;
                        }
                    }
                }
            }
        }
        
        if (updateData){
            reqTemplate.setRequestTemplateData(reqTemplateData);
        }
    }
    
    
    /**
     * Any lookup exception is caught and logged with the key and message. The method then returns
     * null, which the caller treats as "leave the value as it is".
     */
    private String getOrgName(String orgkey) {
        String orgname = null;
        
        try{
            RequestUtil reqUtil = RequestUtil.getInstance();
            orgname = reqUtil.getOrganizationName(orgkey);
        }       
        catch (Exception ex) {
            Object[] params = {orgkey, ex.getMessage()};
            RequestLogger.LOGGER.log(Level.FINE, "IAM-2040701", params);
        }
        
        return orgname;
    }

    /**
     * Mirrors getOrgName: any exception is logged at FINE, and null is returned so the name stays
     * in place.
     */
    private String getOrgKey(String orgname) {
        String orgkey = null;
        
        try{
            RequestUtil reqUtil = RequestUtil.getInstance();
            orgkey = reqUtil.getOrganizationKey(orgname);
        }       
        catch (Exception ex) {
            Object[] params = {orgname, ex.getMessage()};
            RequestLogger.LOGGER.log(Level.FINE, "IAM-2040706", params);
        }
        
        return orgkey;
    }
    
    //A value that is not numeric is treated as an org name
    private boolean checkDecoded(String key){
        boolean decoded;
        
        // parseLong rejects " 12", "12a" and out-of-range digits such as "99999999999999999999",
        // so those count as names. "-5" parses and counts as a key.
        try{
            Long.parseLong(key);
            decoded = false;        
        }
        catch(Exception ex) {
            decoded = true;
        }
        
        return decoded;
    }
    
   
}
