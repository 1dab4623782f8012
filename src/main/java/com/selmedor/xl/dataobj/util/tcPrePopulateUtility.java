/*
 * Fills a form's field values by layering several sources onto one tcDataSet, so that a later
 * source overwrites an earlier one for the same field. prePopulate is the full path. init first
 * resolves the object, policy, resource instance and organization keys from the database. Column
 * defaults, organization-level values, access-policy values, adapters, request data set or account
 * values, and finally an application's Groovy transformation script then write into formDataSet in
 * turn; the organization and request/account stages apply to process forms only.
 * prePopulateApiForm and prePopulateFromAdapters run only the adapter stage. The stages pass their
 * inputs through instance fields rather than parameters, and each adapter run registers this
 * object with tcAdapterDataMap and unregisters it in a finally block.
 */
package com.selmedor.xl.dataobj.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataaccess.tcVariantTypes;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.rulegenerators.tcAdapterExecuter;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataobj.util._tcPrePopulateUtilityIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.SystemUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBContext;

import oracle.iam.application.api.ApplicationManager;
import oracle.iam.application.vo.Application;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.application.vo.Form;
import oracle.iam.application.vo.GroovyHelper;
import oracle.iam.application.vo.GroovyScriptExecutor;
import oracle.iam.application.vo.ObjectClass;
import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.NoSuchSystemPropertyExistException;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.crypto.CryptoUtil;
import oracle.iam.provisioning.vo.Account;
import oracle.iam.provisioning.vo.AccountData;
import oracle.iam.provisioning.vo.ApplicationInstance;
import oracle.iam.provisioning.vo.FormField;
import oracle.iam.provisioning.vo.FormInfo;
import oracle.iam.request.api.RequestInternalService;
import oracle.iam.request.api.RequestService;
import oracle.iam.request.dataset.vo.AttributeReference;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.vo.Beneficiary;
import oracle.iam.request.vo.Request;
import oracle.iam.request.vo.RequestBeneficiaryEntity;
import oracle.iam.request.vo.RequestBeneficiaryEntityAttribute;

/**
 * Server-side implementation of the ORB prepopulation operations. Its public prePopulate methods
 * are the entry points; the private stages share state through the fields below.
 */
public class tcPrePopulateUtility implements tcOrbServerObject,
        _tcPrePopulateUtilityIntfOperations {

    /**
     * Server object given to the second constructor, which also takes that object's data provider
     * as the fallback for getDataBase.
     */
    private tcOrbServerObject ioOrbServerObj;

    /**
     * When set, getDataBase builds a fresh tcDataBase from this context on every call, and that
     * takes precedence over ioDatabase.
     */
    private EJBContext ejbcontext; // EJB Container context
    /**
     * Fallback data provider, used only while no EJB context has been set.
     */
    private tcDataProvider ioDatabase;
    /**
     * Static and shared by every instance; init replaces it with a different named logger, so
     * after any prePopulate call all instances log through that one.
     */
    private static Logger logger = Logger.getLogger("Xellerate.Server");

    /**
     * -1 after the no-argument constructor; the other constructor leaves it at the int default of
     * 0.
     */
    private int inSessionId;
    private String name;
    /**
     * Form being filled. Every stage writes into it, setDataFromAdapter replaces it with the
     * executer's result, and the public methods return its data.
     */
    private tcDataSet formDataSet;
    /**
     * Key of the form definition; sqlKey parses it for SQL, so it must hold a decimal integer.
     */
    private String sdkKey;
    /**
     * For a process form, an orc key; otherwise an obi key. init chooses the table to query by
     * this distinction.
     */
    private String instanceKey;
    /**
     * Object key looked up by init from either the package of the orc row or the obi row.
     */
    private String objKey = null;
    private String tosKey = null;
    private String obiKey = null;
    private String pkgKey = null;
    private String pkhKey = null;
    private String orcParentKey = null;
    /**
     * Access policy key. If setPolicyKey has filled it, init keeps that value and skips its own
     * lookups.
     */
    private String polKey = null;
    /**
     * One row per field of the form's active version, holding name, default value, field type and
     * label. Read by the default, policy and script stages.
     */
    private tcDataSet columnDataSet;
    /**
     * Set by init to true whenever the form has an orc_key column, even if it also has obi_key.
     */
    private boolean processForm;
    /**
     * Organization keys, ordered from the top of the hierarchy down to the process owner's
     * organization; built by init for process forms only and null otherwise.
     */
    private Vector actHier;
    /**
     * Becomes true once getRequestKey returns a non-blank key; only then is the request data set
     * stage run.
     */
    private boolean isNewRequestContext =  false;
    /**
     * Request key read from oiu by getRequestKey; setObjectDataSetToProcessDataFlow loads the
     * request with it.
     */
    private String requestKey;
     private HashMap orchParameters;

    /**
     * Account whose data fills process forms when present. Either setAccount or prePopulate
     * assigns it, and the script stage needs it.
     */
    private Account account;

    /**
     * Name of the system property read by isRequestDataAllowedToPrepopAdapter; a value of true
     * moves the adapter stage to the end of prePopulate.
     */
    private static final String ALLOW_REQUEST_DATATO_PREPOP = "XL.AllowRequestDataToPrepopAdapter";

    /**
     * No data provider is kept here, so getDataBase returns null until setEJBContext supplies a
     * context.
     */
    public tcPrePopulateUtility() {
        inSessionId = -1;
    }

    /**
     * Takes the data provider from the server object once; later calls to getDataBase return it
     * whenever no EJB context is set.
     */
    public tcPrePopulateUtility( tcOrbServerObject poObj ) {         
        ioOrbServerObj = poObj;   
        ioDatabase = poObj.getDataBase(); 
    }

    public void setSessionId(int pnSessionId) {
        inSessionId = pnSessionId;
    }

    public int getSessionId() {
        return inSessionId;
    }

    public void removeInstance() {

    }

    /**
     * All queries in this class get their provider here. The EJB context wins when present, and
     * each call wraps that context in a new tcDataBase.
     */
    public tcDataProvider getDataBase() {
        EJBContext context = this.getEJBContext();
        if(context != null) {
            return(new tcDataBase(context));
        } else if(ioDatabase != null) {
           return(ioDatabase);
        }
        return null;
    }
  

  /**
   * Runs only the adapter stage, and checks each mapping's rule against the requesting user rather
   * than a form instance. If there are no mappings, or if any exception occurs, the caller's own
   * data object is returned unchanged.
   */
  public tcDataSetData prePopulateApiForm(String psSqlSdkKey, String psRequestorUsrKey, tcDataSetData poFormDataSetData)  
  {
      sdkKey = psSqlSdkKey;           
      try      
      {   
          // Registration must come before the adapters run; the finally block unregisters even on
          // the early return below.
          tcAdapterDataMap.registerContext(this);
         
         //Initialize local variables        
         tcDataSet moFormDataSet;
         // Works on a copy built from the incoming data, so the caller's object is what comes back
         // on the early and failure returns.
         moFormDataSet = new tcDataSet(poFormDataSetData);  
                   
         // Rows come back in sre_order, each pairing one form field with an adapter, its event and
         // its rule.
         tcDataSet moSreDs = getColumnRuleAdpData(psSqlSdkKey);
   
         // No adapter mappings for this form means there is nothing to run.
         if (moSreDs.getRowCount()==0){
             return poFormDataSetData;
         }
         // The query filters on one sdk key, so every row carries the same sdk_name and any row
         // gives the table name; a form named UD_ABC writes its notes to column ud_abc_note.
         String msTableName = moSreDs.getString("sdk_name").toLowerCase();
         String msNoteName = msTableName + "_note";
         String msNoteValue = "";         
         // Collects a String[5] from createAdpArray for each mapping that is compiled and whose
         // rule passes.
         ArrayList maoTargets = new ArrayList(moSreDs.getRowCount());         
         // form type: 3 process form, 4 request form, 5 otherwise
         int mnFormType = 5;
         // A form with orc_key only is type 3 and a form with obi_key only is type 4; a form with
         // both columns or neither stays type 5.
         if (moFormDataSet.hasColumn("orc_key") && !moFormDataSet.hasColumn("obi_key"))
         {
            mnFormType = 3;
         }
         else if ( moFormDataSet.hasColumn("obi_key") && !moFormDataSet.hasColumn("orc_key"))
         {
            mnFormType = 4;
         }  
         dbg("has ORC_KEY Column = " + moFormDataSet.hasColumn("orc_key"));
         dbg("has OBI_KEY Column = " + moFormDataSet.hasColumn("obi_key"));      
        
         // One evaluator is reused for every mapping row.
         tcRuleEvaluator moRuleEval = new tcRuleEvaluator(getDataBase());
         int mnTargetIndex = 0;
         for (int i = 0; i < moSreDs.getRowCount();i++)
         {
             // Moves the cursor so that the getString calls below read this mapping's columns.
             moSreDs.goToRow(i);
             //Make sure Adapter has compiled successfully
             if ( ! moSreDs.getString("adp_status").equalsIgnoreCase("OK"))
             {   
               // Messages build up across rows, so each write to the note column carries every
               // earlier message, rule-false ones included.
               msNoteValue = msNoteValue + "\nAdapter not compiled: " + moSreDs.getString("adp_name");
               moFormDataSet.setString(msNoteName, msNoteValue);            
               logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPrePopulatedUtility/prePopulateApiForm",
                            msNoteValue));
               logger.debug(LoggerMessages.getMessage ("ErrorMethodDebug", "tcPrePopulatedUtility/prePopulateApiForm",
                            msNoteValue));
   
               logger.info(msNoteValue);
             }
             //Check first if rule evaluates to true
             else if (!moRuleEval.isRule( moSreDs.getSqlText("rul_key"),psRequestorUsrKey))
             {
               // A second query fetches the rule name only so that the note can be readable.
               tcDataSet moRulDs = new tcDataSet();
               moRulDs.setQuery(getDataBase(),"select rul_name from rul where rul_key=" + moSreDs.getSqlText("rul_key"));
               moRulDs.executeQuery();
               msNoteValue = msNoteValue + "\nRule evaluated to false: "  + moRulDs.getString("rul_name");            
             }
             else
             {
                // mnTargetIndex always equals the list size, so add at that index appends, and the
                // targets keep sre_order.
                String [] masAdpInfo = createAdpArray(moSreDs);
                maoTargets.add(mnTargetIndex,masAdpInfo);                        
                mnTargetIndex++;
             }
         }
   
         //Run Adapters
         dbg("form type = " + mnFormType);
         // The executer runs the collected targets against the form copy and returns the updated
         // data set; an empty target list is passed through as is.
         tcAdapterExecuter moAdpExecuter = 
             new tcAdapterExecuter(this, moFormDataSet, maoTargets, msTableName, mnFormType, psRequestorUsrKey);
         moFormDataSet = moAdpExecuter.executeRuleGenerators();
         return moFormDataSet.getDataSetData();
      }
      catch (Exception poException)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrePopulatedUtility/prePopulateApiForm",
                       poException.getMessage()), poException);
      }
      finally{
          // Runs on every exit path, so tcAdapterDataMap never keeps this object after the call.
          tcAdapterDataMap.unregisterContext(this);
      }
      // Reached only after an exception, and hands back the caller's data untouched.
      return poFormDataSetData;
  }

  
  /**
   * Runs the adapter stage without init, so keys such as the policy key are not resolved, and the
   * form type comes only from the orc_key and obi_key columns. Any failure is logged, and the form
   * data is returned as far as it was filled.
   */
  public tcDataSetData prePopulateFromAdapters(String psSqlSdkKey, 
                                               String psInstanceKey, 
                                               tcDataSetData poFormDataSetData) {
      this.sdkKey = psSqlSdkKey;
      this.instanceKey = psInstanceKey;
      // The adapter stage reads this field; the caller's data object is only the starting point.
      this.formDataSet = new tcDataSet(poFormDataSetData);
      
      try
      {   
          setDataFromAdapter();   
      }
      catch (Exception e)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrePopulatedUtility/prePopulateFromAdapters",
                       e.getMessage()), e);

      }

      return this.formDataSet.getDataSetData() ;
  
  }

    /**
     * Full prepopulation in a fixed order. Each step can overwrite fields set by the steps before
     * it, so moving a step changes which source wins. Exceptions are logged and the form data is
     * returned as far as it got.
     */
    public tcDataSetData prePopulate(String psSqlSdkKey, String psInstanceKey, tcDataSetData poFormDataSetData) {
        this.sdkKey = psSqlSdkKey;
        this.instanceKey = psInstanceKey;
        this.formDataSet = new tcDataSet(poFormDataSetData);
        
        try
        {   
            // init must run first, because the stages below read the keys, column rows and
            // hierarchy that it stores in fields.
            init();
            // Defaults run first so that every other source can replace them.
            setDataFromDefault();
            // if process form, bind organization-level values
            if (formDataSet.hasColumn("orc_key") && !formDataSet.hasColumn("obi_key") ){
                // Organization values apply only to forms with orc_key and no obi_key, the same
                // test the adapter stage uses for type 3.
                setDataFromAppData(); 
            }
            // then the values the access policy that gives the instance sets for the form
            setDataFromPolicy();

            // With the property false or undefined, the adapters run here, so request or account
            // data written later can replace their results; otherwise they run after those steps.
            if (!isRequestDataAllowedToPrepopAdapter()){            
                setDataFromAdapter();// call adapter
            }
            
            // get dependent app instance. if no key is returned there are no dependent forms.
            long oiuKey = 
                APIUtils.getDependentAppInstanceOIUKey(getDataBase(), psInstanceKey);
            // Only a positive key means a dependent application instance exists; zero or a
            // negative key leaves account as it was, including an account set earlier through
            // setAccount.
            if (oiuKey > 0) {
                account = 
                        APIUtils.getAccountFromOrchestration(getDataBase(), oiuKey);
            }
            
            //Add Prep-pop from Request Data Set for process instance
            // if account is null - means there are no dependent forms 
            if (formDataSet.hasColumn("orc_key") && !formDataSet.hasColumn("obi_key") ){
  
                // Without an account, values come from the originating request; with one, the
                // account's stored data fills the form instead.
                if (account == null) {
                    
                    // for new process instance context get Request key
                    requestKey = getRequestKey(formDataSet);
                    
                    // A null or blank key means no request stands behind this process instance,
                    // and the request data set step is skipped.
                    if (null != requestKey && !"".equals(requestKey))
                       isNewRequestContext = true;
                    
                    // if request context for process instance call Prepop from Request DataSet of request instance
                    if (isNewRequestContext) {
                        
                        setDataFromRequestDataSet();
                       
                    }
                    
                } else {
                    setAccountData(account);
                }
            }
            
            // The same property read at the other adapter slot, so adapter results here replace
            // request and account values.
            if (isRequestDataAllowedToPrepopAdapter()){    
                setDataFromAdapter();// call adapters at the end               
            }

            // The script stage needs an account, an application that the manager can load, and a
            // true answer from isCreatedFromAOBMode; missing any of these skips it.
            boolean createdFromAOBMode = false;
            String applicationName = getAppInstanceName();
            
            if(applicationName != null && !applicationName.trim().equals("")) {          
                ApplicationManager appmanager = Platform.getService(ApplicationManager.class);
                Application application = null;
                try {       
                     // A failed lookup is only logged at info level and leaves application null,
                     // which skips the script.
                     application = appmanager.getApplication(applicationName);
                }
                catch(Exception ex) {
                    
                    logger.info(LoggerMessages.getMessage("ErrorMethodDebug", "tcPrepopulateUtility/setDataFromAdapter", ex.getMessage()), ex);
                }
                if(application != null) {
                    createdFromAOBMode = isCreatedFromAOBMode(application);
                }
                if(createdFromAOBMode) {
                    setDataFromScript(application);
                }
            }
            
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPrePopulatedUtility/prePopulate", e.getMessage()), e);
        }

      
        
        // Returned even after an exception, holding whatever the completed stages wrote.
        return this.formDataSet.getDataSetData();
    }
  
  /**
   * Packs one mapping row into the layout that tcAdapterExecuter consumes: 0 field name, 1 package
   * and event name joined by a dot, 2 event key, 3 mapping key, 4 field label. setDataFromAdapter
   * uses slot 4 as the field identity. A read failure is logged, and the array is returned with
   * the slots it did not fill left null.
   */
  private String[] createAdpArray(tcDataSet moDs)
  {
     String[] masAdpInfo = new String[5]; 
     try
     {
         masAdpInfo[0] = moDs.getString("sre_sdc_name");
         masAdpInfo[1] = moDs.getString("evt_package") + "." + moDs.getString("evt_name");
         masAdpInfo[2] = moDs.getString("evt_key");
         masAdpInfo[3] = moDs.getString("sre_key");
         masAdpInfo[4] = moDs.getString("sdc_label");
     }
     catch (Exception poException)
     {
         logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrePopulatedUtility/createAdpArray",
                      poException.getMessage()), poException);
     }
     return masAdpInfo;
  }

  /**
   * Joins mapping rows to the field, adapter, event, form definition and rule tables, keeping only
   * fields of the form's active version, in sre_order. A failure is logged and the data set is
   * returned in whatever state it reached.
   */
  private tcDataSet getColumnRuleAdpData(String psSqlSdkKey)
  { 
    tcDataSet moSreDs = new tcDataSet();
    try
    {
        moSreDs.setQuery(getDataBase(),"select sre.sre_key,sre.rul_key, rul.rul_name," + 
        " sre.sre_sdc_name, sre.sre_order,evt.evt_key,evt.evt_name,evt.evt_package,adp.adp_status," +
        " sdc.sdc_label,adp.adp_type,adp.adp_name,adp.adp_key,sdk.sdk_name" + 
        " from sdc sdc,sre sre,adp adp,evt evt, sdk sdk, rul rul"+
        " where sre.sre_sdc_name=sdc.sdc_name and sre.evt_key=adp.evt_key and adp.evt_key=evt.evt_key and " +
        "sdk.sdk_key=sre.sdk_key and sdk.sdk_active_version=sdc.sdc_version  and sre.rul_key = rul.rul_key "+
        "and sre.sdk_key=" + sqlKey(psSqlSdkKey) + " order by sre_order");
         moSreDs.executeQuery();
    }
    catch (Exception poException)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrePopulatedUtility/getColumnRuleAdpData",
                     poException.getMessage()), poException);
    }
    return moSreDs;
  }

  /**
   * Discards its message, so the dbg calls only build strings.
   */
  private void dbg(String s)
  {
  }

  /**
   * Normalizes a key before it is concatenated into SQL. Parsing as a long and printing back means
   * only an optionally signed decimal integer gets through: " 0042 " becomes "42", while "abc"
   * throws NumberFormatException and null throws NullPointerException.
   */
  private static String sqlKey(String key)
  {
      return String.valueOf(Long.parseLong(key.trim()));
  }


  // Methods implementing tcOrbServerObject
    
 //Begin Of EJB Implementation Methods
    public void setEJBContext(EJBContext sc) {
      // From now on getDataBase prefers this context over ioDatabase.
      ejbcontext = sc;
     }

    public EJBContext getEJBContext() {
         return ejbcontext;
    }
               
//**************************
// Private methods.
//**************************

private void init()
{
    // Resolves all keys for the instance and caches them in fields. Lookup failures are logged,
    // and fields not yet reached keep their previous values. Reassigning the static logger here
    // affects every instance.
    logger = Logger.getLogger("Xellerate.Workflow");

   
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPrepopulateUtility:init"));

    // Runs outside the try below and has its own handler, so the column rows are loaded even if
    // the key lookups fail.
    setColumnDataSet(); // set column data set from sdc table
    try
    {
        // A non-numeric instance key throws here, which skips every lookup below and leaves the
        // key fields as they were.
        String msInstanceKey = sqlKey(instanceKey);
        // figure out whether process form is being prepopulated or request form
        if (formDataSet.hasColumn("orc_key") ){
            // Any orc_key column marks a process form here, while the form-type tests elsewhere
            // also require obi_key to be absent.
            processForm = true;
        }
        else
        {
            processForm = false;
        }
    
        StringBuffer queryStringBuffer = new StringBuffer(); // select object key from respect tables from objectid

        // A process form reaches its object through the package of its orc row; a request form
        // reads the object straight from its obi row.
        if (processForm)
        {
            queryStringBuffer.append("select obj_key from pkg,orc where pkg.pkg_key = orc.pkg_key and orc_key = ");
            queryStringBuffer.append(msInstanceKey);
        }
        else
        {
            queryStringBuffer.append("select obj_key from obi where obi_key = ");
            queryStringBuffer.append(msInstanceKey);
        }
        
    
        tcDataSet dataSet = new tcDataSet();
        dataSet.setQuery(getDataBase(), queryStringBuffer.toString());
        dataSet.executeQuery();
        // The object key is appended to the policy query unparsed.
        objKey =  dataSet.getString("obj_key"); /* Object Key or object id */


        // These four keys feed the data flow and orchestration mapping lookups: tos for
        // object-to-process flows, and pkg, pkh and the parent orc for walking up the
        // orchestration chain.
        if (processForm)
        {
            queryStringBuffer = new StringBuffer();
            queryStringBuffer.append("select tos_key,pkg_key,pkh_key,orc_parent_key from orc where orc_key  = ");
            queryStringBuffer.append(msInstanceKey);

            dataSet = new tcDataSet();
            dataSet.setQuery(getDataBase(), queryStringBuffer.toString());
            dataSet.executeQuery();
            tosKey =  dataSet.getString("tos_key"); 
            pkgKey =  dataSet.getString("pkg_key"); 
            pkhKey =  dataSet.getString("pkh_key"); 
            orcParentKey =  dataSet.getString("orc_parent_key"); 

        }        

        // if process form then get policy key from oiu, then from rqo
        if (processForm)
        {
            // Policy lookup order for process forms: a preset key first, then oiu by orc key, then
            // a request object joined through obi; each later query runs only while the key is
            // still blank.
            if (polKey == null || polKey.equals(""))
            {
                dataSet = new tcDataSet();                    
                dataSet.setQuery(getDataBase(), "select pol_key from oiu where orc_key = " + msInstanceKey);
                dataSet.executeQuery();
                if (dataSet.getRowCount() != 0){
                    polKey = dataSet.getString("pol_key");
                }
            }
            if (polKey == null || polKey.equals(""))
            {
                dataSet = new tcDataSet();                    
                dataSet.setQuery(getDataBase(), "select pol_key from rqo,obi where obi.obi_key = rqo.obi_key and orc_key = " + msInstanceKey);
                dataSet.executeQuery();
                if (dataSet.getRowCount() != 0){
                    polKey = dataSet.getString("pol_key");
                }
            }
        }
        else 
        {   //if request form then get policy from oiu, then from rqo by resource instance
            if (polKey == null || polKey.equals(""))
            {
                dataSet = new tcDataSet();
                dataSet.setQuery(getDataBase(),"select pol_key from oiu where obi_key =  " + msInstanceKey);
                dataSet.executeQuery();
                // For request forms an oiu row counts only if exactly one matches; zero or several
                // rows fall through to the rqo lookup.
                if (dataSet.getRowCount() == 1){
                    polKey = dataSet.getString("pol_key");
                }
            }
            if (polKey == null || polKey.equals(""))
            {
                dataSet = new tcDataSet();                    
                dataSet.setQuery(getDataBase(), "select pol_key from rqo where obi_key = " + msInstanceKey);
                dataSet.executeQuery();
                if (dataSet.getRowCount() != 0){
                    polKey = dataSet.getString("pol_key");
                }
            }
        }
       
        if (processForm)
        {
            // if process form get Object Instance Key of form we are prepopulating 
            // looked up in oiu, then oio, then obi
            if (obiKey == null || obiKey.equals(""))
            {
                // Resource instance lookup order: preset key, then oiu, then oio, then obi, each
                // keyed by the orc key and used only while obiKey is still blank.
                dataSet = new tcDataSet();
                dataSet.setQuery(getDataBase(),"select obi_key from oiu where orc_key = " + msInstanceKey);
                dataSet.executeQuery();
                if (dataSet.getRowCount() != 0){
                    obiKey = dataSet.getString("obi_key");
                }
            }
             if (obiKey == null || obiKey.equals(""))
            {
                dataSet = new tcDataSet();
                dataSet.setQuery(getDataBase(),"select obi_key from oio where orc_key = " + msInstanceKey);
                dataSet.executeQuery();
                if (dataSet.getRowCount() != 0){
                    obiKey = dataSet.getString("obi_key");
                }
            }
            if (obiKey == null || obiKey.equals(""))
            {
                dataSet = new tcDataSet();
                dataSet.setQuery(getDataBase(),"select obi_key from obi where  orc_key = " + msInstanceKey);
                dataSet.executeQuery();
                if (dataSet.getRowCount() != 0){
                    obiKey = dataSet.getString("obi_key");
                }
            }
        }   

        // Builds the organization list for process forms only; request forms keep actHier null, so
        // the organization stage does nothing for them.
        if (processForm){
            dataSet = new tcDataSet();
            dataSet.setQuery(getDataBase(),"select usr.act_key from usr, orc where orc.usr_key=usr.usr_key and orc.orc_key =" + msInstanceKey);
            dataSet.executeQuery();
           
            // A new empty vector replaces any earlier list, so an owner with no usr row gets no
            // organization values.
            actHier = new Vector();
            //get the act_key and build the hierachy.
            if (dataSet.getRowCount() != 0){
              // The organization of the user on the orc row is the starting point of the
              // hierarchy.
              String actKey = dataSet.getString("act_key");
              // build the reverse hierarachy so that we get values from highest level to user level.
              tcOrganizationHierarchy moHierarchy  = new tcOrganizationHierarchy(getDataBase()); 
              java.util.Vector moHier= moHierarchy.getHierarchyVector(actKey);                                                          
              // Walking from the last element to the first reverses the vector: for elements e0,
              // e1 and e2, actHier receives e2[2], e1[2] and e0[2], in that order.
              for (int i = moHier.size() -1; i >= 0;i-- ) {   

                  String [] actInfo = (String [])moHier.elementAt(i); 
                  // Slot 2 of each hierarchy entry holds the organization key used in the aap
                  // query.
                  String actKeyR = actInfo[2];
                  actHier.addElement(actKeyR);

              }
            }
        } 

    }
    catch(Exception e)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility:init"),e);
    }
    
    }

   /*
    get column data set from sdc table
   */
private void setColumnDataSet()
{

  // Loads the field rows of the form's active version into columnDataSet. If sdkKey cannot be
  // parsed, the exception comes before the assignment, so columnDataSet keeps its earlier value,
  // null on a fresh instance, and the stages that read it fail into their own handlers.
  logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPrepopulateUtility:setColumnDataSet"));
  try 
  {
      StringBuffer queryStringBuffer = new StringBuffer();
      queryStringBuffer.append("select sdc_name,sdc.sdc_default_value,sdc_field_type,sdc_label ");
      queryStringBuffer.append("from sdc sdc,sdk sdk ");
      queryStringBuffer.append("where sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version ");
      queryStringBuffer.append("and sdk.sdk_key = ");
      queryStringBuffer.append(sqlKey(sdkKey));

      columnDataSet = new tcDataSet();
      columnDataSet.setQuery(getDataBase(), queryStringBuffer.toString());
      columnDataSet.executeQuery();
      
    }
    catch (Exception e)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility/setColumnDataSet",
                     e.getMessage()), e);
    }
}

/**
 * Writes each field's non-blank default into the form, converting by field type. A failure in any
 * row ends the loop, and the remaining defaults are not applied.
 */
private void setDataFromDefault()
{
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug","tcPrepopulateUtility:setDataFromDefault"));
    
    try
    {
       
        for(int i = 0; i < columnDataSet.getRowCount(); i++)
        {
            columnDataSet.goToRow(i);
            String msDefValue = columnDataSet.getString("sdc_default_value");

            // Fields with a blank default are left alone.
            if(!(msDefValue.equals("")) )
            {
                String msColType = columnDataSet.getString("sdc_field_type");

                // IT resource lookup fields hold a server name as their default; the form needs
                // the matching svr_key of a server that is not soft deleted, or blank when no such
                // server exists.
                if(msColType.equalsIgnoreCase("ITResourceLookupField"))
                {
                    tcDataSet svrds = new tcDataSet();
                    // Doubling single quotes keeps a name containing an apostrophe inside the SQL
                    // string literal.
                    svrds.setQuery(getDataBase(),"select svr_key from svr where svr_is_soft_delete is null and svr_name='" + String.valueOf(msDefValue).replace("'", "''") + "'");

                    svrds.executeQuery();
                    if (svrds.isEmpty())
                    {
                        msDefValue = "";  
                    }
                    else
                    {
                        msDefValue = svrds.getString("svr_key");
                    }

                    formDataSet.setString(columnDataSet.getString("sdc_name"), msDefValue);

                    
                }
                else
                {
                    // Date defaults must be month/day/four-digit-year, with one or two digits
                    // allowed for month and day. An empty or unparsable value is logged and leaves
                    // the field unset.
                    if (msColType.equalsIgnoreCase("DateFieldDlg") || 
                        msColType.equalsIgnoreCase("DODateField") )
                    {
                      SimpleDateFormat moDateFormatter = new SimpleDateFormat("M/d/yyyy", SystemUtil.getDefaultLocale());
                      new ParsePosition(0);
                      java.util.Date moDate = null;
                      try{
                          if(!msDefValue.isEmpty()){
                              moDate = moDateFormatter.parse(msDefValue);
                          }
                      } catch (ParseException pe) {
                              logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                           "tcPrepopulateUtility/setDataFromDefault",
                                           pe.getMessage()), pe);
                      }
                      // The java.sql.Date wrapper is needed because the form's setDate takes that
                      // type.
                      if (moDate != null)
                          formDataSet.setDate(columnDataSet.getString("sdc_name"), new java.sql.Date(moDate.getTime()));
                    }
                    else
                    formDataSet.setString(columnDataSet.getString("sdc_name"), msDefValue);
                }
            }
        }
    }
    catch (Exception e)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility/setDataFromDefault",
                     e.getMessage()), e);
    }
}

/******************************************
 * Populates the form from organization-level values (aap), going from the
 * top of the organization hierarchy down to the user's organization.
 ******************************************/      
private void setDataFromAppData()
{
    // Applies aap values level by level, in actHier order. Because values for the owner's own
    // organization are written last, they replace values from higher levels for the same field.
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                 "tcPrepopulateUtility:setDataFromAppData"));
    try
    {   
      
        tcDataSet dataSet;

      //only prepopulate if there is data.
      if(actHier == null) return;
      
      // One query per organization level, restricted to fields of the active form version and to
      // the object of this orc's package.
      for (int j = 0; j <  actHier.size(); j++)
      {           
                dataSet = new tcDataSet();                                    
                dataSet.setQuery(getDataBase(),"select sdc_name,sdc_label,aap_value,sdc_field_type " +
                      "from sdc, aap, sdk, pkg, obj " + 
                      "where sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version " +
                      "and aap.sdk_key=sdk.sdk_key and obj.obj_key=aap.obj_key and obj.obj_key = pkg.obj_key " + 
                      "and sdc.sdc_name=aap.aap_columnname and pkg_key=" + pkgKey + 
                      " and aap.act_key=" + (String) actHier.elementAt(j));

                dataSet.executeQuery();

                for(int i = 0; dataSet.getRowCount() > i; i++) // each data set rows
                {
                   
                    dataSet.goToRow(i);
                    // Each row gives a field, its stored value and its field type, and the same
                    // conversions as the default stage are applied.
                    String msDefValue = dataSet.getString("aap_value");
                    String msColType = dataSet.getString("sdc_field_type");

                    if(msColType.equalsIgnoreCase("ITResourceLookupField"))
                    {
                          // Same server-name-to-key resolution as in setDataFromDefault, so IT
                          // resource values stored by name are written as keys.
                          tcDataSet svrds = new tcDataSet();
                          svrds.setQuery(getDataBase(),"select svr_key from svr where svr_is_soft_delete is null and svr_name='" + String.valueOf(msDefValue).replace("'", "''") + "'");

                          svrds.executeQuery();
                          if (svrds.isEmpty())
                          {
                              msDefValue = "";
                          }
                          else
                          {
                              msDefValue = svrds.getString("svr_key");
                          }

                          // A failing setter stops only the rows of the current level; the outer
                          // loop goes on with the next organization.
                          try
                          {
                             formDataSet.setString(dataSet.getString("sdc_name"), msDefValue);
                          }catch (Exception e)
                          {
                             //value does not exist on the current form. ok now jump out of loop
                              break;
                          }

                    }
                    else
                    {
                        if (msColType.equalsIgnoreCase("DateFieldDlg") || 
                            msColType.equalsIgnoreCase("DODateField") )
                        {
                          // Organization-level dates use the same month/day/year pattern as column
                          // defaults.
                          SimpleDateFormat moDateFormatter = new SimpleDateFormat("M/d/yyyy", SystemUtil.getDefaultLocale());
                          new ParsePosition(0);
                          java.util.Date moDate = null;
                          try {
                               if(!msDefValue.isEmpty()){
                                   moDate = moDateFormatter.parse(msDefValue);
                               }
                          } catch (ParseException pe) {
                              logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                           "tcProcessUtilities/setDataFromAppData",
                                           pe.getMessage()), pe);
                          }

                          if (moDate != null){
                            try{
                              formDataSet.setDate(dataSet.getString("sdc_name"), new java.sql.Date(moDate.getTime()));
                            }catch (Exception e)
                            {
                               //value does not exist on the current form. ok now jump out of loop
                                break;
                            }


                          }
               
                    }
                    else
                    {
                      try{
                      // All other field types are written as text.
                      formDataSet.setString(dataSet.getString("sdc_name"), msDefValue);
                    }catch (Exception e)
                    {
                       //value does not exist on the current form. ok now jump out of loop
                        break;
                    }
              } //close else
           }
        }//dataSet rows

      }//for loop  
    }// outer try
    catch (Exception e)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                     "tcPrepopulateUtility/setDataFromAppData", e.getMessage()), e);
    }
}

/* Populates the form from object-to-process data flows and from
 * orchestration mappings.
 */
private void setDataFromFlow()  
{
    
     // Copies values into a process form from two sources: object-to-process data flow values
     // first, then orchestration mapping values. Without a resource instance key there is no
     // source row, so nothing is done.
     logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                  "tcPrepopulateUtility:setDataFromFlow"));
     if (obiKey == null || obiKey.equals("")) 
     {
            return;
     }
        

    
    try
    {
         Vector vDataFlow;
         // Populate form from data flow (object is a resource.)
         vDataFlow = setObjectToProcessDataFlow();

         // Each entry is a pair of target field name and value, with the value already typed as a
         // date, a timestamp or a string.
         if (vDataFlow != null)
         {
            if (!vDataFlow.isEmpty())
            {                       
                Enumeration dataFlds = vDataFlow.elements();
                while (dataFlds.hasMoreElements())
                {    
                    Object[] dataFldInfo = (Object[]) dataFlds.nextElement();
                    try
                    {
                        // The setter is chosen by the value's runtime type; anything that is
                        // neither kind of date is cast to String.
                        if (dataFldInfo[1] instanceof java.sql.Date)
                        {
                            formDataSet.setDate((String) dataFldInfo[0], (java.sql.Date) dataFldInfo[1]);
                        }
                        else if(dataFldInfo[1] instanceof Timestamp)
                        {
                            formDataSet.setTimestamp((String) dataFldInfo[0], (Timestamp) dataFldInfo[1]);
                        }
                        else
                        {
                            formDataSet.setString((String) dataFldInfo[0], (String) dataFldInfo[1]);
                        }
                    }catch (tcDataSetException e)
                    {
                         // A field that cannot be set is logged at info level, and the remaining
                         // fields are still copied.
                         logger.info(LoggerMessages.getMessage(
                                     "ErrorMethodDebug", "tcPrepopulateUtility/setDataFromFlow", e.getMessage()), e);
                    }
                }
             }
         }
          
         //Fill in the object data from the data mapping
          //Mapping Data from Orchestration data.
         Hashtable dataFlows = getMappedData(); 
         // Only mapping entries whose third element equals this reference value are written. The
         // reference comes from whichever entry the Hashtable enumerates first.
         String dobInfo = "";
         
         // An empty mapping table means no parent form supplies values, and the method ends.
         if (!dataFlows.isEmpty())
         {
             Enumeration flds = dataFlows.elements();
             Object[] dataInfo = (Object[])flds.nextElement();
             dobInfo = (String) dataInfo[2];
         }else{
             return; // no mapping from owner form return.
         }
         
         if (!dataFlows.isEmpty())
         {
             Enumeration dataFlds = dataFlows.elements();
             while (dataFlds.hasMoreElements())
             {    
                  Object[] dataFldInfo = (Object[]) dataFlds.nextElement();
                  try
                  {
                        // Entries produced by the four-argument getMappedData are String arrays,
                        // so their values always reach the setString branch.
                        if(dobInfo.equals((String) dataFldInfo[2]))
                        {
                            if (dataFldInfo[1] instanceof java.sql.Date){
                                formDataSet.setDate((String) dataFldInfo[0], (java.sql.Date) dataFldInfo[1]);
                            }
                            else if(dataFldInfo[1] instanceof Timestamp)
                            {
                                formDataSet.setTimestamp((String) dataFldInfo[0], (Timestamp) dataFldInfo[1]);
                            }
                            else
                            {
                                formDataSet.setString((String) dataFldInfo[0], (String) dataFldInfo[1]);
                            }
                        }
                  }catch (tcDataSetException e){
                        logger.info(LoggerMessages.getMessage(
                                    "ErrorMethodDebug", "tcPrepopulateUtility/setDataFromFlow", e.getMessage()), e);
                  }

             }
          }
    }
    catch (Exception e)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                     "tcPrepopulateUtility/setDataFromFlow", e.getMessage()), e);
    }
}

 /**
 *   Generic APP Adapter hook for Prepopulate forms
 **/
private void setDataFromAdapter()   
{

   
    // Builds one adapter target per field and runs them all through tcAdapterExecuter. Rule
    // results are cached per rule key, and a field stops collecting targets once it has one whose
    // rule passed, so the lowest sre_order mapping with a passing rule wins for each field.
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                 "tcPrepopulateUtility:setDataFromAdapter"));

    try
    {   
        // Registered for the whole stage and removed in the finally block, whatever path the
        // method takes.
        tcAdapterDataMap.registerContext(this);
               
        
        tcDataSet moSreDs = getColumnRuleAdpData(sdkKey);
        
        // No mappings leaves formDataSet untouched; the finally block still unregisters.
        if (moSreDs.getRowCount()==0){
            return;
        }
                
        String msTableName = moSreDs.getString("sdk_name").toLowerCase(); 
        String msNoteName = msTableName + "_note";
        String msNoteValue = "";         
        ArrayList maoTargets = new ArrayList(moSreDs.getRowCount());
        // form type: 3 process form, 4 request form, 5 otherwise
        int mnFormType = 5;
        // Stays blank for type 5 forms, whose rules are then never evaluated.
        String msInstanceKey="";
        // Same classification as in prePopulateApiForm: orc_key alone is type 3, obi_key alone is
        // type 4, anything else is type 5.
        if (formDataSet.hasColumn("orc_key") && !formDataSet.hasColumn("obi_key"))
        {
           mnFormType = 3;
           // for process form prepopulation
           msInstanceKey = instanceKey;
        }
        else if ( formDataSet.hasColumn("obi_key") && !formDataSet.hasColumn("orc_key"))
        {
           mnFormType = 4;
           // for request prepopulation
           msInstanceKey = instanceKey;
        }  
        dbg("has ORC_KEY Column = " + formDataSet.hasColumn("orc_key"));
        dbg("has OBI_KEY Column = " + formDataSet.hasColumn("obi_key"));      
       
        tcRuleEvaluator moRuleEval = new tcRuleEvaluator(getDataBase());
        int mnTargetIndex = 0;
        // Field labels that already have an adapter target; only the keys matter, and a null is
        // stored as the value.
        HashMap isRuleEvaluatedHashMap =  new HashMap();
        // Caches each rule key's result, so a rule shared by several mappings is evaluated once
        // per call.
        HashMap ruleEvalTable = new HashMap();
     
        for (int i = 0; i < moSreDs.getRowCount();i++)
        {
            moSreDs.goToRow(i);
            //Make sure Adapter has compiled successfully
            if ( ! moSreDs.getString("adp_status").equalsIgnoreCase("OK"))
            {   
              // The note column receives every message gathered so far, including earlier
              // rule-false messages.
              msNoteValue = msNoteValue + "\nAdapter not compiled: " + moSreDs.getString("adp_name");
              formDataSet.setString(msNoteName, msNoteValue);            
              logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                           "tcPrepopulateUtility:setDataFromAdapter: " +msNoteValue ));
              logger.info(msNoteValue);
              logger.debug(LoggerMessages.getMessage("ErrorMethodDebug",
                           "tcPrepopulateUtility:setDataFromAdapter: " +msNoteValue ));

            }
            else { /* Adapter has been compiled */
                String [] masAdpInfo = createAdpArray(moSreDs);
                // Slot 4 of the adapter array is the field label, which serves as the key for
                // keeping one target per field.
                String fieldName     = masAdpInfo[4];
                boolean result;

                // A field whose earlier mapping failed its rule is not in the map, so its next
                // mapping is still tried; for example, mappings at order 1 with a false rule and
                // order 2 with a true rule give the field the order-2 adapter.
                if(!isRuleEvaluatedHashMap.containsKey(fieldName)) 
                {  /*if we are setting the pre-pop for a fieldname already, we don't need to run it again */
                    /*First check for the Rule is already run
                     * if it is not found then run the rule and populate the table
                     */
                    
                    if (ruleEvalTable.containsKey(moSreDs.getSqlText("rul_key"))) {
                        // A cached result skips re-evaluation, though a cached false still adds
                        // its note again below.
                        result = ((Boolean) ruleEvalTable.get(moSreDs.getSqlText("rul_key"))).booleanValue();
                    }
                    else {
                        // A rule named Default, in any case, passes without evaluation, and so
                        // does every rule on a type 5 form.
                        if ((moSreDs.getString("rul_name")).equalsIgnoreCase("Default"))
                            result = true;
                        else if (mnFormType == 5) result = true;
                        else
                        result     = moRuleEval.isRule( moSreDs.getSqlText("rul_key"),msInstanceKey ,mnFormType, sdkKey);
                                           
                        // Results are cached only when newly computed, whether they are true or
                        // false.
                        ruleEvalTable.put(moSreDs.getSqlText("rul_key"),new Boolean(result));
                    }
                   
                    if (!result) {
                        
                        // The rule name is looked up only to word the note.
                        tcDataSet moRulDs = new tcDataSet();
                        moRulDs.setQuery(getDataBase(),"select rul_name from rul where rul_key=" + moSreDs.getSqlText("rul_key"));
                        moRulDs.executeQuery();
                        msNoteValue = msNoteValue + "\nRule evaluated to false: "  + moRulDs.getString("rul_name");            
                    } else {
                        /* 
                         * we should populate this stuff only IF the evaluated to be true.
                         * if it evaluted to false this field should NOT go thru prepop adp invocation.
                         */ 
                        isRuleEvaluatedHashMap.put(fieldName,null);
                        // Appends, keeping sre_order; the field is marked first so that later
                        // mappings for it are skipped.
                        maoTargets.add(mnTargetIndex,masAdpInfo);
                        mnTargetIndex++;
                    }
                   
                }
                
            }
        }
        
        //Run Adapters
        dbg("form type = " + mnFormType);
        tcAdapterExecuter moAdpExecuter = 
            new tcAdapterExecuter(this, formDataSet, maoTargets, msTableName, mnFormType,"");
        // Replacing the field means the stages that run afterwards write into the executer's
        // returned data set.
        formDataSet = moAdpExecuter.executeRuleGenerators();
      
    }catch (Exception poException)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility/setDataFromAdapter",
                     poException.getMessage()), poException);
    }
    finally{
        tcAdapterDataMap.unregisterContext(this);
    }

}

/**
 * Copies access-policy field values into the form for fields of the active version. Without a
 * policy key nothing is done, and a failure stops the remaining fields.
 */
private void setDataFromPolicy()
{
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                 "tcPrepopulateUtility:setDataFromPolicy"));

    if (polKey == null || polKey.equals("")) return;

    try
    {
        StringBuffer pofQueryString = new StringBuffer();
        pofQueryString.append("select pof_field_name,pof_field_value from pof where pol_key = ");
        // The policy and form keys go through sqlKey, so a malformed key throws and is logged by
        // the outer handler.
        pofQueryString.append(sqlKey(polKey));
        pofQueryString.append(" and sdk_key = ");
        pofQueryString.append(sqlKey(sdkKey));
        pofQueryString.append(" and obj_key = ");
        pofQueryString.append(objKey);

        tcDataSet pofDS = new tcDataSet();
        pofDS.setQuery(getDataBase(), pofQueryString.toString());
        pofDS.executeQuery();

        // If a field name repeats, the last row read wins.
        HashMap pofValueMap = new HashMap();
        for(int i = 0; i < pofDS.getRowCount(); i++)
        {
            pofDS.goToRow(i);
            pofValueMap.put(pofDS.getString("pof_field_name"), pofDS.getString("pof_field_value"));
        }

        // Only names that are also form columns are written; policy rows for other names are
        // ignored.
        for(int i = 0; i < columnDataSet.getRowCount(); i++)
        {
            columnDataSet.goToRow(i);

            if(pofValueMap.containsKey(columnDataSet.getString("sdc_name")))
            {
                String msDefValue = (String)pofValueMap.get(columnDataSet.getString("sdc_name"));
                String msColType  = columnDataSet.getString("sdc_field_type");

                if(msColType.equalsIgnoreCase("DateFieldDlg") || msColType.equalsIgnoreCase("DODateField"))
                {
                        SimpleDateFormat moDateFormatter = new SimpleDateFormat("M/d/yyyy", SystemUtil.getDefaultLocale());
                        new ParsePosition(0);
                        java.util.Date moDate = null;
                        // Policy dates, unlike defaults, must be in java.sql.Timestamp text form,
                        // year-month-day hour:minute:second with optional fractions; anything else
                        // is logged and leaves the field unset.
                        try {moDate = new java.util.Date(java.sql.Timestamp.valueOf(msDefValue).getTime());}
                        catch (Exception pe) 
                        { logger.error("tcPrePopulateUtility",pe); }
                        if (moDate != null)
                            formDataSet.setDate(columnDataSet.getString("sdc_name"), new java.sql.Date(moDate.getTime()));
                }
                else formDataSet.setString(columnDataSet.getString("sdc_name"), msDefValue);
            }
        }
    }
    catch(Exception e)
    {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility/setDataFromPolicy",
                     e.getMessage()), e);
    }
}

    /*
     * This method returns objects that are mapped to the object that is going to the sink.
     */
    public Vector setObjectToProcessDataFlow() 
    {
        // Collects pairs of target field name and value from the resource's object form, following
        // the data flows of this task's package. Failures are logged, and the vector gathered so
        // far is returned.
        Vector vDataFlow = new Vector();
        try 
        {
              
	
              // Each row links one source column of the object form's table to one target field,
              // for the task key found by init.
              tcDataSet dsObjtoPkg = new tcDataSet(); // hold object to package mapping
              // get object source name and sink name
              
              dsObjtoPkg.setQuery(getDataBase(), "select distinct srcsdk.sdk_name as srcsdk_name, " + 
		  "snksdk.sdk_name as snksdk_name, odf_source_name as srcsdc_name, " + 
		  "odf_target_name as snksdc_name, odf_metadata_flag, " + 
                  "odf_target_child_name, odf_source_child_name from odf, tos, pkg, obj, sdk srcsdk, sdk snksdk where odf.tos_key=" + 
		  tosKey + " and odf.obj_key=pkg.obj_key and pkg.obj_key=obj.obj_key " + 
		  "and tos.pkg_key=pkg.pkg_key and srcsdk.sdk_key=obj.sdk_key and snksdk.sdk_key=tos.sdk_key");
                   
              // The two passes below then drop metadata rows and child-table rows before any
              // values are read.
              dsObjtoPkg.executeQuery(); 
                
               // skip metadata mappings
	      for (int k = 0 ; k < dsObjtoPkg.getRowCount(); k++)
	      {
		//get the mapping for the tos object
		dsObjtoPkg.goToRow(k);
		//if metadata flag is set, remove the row
		if (dsObjtoPkg.getString("odf_metadata_flag").equals("1"))
		  {                   
		    dsObjtoPkg.deleteRow(); /* Logically deletes the row*/ 
		    // Deleting shifts later rows down by one, so the index steps back to read the new
		    // occupant; deleting row 2 of 5 makes the old row 3 the new row 2, which the next pass
		    // reads.
		    k--; /*because we deleted the current row, decrement the index*/
		  }
	      }
     
	      // Second pass, with the same delete-and-step-back pattern, removing flows that involve
	      // multi-valued child tables.
	      for (int k = 0 ; k < dsObjtoPkg.getRowCount(); k++)
	      {
		//get the mapping for the tos object
		dsObjtoPkg.goToRow(k);
		//if a child table is involved, remove the row
		if (!dsObjtoPkg.getString("odf_target_child_name").equals("") ||
		    !dsObjtoPkg.getString("odf_source_child_name").equals("") )
		  {
		    /*Ignore data flow to MultiValued child tables*/                  
		    dsObjtoPkg.deleteRow(); /* Logically deletes the row*/ 
		    k--; /*because we deleted the current row, decrement the index*/
		  }
	      }

              if( dsObjtoPkg.getRowCount() > 0)
               {   
                  for (int i = 0; i < dsObjtoPkg.getRowCount(); i++)
                  {  
                     
                     dsObjtoPkg.goToRow(i);
                     
                      tcDataSet dsSdcSrc = new tcDataSet(); 
                     
                      // Reads the single source column from the object form row of this resource
                      // instance; table and column names come from the flow row.
                      dsSdcSrc.setQuery(getDataBase(),"select " + dsObjtoPkg.getString("srcsdc_name") + " from "+
                                        dsObjtoPkg.getString("srcsdk_name") + " where obi_key=" + sqlKey(obiKey));

                      dsSdcSrc.executeQuery();
                                                                        
                      // if source column has value, populate object data flow.
                      if(!(dsSdcSrc.getString(dsObjtoPkg.getString("srcsdc_name"))).equals("") )
                      {
                          // Only source values that are not blank are passed on, so an empty
                          // source never clears a target field.
                          Object[] msDataFlow = new Object[2]; 
                          msDataFlow[0] = dsObjtoPkg.getString("snksdc_name");
                          // Dates and timestamps are kept typed so that callers can use setDate or
                          // setTimestamp; every other type is read as text.
                          int dataType = dsSdcSrc.getDataType(dsObjtoPkg.getString("srcsdc_name"));
                          //dataTypes: 4 DATE 12 TIMESTAMP
                          if(dataType == tcVariantTypes.DATE){
                              msDataFlow[1] = dsSdcSrc.getDate(dsObjtoPkg.getString("srcsdc_name"));
                          }
                          else if(dataType == tcVariantTypes.TIMESTAMP){
                              msDataFlow[1] = dsSdcSrc.getTimestamp(dsObjtoPkg.getString("srcsdc_name"));
                          }
                          else{
                              msDataFlow[1] = dsSdcSrc.getString(dsObjtoPkg.getString("srcsdc_name"));
                          }
                                                                       
                          vDataFlow.add(msDataFlow);
                      }
                  }
               }

              
        }
        catch(Exception ex)
        {
              logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility/setObjectToProcessDataFlow",
                           ex.getMessage()), ex);
        }
        return vDataFlow;
     }
       
    /*
     * get orchestration key hierarchy, and search for mapping variable.
     */
    private Hashtable getMappedData()
    {
    
      // Builds a map from target field name to an array of field, value and sink form, for this
      // orchestration and each ancestor above it. Any failure discards the partial results and
      // returns an empty table.
      Hashtable retHash = null;
      Vector fldMaps;      
      
      try
      {
    	retHash = new Hashtable();
    
    	// Without a process hierarchy key there are no mappings to look up.
    	if (pkhKey.trim().equals(""))
    	{
    	  return retHash;
    	}
    
    
    	StringBuffer pkgHierB = new StringBuffer();    	
    	// The sink hierarchy starts as the child's own package key alone, and each level up
    	// prepends its parent's key.
    	pkgHierB.append(pkgKey);      //The child package		
    	
    	// Each call passes the current parent orc key as the point from which source hierarchies
    	// are walked down.
    	fldMaps = getMappedData(orcParentKey, pkgKey, pkhKey, pkgHierB.toString());
        
    	for (int i = 0; i < fldMaps.size(); i++)
    	{
    	  Object[] fldInfo = (Object[])fldMaps.elementAt(i);
          
    	  // Keyed by target field name, so a mapping found at a higher level replaces one found
    	  // lower for the same field.
    	  retHash.put(fldInfo[0], fldInfo);
    	}     
    
    	
    	// Walking up overwrites the pkhKey and orcParentKey fields, so after the loop they hold
    	// the values of the highest level reached.
    	while (!orcParentKey.trim().equals(""))
    	{  
    	  tcDataSet qds = new tcDataSet();
    	  qds.setQuery(getDataBase(), "select pkg_key, pkh_key, orc_parent_key from orc where orc_key=" + orcParentKey);
    	  qds.executeQuery();
    	  // A level with no hierarchy key has no forms, and the walk stops there, keeping what it
    	  // has collected.
    	  pkhKey = qds.getString("pkh_key");
    	  
    	  if (pkhKey.trim().equals(""))
    	  {
    	      // Since there are no forms there is no need for prepopulating. 
    		return retHash;
    	  }
    	  
    	  String parentPkgKey = qds.getString("pkg_key");
    	  orcParentKey        = qds.getString("orc_parent_key");
    	  
    	  // For child package 12, parent 7 and grandparent 3, the hierarchy strings passed are
    	  // "12", then "7,12", then "3,7,12".
    	  pkgHierB.insert(0, parentPkgKey + ",");
    	  fldMaps = new Vector();
    	  fldMaps = getMappedData(orcParentKey, pkgKey, pkhKey, pkgHierB.toString());
          
    	  for (int i = 0; i < fldMaps.size(); i++)
    	  {
    		Object[] fldInfo = (Object[])fldMaps.elementAt(i);
    		retHash.put(fldInfo[0], fldInfo);
    	  }   	  
    	}
    	
      }
      catch (Exception e)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcPrepopulateUtility/getMappedData",
                       e.getMessage()), e);

        // Partial results are dropped whenever any level fails.
        return new Hashtable();
      } 
      
      return retHash;
    }

    
    /**
     * Resolves mappings whose sink is a task of the given package and whose sink hierarchy exactly
     * equals pkgHier. Each mapping's source value is read by walking down the orc tree from
     * psOrcKey. Each result is a String array of target field, display value and sink form.
     */
    private Vector getMappedData(String psOrcKey, String pkgKey, String pkhKey, String pkgHier)
                                                                 throws Exception
    {
        
      Vector retVect = new Vector();
     
      // A blank starting key means there is no parent orchestration to read from.
      if (psOrcKey.trim().equals(""))
      return retVect;
      
      tcDataSet qds = new tcDataSet();
    
      qds.setQuery(getDataBase(), "select pdf_key, pdf_source_hierarchy, pdf_source_name as pdf_source_field, pdf_source_table, pdf_target_name as pdf_sink_field, pdf_sink_dob from pdf where pkh_key=" + pkhKey + " and pdf_tos_sink_key in (select tos.tos_key from tos where tos.pkg_key= " + pkgKey + ") and pdf_sink_hierarchy='" + pkgHier + "'");
    
      qds.executeQuery();
    
     if (qds.getRowCount() == 0)  return retVect;
    
    
      for (int i = 0; i < qds.getRowCount(); i++)
      {
    	qds.goToRow(i);
    
    	String srcPkgHier = qds.getString("pdf_source_hierarchy");
    	String srcField   = qds.getString("pdf_source_field");
    	String srcTable   = qds.getString("pdf_source_table");
    	String snkField   = qds.getString("pdf_sink_field");
    	String snkDOB     = qds.getString("pdf_sink_dob");
    
    	String parOrcKey = psOrcKey;
    	// The source hierarchy is a comma-separated list of package keys, one per level below the
    	// starting orc.
    	StringTokenizer srcTok = new StringTokenizer(srcPkgHier, ",");
    	while (srcTok.hasMoreTokens())
    	{
    	  String srcChildPkg = srcTok.nextToken();
    	  
    	  tcDataSet qds1 = new tcDataSet();
    
    	  // Starting at orc 100 with source hierarchy "5,9", this finds 100's child in package 5,
    	  // say 101, then 101's child in package 9, say 104.
    	  qds1.setQuery(getDataBase(), "select orc_key from orc where orc_parent_key=" + parOrcKey + " and pkg_key=" + srcChildPkg);
	   
    	  qds1.executeQuery();
    
    	  parOrcKey = qds1.getString("orc_key");
    	  
    	  // A missing child at any level throws and abandons every mapping in this call;
    	  // getMappedData() then returns an empty table.
    	  if (parOrcKey.trim().equals(""))
    	  {
    	    throw new Exception("Error travelling down Source ORC hierarchy");
    	  }
    	} 
    
       tcDataSet qds1 = new tcDataSet();
    
       // Reads the mapped column from the source table row of the orc reached at the bottom of the
       // walk.
       qds1.setQuery(getDataBase(), "select " + srcField + " from "+ srcTable +" where orc_key=" + parOrcKey);
    	
       qds1.executeQuery();

       // The display text is taken, so dates and numbers travel as strings.
       String srcValue = qds1.getDisplayText(srcField);
    	
    	String[] fldMapInfo = {snkField, srcValue, snkDOB};
    	
    	retVect.addElement(fldMapInfo);
    	
      }
      
      return retVect;
    }

    /**
     * Call before prePopulate; init then uses this key instead of looking one up.
     */
    public void setPolicyKey(String policyKey)
    {
        this.polKey = policyKey;
    }

    /**
     * Call before prePopulate; init then skips its three resource instance lookups.
     */
    public void setResoruceInstanceKey(String resourceInstanceKey)
    {
        this.obiKey = resourceInstanceKey;
    }
    
    
    /***************************************
     * Populates the process form from the request data set of the
     * originating request and from orchestration mappings.
     ***************************************/
    private void setDataFromRequestDataSet()  
    {
        
         // Without a resource instance key the step is skipped entirely, orchestration mappings
         // included.
         logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                      "tcPrepopulateUtility:setDataFromRequestDataSet"));
        
    // get request info from request dataset
        if (obiKey == null || obiKey.equals("")) 
        {
               return;
        }
    
       try
       { 
            Vector vDataFlow;          
            // Populate form from data flow (object is a resource.)
            vDataFlow = setObjectDataSetToProcessDataFlow();
            // Request values come first and are then overwritten by orchestration mappings for the
            // same field.
            if (vDataFlow != null)
            {
               if (!vDataFlow.isEmpty())
               {                       
                   Enumeration dataFlds = vDataFlow.elements();
                   while (dataFlds.hasMoreElements())
                   {    
                       Object[] dataFldInfo = (Object[]) dataFlds.nextElement();
                       // Entries with no value come from fields that no request attribute matched,
                       // and those form fields are left as they are.
                       if(dataFldInfo[0] != null && dataFldInfo[1] != null) {
                           // The setter is chosen by runtime type; a value of a type not listed,
                           // such as Byte, is not written.
                           if (dataFldInfo[1] instanceof java.sql.Date)
                           {
                               formDataSet.setDate((String) dataFldInfo[0], (java.sql.Date) dataFldInfo[1]);
                           }
                           else if(dataFldInfo[1] instanceof Timestamp)
                           {
                               formDataSet.setTimestamp((String) dataFldInfo[0], (Timestamp) dataFldInfo[1]);
                           }
                           else if (dataFldInfo[1] instanceof Long)
                           {
                               formDataSet.setLong((String) dataFldInfo[0], (Long)dataFldInfo[1]);
                           }
                           else if(dataFldInfo[1] instanceof Boolean) 
                           {
                               formDataSet.setBoolean((String) dataFldInfo[0], (Boolean)dataFldInfo[1]);
                           }
                           else if(dataFldInfo[1] instanceof Short) 
                           {
                               formDataSet.setShort((String) dataFldInfo[0], (Short)dataFldInfo[1]);
                           }
                           else if(dataFldInfo[1] instanceof Double) 
                           {
                               formDataSet.setDouble((String) dataFldInfo[0], (Double)dataFldInfo[1]);
                           }
                           else if(dataFldInfo[1] instanceof Integer) 
                           {
                               formDataSet.setInt((String) dataFldInfo[0], (Integer)dataFldInfo[1]);
                           }
                           else if(dataFldInfo[1] instanceof String) 
                           {
                               formDataSet.setString((String) dataFldInfo[0], (String)dataFldInfo[1]);
                           }
                       }
                     }
               }
            }
         
             //Fill in the object data from the data mapping
             //Mapping Data from Orchestration data.
             Hashtable dataFlows = getMappedData(); 
             // The same reference-form filter as in setDataFromFlow applies, and entries come from
             // the same mapping walk.
             String dobInfo = "";
             
             if (!dataFlows.isEmpty())
             {
                 Enumeration flds = dataFlows.elements();
                 Object[] dataInfo = (Object[])flds.nextElement();
                 dobInfo = (String) dataInfo[2];
             }else{
                 return; // no mapping from owner form return.
             }
             
             if (!dataFlows.isEmpty())
             {
                 Enumeration dataFlds = dataFlows.elements();
                 while (dataFlds.hasMoreElements())
                 {    
                      Object[] dataFldInfo = (Object[]) dataFlds.nextElement();
                         
                            if(dobInfo.equals((String) dataFldInfo[2]))
                            {
                                if (dataFldInfo[1] instanceof java.sql.Date)
                                {
                                    formDataSet.setDate((String) dataFldInfo[0], (java.sql.Date) dataFldInfo[1]);
                                }
                                else  if(dataFldInfo[1] instanceof Timestamp)
                                {
                                    formDataSet.setTimestamp((String) dataFldInfo[0], (Timestamp) dataFldInfo[1]);
                                }
                                else if (dataFldInfo[1] instanceof Long)
                                {
                                    formDataSet.setLong((String) dataFldInfo[0], (Long)dataFldInfo[1]);
                                }
                                else if(dataFldInfo[1] instanceof Boolean) 
                                {
                                    formDataSet.setBoolean((String) dataFldInfo[0], (Boolean)dataFldInfo[1]);
                                }
                                else if(dataFldInfo[1] instanceof Short) 
                                {
                                    formDataSet.setShort((String) dataFldInfo[0], (Short)dataFldInfo[1]);
                                }
                                else if(dataFldInfo[1] instanceof Double) 
                                {
                                    formDataSet.setDouble((String) dataFldInfo[0], (Double)dataFldInfo[1]);
                                }
                                else if(dataFldInfo[1] instanceof Integer) 
                                {
                                    formDataSet.setInt((String) dataFldInfo[0], (Integer)dataFldInfo[1]);
                                }
                                else
                                {
                                    formDataSet.setString((String) dataFldInfo[0], (String) dataFldInfo[1]);
                                }
                            }
                   

                 }
              }
        }
        catch (Exception e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                         "tcPrepopulateUtility/setDataFromRequestDataSet", e.getMessage()), e);
        }
    
    }

    /**
     * Builds field name/value pairs for the process form from the request data set
     * of the current request.
     */
    public Vector setObjectDataSetToProcessDataFlow() 
    {
        // Pairs process form field names with values from the first target entity of the first
        // beneficiary of the current request. The attribute references of the request data set
        // link request attributes to form labels.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                     "tcPrepopulateUtility:setObjectDataSetToProcessDataFlow")); 
        Vector vDataFlow = new Vector();
        
        RequestService requestService = 
            Platform.getService(RequestService.class);
        RequestInternalService requestInternalService = 
            Platform.getService(RequestInternalService.class);
        
                
        RequestDataSet requestDataSet = null;
        List<RequestBeneficiaryEntityAttribute> entityAttributes = null;
        
        try {
        
            // Depends on requestKey, which prePopulate sets through getRequestKey before calling
            // this method.
            Request request = APIUtils.getRequestVOFromRequestKey(requestKey);
           
            RequestBeneficiaryEntity entity = 
                request.getBeneficiaries().get(0).getTargetEntities().get(0);

            // The request model name and the entity subtype together select the data set that
            // describes the entity's attributes.
            requestDataSet = 
                    requestService.getRequestDataSet(request.getRequestModelName(), 
                                                     entity.getEntitySubType());
            
            entityAttributes = entity.getEntityData();
            
              
                } catch (Exception e) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                 "tcPrepopulateUtility/setObjectDataSetToProcessDataFlow", e.getMessage()),  
                                                        e);
                }
                
                // Maps labels to field names, case-sensitively; it is empty unless init marked the
                // form as a process form.
                Map parentLabelFieldMap = getProcessFormFieldLabelMap();

                // If the lookup above failed, requestDataSet is still null here, and the exception
                // from this call goes to the caller's handler.
                List<AttributeReference> attributeRefereceList = 
                    requestDataSet.getAttributeReference();
                                
                if(null != attributeRefereceList) {
                    //iterate all fields on a form
                    for (AttributeReference attrRef : attributeRefereceList) {
                        //parent field label i.e key value in below map will be when sdc table labels match and value will be sdc field name
                        logger.info("Attribute Reference Name" + 
                                    attrRef.getName());
                        logger.info("Value of attr-ref attribute" + 
                                    attrRef.getAttrRef());
                        // The reference's attrRef is matched against process form field labels.
                        String processFormFieldLabel = 
                            attrRef.getAttrRef();
                         
                        Object[] msDataFlow = new Object[2]; 
                        //If field name starts with UD_ then ignore it and move to next iteration
                        if (processFormFieldLabel.startsWith("UD_")) {
                            continue;
                        } 
                        
                        // The target field comes from an exact label match; when no label matches,
                        // the pair is dropped below.
                        if (parentLabelFieldMap.containsKey(processFormFieldLabel)) {
                            msDataFlow[0] = parentLabelFieldMap.get(processFormFieldLabel);
                        }
                        //map fields on form with the fields from request model
                        for (RequestBeneficiaryEntityAttribute entityAttribute : 
                             entityAttributes) {
                            
                            
                            // Every entity attribute is checked against this reference, so the
                            // last match wins when several share the same label.
                            String attributeName = entityAttribute.getName();
                            
                            //match the child field label i.e attrribute name and sdc label which matches the RequestEntityAttribute name
                            AttributeReference attributeReference  = getAttributeReference(attributeName, requestDataSet);
                            
                            // The match is case-insensitive, unlike the label map lookup above.
                            if(attributeReference != null) {
                            
                                String parentFieldLabel = 
                                attributeReference.getAttrRef(); 
                                
                                if(processFormFieldLabel.equalsIgnoreCase(parentFieldLabel)){
                                    msDataFlow[1] = 
                                            getEntityAttributeValue(entityAttribute.getValue()) ;
                                }
                            }
                        }
                        // Pairs with a field but no matched value are still added, and the caller
                        // skips them.
                        if (msDataFlow[0] != null) // leave the field in to-be-prepopulated form empty if not field in request dataset
                            vDataFlow.add(msDataFlow);
                    }
               }
        
        return vDataFlow;
    }

    /**
     * Passes through the value types that the form setters accept, converting other java.util.Date
     * values to java.sql.Date; any other type becomes null, so its field is skipped.
     */
    private Object getEntityAttributeValue(Object entityAttributeValue) {
        
        if (entityAttributeValue instanceof Byte) {
            return (Byte) entityAttributeValue;
        }
        else if (entityAttributeValue instanceof Double) {
            return (Double) entityAttributeValue;
        }  
        else if (entityAttributeValue instanceof Integer) {
            return (Integer) entityAttributeValue;
        }
        else if (entityAttributeValue instanceof String) {
            return (String) entityAttributeValue;
        } 
        else if (entityAttributeValue instanceof Short) {
            return (Short) entityAttributeValue;
        } 
        else if (entityAttributeValue instanceof Long) {
            return (Long) entityAttributeValue ;
        } 
        else if (entityAttributeValue instanceof Date) {
            // Keeps the millisecond value and rewraps it as the type taken by the form's setDate.
            long date = ((Date)entityAttributeValue).getTime();
            return new java.sql.Date(date);
        } 
        else if (entityAttributeValue instanceof java.sql.Date) {
            return (java.sql.Date) entityAttributeValue;
        } 
        else if (entityAttributeValue instanceof Boolean) {
            return (Boolean) entityAttributeValue;
        }
        else            
            return null;
               
    }
    
  
    
    /**
     * Maps each field label of the active form version to its column name, for process forms only.
     * If labels repeat, the last row read wins. Failures are logged, and the map built so far is
     * returned.
     */
    HashMap <String, String> getProcessFormFieldLabelMap() {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                           "tcPrepopulateUtility:getProcessFormFieldLabelMap"));
        HashMap<String, String> parentFieldLabelMap = new HashMap<String,String>();
        
        if(processForm)
        {

            try 
            {
                StringBuffer queryStringBuffer = new StringBuffer();
                queryStringBuffer.append("select sdc_name,sdc_label,sdc.sdc_default_value,sdc_field_type ");
                queryStringBuffer.append("from sdc sdc,sdk sdk ");
                queryStringBuffer.append("where sdc.sdk_key = sdk.sdk_key and sdc.sdc_version = sdk.sdk_active_version ");
                queryStringBuffer.append("and sdk.sdk_key = ");
                queryStringBuffer.append(sqlKey(sdkKey));
     
                tcDataSet rowDataSet = new tcDataSet();
                rowDataSet.setQuery(getDataBase(), queryStringBuffer.toString());
                rowDataSet.executeQuery();
                
                for (int i = 0; i < rowDataSet.getRowCount(); i++)
                {
                    rowDataSet.goToRow(i);
                    // The label is the key, so request attributes can be matched by label and
                    // written under the real column name.
                    parentFieldLabelMap.put(rowDataSet.getString("sdc_label"),rowDataSet.getString("sdc_name"));
                }
            }
             catch (Exception e)
            {
                logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                             "tcPrepopulateUtility/getProcessFormFieldLabelMap", e.getMessage()), e);
            }
        
        }
        
        return parentFieldLabelMap;
    
    }
    
    /**
     * Reads the request key of this orc from oiu and also writes it onto the orc row, so the call
     * changes the database as well as returning the key. It returns an empty string if the read
     * fails.
     */
    private String getRequestKey(tcDataSet formDataSet)
    {
        
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                           "tcPrepopulateUtility:getRequestKey"));
     
     String requestKey = "";
      
     try
     {    
           // The form's orc_key column value is the key used for both statements.
           String orcKey = formDataSet.getString("orc_key");
         
            StringBuffer queryStringBuffer = new StringBuffer();
         
            queryStringBuffer.append("select request_key from oiu where orc_key=");
            // sqlKey rejects a non-numeric orc key before the query is built.
            queryStringBuffer.append(sqlKey(orcKey));
            
            tcDataSet tcdataset = new tcDataSet();
            tcdataset.setQuery(getDataBase(), queryStringBuffer.toString());
            tcdataset.executeQuery();
            tcdataset.goToRow(0);
            
            requestKey =  tcdataset.getString("request_key");
     
      //update the ORC with request key
         String query = "update orc set request_key=? where orc_key=?";
         PreparedStatementUtil pstmt = new PreparedStatementUtil();
         // The update runs through XLDatabase rather than getDataBase.
         pstmt.setStatement(XLDatabase.getInstance(),query);
         pstmt.setString(1,requestKey);
         pstmt.setString(2,orcKey);
         pstmt.executeUpdate(1);
            // Anything other than exactly one updated row is only logged; the key is still
            // returned.
            if(pstmt.getRowsUpdated()==1){
                //Do nothing.
            }
            else{
                logger.error("Could not update request_key for orc)");
            }
      
      }
  
      catch(Exception e)
      {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                                          "tcPrepopulateUtility/getRequestKey", e.getMessage()), e);                                    
     
       }
       return requestKey;
    }
    
   
   /**
    * This method is To collect the parent child Attribute Reference
    * related to the request model.
    * Need to build the hierarchy manually.
    * As we have one level parent to child element structure.
    * we can search only child element from top level parent.
    */
     private AttributeReference getAttributeReference(String attrname,
                                                      RequestDataSet requestDataSet) {
         
         // Finds the reference for a request attribute name, searching top-level references and
         // one level of their children. A top-level reference with that name always wins, even if
         // a child match turned up earlier; otherwise the first child match in top-level order is
         // returned, or null if none is found.
         AttributeReference attributeReference = null;

    
         List<AttributeReference> attrRefs = 
             requestDataSet.getAttributeReference();
    
         //Search at the top level
        
         for (AttributeReference attrRef:attrRefs) { 
             //Found the top level attribute, set it and exit.
             if (attrRef.getName().equals(attrname)) {
                 // An exact top-level match ends the search at once.
                 attributeReference = attrRef;
                 break;
             }
             else {
              //search the child attribute references.
                 //if attribute is not found at the top level.
                 if (attributeReference == null){
                    // Children are searched only while nothing has been found yet, so the first
                    // child match is kept.
                    List<AttributeReference> childAttrRefs = attrRef.getAttributeReference();
                    if (childAttrRefs!= null && childAttrRefs.size() > 0) {
                        for (AttributeReference childAttrRef : childAttrRefs){
                            if (childAttrRef.getName().equals(attrname)) {
                                attributeReference = childAttrRef;
                                break;
                                    }
                                } // end,, for
                            }  // end if.
                 }
                    } // end - if found at top - else.
           }// end For.
        
        return attributeReference;
         
    }

    
    /**
     * Copies an account's stored field values into the form, then its IT resource key. Password
     * fields are decrypted when the account says they are encrypted. Null account data returns
     * early, and values of types not listed below are skipped.
     */
    private void setAccountData(Account account) throws NumberFormatException, 
                                                        Exception {
        
        
        if (account == null)
            return;
        
        AccountData accountData = account.getAccountData();
                    
        if (accountData == null) {
            return;
        }
        
        Map<String,Object> parentData = accountData.getData();
        // Holds the names of account form fields whose type is PasswordField, in any case.
        ArrayList pwFieldNames = new ArrayList();

        ApplicationInstance objAppInstance = null;
        objAppInstance = account.getAppInstance();
        
        // Without an account form no field is treated as a password, and every value is copied as
        // stored.
        if ( objAppInstance != null &&  objAppInstance.getAccountForm()!=null){
            FormInfo objFormInfo = objAppInstance.getAccountForm();
            List<FormField> formFields = objFormInfo.getFormFields();
            for (FormField formField : formFields) {
                // Check if this form field is password field. If yes then add
                // its name to ArrayList(password Names). So that password be
                // decrypted while populating the form.
              if(formField.getType()!= null && formField.getType().equalsIgnoreCase("PasswordField")) {
                
                  pwFieldNames.add(formField.getName());
              }
            }
        }
      
        if(parentData !=null && !parentData.isEmpty()){
            Set<String> fieldNamesSet = parentData.keySet(); 
            for (String fieldName : fieldNamesSet) {
                Object fieldValue = parentData.get(fieldName);
           
                // Decryption is attempted only for string values of password fields on accounts
                // that report encrypted passwords.
                if (pwFieldNames.contains(fieldName) && 
                    account.isAccountPasswordEncrypted() && 
                    fieldValue instanceof String) {
                    try {
                        if(fieldValue !=null){
                       
                        char[] decryptedPassword = 
                            CryptoUtil.getDecryptedPassword((String) fieldValue, 
                                                            "null");
                        
                        formDataSet.setString(fieldName, 
                                              String.valueOf(decryptedPassword));
                        // After a successful decryption the stored value is not written a second
                        // time.
                        continue;
                        }
                    } catch (Exception e) {
                        // A failed decryption is logged, and control falls through, so the stored
                        // value is then written as received.
                        logger.error("Exception occured while decrypting  password in tcPrepopulateUtility/setAccountData");
                    }
                }
               
                // Null values are skipped, so they never clear a field set by an earlier stage.
                if(fieldValue !=null){
                    if (fieldValue instanceof java.sql.Date) {
                        formDataSet.setDate(fieldName, (java.sql.Date)fieldValue);
                    } else if (fieldValue instanceof Timestamp) {
                        formDataSet.setTimestamp(fieldName, 
                                                 (Timestamp)fieldValue);
                    } else if (fieldValue instanceof Long) {
                        formDataSet.setLong(fieldName, (Long)fieldValue);
                    } else if (fieldValue instanceof Boolean) {
                        formDataSet.setBoolean(fieldName, (Boolean)fieldValue);
                    } else if (fieldValue instanceof Short) {
                        formDataSet.setShort(fieldName, (Short)fieldValue);
                    } else if (fieldValue instanceof Double) {
                        formDataSet.setDouble(fieldName, (Double)fieldValue);
                    } else if (fieldValue instanceof Integer) {
                        formDataSet.setInt(fieldName, (Integer)fieldValue);
                    } else if (fieldValue instanceof String) {
                        formDataSet.setString(fieldName, (String)fieldValue);
                    }
                }
            }
            //Set IT Resource instance key to IT Resource Lookup field on form.
            String itResourceFieldName = 
                APIUtils.getITResourceFieldOnForm(getDataBase(), 
                                                  Long.parseLong(sdkKey));
            // The IT resource field is filled only when the form has one and the instance carries
            // a non-zero key; the whole step needs non-empty account data.
            if (itResourceFieldName != null && !itResourceFieldName.trim().equals("")) {
                long itResourceKey = 
                    account.getAppInstance().getItResourceKey();
                if(itResourceKey !=0){
                    formDataSet.setLong(itResourceFieldName, 
                                        itResourceKey);
                }
            }
        }
    }

    /**
     * Presets the account; prePopulate replaces it only when it finds a dependent application
     * instance.
     */
    protected void setAccount(Account account) {
        this.account = account;
    }
    
    /**
     * True only when the property exists and its value is true in any case. A missing service, a
     * missing property or a read error all give false, so the adapters then run early.
     */
    private boolean isRequestDataAllowedToPrepopAdapter(){
    
        boolean val = false;
        try {  
            SystemConfigurationService scs = 
                Platform.getService(SystemConfigurationService.class);
            if (scs != null) {
                SystemProperty prop  = 
                    scs.getSystemProperty(ALLOW_REQUEST_DATATO_PREPOP);           
                if (prop!=null){
                    String stringVal = prop.getPtyValue();
                    if (stringVal.equalsIgnoreCase("true"))
                    val = true;
                }
            }
        } catch (SystemConfigurationServiceException e) {
            // An undefined property is expected and logged at info level; other configuration
            // errors are logged as errors.
            if (e.getCause() instanceof NoSuchSystemPropertyExistException){
                logger.info("Property " + ALLOW_REQUEST_DATATO_PREPOP +
                            " is not defined.");
            }
            else {
                logger.error("Error while reading system property value",e);
            }
        }
        return val;    
    }

    /**
     * Returns the transformation script of the application's first object class, or an empty
     * string when there is none or reading it fails.
     */
    private String getTransformationScript(Application application) {
        
        String scriptText = "";
        
        try {
            Form form = null;        
            if(application != null) {
                List<ObjectClass> lstObjClass = 
                        application.getObjectClass();
                if(lstObjClass != null && lstObjClass.size() > 0) {
                    ObjectClass objectClass = lstObjClass.get(0);             
                    form = objectClass.getForm();       
                    // A missing provisioning config throws inside the try and yields the empty
                    // script.
                    scriptText = objectClass.getProvisioningConfig().getTransformationScript();  
                        }
            }
        } catch (Exception e) {
            logger.error("Exception occured while Reading transformation groovy script for Pre-pop  "+e);
        }
        return scriptText;
    }
    
    /**
     * Runs the application's transformation script against the current field values and writes the
     * results back. A blank script does nothing, and any failure is logged, leaving the fields
     * written before it in place.
     */
    private void setDataFromScript(Application application) {
        
        String scriptText = getTransformationScript(application);
        if(scriptText != null && !scriptText.trim().equals("")) {
            Map<String, Object> formDataMap = new HashMap<String, Object>();
            Map<String, Object> variables =  new HashMap<String, Object>();
            Map<String, String> mapping = new HashMap<String, String>();
            long startTime, endTime;
            try {
                // Form values are bound by field label, not by column name.
                setFormDataForBinding(formDataMap);
                GroovyScriptExecutor executor = new GroovyScriptExecutor();
                // The mapping starts empty; updateFormDataSet later reads back only the labels
                // that appear in it once binding is done.
                GroovyScriptExecutor.bindSingleValuedAttrs(variables, formDataMap, mapping);
                // Needs the account, which the script stage always has, because the application
                // name came from it.
                setContextualInfo(variables);            
                startTime = System.currentTimeMillis();
                // The script reads and changes values in variables, which are read back below.
                executor.runScript(variables, scriptText);
                endTime = System.currentTimeMillis();
                logger.debug("Prepop groovy script total execution Time -" + (endTime - startTime));
                updateFormDataSet(variables, mapping);
            } catch (Exception e) {
                logger.error("Exception occured during prepop using groovy script  "+e);
            }
        } else {
            logger.debug("No prepop done as transoformation groovy script is empty/null");
        }        
    }
    
    
    private void setContextualInfo(Map<String, Object> variables) throws Exception {
        
        GroovyHelper context = new GroovyHelper();
        //bind beneficiary
        UserManager userMgr = Platform.getService(UserManager.class);
        // The beneficiary is the account's user, loaded through the user manager service.
        context.setBeneficiary(userMgr.getDetails(account.getUserKey(), null, false));
        //bind password
        context.setBeneficiaryPassword(getBeneficiaryPassword(account.getUserKey()));        
        //bind operation type.
        context.setOperationType("create");
        
        // Exposed to the script under the name context.
        variables.put("context", context);
    }
    
    // data type codes are those returned by tcDataSet.getDataType
    private void setFormDataForBinding(Map<String, Object> dataMap) throws Exception {
        // Puts one entry per field, keyed by label; a field whose type is not listed still gets an
        // entry, with a null value.
        for (int i = 0; i < columnDataSet.getRowCount(); i++) {
            columnDataSet.goToRow(i);
            String fieldName = columnDataSet.getString("sdc_name");
            Object fieldValue = null;
            if(formDataSet.getDataType(fieldName) == tcVariantTypes.BOOLEAN) {
                fieldValue = formDataSet.getBoolean(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.BYTE) {
                fieldValue = formDataSet.getByte(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.BYTE_ARRAY) {
                fieldValue = formDataSet.getByteArray(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.DATE) {
                fieldValue = formDataSet.getDate(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.DOUBLE) {
                fieldValue = formDataSet.getDouble(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.FLOAT) {
                fieldValue = formDataSet.getFloat(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.INT) {
                fieldValue = formDataSet.getInt(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.LONG) {
                fieldValue = formDataSet.getLong(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.SHORT) {
                fieldValue = formDataSet.getShort(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.STRING) {
                fieldValue = formDataSet.getString(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.TIME) {
                fieldValue = formDataSet.getTime(fieldName);
            }else if(formDataSet.getDataType(fieldName) == tcVariantTypes.TIMESTAMP) {
                fieldValue = formDataSet.getTimestamp(fieldName);
            }
            dataMap.put(columnDataSet.getString("sdc_label"), fieldValue);
        }
    }
    
    /**
     * For each form field, reads the script's value through the label mapping and writes it with
     * the setter that matches its runtime type. Null or unmapped values leave the field as it was,
     * and types not listed are ignored.
     */
    private void updateFormDataSet(Map<String, Object> variables, Map<String, String> mapping) throws Exception {
        for (int i = 0; i < columnDataSet.getRowCount(); i++) {
            columnDataSet.goToRow(i);
            String fieldName = columnDataSet.getString("sdc_name");
            // Labels not in the mapping give a null key, and so no value.
            Object fieldValue = variables.get(mapping.get(columnDataSet.getString("sdc_label")));
            if(fieldValue != null) {
                if(fieldValue instanceof java.sql.Date) {
                    formDataSet.setDate(fieldName, (java.sql.Date)fieldValue);
                }else if(fieldValue instanceof java.util.Date){
                    formDataSet.setDate(fieldName, new java.sql.Date(((java.util.Date)fieldValue).getTime()));
                }else if(fieldValue instanceof Timestamp){
                    formDataSet.setTimestamp(fieldName, (Timestamp)fieldValue);
                }else if(fieldValue instanceof Long){
                    formDataSet.setLong(fieldName, (Long)fieldValue);
                }else if(fieldValue instanceof Boolean){
                    formDataSet.setBoolean(fieldName, (Boolean)fieldValue);
                }else if(fieldValue instanceof Short){
                    formDataSet.setShort(fieldName, (Short)fieldValue);
                }else if(fieldValue instanceof Float){
                    formDataSet.setFloat(fieldName, (Float)fieldValue);
                }else if(fieldValue instanceof Double){
                    formDataSet.setDouble(fieldName, (Double)fieldValue);
                }else if(fieldValue instanceof Integer){
                    formDataSet.setInt(fieldName, (Integer)fieldValue);
                }else if(fieldValue instanceof String){
                    formDataSet.setString(fieldName, (String)fieldValue);
                }else if(fieldValue instanceof Byte){
                    formDataSet.setByte(fieldName, (Byte)fieldValue);
                }else if(fieldValue instanceof Time){
                    formDataSet.setTime(fieldName, (Time)fieldValue);
                }else if(fieldValue instanceof byte[]){
                    formDataSet.setByteArray(fieldName, (byte[])fieldValue);
                }                
            }
        }
    }
    
    /**
     * Null without an account, which makes prePopulate skip the script stage.
     */
    private String getAppInstanceName(){
        String appInsName = null;  
        
        if(account !=null){
            appInsName = account.getAppInstance().getApplicationInstanceName();
        }      
        return appInsName;
    }
    /**
     * True when the application has basic configuration and none of it is an attribute named
     * Configuration Lookup in any case; a null or empty configuration list gives false.
     */
    private boolean isCreatedFromAOBMode(Application application) {
        
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                           "isCreatedFromAOBMode"));
        
        boolean installedFromAOB = true; 
        List<BasicAttribute> basicConfigs = application.getBasicConfig();
        if(basicConfigs != null && !basicConfigs.isEmpty()) {
            for (BasicAttribute basicConf : basicConfigs) {
                // One such attribute is enough to rule out the script stage.
                if("Configuration Lookup".equalsIgnoreCase(basicConf.getName())) {
                    installedFromAOB = false;
                    break;
                }
            }
            logger.debug(LoggerMessages.getMessage("ExitingMethodDebug",
                                              "isCreatedFromAOBMode"));      
        }
        else {
            return false;
        }
        return installedFromAOB;
    }
    /**
     * Reads the stored password of the user with the given key; returns null when no row exists or
     * the query fails.
     */
    private String getBeneficiaryPassword(String userKey){
        
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug",
                                           "tcPrepopulateUtility:getBeneficiaryPassword"));
        String password = null;
     
        try 
        {
            
                StringBuffer queryStringBuffer = new StringBuffer();
       
                queryStringBuffer.append("select usr_password from usr usr");
                queryStringBuffer.append(" where usr.usr_key =  ");
                queryStringBuffer.append(userKey);
     
                tcDataSet rowDataSet = new tcDataSet();
                rowDataSet.setQuery(getDataBase(), queryStringBuffer.toString());
                rowDataSet.executeQuery();
               
                // goToRow reports whether row 0 exists, which guards the read against an empty
                // result.
                if (rowDataSet.goToRow(0))
                  {
                    rowDataSet.goToRow(0);
                    password= rowDataSet.getString("usr_password");
                  }
            }
        catch (Exception e)
            {
             logger.error(LoggerMessages.getMessage("ErrorMethodDebug",
                          "tcPrepopulateUtility/getBeneficiaryPassword", e.getMessage()), e);
            }        
                    
        // Passed as read to the script context.
        return password;    
    }

}
