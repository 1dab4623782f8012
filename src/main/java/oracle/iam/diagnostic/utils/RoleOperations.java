/*
 * Checks role creation end to end: testAddRole requests a randomly named role with the given SPML
 * credentials, waits, looks the role up in OIM and in LDAP, deletes it and returns one sentence
 * per store. Instances come only from getRoleOperationsInstance, so the SPMLBase setup runs only
 * until one construction succeeds.
 */
package oracle.iam.diagnostic.utils;

import java.util.logging.Level;

public class RoleOperations extends SPMLRoleBase {
    private static final String className = "RoleOperations";
    /**
     * Null until a getRoleOperationsInstance call builds it, then reused by every later call.
     */
    private static RoleOperations roleOperations;

    private RoleOperations() throws Exception {
    }

    public String testAddRole(String spmlUserName, char[] spmlPassword) throws Exception {
        String methodName = "testAddRole";
        StringBuilder output = new StringBuilder();
        // create role - random role name
        String roleName = getRandomString() + "Test";
        createAddRoleRequest(roleName, spmlUserName, spmlPassword);

        // wait time for LDAP
        Thread.sleep(timeToSleep * 1000L);

        boolean isRoleExistsInOim = false;
        isRoleExistsInOim = checkIfRoleExists(roleName);
        System.out.println("Role " + roleName + " exists " + isRoleExistsInOim);

        if (isRoleExistsInOim) {
            output.append(roleName + " Role was successfully created in OIM.");
        } else
            output.append("Role creation failed in OIM.");

        //check for role in LDAP
        boolean isRoleExistsInLdap = false;
        // An LDAP check failure is only printed, leaving the flag false so the message reports
        // LDAP creation as failed.
        try {
            isRoleExistsInLdap = checkIfRoleExistsInLdap(roleName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // delete role
            try {
                deleteRole(roleName);
            } catch (Exception e) {
                __.LOGGER.logp(Level.SEVERE, className, methodName, e.getMessage());
            }
        }
        if (isRoleExistsInLdap) {
            output.append(" Role was successfully created in LDAP.");
        } else
            output.append(" Role creation failed in LDAP.");

        return output.toString();
    }


    public static RoleOperations getRoleOperationsInstance() throws Exception {
        if (roleOperations == null)
            roleOperations = new RoleOperations();
        return roleOperations;
    }

}
