/*
 * Wraps the platform credential store as a single shared instance that records the progress of
 * post-configuration tasks and reads and writes user name and password pairs in the "oim" map. A
 * task's state is kept as a password credential whose key and name are the task name and whose
 * password holds VALID, FAILED or COMPLETE. initPostConfigTasks seeds the bootstrap task as VALID
 * and three generic credentials in the "itresource" map, creating each only when it is absent.
 * complete and failed then overwrite a state through updateCSFCredentials, and getState reads it
 * back, giving null for a missing key. Each write is followed by persist and refresh so that later
 * reads see it.
 */
package oracle.iam.OIMPostConfigManager.config.util;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import oracle.iam.OIMPostConfigManager.appListener.OIMConfigTasks;
import oracle.iam.OIMPostConfigManager.config.logging.OIMPostConfigLogger;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.service.credstore.CredentialAlreadyExistsException;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public class CSFStore {

    private JpsContext jpsContext = null;
    private CredentialStore credentialStore = null;
    private final String OIM_STORE = "oim";
    private final String POST_CONFIG_KEY = "PostConfigStatus";
    /**
     * The one shared instance. getCSFStoreInstance creates it on the first request and returns the
     * same object afterwards.
     */
    private static CSFStore cfsStore = null;
    public static final String INITIAL_STATE = "VALID";
    public static final String FAILED = "FAILED";
    public static final String COMPLETE = "COMPLETE";

    public static CSFStore getCSFStoreInstance(){
    	OIMPostConfigLogger.LOGGER.entering("getCSFStoreInstance", "getCSFStoreInstance");
		if(cfsStore == null){
			cfsStore = new CSFStore();
		}
		OIMPostConfigLogger.LOGGER.exiting("getCSFStoreInstance", "getCSFStoreInstance");
		return cfsStore;
	}
    
    /**
     * The constructor is private, so the only way to get an instance is getCSFStoreInstance. The
     * refresh at the end loads the store's current contents before the first lookup.
     */
    private CSFStore() {
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(),"CSFStore");
    	
        try {
            jpsContext = JpsContextFactory.getContextFactory().getContext();
        } catch (Exception exception) {
        	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Exception while trying to get jpsContext..");
            OIMPostConfigLogger.LOGGER.log(Level.SEVERE, exception.getMessage()); 
        }
        credentialStore = jpsContext.getServiceInstance(CredentialStore.class);
        credentialStore.refresh();
    	
    	OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(),"CSFStore");
    }

    /**
     * Insert-only. An existing credential under the key is left as it is and only logged, so
     * calling this again never resets a stored state. Otherwise it stores a password credential
     * whose name is the key. A null initialValue throws NullPointerException at toCharArray, and
     * store exceptions reach the caller.
     */
    public void addCredential(String postConfigKey, String initialValue) throws Exception{
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "addCredential",new Object[]{
                postConfigKey, initialValue});
    	// The cast assumes that anything stored under this key in "oim" is a PasswordCredential.
    	// Any other type raises ClassCastException.
    	PasswordCredential existingOIMTestCred = (PasswordCredential) credentialStore.getCredential(OIM_STORE, postConfigKey);
        if(existingOIMTestCred != null){
        	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Key Already existed");
        }else{
	        PasswordCredential jceksCredential = CredentialFactory.newPasswordCredential(postConfigKey,
	            initialValue.toCharArray(), "Created for Post Configuration Task.");
	        credentialStore.setCredential(OIM_STORE, postConfigKey, jceksCredential);
	    	credentialStore.persist();
	    	credentialStore.refresh();
        }
    	OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "addCredential",new Object[]{
                postConfigKey, initialValue});
    }

    /**
     * Applies the insert-only rule of addCredential to each map entry and persists new entries one
     * at a time. If the store already holds A, then {A: VALID, B: VALID} writes only B. A failure
     * partway through keeps the entries already persisted.
     */
    public void addCredentials(Map<String,String> credentials) throws Exception{
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "addCredentials",new Object[]{
                credentials});
    	for(String postConfigKey: credentials.keySet()){
        	PasswordCredential existingOIMTestCred = (PasswordCredential) credentialStore.getCredential(OIM_STORE, postConfigKey);
            if(existingOIMTestCred != null){
            	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Key Already existed");
            	
            }else{
	            PasswordCredential jceksCredential = CredentialFactory.newPasswordCredential(postConfigKey,
	            		credentials.get(postConfigKey).toCharArray(), "Created for Post Configuration Task.");
	            credentialStore.setCredential(OIM_STORE, postConfigKey, jceksCredential);
	            credentialStore.persist();
	        	credentialStore.refresh();
            }
    	}
    	OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "addCredentials",new Object[]{
                credentials});
    }
    
    /**
     * Because addCredentials skips keys that already exist, a second run keeps the bootstrap state
     * as it is, even when that state is COMPLETE or FAILED. If addCredentials throws, seeding is
     * skipped. Every exception is caught and only logged, so the caller gets no error.
     */
    public void initPostConfigTasks(){
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "initPostConfigTasks");
    	try{
    		Map<String,String> states = new HashMap<String, String>();
    		states.put(OIMConfigTasks.BOOTSTRAP_STATUS.getTask(), INITIAL_STATE);
    		addCredentials(states);
    		seedDefaultITResources();
    	}catch(Exception exception){
    		OIMPostConfigLogger.LOGGER.log(Level.INFO, "Error while initializing the states...");
    	}
    	OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "initPostConfigStates");
    }
    
    /**
     * Checks keys "1", "2" and "3" in the "itresource" map one by one and creates each missing one
     * as a generic credential. Each holds a one-entry map and a description. Each key is persisted
     * on its own, and the catch below only logs, so a failure on a later key keeps the earlier
     * ones.
     */
    private void seedDefaultITResources(){
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "seedDefaultITResources");
    	final String IT_RESOURCE_STORE = "itresource";
		try{
	    	GenericCredential itResourceParameterFromCredStore_1 = (GenericCredential)credentialStore.getCredential(IT_RESOURCE_STORE, "1");
	    	if(itResourceParameterFromCredStore_1 == null){
		    	HashMap<String, String> itResourceParamters_1 = new HashMap<String, String>();
		        itResourceParamters_1.put("Admin Password", "null");
		        GenericCredential itResourceParametersEncrypted_1 = CredentialFactory.newGenericCredential(itResourceParamters_1,
		            "Directory Server");
		        credentialStore.setCredential(IT_RESOURCE_STORE, "1", itResourceParametersEncrypted_1);
		        credentialStore.persist();
		        credentialStore.refresh();
	    	}
	    	GenericCredential itResourceParameterFromCredStore_2 = (GenericCredential)credentialStore.getCredential(IT_RESOURCE_STORE, "2");
	    	if(itResourceParameterFromCredStore_2 == null){
		    	HashMap<String, String> itResourceParamters_2 = new HashMap<String, String>();
		        itResourceParamters_2.put("Password", "null");
		        GenericCredential itResourceParametersEncrypted_2 = CredentialFactory.newGenericCredential(itResourceParamters_2,
		            "Email Provider Instance - UMS");
		        credentialStore.setCredential(IT_RESOURCE_STORE, "2", itResourceParametersEncrypted_2);
		        credentialStore.persist();
		        credentialStore.refresh();
	    	}
	    	GenericCredential itResourceParameterFromCredStore_3 = (GenericCredential)credentialStore.getCredential(IT_RESOURCE_STORE, "3");
	    	if(itResourceParameterFromCredStore_3 == null){
	    		HashMap<String, String> itResourceParamters_3 = new HashMap<String, String>();
	    		itResourceParamters_3.put("password", "null");
		    	GenericCredential itResourceParametersEncrypted_3 = CredentialFactory.newGenericCredential(itResourceParamters_3,
		            "OIA-ITRes");
		    	credentialStore.setCredential(IT_RESOURCE_STORE, "3", itResourceParametersEncrypted_3);
		    	credentialStore.persist();
		    	credentialStore.refresh();
		    	OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "seedDefaultITResources");
	    	}
		}catch(Exception exception){
    		OIMPostConfigLogger.LOGGER.log(Level.INFO, "Error while seeding default IT resources..."+ exception.getMessage());
    	}
    }
    
    /**
     * Returns null when the key is absent; getState hands that on.
     */
    public char[] getPostConfigState(String postConfigKey) throws Exception{
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "getPostConfigState",new Object[]{
                postConfigKey});
    	// For state keys, the password characters are the state text, for example VALID. getState
    	// turns them into a String.
    	PasswordCredential existingOIMTestCred = (PasswordCredential) credentialStore.getCredential(OIM_STORE, postConfigKey);
        if(existingOIMTestCred != null){
        	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Password description............"+existingOIMTestCred.getDescription());
        	return existingOIMTestCred.getPassword();
        }
        return null;
    }

    /**
     * Returns the stored password as a String built from its characters, or null when the key is
     * missing. Store exceptions propagate.
     */
    public String getCSFPassword(String csfKeyName) throws Exception{
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "getCSFPassword",new Object[]{
                csfKeyName});
    	PasswordCredential existingOIMTestCred = (PasswordCredential) credentialStore.getCredential(OIM_STORE, csfKeyName);
        if(existingOIMTestCred != null){
        	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Key description............"+existingOIMTestCred.getDescription());
        	return String.valueOf(existingOIMTestCred.getPassword());
        }
        return null;
    }
    /**
     * Returns the credential's name, not its key. For state entries written through
     * updatePostConfigState, the two are the same.
     */
    public String getCSFUserName(String csfKeyName) throws Exception{
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "getCSFUserName",new Object[]{
                csfKeyName});
    	PasswordCredential existingOIMTestCred = (PasswordCredential) credentialStore.getCredential(OIM_STORE, csfKeyName);
        if(existingOIMTestCred != null){
        	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Key description............"+existingOIMTestCred.getDescription());
        	return String.valueOf(existingOIMTestCred.getName());
        }
        return null;
    }
    
    public void updatePostConfigState(String postConfigKey, String postConfigState){
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "updatePostConfigState",new Object[]{
                postConfigKey, postConfigState});
    	// Passes the task key as both the store key and the credential name, so state entries
    	// always keep name equal to key.
    	updateCSFCredentials(postConfigKey, postConfigKey, postConfigState);
        OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "updatePostConfigState",new Object[]{
                postConfigKey, postConfigState});
    }

    /**
     * resetCredential replaces whatever is stored under the key in "oim". Every exception is
     * caught and logged and nothing is rethrown, so a failed update is visible only in the log. A
     * null password causes a NullPointerException that the generic catch absorbs.
     */
    public void updateCSFCredentials(String key, String userName, String password){
    	OIMPostConfigLogger.LOGGER.entering(this.getClass().getName(), "updateCSFCredentials");
    	try{
	        PasswordCredential jceksCredential = CredentialFactory.newPasswordCredential(userName,
	            password.toCharArray(), "Updated for OIM");
	        credentialStore.resetCredential(OIM_STORE, key, jceksCredential);
	        credentialStore.persist();
	    	credentialStore.refresh();
        } catch(CredentialAlreadyExistsException caee){
        	OIMPostConfigLogger.LOGGER.log(Level.INFO,"CredentialAlreadyExistsException" + caee);
        	OIMPostConfigLogger.LOGGER.log(Level.SEVERE, caee.getMessage());
        	caee.printStackTrace();
        } catch(Exception exception){
        	OIMPostConfigLogger.LOGGER.log(Level.INFO, "Exception while updating Credentials" + exception);
        	OIMPostConfigLogger.LOGGER.log(Level.SEVERE, exception.getMessage());
        }
    	
    	OIMPostConfigLogger.LOGGER.exiting(this.getClass().getName(), "updateCSFCredentials");
    }
    
    /**
     * Returns true only for VALID or FAILED. COMPLETE, null or any other text gives false, and
     * null is handled because the constant is the receiver of equals.
     */
    public boolean isValidorFailedSate(String seedState){
    	if(INITIAL_STATE.equals(seedState)|| FAILED.equals(seedState))
    		return true;
    	else
    	return false;
    }
    
    /**
     * Handles null in the same way, since COMPLETE is the receiver of equals.
     */
    public boolean isCompleted(String seedState){
    	if (COMPLETE.equals(seedState))
    		return true;
    	else
    	return false;
    }
    
    /**
     * Passes null on for a missing key, so isValidorFailedSate(getState(name)) is false for a task
     * that was never seeded.
     */
    public String getState(String taskName) throws Exception{
    	char[] seedState = getPostConfigState(taskName);
    	return seedState == null ? null : String.valueOf(seedState);
    }
    
    /**
     * Overwrites the state whether or not the key exists. Errors are only logged by
     * updateCSFCredentials.
     */
    public void complete(String taskName){
    	updatePostConfigState(taskName, COMPLETE);
    }
    
    public void failed(String taskName){
    	updatePostConfigState(taskName, FAILED);
    }
}
