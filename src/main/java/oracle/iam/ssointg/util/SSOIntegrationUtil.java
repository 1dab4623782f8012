/*
 * Static helpers for an SSO integration that read integration settings from a JMX MXBean, resolve
 * the target application instance, and build the lookup keys, entitlement queries and attribute
 * values that the integration needs. The static block resolves the privileged MBean server and the
 * MXBean name once. The getters then read attributes from it, and every lookup of the target
 * instance begins with the application name read that way. Container and role code keys join an IT
 * resource key and a DN with "~", and getDNWithoutITResourceKey removes that prefix again. Special
 * attribute values come from formulas that handleSpecialAttributes hands to the recursive
 * _computeFormula.
 */
package oracle.iam.ssointg.util;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcColumnNotFoundException;
import Thor.API.Exceptions.tcInvalidLookupException;
import Thor.API.Operations.tcLookupOperationsIntf;
import Thor.API.tcResultSet;

import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.util.XLDatabase;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.security.auth.login.LoginException;

import oracle.as.jmx.framework.PortableMBeanFactory;
import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.application.vo.SchemaAttribute;
import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.configservice.impl.EntityUtil;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.ldapsync.exception.LDAPContainerMappingException;
import oracle.iam.ldapsync.vo.LDAPContainer;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.InvalidDataFormatException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.EventFailedException;
import oracle.iam.platform.utils.cache.Cache;
import oracle.iam.provisioning.api.ApplicationInstanceService;
import oracle.iam.provisioning.api.EntitlementService;
import oracle.iam.provisioning.api.ProvisioningConstants;
import oracle.iam.provisioning.api.ProvisioningService;
import oracle.iam.provisioning.exception.ApplicationInstanceNotFoundException;
import oracle.iam.provisioning.exception.GenericAppInstanceServiceException;
import oracle.iam.provisioning.exception.GenericEntitlementServiceException;
import oracle.iam.provisioning.exception.GenericProvisioningException;
import oracle.iam.provisioning.exception.UserNotFoundException;
import oracle.iam.provisioning.util.CommonUtil;
import oracle.iam.provisioning.util.ProvisioningUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.ChildTableRecord;
import oracle.iam.provisioning.vo.Entitlement;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.ssointg.api.SSOIntegrationConstants;
import oracle.iam.ssointg.exception.EntitlementNotFoundException;
import oracle.iam.ssointg.resources.LRB;

public class SSOIntegrationUtil {

  private static final String CLASS_NAME = "oracle.iam.ssointg.util.SSOIntegrationUtil";
  
  /**
   * Set once by the static block; if that block fails they stay null and each MXBean getter hits
   * an exception that its own catch turns into a null result.
   */
  private static PortableMBeanFactory mbeanFactory = null;
  private static MBeanServer mbeanServer = null;
  private static ObjectName ssoIntegrationMXBeanName = null;

  
  static{
      // Runs once at class load; a failure is only logged, so the class still loads and later
      // MXBean reads fail one by one instead of at startup.
      try{
      mbeanFactory = new PortableMBeanFactory();
      mbeanServer = mbeanFactory.getPrivilegedMBeanServer();
      ssoIntegrationMXBeanName = new ObjectName("oracle.iam:name=SSOIntegrationMXBean,type=IAMAppRuntimeMBean,Application=oim");
      } catch (Exception e) {
          __.LOGGER.logp(Level.SEVERE, SSOIntegrationUtil.class.toString(), "", "IAM-70700007", e);
        }
      }
  
  /**
   * Reads the kind of the target directory from the SSO integration MXBean. Returns null on any
   * lookup failure.
   */
  public static SSOIntegrationConstants.DirectoryType getDirectoryType(){
      try{
          // valueOf needs the MXBean string to match an enum constant name exactly; a null or
          // unknown value throws and ends in the catch below.
          return SSOIntegrationConstants.DirectoryType.valueOf((String) mbeanServer.getAttribute(ssoIntegrationMXBeanName, "DirectoryType"));
      }
      catch(Exception e){
          __.LOGGER.logp(Level.SEVERE, SSOIntegrationUtil.class.toString(), "getDirectoryType", "IAM-3023004", new Object[]{"DirectoryType", e});
          return null;
      }
  }

  public static String getSSOApplicationName(){

      // Stays null when the MXBean read fails, and callers such as getSSOTargetAppInstance pass
      // that null straight on to the name lookup.
      String applicationName = null;
      
      try{
          applicationName = (String) mbeanServer.getAttribute(ssoIntegrationMXBeanName, "TargetAppInstanceName");
          __.LOGGER.fine("SSOIntegrationUtil.getSSOApplicationName():: applicationName = "+applicationName);
      }
      catch(Exception e){
          __.LOGGER.logp(Level.SEVERE, EntityUtil.class.toString(), "getSSOApplicationName", "IAM-3023004", new Object[]{"TargetAppInstanceName", e});
      }
      
      return applicationName;
  }
  
    /**
     * Finds the entitlements of the SSO target application whose code contains "cn=<roleName>",
     * restricted to that application's object key and IT resource key. Any failure to find the
     * application instance or run the search is logged and rethrown as
     * EntitlementNotFoundException with the role name and cause message as parameters.
     */
    public static List<Entitlement> getEntitlementForRole(String roleName) throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException, GenericProvisioningException, EntitlementNotFoundException {
      final String METHOD_NAME = "getEntitlementForRole";
      __.LOGGER.entering(CLASS_NAME, METHOD_NAME);
  
      String appInstanceName = null;
      
      appInstanceName = getSSOApplicationName();
      
      ApplicationInstanceService appInstanceSvc = 
          Platform.getService(ApplicationInstanceService.class);
      ApplicationInstance appInstance = null;
      
      try{
        appInstance = appInstanceSvc.findApplicationInstanceByName(appInstanceName);
      } catch (ApplicationInstanceNotFoundException | GenericAppInstanceServiceException e) {
          Serializable[] params = { roleName, e.getMessage() };
          __.LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
              "IAM-70700000", params);
          throw new EntitlementNotFoundException("IAM-70700000",
              LRB.DEFAULT.getString("IAM-70700000", params), params, e);
        }
  
      long resourceKey = appInstance.getItResourceKey();
      long objectKey = appInstance.getObjectKey();
      // Builds the role's RDN text, so role "Admins" becomes "cn=Admins", which is matched with
      // CONTAINS against entitlement codes that may hold a longer DN.
      String roleCN = new StringBuffer().append("cn=").append(roleName).toString();
      SearchCriteria criteria1 = new SearchCriteria("objectKey", objectKey,
          SearchCriteria.Operator.EQUAL);
      SearchCriteria criteria2 = new SearchCriteria("itResourceKey", resourceKey,
          SearchCriteria.Operator.EQUAL);
      SearchCriteria criteria3 = new SearchCriteria("entitlementCode", roleCN,
          SearchCriteria.Operator.CONTAINS);
      // The criteria tree is (code CONTAINS roleCN) AND (objectKey EQUAL AND itResourceKey EQUAL),
      // so only entitlements of this one application and IT resource are considered.
      SearchCriteria criteria4 = new SearchCriteria(criteria1, criteria2,
          SearchCriteria.Operator.AND);
      SearchCriteria criteria = new SearchCriteria(criteria3, criteria4,
          SearchCriteria.Operator.AND);
  
      EntitlementService entitlementSvc = 
          Platform.getService(EntitlementService.class);
      List<Entitlement> entitlements = new ArrayList<Entitlement>();
      
      try{
        entitlements = entitlementSvc.findEntitlements(criteria, null);
        
      } catch (GenericEntitlementServiceException e) {
          
          Serializable[] params = { roleName, e.getMessage() };
          __.LOGGER.logp(Level.SEVERE, CLASS_NAME, METHOD_NAME,
              "IAM-70700000", params);
          throw new EntitlementNotFoundException("IAM-70700000",
              LRB.DEFAULT.getString("IAM-70700000", params), params, e);
      }
  
      __.LOGGER.exiting(CLASS_NAME, METHOD_NAME);
  
      return entitlements;
    }
  
    public static EventFailedException createEventFailedException(String errCode, String adlMessage, String eventName,
                                                                  Throwable cause, Object[] errData) {
      return createEventFailedException(errCode, adlMessage, eventName, cause, errData, null);
    }
    
    /**
     * Builds an EventFailedException whose main message comes from the resource key errCode,
     * formatted with errData when it is given. The additional message is resolved as a resource
     * key only when it starts with "IAM-"; any other non-empty text is used verbatim; a null or
     * empty one falls back to the cause's message, and stays as given when there is no cause.
     */
    public static EventFailedException createEventFailedException(String errCode, String adlMessage, String eventName,
                                                                  Throwable cause, Object[] errData, Object[] adlErrData) {
      String message;
      
      if (errData != null) {
          message = LRB.DEFAULT.getString(errCode, errData);
        }
        else {
          message = LRB.DEFAULT.getString(errCode);
        }
      
      if (adlMessage != null && !adlMessage.equals("")) {
          if (adlMessage.startsWith("IAM-")) {
              if (adlErrData != null) {
                  adlMessage = LRB.DEFAULT.getString(adlMessage, adlErrData);
                }
                else {
                  adlMessage = LRB.DEFAULT.getString(adlMessage);
                }
            }
        }
        else if ((adlMessage == null || adlMessage.equals("")) && cause != null) {
          adlMessage = cause.getMessage();
        }
        EventFailedException efe = new EventFailedException(errCode, message, adlMessage, eventName, cause);
    
        // The raw error data is attached only when present, so callers that pass null get an
        // exception without error data.
        if (errData != null) {
          efe.setErrorData(errData);
        }
    
        return efe;
    }
    
    /**
     * Maps the attribute map to a USER LDAPContainer and returns its DN; on a mapping or format
     * error it logs and returns the empty string, not null.
     */
    public static String getUserContainerDN(HashMap<String, Object> attrs) {
      String userContainerDN = "";
      try {
        LDAPContainer ldapContainer = new LDAPContainer(LDAPContainer.Type.USER, attrs);
        userContainerDN = (String) ldapContainer.toBaseDataType();
      } catch (LDAPContainerMappingException | InvalidDataFormatException e) {
          __.LOGGER.log(Level.SEVERE, e.getMessage());
          e.printStackTrace();
        }
        return userContainerDN;
    }
    
    /**
     * Joins key and DN with "~", e.g. "5" and "ou=People" give "5~ou=People";
     * getDNWithoutITResourceKey turns that back into "ou=People".
     */
    public static String getUserContainerCodeKey(String itResourceKey, String userContainerDN){
      StringBuilder userContainerCodeKey = new StringBuilder();
      userContainerCodeKey.append(itResourceKey);
      userContainerCodeKey.append("~");
      userContainerCodeKey.append(userContainerDN);
      return userContainerCodeKey.toString();
    }
  
  /**
   * Same as getUserContainerDN but with a ROLE container; the empty string is returned when
   * mapping fails.
   */
  public static String getRoleContainerDN(HashMap<String, Object> attrs) {
    String roleContainerDN = "";
    try {
      LDAPContainer ldapContainer = new LDAPContainer(LDAPContainer.Type.ROLE, attrs);
      roleContainerDN = (String) ldapContainer.toBaseDataType();
    } catch (LDAPContainerMappingException | InvalidDataFormatException e) {
        __.LOGGER.log(Level.SEVERE, e.getMessage());
        e.printStackTrace();
      }
      return roleContainerDN;
  }

    public static String getRoleContainerCodeKey(long appInstanceKey, HashMap<String, Object> roleAttrs) 
      throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException, GenericProvisioningException{
    
      ApplicationInstance appInstance = null;
    
      ApplicationInstanceService applicationInstanceService = Platform.getService(ApplicationInstanceService.class);
    
      try {
        appInstance = applicationInstanceService.findApplicationInstanceByKey(appInstanceKey);
      } catch (ApplicationInstanceNotFoundException | GenericAppInstanceServiceException e) {
          // ignored; the code key does not depend on the instance
        }
        return getRoleContainerCodeKey(appInstance, roleAttrs);
    }

    /**
     * Builds "<group IT resource key>~<role container DN>", e.g. "7~ou=Groups", where the key
     * comes from the SSO target application instance found through the MXBean.
     */
    public static String getRoleContainerCodeKey(ApplicationInstance objAppInstance, HashMap<String, Object> attrs)
            throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException,
            GenericProvisioningException {

        StringBuilder roleContainerCodeKey = new StringBuilder();
        long itResourceKey = getSSOITResourceKeyForGroup();
        String roleContainerDN = getRoleContainerDN(attrs);
        roleContainerCodeKey.append(String.valueOf(itResourceKey));
        roleContainerCodeKey.append("~");
        roleContainerCodeKey.append(roleContainerDN);
        return roleContainerCodeKey.toString();
    }
  
  /**
   * Reads a system property through the shared cache first and asks SystemConfigurationService
   * only on a miss, then stores the result under the "SystemProperties" category. A property that
   * does not exist yields null.
   */
  public static String getSystemPropertyValue(String systemPropertyName) throws SystemConfigurationServiceException{
    Cache cache = Cache.getInstance();
    SystemProperty sysProp = (SystemProperty) cache.getFromCache(systemPropertyName);
    if (null == sysProp) {
      final SystemConfigurationService sysConfService = Platform.getService(SystemConfigurationService.class);
      sysProp = sysConfService.getSystemProperty(systemPropertyName);
      cache.putInCache(systemPropertyName, sysProp, "SystemProperties");
    }
    return (sysProp == null) ? null : sysProp.getPtyValue();
  }
  
  /**
   * Returns the first account of the SSO target application that is in provisioned status for the
   * given user, or null when the user has none.
   */
  public static Account getTargetLDAPAccountProvisionedToUser(String entityId) 
      throws UserNotFoundException, GenericProvisioningException, ApplicationInstanceNotFoundException, GenericAppInstanceServiceException{
    final String METHOD_NAME = "getTargetLDAPAccountProvisionedToUser";
    __.LOGGER.entering(CLASS_NAME, METHOD_NAME);
    
    ApplicationInstanceService applicationInstanceService = Platform.
                           getService(ApplicationInstanceService.class);
    
    ProvisioningService provisioningService = Platform.getService(ProvisioningService.class);
    
    String appInstanceName = null;
    
    appInstanceName = getSSOApplicationName();
    
    final ApplicationInstance appInstance = applicationInstanceService.findApplicationInstanceByName(appInstanceName);

    long appInstanceKey = appInstance.getApplicationInstanceKey();

    SearchCriteria criteria1 = new SearchCriteria("appInstanceKey", appInstanceKey,
        SearchCriteria.Operator.EQUAL);

    // Status filter uses the provisioning constants' ids, so only accounts in PROVISIONED status
    // match, not revoked or disabled ones.
    SearchCriteria criteria2 = new SearchCriteria(ProvisioningConstants.AccountSearchAttribute.ACCOUNT_STATUS.getId(),ProvisioningConstants.ObjectStatus.PROVISIONED.getId(), SearchCriteria.Operator.EQUAL);
    
    final SearchCriteria criteria = new SearchCriteria(criteria1, criteria2,
          SearchCriteria.Operator.AND);
      
    final List<Account> accounts = provisioningService.getAccountsProvisionedToUser(entityId, criteria, null, true);
    
    // With more than one matching account, only the first in the returned list order is used.
    if(accounts != null && accounts.size() > 0){
      return accounts.get(0);
    }
    
      return null;
    
  }
  
  /**
   * Returns the text between the first "=" and the first ",", so "cn=Admins,ou=Groups" gives
   * "Admins". A name with no comma, or whose first comma comes before its first "=", makes
   * substring throw StringIndexOutOfBoundsException.
   */
  public static String parseEntitlementName(String entitlementName){
    
    final int prefix = entitlementName.indexOf("=");
    final int suffix = entitlementName.indexOf(",");
    return entitlementName.substring(prefix + 1, suffix);
  }
    
  /**
   * Reads the RDN attribute name from the MXBean; any failure is logged and null is returned.
   */
  public static String getRDNAttribute(){
      
      String rdnAttribute = null;
      
      try{
          rdnAttribute = (String) mbeanServer.getAttribute(ssoIntegrationMXBeanName, "RdnAttribute");
          __.LOGGER.fine("SSOIntegrationUtil.getRDNAttribute():: rdnAttribute = "+rdnAttribute);
      }
      catch(Exception e){
          __.LOGGER.logp(Level.SEVERE, EntityUtil.class.toString(), "getRDNAttribute", "IAM-3023004", new Object[]{"RdnAttribute", e});
      }
      
      return rdnAttribute;
  }
  
  public static List<SchemaAttribute> getSchema() throws Exception {
  
      final String appInstanceName = getSSOApplicationName();
  
      return getSchema(appInstanceName);
  
    }
  
  /**
   * Takes the first object class of the application with this name and returns its form's schema
   * attributes; an application with no object classes makes get(0) throw.
   */
  public static List<SchemaAttribute> getSchema(String appInstanceName) throws Exception {
      
     
      
      ApplicationManager appMgr =  Platform.getService(ApplicationManager.class);
      Application ssoApp = appMgr.getApplication(appInstanceName);
      ObjectClass ssoObj = ssoApp.getObjectClass().get(0);
      return ssoObj.getForm().getSchemaAttribute();
  }
  
  /**
   * Finds the schema attribute whose name equals the RDN attribute ignoring case and returns its
   * display name. When there is no match, orElse gives null and the getDisplayName call throws;
   * that exception and any other is swallowed here, so the result is null.
   */
  public static String getRDNAttributeMapping() {
      
      String rdn = getRDNAttribute();
      String rdnDisplayName = null;
      try{
      List<SchemaAttribute> schemaAttributes = getSchema();
      SchemaAttribute rdnSchema = schemaAttributes.stream().filter(s -> s.getName().equalsIgnoreCase(rdn)).findAny().orElse(null);
          rdnDisplayName = rdnSchema.getDisplayName();
      }catch (Exception e){
          
      }
     return rdnDisplayName;
  }

  /**
   * Builds the special attribute map for an operation: each definition key maps to its default
   * value, unless the default starts with the "<<Compute Formula>>" marker. In that case the rest
   * of the text is evaluated by _computeFormula against the user and schema.
   */
  public static Map<String, Object> handleSpecialAttributes(SSOIntegrationConstants.AttributesForOperation operation, 
                                                          User user, List<SchemaAttribute> schemaAttributes){
      Map<String, Object> spAttrs = new HashMap<String,Object>();
      Map<SSOIntegrationConstants.SpecialAttributes, Object> spAttrsDef = operation.getAttrs();
      spAttrsDef.forEach((attr,defaultValue) -> {
     
          Object value = defaultValue;
          
          if(defaultValue != null && defaultValue.toString().startsWith("<<Compute Formula>>")){
          
              value = _computeFormula(defaultValue.toString().substring("<<Compute Formula>>".length()), user, schemaAttributes);

              // A Date survives only when the formula is a single placeholder whose value is a
              // Date; the password expiry attribute gets the ISO-style pattern with a literal Z,
              // and all others get the compact 14-digit pattern to which formatDateToLDAPFormat
              // adds "Z".
              if(value instanceof Date){
                if(attr.getDisplayName().equals(SSOIntegrationConstants.OAMAttributes.OB_PASSWORD_EXPIRY_DATE.getDisplayName())) {
              	  value = formatDateToLDAPFormat((Date)value, "yyyy-MM-dd'T'HH:mm:ss'Z'");
                } else {
                  value = formatDateToLDAPFormat((Date)value, "yyyyMMddHHmmss");
                }
              }
  	}    	
          // The map key is the trimmed display name, so two definitions whose display names differ
          // only by surrounding spaces collide, and the later one wins.
          spAttrs.put(attr.getDisplayName().trim(),value);
      });
      
      return spAttrs;
      
  }
  
  /**
   * Evaluates a formula from left to right, one token per call, and recurses on the rest. "%Name%"
   * is replaced by the value of the schema attribute with that display name, and "$attr$" is
   * replaced by "%<value of user attribute attr>%" for the next call to resolve. Any other text is
   * copied up to the next "%" or "$". For example "%First Name% %Last Name%" yields the first
   * name, then " ", then the last name, joined as a string.
   */
  private static Object _computeFormula(String formula, User user, List<SchemaAttribute> schemaAttributes){
      
      //Base reached
      if(formula.isEmpty()){
          // End of recursion; the empty string is what gets appended after the last token.
          return "";
      }
      
      // Stays "" for a "$" step, so that step adds nothing itself and only rewrites the rest of
      // the formula.
      Object eval = "";
      
      //Store original formula
      final String previous_formula = formula;
      
      //Fetch the index of both operators
      final int index_percent = formula.indexOf("%"); //If -1 then not found
      // Both indexes are taken before any branch changes the formula; the plain-text branch uses
      // them to find where the literal text ends.
      final int index_dollar = formula.indexOf("$"); //If -1 then not found
      
      
      //If starts with '%'
      if(formula.startsWith("%")){
          
          // Reluctant ".*?" captures up to the nearest closing "%", so "%A%%B%" yields "A" first
          // and leaves "%B%" for the next call.
          final Pattern p = Pattern.compile("\\%(.*?)\\%");
          final Matcher m = p.matcher(formula);
          
          //Fetch value between the two '%' operators
         if(m.find()){
              final String attr = m.group(1);
              //Remove the captured substring from formula
              final String placeHolder = "%".concat(attr).concat("%");
              // Cuts exactly the matched placeholder off the front, which is valid because the
              // formula starts with "%" and the match is its first one.
              formula = formula.substring(placeHolder.length());
              
              // A one-element list is used because the lambda below cannot assign a local
              // variable; it stays empty when no schema attribute has this display name.
              final List<Object> value = new ArrayList<Object>();
              
              schemaAttributes.stream().filter(s -> s.getDisplayName().equalsIgnoreCase(attr)).findFirst().ifPresent(s->{
 
               //If identity attribute is present, not null and not empty
               if(s.getIdentityAttribute() != null && !s.getIdentityAttribute().isEmpty()){
                   value.add(user.getAttribute(s.getIdentityAttribute()));
               }
               //Else check if special attribute
               else{
                   SSOIntegrationConstants.SpecialAttributes spAttr = null;
                   
                   // A schema attribute with no identity attribute is looked up among the OAM
                   // special attributes and then the unmapped ones by display name. If neither
                   // matches, "" is added, which is non-null and so keeps the fallback below from
                   // running.
                   spAttr = Arrays.asList(SSOIntegrationConstants.OAMAttributes.values()).stream().filter(sp -> sp.getDisplayName().equalsIgnoreCase(s.getDisplayName())).findAny().orElse(null);
                   
                   if(spAttr == null){
                       spAttr = Arrays.asList(SSOIntegrationConstants.UnMappedAttributes.values()).stream().filter(sp -> sp.getDisplayName().equalsIgnoreCase(s.getDisplayName())).findAny().orElse(null);
                   }
                   
                   if(spAttr != null){
                       value.add(user.getAttribute(spAttr.getIdentityAttribute()));
                   }
                   else{
                       value.add("");
                   }
               }
             });

               // Falls back to reading the user attribute named by the placeholder text itself
               // when the schema gave nothing or gave null; a non-String value such as a Date is
               // kept as an Object here.
               eval = (!value.isEmpty() && value.get(0) != null) ? value.get(0) : user.getAttribute(attr);
          }      
      }
      else if(formula.startsWith("$")){
          
          // The captured name between "$" signs is the user attribute name, and its value becomes
          // a "%...%" placeholder resolved on the next recursive call.
          final Pattern p = Pattern.compile("\\$(.*?)\\$");
          final Matcher m = p.matcher(formula);
          
          if(m.find()){
              final String  attr = m.group(1);
              System.out.println("Fetching value of " + attr);
              // replaceAll treats its first argument as a regex, so the '$' delimiters are escaped
              // here. The attribute name itself is not escaped. The replacement string is quoted,
              // so '$' and '\' in it are taken literally.
              final String original = new StringBuilder().append("\\$").append(attr).append("\\$").toString();
              final Object val = user.getAttribute(attr);
              final String replaced = new StringBuilder().append("%").append(val).append("%").toString(); 
              // Every occurrence of "$attr$" is replaced in one step, not just the first, so a
              // repeated token is rewritten everywhere at once.
              formula = formula.replaceAll(original, Matcher.quoteReplacement(replaced));
          }
      }
      //If neither symbol present in the string, then eval string = formula passed originally
      else{
          // With no "%" and no "$" left, the whole rest is literal text: it becomes eval and the
          // formula is emptied, so this is the last step.
          if(index_percent<0 && index_dollar<0){
              if(previous_formula.length() == formula.length()){
                  eval = formula;
                  formula = "";
              }
          }
          //Set the symbol to be checked accordingly
          else{
              // Picks whichever delimiter occurs first, e.g. "ab$x$%y%" has "$" at 2 and "%" at 5,
              // so "$" is chosen and "ab" is emitted as literal text.
              String symbol = "$";
              if(index_percent>=0 && index_dollar>=0){
                  if(index_percent<index_dollar || index_dollar < 0 )
                      symbol = "%";
              }
              else if(index_dollar < 0){
                      symbol = "%";
              }
              
              final String subStr = formula.substring(0, formula.indexOf(symbol));
              eval = subStr;
              formula = formula.substring(subStr.length());
          }    
      }
      
      // The last token is returned as is, so a lone placeholder can yield a Date or another
      // object; otherwise the parts are joined into a String, with a null value appearing as
      // "null".
      return formula.isEmpty()?eval:""+eval+_computeFormula(formula, user, schemaAttributes);
  }
  
  /**
   * Formats the date in GMT with the given pattern. For the compact "yyyyMMddHHmmss" pattern a "Z"
   * is appended, because that pattern has no zone marker of its own. Any exception, such as a null
   * date, is swallowed and the empty string is returned.
   */
  public static String formatDateToLDAPFormat(Date inputDate, String dateFormat) {
      
      SimpleDateFormat ldapDateFormat = initLDAPDateFormat(dateFormat);
      
      String formattedDate = "";
      
      try {
  	   	formattedDate = ldapDateFormat.format(inputDate.getTime());
  	   	if(dateFormat.equals("yyyyMMddHHmmss")){
  	   	formattedDate = formattedDate.concat("Z");
  	    }
  	} catch (Exception e) {
  	}
      
      return formattedDate;
      
  }
  
  private static SimpleDateFormat initLDAPDateFormat(String dateFormatlocal) {
      
      // A new formatter is made per call because SimpleDateFormat is not thread-safe and these
      // static helpers may run concurrently.
      SimpleDateFormat ldapDateFormat = new SimpleDateFormat(dateFormatlocal);
      ldapDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
      
      return ldapDateFormat;
  }
  
  /**
   * Each of these three checks delegates to EntityUtil, so this class and EntityUtil answer the
   * same way.
   */
  public static boolean isOneTimePinBasedIntegration() {
	  return EntityUtil.isOneTimePinBasedIntegration();
  }

  public static boolean isChallengeQuestionResponseBasedIntegration() {
	  return EntityUtil.isChallengeQuestionResponseBasedIntegration();
  }
  
  public static boolean isConnectorBasedOAMIntegration(){
      return EntityUtil.isConnectorBasedOAMIntegration();
  }
  
  /**
   * @return lookup code value for the role
   */
    public static String constructRoleLookupEncodedValue(ApplicationInstance appInstance, String roleName, HashMap<String, Object> attrs)
            throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException,
            GenericProvisioningException {

      // Builds "<group IT resource key>~<roleName>,<role container DN>", e.g.
      // "7~Admins,ou=Groups"; the key is that of the SSO target instance, found through the
      // MXBean.
      StringBuilder roleLookupEncodedValue = new StringBuilder();
        long itResourceKey = getSSOITResourceKeyForGroup();
        String roleContainerDN = getRoleContainerDN(attrs);
        roleLookupEncodedValue.append(String.valueOf(itResourceKey));
        roleLookupEncodedValue.append("~");
        roleLookupEncodedValue.append(roleName);
        roleLookupEncodedValue.append(",");
        roleLookupEncodedValue.append(roleContainerDN);
        return roleLookupEncodedValue.toString();
    }
  
  /**
   * @return lookup value of the role
   */
  public static String constructRoleLookupDecodedValue(
          ApplicationInstance appInstance, String roleName, HashMap<String, Object> attrs)
      throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException,GenericProvisioningException{
    // Builds "<group IT resource key>~<roleName>", e.g. "7~Admins", the same prefix as the encoded
    // value but without the container DN.
    StringBuilder roleLookupDecodedValue = new StringBuilder();
        long itResourceKey = getSSOITResourceKeyForGroup();
        String roleContainerDN = getRoleContainerDN(attrs);
        roleLookupDecodedValue.append(String.valueOf(itResourceKey));
        roleLookupDecodedValue.append("~");
        roleLookupDecodedValue.append(roleName);
        return roleLookupDecodedValue.toString();
    }
  
  /**
   * Converts orchestration parameters into process form data: each account form field whose label
   * appears as a key of the "ParentData" map is copied under the field's column name. Labels with
   * no matching form field are dropped. The IT resource field is also set to the instance's IT
   * resource key as a string.
   */
  public static HashMap<String, Object> convertOrchDataToProcessParentData(
      ApplicationInstance objAppInstance, HashMap orchParameters)
      throws Exception {
    HashMap<String, Object> orchParentData = null;
    if (orchParameters.containsKey("ParentData"))
      orchParentData = (HashMap) orchParameters.get("ParentData");
    // A missing or null "ParentData" entry becomes an empty map, so the result then holds at most
    // the IT resource field.
    if (orchParentData == null)
      orchParentData = new HashMap<String, Object>();
    HashMap<String, ArrayList<ChildTableRecord>> orchChildData = (HashMap) orchParameters
        .get("ChildData");

    FormInfo objFormInfo = objAppInstance.getAccountForm();
    long formKey = objFormInfo.getFormKey();
    List<FormField> formFields = objFormInfo.getFormFields();
    HashMap<String, Object> parentData = new HashMap<String, Object>();

    for (FormField formField : formFields) {
      
        String label = formField.getLabel();
        if(orchParentData.containsKey(label))
          parentData.put(formField.getName(), orchParentData.get(label));
      }
      
      // Only set when the process form has an IT resource field; otherwise no entry for the IT
      // resource is added.
      String itResourceFieldName = ProvisioningUtil.getITResourceFieldFromProcesssForm(formKey);
      if (itResourceFieldName != null && !itResourceFieldName.isEmpty()) 
        parentData.put(itResourceFieldName, String.valueOf(objAppInstance.getItResourceKey()));

      return parentData;
    }
  
  /**
   * Gets the mappings of OIM user attributes to user form fields from the lookup.
   * 
   * @param entityType entity type (not used)
   * @throws tcInvalidLookupException 
   * @throws LoginException 
   * @throws tcColumnNotFoundException 
   * @throws tcAPIException 
   */
    public static Map<String, String> getOIMAttrToUDFieldMap(String entityType)
            throws tcAPIException, tcInvalidLookupException,
            tcColumnNotFoundException, LoginException {

        // The entityType parameter does not take part in the lookup; the lookup name is fixed
        // below.
        final String METHOD_NAME = "getOIMAttrToUDFieldMap";
        __.LOGGER.entering(CLASS_NAME, METHOD_NAME);

        final String lookupCode = "Lookup.OAMOIM.OID.User";
        final Map<String, String> userFormUDFieldMap = new HashMap<>();

        OIMInternalClient oimClient = null;
        // The current user is captured before the legacy session begins and is handed to
        // endLegacyAuth in the finally block, so the session is ended even when reading the lookup
        // fails.
        String loggedInUserName = ContextManager.getOIMUser();
        try {
            oimClient = CommonUtil.beginLegacyAuth();
            tcLookupOperationsIntf tcLookupOp = oimClient.getService(tcLookupOperationsIntf.class);
            tcResultSet rs = null;
            String lkv_decoded = "";
            String lkv_encoded = null;
            rs = tcLookupOp.getLookupValues(lookupCode);
            for (int i = 0; i < rs.getTotalRowCount(); i++) {
                rs.goToRow(i);
                lkv_decoded = rs.getStringValue("lkv_decoded");
                lkv_encoded = rs.getStringValue("lkv_encoded");
                // Keys are encoded values and values are decoded values; if a code appears twice,
                // the later row overwrites the earlier one.
                userFormUDFieldMap.put(lkv_encoded, lkv_decoded);
            }
        } finally {
            if (oimClient != null) {
                CommonUtil.endLegacyAuth(oimClient, loggedInUserName);
            }
        }
        return userFormUDFieldMap;
    }
  
  /**
   * Runs the given SQL text as is on the shared database instance and returns the executed data
   * set for the caller to read.
   */
  public static tcDataSet executeQuery(String query) throws tcDataSetException{
    tcDataSet dataSet = new tcDataSet();
    dataSet.setQuery(getDatabase(), query);
    dataSet.executeQuery();
    return dataSet;
  }
  
  /**
   * Each call reads the application name from the MXBean again and looks the instance up by that
   * name, so a change to the MXBean setting takes effect at once.
   */
  public static ApplicationInstance getSSOTargetAppInstance() 
      throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException{
    String appInstanceName = getSSOApplicationName();
    ApplicationInstanceService applicationInstanceService = Platform.getService(ApplicationInstanceService.class);
    return applicationInstanceService.findApplicationInstanceByName(appInstanceName);
  }
  
     public static String getSSOITResourceName() throws ApplicationInstanceNotFoundException,
                                                        GenericAppInstanceServiceException {
        return getSSOTargetAppInstance().getItResourceName();
    }
  /**
   * Fetches the group IT Resource instance name for SSO user entitlements
   * 
   * @return
   * @throws ApplicationInstanceNotFoundException
   * @throws GenericAppInstanceServiceException
   * @throws GenericProvisioningException
   */
  public static String getSSOITResourceNameForGroup() throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException,GenericProvisioningException{
      return ProvisioningUtil.getGroupTargetITResourceNameForSSO(getSSOTargetAppInstance());
  }
  /**
   * Fetches the group IT Resource key for SSO user entitlements
   * 
   * @return
   * @throws ApplicationInstanceNotFoundException
   * @throws GenericAppInstanceServiceException
   * @throws GenericProvisioningException
   */
  public static long getSSOITResourceKeyForGroup() throws ApplicationInstanceNotFoundException, GenericAppInstanceServiceException,GenericProvisioningException{
      // Like the name variant above, this re-resolves the SSO target instance on every call, which
      // the role key builders above rely on.
      return ProvisioningUtil.getGroupTargetITResourceKeyForSSO(getSSOTargetAppInstance());
  }
  /**
   * Fetches a database instance
   * 
   * @return
   */
  public static tcDataBase getDatabase(){
    return XLDatabase.getInstance();
  }
  
    /**
     * Strip off the itresource key
     * 
     * @param dn
     * @return String
     */
    public static String getDNWithoutITResourceKey(String dn) {
        // Only the first "~" counts, so "5~ou=A~B" gives "ou=A~B"; "5~" gives the empty string,
        // and a DN without "~" or a null is returned unchanged.
        if (dn != null && dn.indexOf('~') > -1) {
            int tildeIndex = dn.indexOf('~');
            if (dn.length() > tildeIndex) {
                return dn.substring(tildeIndex + 1);
            } else
                return null;
        }
        return dn;
    }
  
}
