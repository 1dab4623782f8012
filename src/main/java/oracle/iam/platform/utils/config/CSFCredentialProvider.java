/*
 * Reads user names, passwords and key objects from the credential store service of the current JPS
 * context, and writes password credentials back to it. Each getter obtains the context and its
 * CredentialStore, runs an OIMPrivilegedExceptionAction built from the map name, key and store
 * under AccessController.doPrivileged, then branches on the returned credential's type, giving
 * null for types it does not handle. Reads use a map field that defaults to "oim" and is changed
 * by setMap, while writes name their map explicitly. PrivilegedActionException and JpsException
 * are logged at SEVERE with a per-method message code and rethrown unchanged.
 */
package oracle.iam.platform.utils.config;

import java.security.AccessControlException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.iam.notification.provider.OIMPrivilegedExceptionAction;
import oracle.security.jps.JpsContext;
import oracle.security.jps.JpsContextFactory;
import oracle.security.jps.JpsException;
import oracle.security.jps.service.credstore.CredStoreException;
import oracle.security.jps.service.credstore.Credential;
import oracle.security.jps.service.credstore.CredentialFactory;
import oracle.security.jps.service.credstore.CredentialInvalidException;
import oracle.security.jps.service.credstore.CredentialStore;
import oracle.security.jps.service.credstore.GenericCredential;
import oracle.security.jps.service.credstore.PasswordCredential;

public class CSFCredentialProvider {

    /**
     * Map name used by getPassword, getGenericCredential and getUser; setCSFPassword ignores it
     * and takes the map as a parameter instead.
     */
    private String map = "oim";
    private static final Logger logger = Logger.getLogger(CSFCredentialProvider.class.getClass().getName());

    /**
     * Returns the password stored under key in the current map: a PasswordCredential's password as
     * is, or the first value of a GenericCredential's map as characters. Returns null when the
     * credential is of another type or the generic map is empty.
     */
    public char[] getPassword(final String key) throws Exception {

        CredentialStore cs = null;
        PasswordCredential passwordCS = null;
        GenericCredential genericCS = null;
        JpsContext ctx = null;
        Credential cred = null;

        try {
            // The field is read once into a local, so the lookup and the log message below both
            // use the same map value.
            final String map = this.map;
            final String CSFKey = key;

            ctx = JpsContextFactory.getContextFactory().getContext();
            cs = ctx.getServiceInstance(CredentialStore.class);

            PrivilegedExceptionAction<Credential> action =
                new OIMPrivilegedExceptionAction<Credential>(map, CSFKey, cs);

            //a priv action is needed in order to get Credential data.
            cred = AccessController.doPrivileged(action, null);

            // A null result fails both instanceof tests and lands in the final else branch, which
            // logs at FINEST and returns null.
            if (cred instanceof PasswordCredential) {
                passwordCS = (PasswordCredential) cred;
                return passwordCS.getPassword();
            } else if (cred instanceof GenericCredential) {
                //Generic Credential.
                genericCS = (GenericCredential) cred;
                // The generic payload is cast to a raw Map; a payload of any other type makes this
                // cast throw ClassCastException, which the handlers below do not catch.
                Map m = (Map) genericCS.getCredential();

                Iterator it = m.entrySet().iterator();
                // Only the first entry the iterator yields is used, so with several entries the
                // result depends on the map's iteration order; an empty map skips the loop and the
                // method ends with null.
                while (it.hasNext()) {
                    /*It should hold the password as the only element in this map
                     *will be <default_key, "password string">
                     */
                    Map.Entry entry = (Map.Entry) it.next();

                    //value can equal "" also if password is empty.
                    String value = (String) entry.getValue();
                    // A non-String value fails the cast above with ClassCastException, and a null
                    // value throws NullPointerException here instead of returning null.
                    return value.toCharArray();
                }
            } else {
                logger.finest("Unknown Credential type" +
                    " to find the password for the given map : " +
                    map + "\t" + " key : " +
                    key);
                //no password available.
                return null;
            }

            //This statement should never be reached if map is correct, and
            //password exists for that key in the given map.
            return null;

        } catch (PrivilegedActionException e) {
            // Checked exceptions thrown inside the privileged action arrive wrapped in
            // PrivilegedActionException; unchecked ones pass through doPrivileged unwrapped and
            // leave this method without being logged.
            logger.log(Level.SEVERE, "IAM-0077002", e);
            throw e;
        } catch(JpsException e) {
            logger.log(Level.SEVERE, "IAM-0077002", e);
            throw e;
        }
    }

    /**
     * Returns the object held by a GenericCredential under key in the current map, but only when
     * that object is a java.security.Key. Any other payload, a PasswordCredential or a null result
     * gives null after a FINEST log entry.
     */
    public Object getGenericCredential(final String key) throws Exception {

        CredentialStore cs = null;
        GenericCredential genericCred = null;
        JpsContext ctx = null;
        Credential cred = null;

        try {
            final String map = this.map;
            final String CSFKey = key;

            ctx = JpsContextFactory.getContextFactory().getContext();
            cs = ctx.getServiceInstance(CredentialStore.class);

            //a priv action is needed in order to get Credential data.
            PrivilegedExceptionAction<Credential> action =
                new OIMPrivilegedExceptionAction<Credential>(map, CSFKey, cs);
            cred = AccessController.doPrivileged(action, null);

            if (cred instanceof GenericCredential) {
                genericCred = (GenericCredential) cred;
                if (genericCred.getCredential() instanceof java.security.Key)
                    return genericCred.getCredential();
                else {
                    logger.finest("Unknown Credential object returned from map : " +
                        map + "\t" + " for key : " +
                        key);
                    return null;
                }
            } else {
                logger.finest("Unknown Credential type returned from map : " +
                    map + "\t" + " for key : " +
                    key);
                return null;
            }

        } catch (PrivilegedActionException e) {
            logger.log(Level.SEVERE, "IAM-0077003", e);
            throw e;
        }catch(JpsException e) {
            logger.log(Level.SEVERE, "IAM-0077003", e);
            throw e;
        }
    }


    /**
     * Returns the user name of a PasswordCredential under key in the current map. A
     * GenericCredential yields null here, even though getPassword reads a password from one.
     */
    public String getUser(final String key) throws Exception {

        CredentialStore cs = null;
        PasswordCredential passwordCS = null;
        JpsContext ctx = null;
        Credential cred = null;

        try {
            final String map = this.map;
            final String CSFKey = key;

            ctx = JpsContextFactory.getContextFactory().getContext();
            cs = ctx.getServiceInstance(CredentialStore.class);

            PrivilegedExceptionAction<Credential> action =
                new OIMPrivilegedExceptionAction<Credential>(map, CSFKey, cs);

            //a priv action is needed in order to get Credential data.
            cred = AccessController.doPrivileged(action, null);

            if (cred instanceof PasswordCredential) {
                passwordCS = (PasswordCredential) cred;
                return passwordCS.getName();
            } else {
                logger.finest("Unknown Credential type" +
                    " to find the password for the given map : " +
                    map + "\t" + " key : " +
                    key);
                //no user available.
                return null;

            }
        } catch (PrivilegedActionException e) {
            logger.log(Level.SEVERE, "IAM-0077004", e);
            throw e;
        } catch(JpsException e) {
            logger.log(Level.SEVERE, "IAM-0077004", e);
            throw e;
        }
    }

    /**
     * Affects only later calls of the three getters on this instance; setCSFPassword does not read
     * it.
     */
    public void setMap(String map) {
        this.map = map;
    }

    /**
     * Uses the key as the user name as well, e.g. map "oim" and key "admin" store user "admin"
     * with the given password under key "admin".
     */
    public void setCSFPassword(String map, String key, char[] password) throws Exception {
        setCSFPassword(map, key, key, password);
    }

    /**
     * Stores a new password credential for user under map and key, removing any existing entry
     * first. The store comes from the current JPS context, and the lookup, delete and write all
     * run inside one doPrivileged call.
     */
    public void setCSFPassword(final String map, final String key, final String user, final char[] password) throws Exception {
        try {
            final String mapName = map;

            JpsContext ctx = JpsContextFactory.getContextFactory().getContext();

            final CredentialStore cs =
                ctx.getServiceInstance(CredentialStore.class);

            final char[] pwd = password;
            final String keyVal = key;
            final String userName = user;

            // replaces any existing credential stored under the same map and key
            Credential credential = AccessController.doPrivileged(new PrivilegedExceptionAction<Credential>() {
                    @Override
                    public Credential run() throws CredStoreException {
                        Credential c = null;
                        try {
                            Credential existingCred =
                                cs.getCredential(mapName, keyVal);
                            // The old entry is deleted before the new one is set, so if
                            // newPasswordCredential or setCredential fails, the map and key are
                            // left with no credential at all.
                            if (existingCred != null)
                                cs.deleteCredential(mapName, keyVal);
                            c = CredentialFactory.newPasswordCredential(userName, pwd);
                            cs.setCredential(mapName, keyVal, c);
                        } catch (CredentialInvalidException e) {
                            // An invalid credential is printed and rethrown, so the caller
                            // receives it wrapped in PrivilegedActionException.
                            e.printStackTrace();
                            throw e;
                        } catch (AccessControlException e) {
                            // AccessControlException is unchecked, so it leaves doPrivileged
                            // unwrapped and bypasses the PrivilegedActionException handler below.
                            e.printStackTrace();
                            throw e;
                        }
                        return c;
                    }
                },null);
        } catch (PrivilegedActionException e) {
            logger.log(Level.SEVERE, "IAM-0077005", e);
            throw e;
        } catch(JpsException e) {
            logger.log(Level.SEVERE, "IAM-0077005", e);
            throw e;
        }
    }
}
