package oracle.iam.platform.authopss.ui.bean;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.authopss.ui.bean.utils.JSONParser;

/**
 * This is attribute level info storage. The underlying storage is Map<String, Boolean>
 * The key is a JSON string with attibuteName, action eg:<br>
 * <pre>
 * {attributeName:FirstName, action:view}, true
 * </pre>
 * Other than the bean style get, established convention is to pass around the JSON string representation.
 */
public class AttributeInfo extends HashMap<String, Boolean>{

    /**
     * The method pulls values from internal hashmap pased on jsonString passed.
     * Note: The key in the hashmap is lower-cased.
     * @param jsonString JSON String with the attribute name and action
     * @return true=allowed, false = denied
     */
    public Boolean get(Object jsonString){
        // Non-string or null keys are treated as denied rather than raising an error, which
        // matches the Boolean.FALSE default for unknown keys.
        if(jsonString==null || !(jsonString instanceof String)) return Boolean.FALSE;

        // A payload missing attributeName or action gives a null Attribute, and internalGet then
        // fails with a NullPointerException.
        Attribute attr = parseJsonToAttribute((String)jsonString);
        return internalGet(attr);
    }

    /**
     * The method stores a value in the internal hashmap based on jsonString passed.
     * Note: The key in the hashmap is lower-cased.
     * @param jsonString JSON String with the attribute name and action
     * @return the previous value for the key, or null
     */
    public Boolean put(String jsonString, Boolean value){
        // Keys are normalised through the same parse as get, so stored and queried keys match
        // whatever the JSON spacing or order.
        Attribute attr = parseJsonToAttribute(jsonString);
        return internalPut(attr, value);
    }

    public Boolean getActionInfo(String attributeName, String action){
        Attribute attr = new Attribute(attributeName, action);
        return internalGet(attr);
    }

    //two fields uniquely identify an attribute out of an action(resource).
    private static class Attribute {
        String attributeName = null;
        String action = null;
        Attribute(String attributeName, String action){
            this.attributeName = attributeName;
            this.action = action;
        }
        /**
         * Both parts are lower-cased together, so "FirstName"/"View" and "firstname"/"view" share
         * the key "firstname/view". Lookups are case-insensitive.
         */
        String getCacheKey(){
            StringBuffer sb=new StringBuffer();
            sb.append(attributeName).append('/').append(action);
            return sb.toString().toLowerCase();
        }
    }

    private Boolean internalGet(Attribute attr){
        String cacheKey = attr.getCacheKey();
        Boolean retval = super.get(cacheKey);
        // An absent key means denied. Callers can never tell an explicit false apart from no
        // entry.
        return retval==null?Boolean.FALSE:retval;
    }

    private Boolean internalPut(Attribute attr, Boolean value){
        String cacheKey = attr.getCacheKey();
        return super.put(cacheKey, value);
    }

    //naive impl that ignores hierarchical attrs
    private Attribute parseJsonToAttribute(String jsonString){
        Map<String, Object> payLoad = JSONParser.getInstance().getJSONObject(jsonString);
        String attributeName = (String)payLoad.get("attributeName");
        String action = (String)payLoad.get("action");
        // Empty and missing fields are treated alike. Either one makes the key unusable.
        if(attributeName==null || attributeName.length()==0) return null;
        if(action==null || action.length()==0) return null;
        return new Attribute(attributeName, action);
    }
}
