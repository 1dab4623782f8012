/*
 * Prepares an LDAP directory by creating containers, users, groups and group memberships from LDIF
 * templates through a shared DirContext. getHandler picks one of four subclasses from a type
 * string, and each subclass must implement prepareIDStore. Fields carry the shared state:
 * inputParams supplies connection settings and template values and also receives defaults and
 * derived values, dirCtx must be opened by initDirCtx before any LDAP step, and distDir locates
 * templates and install properties. Users must exist before addRoles and createWebLogicAdminGroup
 * resolve their DNs, and createWeblogicAdminUser must store IDSTORE_WLSADMINUSER_CN first. Verbose
 * mode skips directory writes.
 */
package oracle.iam.platform.utils.ldapconfig.handler;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

import javax.naming.NamingException;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchResult;

import oracle.iam.platform.utils.ldapconfig.exception.LdifLoadingException;
import oracle.iam.platform.utils.ldapconfig.exception.PrepareIdStoreFailedException;
import oracle.iam.platform.utils.ldapconfig.util.Constants;
import oracle.iam.platform.utils.ldapconfig.util.LDAPUtil;
import oracle.iam.platform.utils.ldapconfig.util.Utils;
import oracle.ldap.util.LDIFLoader;
import oracle.ldap.util.UtilException;

public abstract class IDStoreConfigHandler {
    /**
     * Parameters keyed by names such as LDAP_HOST and LDAP_USRSEARCHBASE; values are cast to
     * String where read, except LDAP_PASSWD, which may also be a char array.
     * createWeblogicAdminUser and createWebLogicAdminGroup write defaults and derived values back
     * into this map.
     */
    protected Map<String, Object> inputParams;
    protected LDIFLoader ldifLoader;
    /**
     * Relative directory fragment, e.g. "/ldif/prepareidstore/" where the separator is "/"; no
     * method in this class reads it.
     */
    protected String filePath = File.separator + "ldif" + File.separator + "prepareidstore" + File.separator;
    protected String oracleHome;
    /**
     * Base directory that is prefixed to Constants.LDIF_PATH for template files and to
     * Constants.INSTALL_PROPERTIES_FILE for the install properties; it must be set before those
     * steps run.
     */
    protected String distDir;
    protected DirContext dirCtx;
    /**
     * Starts true and is set to false only when initDirCtx fails to connect.
     */
    protected boolean connect = true;
    /**
     * Filled on the first getInstallProperty call and reused afterwards.
     */
    protected Map<String, String> installProps;
    /**
     * Attribute matched when searching for a user by login in addUser, updatePassword and
     * getDNFromUserLogin.
     */
    protected String userLoginAttr = "uid";
    protected String userPasswdAttr = "userpassword";
    /**
     * When true, loadLdifFile only logs the file name, addUsers creates nothing, and
     * updatePassword performs the lookup but writes nothing.
     */
    protected boolean isVerboseMode = false;

    public abstract void prepareIDStore() throws PrepareIdStoreFailedException;

    /**
     * Resolves dirType through DirType.valueOf, so the string must match a constant name exactly,
     * case included. Any other string throws IllegalArgumentException, and null throws
     * NullPointerException, rather than returning null.
     */
    public static IDStoreConfigHandler getHandler(Map<String, Object> params,
                                                  String dirType) throws NamingException {
        Utils.log("IDStoreConfigHandler.getHandler...");
        DirType type = DirType.valueOf(dirType);
        switch (type) {
        case OID:
            return new OIDConfigHandler(params);
        case OUD:
            return new OUDConfigHandler(params);
        case ODSEE:
            return new ODSEEConfigHandler(params);
        case AD:
            return new ADConfigHandler(params);
        default:
            return null;
        }
    }

    /**
     * The four type names accepted by getHandler, each mapped to its own handler subclass.
     */
    private static enum DirType {
        OID,
        OUD,
        ODSEE,
        AD
    }

    /**
     * Opens dirCtx from LDAP_HOST, LDAP_PORT, LDAP_DN, LDAP_PASSWD and IS_LDAP_SECURE. It must run
     * before any step that searches or loads LDIF, since all of them use dirCtx.
     */
    protected void initDirCtx() throws NamingException {
        Utils.log("IDStoreConfigHandler.initDirCtx...");
        Object bindPwd = inputParams.get("LDAP_PASSWD");
        //LDAPUtil takes String type for bindPasswd param
        if (bindPwd instanceof char[]) {
            // A char[] password is turned into a String because LDAPUtil takes a String; a String
            // value passes through unchanged, and any other type fails the cast below with
            // ClassCastException.
            bindPwd = new String((char[])bindPwd);
        }

        try {
            dirCtx = LDAPUtil.getDirContext((String)inputParams.get("LDAP_HOST"),
                                            (String)inputParams.get("LDAP_PORT"),
                                            (String)inputParams.get("LDAP_DN"),
                                            (String)bindPwd,
                                            (String)inputParams.get("IS_LDAP_SECURE"));
            Utils.log("IDStoreConfigHandler.initDirCtx: dirCtx: " +
                      dirCtx);
        } catch (NamingException nme) {
            // Records the failed connection before rethrowing; dirCtx keeps whatever value it had
            // before the call.
            connect = false;
            throw nme;
        }
    }

    /**
     * Loads the LDIF file passed using the LDIFLoader
     * @param fileName - complete path of the LDIF file.
     * @param substitutionVector - vector containing variable-value pairs which the LDIFLoader needs for substitution.
     * @throws LdifLoadingException
     */
    protected void loadLdifFile(String fileName,
                                Vector<String> substitutionVector,
                                boolean ignoreError) throws LdifLoadingException {
        Utils.log("IDStoreConfigHandler.loadLdifFile: fileName: " + fileName);
        if(isVerboseMode) {
            __.LOGGER.log(Level.ALL,
                                Utils.getMessage("IAM-0079015"),
                                fileName);
        } else {
            try {
                // Callers build the vector as alternating name and value entries, e.g.
                // createContainers passes twelve elements forming six pairs such as
                // "LDAP_USRSEARCHBASE" followed by its value. A new loader is built on each call,
                // and its progress is written to System.out.
                ldifLoader = new LDIFLoader(dirCtx, fileName, substitutionVector);
                ldifLoader.load(ignoreError, System.out);
            } catch (UtilException ue) {
                System.out.println("IDStoreConfigHandler.loadLdifFile: Exception occured: " +
                                   (ue.returnNamingException() !=
                                    null ? ue.returnNamingException().toString(true) :
                                    "no clue"));
                // The LDAP result code carried by the loader's exception decides whether the file
                // is loaded again or the load fails.
                int ldapErrorCode = ue.getLDAPErrorCode();
                System.out.println("IDStoreConfigHandler::loadLdifFile::ldapErrorCode::" +
                                   ldapErrorCode);

                //If result code is 68 i.e. "Entry Already Exists" then we can easily ignore this error.
                if (ldapErrorCode == 68) {

                    __.LOGGER.log(Level.INFO,
                                        ue.getMessage());
                    System.out.println("Error 68 Loading with ignoreerror set to true");

                    // Reloads the whole file from the start with ignoreError set to true; result
                    // code 20 below is handled the same way.
                    loadLdifFile(fileName, substitutionVector, true);
                } else if (ldapErrorCode == 20) {

                    __.LOGGER.log(Level.INFO,
                                        ue.getMessage());
                    System.out.println("Error 20 Loading with ignoreerror set to true");

                    loadLdifFile(fileName, substitutionVector, true);
                } else {
                    // Any other result code ends the load, with the UtilException kept as the
                    // cause.
                    throw new LdifLoadingException(ue.getMessage(),
                                                   ue);
                }
            }
        }
    }

    /**
     * Returns the property after reading the install properties file
     * @param propName
     * @return
     * @throws IOException
     */
    protected String getInstallProperty(String propName) throws IOException {
        // The properties are read once, on first use, from distDir plus
        // Constants.INSTALL_PROPERTIES_FILE. Later calls reuse the cached map, so distDir must
        // already be set at the first call, and later changes to it have no effect.
        if (installProps == null) {
            installProps =
                    Utils.readProperties(distDir + Constants.INSTALL_PROPERTIES_FILE);
        }
        Utils.log("IDStoreConfigHandler.getInstallProperty: return: " +
                  installProps.get(propName) + " for " + propName);
        return installProps.get(propName);
    }


    /**
     * Seeds the server with object classes.
     * @param fileName - complete path of the LDIF file.
     * @throws LdifLoadingException
     */
    protected void seedObjectClass(String fileName) throws LdifLoadingException {
        Utils.log("IDStoreConfigHandler.seedObjectClass: fileName: " + fileName);
        // Object classes and attribute indexes are loaded with no substitutions and with
        // ignoreError true, unlike the container, user and role steps, which pass false.
        loadLdifFile(fileName, new Vector<String>(), true);
    }

    /**
     * Seeds the server with attribute indexes.
     * @param fileName - complete path of the LDIF file.
     * @throws LdifLoadingException
     */
    protected void createAttributeIndexes(String fileName) throws LdifLoadingException {
        Utils.log("IDStoreConfigHandler.createAttributeIndexes: fileName: " + fileName);
        loadLdifFile(fileName, new Vector<String>(), true);
    }

    /**
     * Seeds the server with the user, group and reserve containers.
     * @param fileName
     * @throws LdifLoadingException
     */
    protected void createContainers(String fileName) throws LdifLoadingException {
        Utils.log("IDStoreConfigHandler.createContainers: fileName: " + fileName);
        // Six name/value pairs for the user, group and reserve containers. The load uses
        // ignoreError false, so only result codes 68 and 20 lead to a retry and any other failure
        // throws LdifLoadingException.
        Vector<String> substitutionVector = new Vector<String>();
        substitutionVector.add("LDAP_USRSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_USRSEARCHBASE"));
        substitutionVector.add("USR_CN");
        substitutionVector.add((String)inputParams.get("USR_CN"));
        substitutionVector.add("LDAP_GRPSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_GRPSEARCHBASE"));
        substitutionVector.add("GRP_CN");
        substitutionVector.add((String)inputParams.get("GRP_CN"));
        substitutionVector.add("LDAP_RESERVEBASE");
        substitutionVector.add((String)inputParams.get("LDAP_RESERVEBASE"));
        substitutionVector.add("RESERVE_CN");
        substitutionVector.add((String)inputParams.get("RESERVE_CN"));
        loadLdifFile(fileName, substitutionVector, false);
    }

    /**
     * Seeds the server with System Identities (OIM admin user and group).
     * @param fileName
     * @throws LdifLoadingException
     */
    protected void createOIMAdminEntries(String fileName) throws LdifLoadingException {
        Utils.log("IDStoreConfigHandler.createOIMAdminEntries: fileName: " + fileName);
        // Seven name/value pairs, including the admin user's password read from
        // LDAP_OIMADMINUSER_PASSWD. Unlike LDAP_PASSWD, this value is not converted from a char
        // array, so it must already be a String.
        Vector<String> substitutionVector = new Vector<String>();
        substitutionVector.add("LDAP_SYSTEMIDBASE");
        substitutionVector.add((String)inputParams.get("LDAP_SYSTEMIDBASE"));
        substitutionVector.add("LDAP_SYSTEMID_CN");
        substitutionVector.add((String)inputParams.get("LDAP_SYSTEMID_CN"));
        substitutionVector.add("LDAP_OIMADMINUSER");
        substitutionVector.add((String)inputParams.get("LDAP_OIMADMINUSER"));
        substitutionVector.add("LDAP_OIMADMINUSER_CN");
        substitutionVector.add((String)inputParams.get("LDAP_OIMADMINUSER_CN"));
        substitutionVector.add("LDAP_OIMADMINGROUP");
        substitutionVector.add((String)inputParams.get("LDAP_OIMADMINGROUP"));
        substitutionVector.add("LDAP_OIMADMINGROUP_CN");
        substitutionVector.add((String)inputParams.get("LDAP_OIMADMINGROUP_CN"));
        substitutionVector.add("LDAP_OIMADMINUSER_PASSWD");
        substitutionVector.add((String)inputParams.get("LDAP_OIMADMINUSER_PASSWD"));
        loadLdifFile(fileName, substitutionVector, false);
    }

    /**
     * Adds ACI for the admin group in the search base.
     * @param fileName
     * @throws LdifLoadingException
     */
    protected void addACItoAdminGroup(String fileName) throws LdifLoadingException {
        Utils.log("IDStoreConfigHandler.addACItoAdminGroup: fileName: " + fileName);
        Vector<String> substitutionVector = new Vector<String>();
        // A single pair; the template receives only the search base.
        substitutionVector.add("LDAP_SEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_SEARCHBASE"));
        loadLdifFile(fileName, substitutionVector, false);
    }

    /**
     * Adds oiminternal, weblogic and xelsysadm users. If the weblogic or xelsysadm password is specified, it is set on the entry.
     * @throws LdifLoadingException
     * @throws NamingException
     */
    protected void addUsers() throws LdifLoadingException,
                                     NamingException {
        Utils.log("IDStoreConfigHandler.addUsers...");
        // The same two pairs serve both the oiminternal and the xelsysadm templates.
        Vector<String> substitutionVector = new Vector<String>();
        substitutionVector.add("LDAP_USRSEARCHBASE");
        substitutionVector.add( (String)inputParams.get("LDAP_USRSEARCHBASE"));
        substitutionVector.add("IDSTORE_PWD_OIMINTERNAL");
        substitutionVector.add((String)inputParams.get("IDSTORE_PWD_OIMINTERNAL"));
        if(!isVerboseMode) {
            // Add users only when not in verbose mode
            addUser("oiminternal",
                    distDir + Constants.LDIF_PATH + File.separator + "ldif" + File.separator +
                    "OIM_Users.ldif", substitutionVector);
            // This runs before the password updates below because it stores
            // IDSTORE_WLSADMINUSER_CN in inputParams, and the weblogic password update searches by
            // that value.
            createWeblogicAdminUser();
            addUser("xelsysadm",
                    distDir + Constants.LDIF_PATH + File.separator + "ldif" + File.separator +
                    "OIM_User_xelsysadm.ldif", substitutionVector);

            // Update password if specified
            if (!Utils.isEmpty((String)inputParams.get("IDSTORE_PWD_WEBLOGICADMINUSER"))) {
                // A password is set only when one is supplied. An existing user keeps its entry,
                // because addUser skips the load, but it still gets the new password, because
                // updatePassword writes regardless.
                updatePassword((String)inputParams.get("IDSTORE_WLSADMINUSER_CN"),
                        (String)inputParams.get("IDSTORE_PWD_WEBLOGICADMINUSER"),
                        (String)inputParams.get("LDAP_USRSEARCHBASE"));
            }

            if (!Utils.isEmpty((String)inputParams.get("IDSTORE_PWD_XELSYSADMINUSER"))) {
                updatePassword("xelsysadm",
                        (String)inputParams.get("IDSTORE_PWD_XELSYSADMINUSER"),
                        (String)inputParams.get("LDAP_USRSEARCHBASE"));
            }
        }
    }

    /**
     * Adds role hierarchy. Seeds OIM specific groups.
     * @throws LdifLoadingException
     * @throws NamingException
     */
    protected void addRoles() throws LdifLoadingException,
                                     NamingException {
        // All three DNs are resolved before anything is loaded. xelsysadm, oiminternal and the
        // user named by IDSTORE_WLSADMINUSER_CN must therefore already exist under
        // LDAP_USRSEARCHBASE, which addUsers provides; otherwise getDNFromUserLogin throws
        // NamingException.
        final String methodName = "addRoles";
        String fileName =
            distDir + Constants.LDIF_PATH + File.separator + "ldif" + File.separator +
            "OIM_Roles.ldif";
        Utils.log("IDStoreConfigHandler.addRoles: fileName: " + fileName);
        Vector<String> substitutionVector = new Vector<String>();
        substitutionVector.add("LDAP_GRPSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_GRPSEARCHBASE"));
        substitutionVector.add("LDAP_USRSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_USRSEARCHBASE"));
        substitutionVector.add("IDSTORE_XELSYSADM_DN");
        substitutionVector.add(getDNFromUserLogin("xelsysadm"));
        substitutionVector.add("IDSTORE_WEBLOGIC_DN");
        substitutionVector.add(getDNFromUserLogin((String)inputParams.get("IDSTORE_WLSADMINUSER_CN")));

        substitutionVector.add("IDSTORE_OIMINTERNAL_DN");
        substitutionVector.add(getDNFromUserLogin("oiminternal"));

        // The memberships below run after this load and after createWebLogicAdminGroup, which
        // supplies the IDSTORE_WLSADMINGROUP default read by the last addRoleMember call.
        loadLdifFile(fileName, substitutionVector, false);
        // Add weblogic admin group.
        createWebLogicAdminGroup();
        // Add weblogic user to Administrators group
        addRoleMember("cn=Administrators",
                      (String)inputParams.get("IDSTORE_WLSADMINUSER_CN"));
        // Add xelsysadm to Administrators, and xelsysadm and oiminternal to System Administrators
        addRoleMember("cn=Administrators", "xelsysadm");
        addRoleMember("cn=System Administrators", "xelsysadm");
        addRoleMember("cn=System Administrators", "oiminternal");
        // Add weblogic user to the weblogic admin group
        addRoleMember((String)inputParams.get("IDSTORE_WLSADMINGROUP"),
                      (String)inputParams.get("IDSTORE_WLSADMINUSER_CN"));

    }

    /**
     * Adds a user to the server.
     * @param userLogin
     * @param fileName
     * @param substitutionVector - vector containing variable-value pairs which the LDIFLoader needs for substitution.
     * @throws LdifLoadingException
     * @throws NamingException
     */
    protected void addUser(String userLogin, String fileName,
                           Vector substitutionVector) throws LdifLoadingException,
                                                             NamingException {
        Utils.log("IDStoreConfigHandler.addUser: userLogin: " + userLogin +
                  " fileName: " + fileName);
        // the vector holds passwords, so only its size is logged
        Utils.log("IDStoreConfigHandler.addUser: substitutionVector size: " +
                  (substitutionVector == null ? 0 : substitutionVector.size()));
        // The existence check searches LDAP_SEARCHBASE rather than LDAP_USRSEARCHBASE and compares
        // the returned uid case-insensitively. For example, an entry with uid "XelSysAdm" counts
        // as "xelsysadm", and the template is skipped.
        SearchResult result =
            LDAPUtil.searchUserByUserLogin(dirCtx, userLoginAttr, userLogin,
                                           (String)inputParams.get("LDAP_SEARCHBASE"));
        boolean userExists = false;
        if (result != null &&
            ((String)result.getAttributes().get("uid").get()).equalsIgnoreCase(userLogin)) {
            userExists = true;
            __.LOGGER.log(Level.INFO, userLogin + " entry already exists");
        }
        if (!userExists) {
            loadLdifFile(fileName, substitutionVector, false);
        }
    }

    /**
     * Adds a member to a role
     * @param roleRDN
     * @param userLogin
     * @throws LdifLoadingException
     * @throws NamingException
     */
    protected void addRoleMember(String roleRDN,
                                 String userLogin) throws LdifLoadingException,
                                                          NamingException {
        final String methodName = "addRoleMember";
        Utils.log("IDStoreConfigHandler.addRoleMember: roleRDN: " + roleRDN +
                  " userLogin: " + userLogin);
        // add member to the group
        String ldif =
            distDir + Constants.LDIF_PATH + File.separator + "ldif" + File.separator +
            "OIM_Role_Member.ldif";
        Utils.log("IDStoreConfigHandler.addRoleMember: ldif: " + ldif);
        // The user's DN is resolved first, so a missing user throws NamingException before any
        // LDIF is loaded. roleRDN, e.g. "cn=Administrators", is passed as LDAP_GRP_RDN together
        // with LDAP_GRPSEARCHBASE and the member DN.
        String userDN = getDNFromUserLogin(userLogin);
        Vector substitutionVector = new Vector();
        substitutionVector.add("LDAP_GRP_RDN");
        substitutionVector.add(roleRDN);
        substitutionVector.add("LDAP_GRPSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_GRPSEARCHBASE"));
        substitutionVector.add("LDAP_MEMBER_DN");
        substitutionVector.add(userDN);
        loadLdifFile(ldif, substitutionVector, false);
        // Reached only when the load did not throw, including a load that was retried after result
        // code 68 or 20.
        __.LOGGER.logp(Level.INFO, this.getClass().getName(), methodName,
                             userDN + " added to group " + roleRDN +
                             (String)inputParams.get("LDAP_GRPSEARCHBASE"));
    }

    /**
     * Update the user password
     * @param userLogin
     * @param passwdAttrVal
     * @param searchBase
     * @throws NamingException
     */
    protected void updatePassword(String userLogin, String passwdAttrVal,
                                String searchBase) throws NamingException {
        final String methodName = "updateUserPassword";

        //search user by login
        SearchResult result = LDAPUtil.searchUserByUserLogin(dirCtx, userLoginAttr,
                                                             userLogin, searchBase);

        // Here a missing user is an error, unlike in addUser, which creates the entry.
        if (result == null) {
            __.LOGGER.logp(Level.SEVERE, this.getClass().getName()
                        ,methodName, userLogin+ " user does not exist");
            throw new NamingException(Utils.getMessage("IAM-0079018") + userLogin);
        }

        // The DN comes from the search result, so the password goes to wherever the entry actually
        // sits below searchBase. In verbose mode the lookup still runs and can still fail, but
        // nothing is written.
        String dn = result.getNameInNamespace();
        if(!isVerboseMode) {
            //update password
            LDAPUtil.updatePassword(dirCtx, dn, userPasswdAttr, passwdAttrVal);
        }
    }

    /**
     *  Creates weblogic admin user.
     * @throws LdifLoadingException
     * @throws NamingException
     */
    protected void createWeblogicAdminUser() throws LdifLoadingException,
                                                    NamingException {
        Utils.log("IDStoreConfigHandler.createWeblogicAdminUser...");

        // An empty IDSTORE_WLSADMINUSER defaults to "cn=weblogic", whose part after '=' becomes
        // "weblogic".
        if (Utils.isEmpty((String)inputParams.get("IDSTORE_WLSADMINUSER"))) {
            inputParams.put("IDSTORE_WLSADMINUSER", "cn=weblogic");
        }

        // Takes the text between the first and second '=': "cn=wlsadmin" gives "wlsadmin" and
        // "cn=a=b" gives "a". A value without '=' makes split return one element, and indexing [1]
        // throws ArrayIndexOutOfBoundsException.
        String weblogicCN =
            ((String)inputParams.get("IDSTORE_WLSADMINUSER")).split("=")[1];
        // Stored back so that addUsers, createWebLogicAdminGroup and addRoles can read the CN
        // later; those steps depend on this method having run first.
        inputParams.put("IDSTORE_WLSADMINUSER_CN", weblogicCN);
        Vector<String> substitutionVector = new Vector<String>();
        substitutionVector.add("LDAP_USRSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_USRSEARCHBASE"));

        substitutionVector.add("IDSTORE_WLSADMINUSER");
        substitutionVector.add((String)inputParams.get("IDSTORE_WLSADMINUSER"));
        substitutionVector.add("IDSTORE_WLSADMINUSER_CN");
        substitutionVector.add(weblogicCN);
        // The CN doubles as the login that addUser searches for, so an existing entry with that
        // uid causes the template to be skipped.
        addUser(weblogicCN,
                distDir + Constants.LDIF_PATH + File.separator + "ldif" + File.separator +
                "OIM_User_weblogic.ldif", substitutionVector);
    }

    /**
     *  Adds weblogic admin group.
     * @throws LdifLoadingException
     * @throws NamingException
     */
    protected void createWebLogicAdminGroup() throws LdifLoadingException,
                                                   NamingException {
        Utils.log("IDStoreConfigHandler.createWeblogicAdminGroup...");
        String fileName =
            distDir + Constants.LDIF_PATH + File.separator + "ldif" + File.separator +
            "weblogic_admin_group.ldif";
        // An empty group setting defaults to "cn=IDM Administrators". The text after the first '='
        // becomes IDSTORE_WLSADMINGROUP_CN, which is "IDM Administrators" in that case.
        if (Utils.isEmpty((String)inputParams.get("IDSTORE_WLSADMINGROUP"))) {
            inputParams.put("IDSTORE_WLSADMINGROUP", "cn=IDM Administrators");
        }
        Vector<String> substitutionVector = new Vector<String>();
        substitutionVector.add("LDAP_GRPSEARCHBASE");
        substitutionVector.add((String)inputParams.get("LDAP_GRPSEARCHBASE"));
        substitutionVector.add("IDSTORE_WLSADMINGROUP");
        substitutionVector.add((String)inputParams.get("IDSTORE_WLSADMINGROUP"));
        substitutionVector.add("IDSTORE_WLSADMINGROUP_CN");
        substitutionVector.add(((String)inputParams.get("IDSTORE_WLSADMINGROUP")).split("=")[1]);
        substitutionVector.add("IDSTORE_WEBLOGIC_DN");
        // Needs the admin user to exist and IDSTORE_WLSADMINUSER_CN to be set; otherwise the DN
        // lookup throws NamingException.
        substitutionVector.add(getDNFromUserLogin((String)inputParams.get("IDSTORE_WLSADMINUSER_CN")));
        loadLdifFile(fileName, substitutionVector, false);
    }

    /**
     * Gets the user DN from the user login info
     * @param userLogin
     * @return
     * @throws NamingException
     */
    protected String getDNFromUserLogin(String userLogin) throws NamingException {
        // Searches only LDAP_USRSEARCHBASE by userLoginAttr and returns the match's full DN. A
        // user stored outside that base is reported as missing with NamingException.
        final String methodName = "getDNFromUserLogin";
        Utils.log("IDStoreConfigHandler.getDNFromUserLogin: userLogin: " + userLogin);

        //search user by userLogin
        SearchResult result =
            LDAPUtil.searchUserByUserLogin(dirCtx, userLoginAttr, userLogin,
                                           (String)inputParams.get("LDAP_USRSEARCHBASE"));

        if (result == null) {
            __.LOGGER.logp(Level.SEVERE, this.getClass().getName()
                        ,methodName, userLogin+ " user does not exist");
            throw new NamingException(userLogin+ " user does not exist");
        }

        return result.getNameInNamespace();

    }
}
