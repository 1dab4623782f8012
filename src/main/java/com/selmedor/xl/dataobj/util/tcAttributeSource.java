/*
 * Maps the attribute sources offered to rules and forms to their display names, database column
 * names, types and sizes. The constructor builds one TreeMap per fixed source, keyed by display
 * name. Some of these maps are extended with user-defined columns fetched through the data
 * provider, and one is filled from attributes read through a remote service. The two form-data
 * sources are added later by setPkgKey and setObjKey. Lookups go by source and display name, or
 * from column name back to display name, and the SDK methods share state: getDisplayName and
 * getSdkName record the form data they touched, and getSdkKey and getSdkAttributeSrcData read that
 * record.
 */
package com.selmedor.xl.dataobj.util;

import Thor.API.Operations.tcUnauthenticatedOperationsIntf;
import Thor.API.Security.XLClientSecurityAssociation;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.logging.LoggerMessages;
import com.selmedor.xl.util.metadata.Attribute;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class tcAttributeSource
{
    /**
     * Logger category name passed to Logger.getLogger in the static initializer.
     */
    private static final String JAVA_CLIENT = "Xellerate.JavaClient";
    /**
     * Data provider handed to tcFormData and to tcStructureUtil.getUserDefinedCols; the
     * constructor assigns it first because the inner map constructors read it.
     */
    private tcDataProvider ioDb;
    /**
     * Fixed sources keyed by source name, each a ColumnMetaDataHash; "User Profile Data" and
     * "Requester Information" point to the same instance.
     */
    private HashMap ihAttrSrcs = new HashMap(8);
    /**
     * Form-data sources keyed by "Process Data Information" or "Object Data Information"; empty
     * until setPkgKey or setObjKey is called.
     */
    private HashMap ihSdkAttrSrcs = new HashMap(2);
    /**
     * Column name to display label for user-defined columns, filled by the user profile and
     * request target constructors; its initializer runs before the constructor body, so the map
     * already exists when those constructors write to it.
     */
    HashMap ihUserDefined = new HashMap();
    /**
     * Static table from label key to display name, filled once by initializeKeyValueMap; it is
     * declared before the static block, so it is already created when that block fills it.
     */
    private static HashMap keyValueMap = new HashMap();
    /**
     * Form data touched by the last getDisplayName or getSdkName call on an SDK source; getSdkKey
     * and getSdkAttributeSrcData read it and return null while it is unset.
     */
    tcFormData _moFormData = null;
    private static Logger logger;
    /**
     * Service handle, created lazily and cached by getInterface.
     */
    tcUnauthenticatedOperationsIntf ioUOIntf;


    public tcAttributeSource(tcDataProvider poDataProvider)
    {
        this.ioDb = poDataProvider;
        // One user profile map is shared under two source names, so its user-defined columns are
        // fetched only once.
        tcUserProfileData moUserProfileData = new tcUserProfileData();
        ihAttrSrcs.put("User Profile Data", moUserProfileData);
        ihAttrSrcs.put("Request Information", new tcRequestData());
        ihAttrSrcs.put("Requester Information", moUserProfileData);
        ihAttrSrcs.put("Request Target Information", new tcReqTargetData());
        ihAttrSrcs.put("Object Information", new tcObjectData());
        ihAttrSrcs.put("Task Information", new tcTaskData());
        ihAttrSrcs.put("Process Information", new tcProcessData());
        // Must come after "Requester Information" is stored, because the tcRequestDetails
        // constructor reads that entry from ihAttrSrcs.
        ihAttrSrcs.put("Request Details", new tcRequestDetails());
    }

    public void setPkgKey(String psPkgKey)
    {
        // Each call replaces the previous process form data with a new tcFormData built from the
        // package key; it must run before any SDK lookup on "Process Data Information".
        ihSdkAttrSrcs.put("Process Data Information", new tcFormData(ioDb, psPkgKey, false));
    }

    public void setObjKey(String psObjKey)
    {
        // Each call replaces the previous object form data with a new tcFormData built from the
        // object key; it must run before any SDK lookup on "Object Data Information".
        ihSdkAttrSrcs.put("Object Data Information", new tcFormData(ioDb, psObjKey, true));
    }

    public String getDisplayName(String psAttrSrc, String psColName)
    {
        logger.debug(
            LoggerMessages.getMessage("EnteredMethodDebug", "tcAttributeSource/getDisplayName"));
        String msDisplayName = "";
        logger.debug(
            LoggerMessages.getMessage(
                "DataMethodDebug",
                "tcAttributeSource/getDisplayName",
                "attr src",
                psAttrSrc));
        logger.debug(
            LoggerMessages.getMessage(
                "DataMethodDebug",
                "tcAttributeSource/getDisplayName",
                "col name",
                psColName));
        // The two SDK source names are answered by the registered form data, which is also
        // recorded in _moFormData for later getSdkKey and getSdkAttributeSrcData calls.
        if (psAttrSrc.equals("Object Data Information") || psAttrSrc.equals("Process Data Information"))
        {
            tcFormData moAttrSrc = (tcFormData)getSdkAttrSrc().get(psAttrSrc);
            _moFormData = moAttrSrc;
            msDisplayName = moAttrSrc.getDisplayName(psColName);
        }
        else
        {
            // Reverse lookup by column name. The keySet and values of a TreeMap iterate in the
            // same key order, so the position of the matching value indexes the display name in
            // masKeys. Example: for "User Profile Data" and "usr_login", the value with column
            // USR_LOGIN matches case-insensitively, and its position yields "User Login".
            ColumnMetaDataHash moAttrSrc = (ColumnMetaDataHash)getAttrSrc().get(psAttrSrc);
            Set moKeys = moAttrSrc.keySet();
            String[] masKeys = new String[moKeys.size()];
            masKeys = (String[])moKeys.toArray(masKeys);
            Collection moValues = moAttrSrc.values();
            Iterator moValIterator = moValues.iterator();
            boolean mbDone = false;
            int mnColumnIndex = 0;
            while (moValIterator.hasNext() && !mbDone)
            {
                tcColumnMetaData moColMetaData = (tcColumnMetaData)moValIterator.next();
                if (moColMetaData.getColName().equalsIgnoreCase(psColName))
                {
                    msDisplayName = masKeys[mnColumnIndex];
                    mbDone = true;
                }
                mnColumnIndex++;
            }
            // No column matched, so null is returned instead of the empty string the method starts
            // with.
            if (!mbDone)
            {
                logger.debug(
                    LoggerMessages.getMessage(
                            "LeftMethodDebug",
                            "tcAttributeSource/getDisplayName"));
                return null;
            }
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcAttributeSource/getDisplayName"));
        return msDisplayName;
    }

    public String getSdkName(String psAttrSrc)
    {
        Set moAttrSet = null;
        // Only the two SDK sources have an SDK name; any other source gives null and leaves
        // _moFormData unchanged.
        if (psAttrSrc.equals("Object Data Information") || psAttrSrc.equals("Process Data Information"))
        {
            tcFormData moFormData = (tcFormData)getSdkAttrSrc().get(psAttrSrc);
            _moFormData = moFormData;
            return moFormData.getSdkName();
        }
        else
        {
            return null;
        }
    }

    /**
     *
     * This method retrieves the sdk key that matches the sdk name
     * being passed in, from the form data last looked up.
     *
     */
    public String getSdkKey(String psSdkName)
    {
        tcFormData moFormData = null;
        String msSdkKey = null;
        // mbOk is true when no form data has been recorded; the key lookup is then skipped and
        // null returned.
        boolean mbOk = _moFormData == null;
        if (!mbOk)
        {
            msSdkKey = _moFormData.getSdkKey(psSdkName);
        }
        return msSdkKey;
    }

    public Vector getAttributeSrcData(String psAttrSrc)
    {
        Set moAttrSet = null;
        // Returns the display names of one fixed source in sorted order, as a new Vector copied
        // from the TreeMap key set.
        ColumnMetaDataHash moAttrSrc = (ColumnMetaDataHash)getAttrSrc().get(psAttrSrc);
        moAttrSet = moAttrSrc.keySet();
        boolean mbOk = moAttrSet == null;
        if (mbOk)
        {
            return null;
        }
        else
        {
            return new Vector(moAttrSet);
        }
    }

    public Vector getSdkAttributeSrcData(String psSdkName)
    {
        tcFormData moFormData = null;
        Vector moDisplayNames = null;
        HashMap moAttrSrc = getSdkAttrSrc();
        // Reads the form data recorded by the last getDisplayName or getSdkName call, not one
        // chosen from psSdkName; the result is null when none was recorded or it has no names for
        // psSdkName.
        boolean mbOk = _moFormData == null;
        if (!mbOk)
        {
            moDisplayNames = _moFormData.getDisplayNames(psSdkName);
        }
        if (moDisplayNames == null)
        {
            return null;
        }
        else
        {
            return moDisplayNames;
        }
    }

    public String getColumnName(String psDisplayName)
    {
        // Searches all fixed sources through getColumnData; the one-argument size and type lookups
        // use the same search.
        tcColumnMetaData moColData = getColumnData(psDisplayName);
        return moColData.getColName();
    }

    public String getAttrColumnName(String psAttrSrc, String psDisplayName)
    {
        logger.debug(
            LoggerMessages.getMessage(
                "EnteredMethodDebug",
                "tcAttributeSource/getAttrColumnName"));
        logger.debug(
            LoggerMessages.getMessage(
                "DataMethodDebug",
                "tcAttributeSource/getAttrColumnName",
                "attr src",
                psAttrSrc));
        logger.debug(
            LoggerMessages.getMessage(
                "DataMethodDebug",
                "tcAttributeSource/getAttrColumnName",
                "display name",
                psDisplayName));
        // Unlike getColumnName, this looks only in the named source, so a display name used by
        // several sources resolves to that source's column.
        ColumnMetaDataHash moAttrSrc = (ColumnMetaDataHash)getAttrSrc().get(psAttrSrc);
        tcColumnMetaData moColData = moAttrSrc.get(psDisplayName);
        logger.debug(
            LoggerMessages.getMessage(
                "LeftMethodDebug",
                "tcAttributeSource/getAttrColumnName"));
        return moColData.getColName();
    }

    public String getColumnName(String psSdkName, String psDisplayName)
    {
        // The two-argument overloads search the SDK form-data sources instead of the fixed ones.
        tcColumnMetaData moColData = getColumnData(psSdkName, psDisplayName);
        return moColData.getColName();
    }

    public int getColumnSize(String psDisplayName)
    {
        tcColumnMetaData moColData = getColumnData(psDisplayName);
        return moColData.getSize();
    }

    public int getColumnSize(String psSdkName, String psDisplayName)
    {
        tcColumnMetaData moColData = getColumnData(psSdkName, psDisplayName);
        return moColData.getSize();
    }

    public String getColumnType(String psDisplayName)
    {
        tcColumnMetaData moColData = getColumnData(psDisplayName);
        return moColData.getType();
    }

    public String getColumnType(String psSdkName, String psDisplayName)
    {
        tcColumnMetaData moColData = getColumnData(psSdkName, psDisplayName);
        return moColData.getType();
    }

    private tcColumnMetaData getColumnData(String psDisplayName)
    {
        // Returns the first source whose map holds the display name, in HashMap iteration order
        // rather than insertion order. "Organization Name" is in both the user profile map
        // (ACT_KEY) and the request target map (ACT_NAME), so the column returned depends on that
        // order. The result is null when no source holds the name.
        Iterator moAttrSrcIter = getAttrSrc().values().iterator();
        do
        {
            if (!moAttrSrcIter.hasNext())
            {
                break;
            }
            ColumnMetaDataHash moSrc = (ColumnMetaDataHash)moAttrSrcIter.next();
            tcColumnMetaData moColData = moSrc.get(psDisplayName);
            boolean mbOk = moColData == null;
            if (!mbOk)
            {
                return moColData;
            }
        } while (true);
        return null;
    }

    private tcColumnMetaData getColumnData(String psSdkName, String psDisplayName)
    {
        // Runs the same first-match search over the object and process form data, asking each with
        // the SDK name and display name; the result is null when neither setter was called or no
        // form data holds the pair.
        Iterator moSdkAttrSrcIter = getSdkAttrSrc().values().iterator();
        do
        {
            if (!moSdkAttrSrcIter.hasNext())
            {
                break;
            }
            tcFormData moSrc = (tcFormData)moSdkAttrSrcIter.next();
            tcColumnMetaData moColData = moSrc.get(psSdkName, psDisplayName);
            boolean mbOk = moColData == null;
            if (!mbOk)
            {
                return moColData;
            }
        } while (true);
        return null;
    }

    private HashMap getAttrSrc()
    {
        return ihAttrSrcs;
    }

    private HashMap getSdkAttrSrc()
    {
        return ihSdkAttrSrcs;
    }

    public String getUserDefinedLabel(String psColName)
    {
        // Maps a user-defined column name back to its label and gives the empty string instead of
        // null for an unknown column.
        String msLabel = (String)ihUserDefined.get(psColName);
        boolean mbOk = msLabel == null;
        if (mbOk)
        {
            return "";
        }
        else
        {
            return msLabel;
        }
    }

    /**
     * Translates label keys of rule attributes into display names used as keys of the request
     * details map; several of the targets match display names of the user profile map.
     */
    private static void initializeKeyValueMap()
    {
        keyValueMap.put("UserGroupMembers.label.columnHeading.userID", "User ID");
        keyValueMap.put("global.label.firstName", "First Name");
        keyValueMap.put("global.label.middleName", "Middle Name");
        keyValueMap.put("global.label.lastName", "Last Name");
        keyValueMap.put("accountop.message.email1", "Email");
        keyValueMap.put("global.xlmetadata.organizations.organization_name", "Organization Name");
        keyValueMap.put("global.label.userType", "User Type");
        keyValueMap.put("global.label.managerid", "Manager ID");
        keyValueMap.put("userProxy.label.proxyStartDate", "Start Date");
        keyValueMap.put("userProxy.label.proxyEndDate", "End Date");
        keyValueMap.put("global.label.Status", "Status");
        keyValueMap.put("global.label.creationDate", "Creation Date");
        keyValueMap.put("global.label.provisioneddate", "Provisioned Date");
        keyValueMap.put("global.label.provisioningdate", "Provisioning Date");
        keyValueMap.put("global.label.deprovisioneddate", "Deprovisioned Date");
        keyValueMap.put("global.label.deprovisioningdate", "Deprovisioning Date");
        keyValueMap.put("global.label.employeerole", "Employee Role");
        keyValueMap.put("label.password", "Password");
        keyValueMap.put("createuser.label.confirmpassword", "Confirm Password");
    }

    private void dbg(String psMsg)
    {
    }

    /**
     * Fills keyValueMap before any instance exists, so tcRequestDetails always sees the full
     * table; the logger used by all instance methods is also set here.
     */
    static
    {
        initializeKeyValueMap();
        logger = Logger.getLogger(JAVA_CLIENT);
    }

    /**
     * TreeMap from display name to tcColumnMetaData, ordered by natural String order; the typed
     * get spares callers a cast. The subclasses are inner classes, so their constructors can read
     * ioDb, ihUserDefined and ihAttrSrcs of the enclosing instance.
     */
    public class ColumnMetaDataHash extends TreeMap
    {

        public tcColumnMetaData get(String psDisplayName)
        {
            return (tcColumnMetaData)super.get(psDisplayName);
        }

    }

    public class tcUserProfileData extends ColumnMetaDataHash
    {
        public tcUserProfileData()
        {
            super();
            // Each entry pairs a display name with a column name, a type and a size; here
            // "Organization Name" points to ACT_KEY.
            put("Last Name", new tcColumnMetaData("USR_LAST_NAME", "String", "30"));
            put("First Name", new tcColumnMetaData("USR_FIRST_NAME", "String", "30"));
            put("Middle Name", new tcColumnMetaData("USR_MIDDLE_NAME", "String", "30"));
            put("Xellerate Type", new tcColumnMetaData("USR_TYPE", "String", "30"));
            put("Identity", new tcColumnMetaData("USR_FSS", "String", "30"));
            put("Status", new tcColumnMetaData("USR_STATUS", "String", "20"));
            put("Role", new tcColumnMetaData("USR_EMP_TYPE", "String", "20"));
            put("User Login", new tcColumnMetaData("USR_LOGIN", "String", "50"));
            put("Manager Login", new tcColumnMetaData("USR_MANAGER_KEY", "String", "50"));
            put("User Group Name", new tcColumnMetaData("UGP_NAME", "String", "30"));
            put("Start Date", new tcColumnMetaData("USR_START_DATE", "Date", "30"));
            put("End Date", new tcColumnMetaData("USR_END_DATE", "Date", "30"));
            put("Email", new tcColumnMetaData("USR_EMAIL", "String", "50"));
            put("Organization Name", new tcColumnMetaData("ACT_KEY", "String", "50"));
            put("Display Name", new tcColumnMetaData("USR_DISPLAY_NAME", "String", "382"));
            put("User Name Preferred Language", new tcColumnMetaData("USR_NAME_PREFERRED_LANG", "String", "20"));
            put("State", new tcColumnMetaData("USR_STATE", "String", "80"));
            put("Country", new tcColumnMetaData("USR_COUNTRY", "String", "100"));
            put("Common Name", new tcColumnMetaData("USR_COMMON_NAME", "String", "80"));
            put("Home Postal Address", new tcColumnMetaData("USR_HOME_POSTAL_ADDRESS", "String", "256"));
            put("Street", new tcColumnMetaData("USR_STREET", "String", "80"));
            put("Department Number", new tcColumnMetaData("USR_DEPT_NO", "String", "80"));
            put("Description", new tcColumnMetaData("USR_DESCRIPTION", "String", "2000"));
            put("Employee Number", new tcColumnMetaData("USR_EMP_NO", "String", "80"));
            put("Fax", new tcColumnMetaData("USR_FAX", "String", "20"));
            put("Generation Qualifier", new tcColumnMetaData("USR_GEN_QUALIFIER", "String", "20"));
            put("Hire Date", new tcColumnMetaData("USR_HIRE_DATE", "Date", "30"));
            put("Home Phone", new tcColumnMetaData("USR_HOME_PHONE", "String", "20"));
            put("Locality Name", new tcColumnMetaData("USR_LOCALITY_NAME", "String", "80"));
            put("usr_locale", new tcColumnMetaData("USR_LOCALE", "String", "100"));
            put("Mobile", new tcColumnMetaData("USR_MOBILE", "String", "20"));
            put("Pager", new tcColumnMetaData("USR_PAGER", "String", "20"));
            put("Postal Address", new tcColumnMetaData("USR_POSTAL_ADDRESS", "String", "256"));
            put("Postal Code", new tcColumnMetaData("USR_POSTAL_CODE", "String", "30"));
            put("PO Box", new tcColumnMetaData("USR_PO_BOX", "String", "20"));
            put("Telephone Number", new tcColumnMetaData("USR_TELEPHONE_NUMBER", "String", "20"));
            put("Title", new tcColumnMetaData("USR_TITLE", "String", "80"));
            put("Initials", new tcColumnMetaData("USR_INITIALS", "String", "10"));
            put("Provisioning Date", new tcColumnMetaData("USR_PROVISIONING_DATE", "Date", "30"));
            put("Deprovisioning Date", new tcColumnMetaData("USR_DEPROVISIONING_DATE", "Date", "30"));
            put("Provisioned Date", new tcColumnMetaData("USR_PROVISIONED_DATE", "Date", "30"));
            put("Deprovisioned Date", new tcColumnMetaData("USR_DEPROVISIONED_DATE", "Date", "30"));
            put("Created On", new tcColumnMetaData("USR_CREATE", "Date", "30"));
            put("Updated On", new tcColumnMetaData("USR_UPDATE", "Date", "30"));
            put("LDAP Organization", new tcColumnMetaData("USR_LDAP_ORGANIZATION", "String", "240"));
            put("LDAP Organization Unit", new tcColumnMetaData("USR_LDAP_ORGANIZATION_UNIT", "String", "240"));
	    put("LDAP GUID", new tcColumnMetaData("USR_LDAP_GUID", "String", "256"));
   	    put("LDAP DN", new tcColumnMetaData("USR_LDAP_DN", "String", "2048"));
            put("Preferred Language", new tcColumnMetaData("USR_LANGUAGE", "String", "100"));
            put("Time Zone", new tcColumnMetaData("USR_TIMEZONE", "String", "100"));
            put("Created By", new tcColumnMetaData("USR_CREATEBY", "String", "100"));
            put("Updated By", new tcColumnMetaData("USR_UPDATEBY", "String", "100"));
            put("Account Status", new tcColumnMetaData("USR_LOCKED", "String", "1"));
            put("GUID", new tcColumnMetaData("USR_KEY", "String", "19"));

            // User-defined USR columns are added under their labels after the fixed entries, so a
            // label equal to a fixed display name replaces that entry. Each one is also recorded
            // in ihUserDefined for getUserDefinedLabel.
            Hashtable mhUserDefined = tcStructureUtil.getUserDefinedCols(ioDb, "USR");
            java.util.Enumeration e = mhUserDefined.keys();
            String msLabel;
            tcColumnMetaData moUDF;
            while(e.hasMoreElements())
            {
                msLabel = (String)e.nextElement();
                moUDF = (tcColumnMetaData)mhUserDefined.get(msLabel);
                if(moUDF != null)
                {
                    put(msLabel, moUDF);
                    ihUserDefined.put(moUDF.getColName(), msLabel);
                }
            }
        }
    }

    public class tcObjectData extends ColumnMetaDataHash
    {
        public tcObjectData()
        {
            super();
            put("Object Type", new tcColumnMetaData("OBJ_TYPE", "String", "100"));
            put("Object Name", new tcColumnMetaData("OBJ_NAME", "String", "255"));
        }
    }

    public class tcProcessData extends ColumnMetaDataHash
    {
        public tcProcessData()
        {
            super();
            put("Process Name", new tcColumnMetaData("PKG_NAME", "String", "30"));
            // "Object Name" maps to OBJ_KEY here but to OBJ_NAME in tcObjectData;
            // getAttrColumnName picks by source, and getColumnData picks by iteration order.
            put("Object Name", new tcColumnMetaData("OBJ_KEY", "String", "255"));
            put("Process Type", new tcColumnMetaData("PKG_TYPE", "String", "100"));
        }
    }

    public class tcRequestData extends ColumnMetaDataHash
    {
        public tcRequestData()
        {
            super();
            // Request fields; "Request Creation Date" is the only Date-typed column in this
            // source.
            put("Request Object Action", new tcColumnMetaData("REQ_OBJ_ACTION", "String", "100"));
            put("Request Priority", new tcColumnMetaData("REQ_PRIORITY", "String", "100"));
            put("Request Creation Date", new tcColumnMetaData("REQ_CREATE", "Date", "30"));
            put("Requestor", new tcColumnMetaData("REQ_CREATEBY", "String", "50"));
            put("Request ID", new tcColumnMetaData("REQ_NUMBER", "String", "100"));
        }
    }

    public class tcReqTargetData extends ColumnMetaDataHash
    {
        public tcReqTargetData()
        {
            super();
            put("Organization Customer Type", new tcColumnMetaData("ACT_CUST_TYPE", "String", "50"));
            put("Organization Status", new tcColumnMetaData("ACT_STATUS", "String", "50"));
            put("Organization Name", new tcColumnMetaData("ACT_NAME", "String", "50"));
            put("parent_key", new tcColumnMetaData("PARENT_KEY", "String", "50"));
            // User-defined ACT columns are added the same way as the USR columns in the user
            // profile map, and they replace fixed entries with the same label.
            Hashtable mhUserDefined = tcStructureUtil.getUserDefinedCols(ioDb, "ACT");
            java.util.Enumeration e = mhUserDefined.keys();
            String msLabel;
            tcColumnMetaData moUDF;
            while(e.hasMoreElements())
            {
                msLabel = (String)e.nextElement();
                moUDF = (tcColumnMetaData)mhUserDefined.get(msLabel);
                if(moUDF != null)
                {
                    put(msLabel, moUDF);
                    ihUserDefined.put(moUDF.getColName(), msLabel);
                }
            }
        }
    }

    public class tcTaskData extends ColumnMetaDataHash
    {
        public tcTaskData()
        {
            super();
            put("Task Default Assignee", new tcColumnMetaData("MIL_DEFAULT_ASSIGNEE", "String", "50"));
            // Numeric and flag columns use the types "long" and "boolean"; the boolean entries use
            // the two-argument constructor, which takes no size.
            put("Task Conditional", new tcColumnMetaData("MIL_CONDITIONAL", "long", "10"));
            put("Task Name", new tcColumnMetaData("MIL_NAME", "String", "50"));
            put("Task Sequence", new tcColumnMetaData("MIL_SEQUENCE", "long", "5"));
            put("Task Required For Complete", new tcColumnMetaData("MIL_REQUIRED_COMPLETE", "long", "10"));
            put("Allow Multiple Instances", new tcColumnMetaData("MIL_CREATE_MULTIPLE", "boolean"));
            put("Task Data Label", new tcColumnMetaData("MIL_DATALABEL", "String", "20"));
            put("Allow Cancellation while Pending", new tcColumnMetaData("MIL_CANCEL_WHILE_PENDING", "boolean"));
            put("Disable Manual Insert", new tcColumnMetaData("MIL_DISABLE_MANUAL_INSERT", "boolean"));
            put("Assign Task To Manager", new tcColumnMetaData("MIL_ASSIGN_TO_MANAGER", "boolean"));
        }
    }

    public class tcRequestDetails extends ColumnMetaDataHash
    {
        public tcRequestDetails()
        {
            super();
            // Reads the shared user profile map, which the outer constructor stores before
            // building this source.
            tcUserProfileData userProfileData = (tcUserProfileData) ihAttrSrcs.get("Requester Information");
            try {
                // Only attributes marked as used in rules are added, each with the prefix "RQD_",
                // type String and size "2000". Example: the label "global.label.firstName" maps
                // through keyValueMap to "First Name", with column RQD_ plus the attribute name. A
                // label that already equals a user profile display name, such as "Email", gets
                // RQD_USR_EMAIL.
                List attributes = getInterface().getAttributes();
                for (int i = 0; i < attributes.size(); i++)
                {
                    Attribute attribute = (Attribute) attributes.get(i);
                    if(attribute.isUsedInRule())
                    {
                        if (keyValueMap.containsKey(attribute.getLabel()))
                           put(keyValueMap.get(attribute.getLabel()), new tcColumnMetaData("RQD_"+attribute.getName(), "String", "2000"));
                        else if(userProfileData.containsKey(attribute.getLabel()))
                            put(attribute.getLabel(), new tcColumnMetaData("RQD_"+ userProfileData.get(attribute.getLabel()).getColName(), "String", "2000"));
                    }
                }
            }catch (Exception e){
                // Any exception while reading attributes is logged, and the map keeps the entries
                // added before it.
                logger.error(
                        LoggerMessages.getMessage(
                                "ErrorMethodDebug",
                                "tcAttributeSource/tcRequestDetails",
                                e.getMessage()),
                        e);
            }
        }
    }

    private tcUnauthenticatedOperationsIntf getInterface(){
        // The handle is fetched once and cached. A failed fetch leaves the field null, so this
        // call returns null and the next call tries again.
        if(ioUOIntf == null){
            try {
                ioUOIntf = XLClientSecurityAssociation.getClientHandle().
                    getService(tcUnauthenticatedOperationsIntf.class);
            } catch (Exception e){
                logger.error("Failed to get handle to tcUnauthenticatedOperationsIntf", e);
            }
        }
        return ioUOIntf;
    }
}
