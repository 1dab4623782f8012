/*
 * Defines the string constant "deploy" under the name DEPLOYMENT_TYPE for shared use.
 */
package oracle.iam.oimupgrade.mdstransferlisteners.util;

public class Constants {
    public static final String DEPLOYMENT_TYPE = "deploy";

}
