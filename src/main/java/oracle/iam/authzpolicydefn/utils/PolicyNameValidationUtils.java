package oracle.iam.authzpolicydefn.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class provides validation methods for policy and object names
 * 
 * 
 */
public class PolicyNameValidationUtils {
    //names must start with a letter or underscore, followed only by
    //letters, digits or underscores.
    private static final String POLICY_OBJECT_REGEX  = "[A-Za-z_][A-Za-z0-9_]*";
    /**
     * Length limits are inclusive, so a name of exactly 2000 characters passes.
     */
    public static final int POLICY_NAME_LENGTH  = 2000;
    public static final int POLICY_DESC_LENGTH  = 4000;    
    
    
    /**
     * This method validates the input name against policy object regex
     * 
     * @param inputName The name of the object
     * @return boolean The result of the regex match
     */
    public static boolean validateName(String inputName) {
        // The pattern is compiled on every call. matches() requires the whole string to fit, so an
        // empty name fails and a null name throws.
        Pattern pattern = Pattern.compile(POLICY_OBJECT_REGEX);
        Matcher matcher = pattern.matcher(inputName);
        return matcher.matches();
    }
    
    /**
     * This method validates the input name length for a policy name or attribute
     * name
     * 
     * @param inputName The name of the object
     * @return boolean
     */
    public static boolean validateNameLength(String inputName) {
        boolean bRet = false;
        // A null name throws NullPointerException rather than returning false.
        if (inputName.length() <= POLICY_NAME_LENGTH) {
            bRet = true;
        }
       
        return bRet;
    } 
    
    
    /**
     * This method validates the length of a policy description
     * 
     * @param description The description of the policy
     * @return boolean
     */
    public static boolean validateDescriptionLength(String description) {
        boolean bRet = false;
        // Descriptions up to and including 4000 characters pass. A null description throws.
        if (description.length() <= POLICY_DESC_LENGTH) {
            bRet = true;
        }
       
        return bRet;
    } 
}
