package oracle.iam.diagnostic.utils;

import java.util.Locale;
import java.util.logging.Level;

import oracle.iam.identity.usermgmt.api.UserManager;

public class UserOperations extends SPMLUserBase{
    private static final String className = "UserOperations";
    private UserOperations() throws Exception {
        super();
    }
    private static UserOperations userOperations;

    /**
     * Creates a random upper-cased user through an SPML add request, waits timeToSleep seconds,
     * then checks OIM and LDAP. The result text reports both checks.
     */
    public String testAddUser(String spmlUserName, char[] spmlPassword ) throws Exception{
        final String methodName = "testAddUser";
        StringBuilder output = new StringBuilder();
        boolean isUserExistsInOim = false;
        String userID = getRandomUserID().toUpperCase();
        createAddUserRequest(userID, spmlUserName,  spmlPassword);
        //Request is submitted. Check if user exists or not
        Thread.sleep(timeToSleep * 1000L); //There is small lag, we should give some time for user to be created. 
        isUserExistsInOim = checkIfUserExists(userID);
        System.out.println("User " + userID + " exists " + isUserExistsInOim);
        String errorMessage = "";
        // The OIM result is recorded before the LDAP check so that it is reported even when the
        // LDAP lookup throws.
        if(isUserExistsInOim == true){
            output.append(userID + " User was successfully created in OIM.");
        }else{
            output.append("User creation failed in OIM.");
        }
        
        
        boolean isUserExistsInLdap = false;
        try {
            isUserExistsInLdap = checkIfUserExistsInLdap(userID);
            //We are checking if user is created in LDAP or not. If at this point it is not created it means OIM has not pushed it to LDAP. 

        }catch(Exception e){
            e.printStackTrace();
            errorMessage = e.getMessage();
        }finally{
            // The test user is always deleted, whether or not the LDAP check succeeded. A failure
            // to delete is only logged, so the LDAP result is still returned.
            try{
                deleteUser(userID, true);
            } catch (Exception e) {
                __.LOGGER.logp(Level.SEVERE, className, methodName, e.getMessage());    
            }    

        }

        if(isUserExistsInLdap == true){
            output.append(" User was successfully created in LDAP.");
        }else{
            // errorMessage is empty unless the LDAP lookup threw. In that case the exception
            // message is appended to the failure text.
            output.append(" User creation failed in LDAP.").append(errorMessage);
        }        
        return output.toString();

    }
    
    /**
     * Explicit credentials are used only when both the name and the password are non-empty.
     * Otherwise the instance's current credentials apply.
     */
    public String testListTargets(String spmlUsername, char[] spmlPassword)throws Exception  {
        boolean explicitCredentials = false; // flag to indicate explicit credetails passed or not
        String listTargetResponse = null;
        String owsmClientPolicy = "OWSM Client Policy: " + this.getOwsmPolicy();
        System.out.println("OWSM Client Policy: " + owsmClientPolicy);
        if (spmlUsername != null && !spmlUsername.isEmpty() && spmlPassword != null  && spmlPassword.length != 0) {
            // Set the credentials if passed and set the explicitCredentials flag so that it can be reset later.
            explicitCredentials = true;
            this.setCredentials(spmlUsername, spmlPassword);
        }
        try {
            listTargetResponse = owsmClientPolicy + "\n" + createListTargetsRequest();
        } catch (Exception e) {
            throw new Exception(e.getMessage());
        }finally{
            // Credentials set at the start are reset even when the request fails, so that later
            // calls on the shared instance do not keep using them.
            if(explicitCredentials){
                //Resetting the credentials
                resetCredentials();
            }
            
        }
        return listTargetResponse;
    }
    
    public String testValidateUserName(String userID, String spmlUserName, char[] spmlPassword) throws Exception{
        //Check if username is passed, if not take some reserve value
        if(userID == null || userID.isEmpty()){userID = "XELSYSADM";}
        return createValidateUsernameRequest(userID, spmlUserName, spmlPassword);
        
    }
    

    /**
     * Lazily creates a single shared instance. There is no synchronization, so two threads racing
     * here can each construct one.
     */
    public static UserOperations getUserOperationsInstance() throws Exception{
        if(userOperations == null){
            userOperations = new UserOperations();
        }
        return userOperations;
    }

    
    public String testLdapUserReserveContainer() throws Exception{
        return checkLdapUserReserveContainer();
    }
    
    /**
     * Returns null rather than a failure message when getLdapContext() yields null.
     */
    public String testOvdConnect()  throws Exception{
        String output = null;
         // Make a connection to LDAP to check if its working
        if (getLdapContext() != null ) {
          output="Connection to LDAP server was successful";
        }
        return output;
    }

    public String getUserNamePolicyDescription(String policyID, Locale locale ) throws Exception{
        UserManager usrMgr = getService(UserManager.class);
        String userNamePolicyDescription = null;
        try {
            userNamePolicyDescription = usrMgr.getPolicyDescription(policyID, locale);
        } catch (Exception e) {
            throw e;
        }
        return userNamePolicyDescription;
    }

}
