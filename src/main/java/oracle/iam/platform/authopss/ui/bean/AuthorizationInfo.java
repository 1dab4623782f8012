/*
 * Maps an action request, given as a loose JSON-like string or as separate fields, to its
 * ActionInfo. Each request is parsed by the shared JSONParser into resourceType, optional
 * resourceId and action. These are joined and lowercased into the HashMap key, so put and get meet
 * only through the same key rules. Lookups that find nothing return the shared
 * ActionInfo.DENY_ACTION instead of null. The constructor fills the map with two sample user
 * entries, each with an AttributeInfo of per-attribute view and edit permissions.
 */
package oracle.iam.platform.authopss.ui.bean;

import java.util.HashMap;
import java.util.Map;

import oracle.iam.platform.authopss.ui.bean.utils.JSONParser;

/**
 * An POJO object that locates the ActionInfo for an action (represented by a JSON key as argument)
 */
public class AuthorizationInfo extends HashMap<String, ActionInfo> {


    /**
     * Every new instance starts with the same two entries, which are stored through put and so
     * follow the key rules below.
     */
    AuthorizationInfo(AuthorizationContext authzContext){
        //populated with test data
        testInit();
    }

    /**
     * The method pulls values from internal hashmap pased on key.
     * @param jsonString JSON String with the resource type, optional resource id and action
     * @return ActionInfo for the appropriate action
     */
    public ActionInfo get(Object jsonString){
        // Overrides HashMap.get, so a null or non-String key gets the deny answer instead of a raw
        // map lookup.
        if(jsonString==null || !(jsonString instanceof String)) return ActionInfo.DENY_ACTION;
        Action actionQuery = parseJsonToAction((String)jsonString);
        return internalGet(actionQuery);
    }

    /**
     * The key is derived exactly as in get, so a string with another key order, spacing or case,
     * such as {action:VIEW, resourceType:User}, lands on the same entry, user/view.
     */
    public ActionInfo put(String jsonString, ActionInfo actionInfo){
        Action actionQuery = parseJsonToAction(jsonString);
        return internalPut(actionQuery, actionInfo);
    }

    /**
     * Builds the key from the fields directly, skipping JSON parsing; a null or empty resourceId
     * gives the same key as the JSON form without resourceId.
     */
    public ActionInfo getActionInfo(String resourceType, String resourceId, String action){
        Action actionQuery = new Action(resourceType, resourceId, action);
        return internalGet(actionQuery);
    }

    // -----------------------------------------------------------------------------------
    // Internals of the hashmap
    // -----------------------------------------------------------------------------------
    private static class Action{
        String resourceType = null;
        String resourceId = null;
        String action = null;
        Action(String resourceType, String resourceId, String action){
            this.resourceType = resourceType;
            this.resourceId = resourceId;
            this.action = action;
        }

        /**
         * The resource id is included only when non-empty, and the whole key is lowercased: User,
         * 1, View gives user/1/view, and User, null, View gives user/view.
         */
        String getCacheKey(){
            StringBuffer sb=new StringBuffer();
            sb.append(resourceType).append('/');
            if(resourceId!=null && resourceId.length()>0){
                sb.append(resourceId).append('/');
            }
            sb.append(action);
            return sb.toString().toLowerCase();
        }
    }
    /**
     * A miss returns the shared DENY_ACTION (not allowed, approval required, empty attributes), so
     * callers can read its flags without a null check. There is no fallback from a specific id to
     * the general key: user/2/view misses even though user/view is present.
     */
    private ActionInfo internalGet(Action action){
        String cacheKey = action.getCacheKey();
        ActionInfo retval = super.get(cacheKey);
        return retval==null?ActionInfo.DENY_ACTION:retval;
    }

    /**
     * Returns the value previously under that lowercased key, or null; keys that differ only in
     * case replace each other.
     */
    private ActionInfo internalPut(Action action, ActionInfo value){
        String cacheKey = action.getCacheKey();
        return super.put(cacheKey, value);
    }

    //naive impl that ignores hierarchical resourceIds
    private Action parseJsonToAction(String jsonString){
        // Values arrive as the raw trimmed text between separators, quotes included;
        // {resourceType:user, resourceId:1, action:view} yields resourceType=user, resourceId=1,
        // action=view.
        Map<String, Object> payLoad = JSONParser.getInstance().getJSONObject(jsonString);
        String resourceType = (String)payLoad.get("resourceType");
        String resourceId = (String)payLoad.get("resourceId");
        String action = (String)payLoad.get("action");
        // resourceType and action are required, and a missing or empty one yields null instead of
        // an Action; resourceId stays optional and may be null.
        if(resourceType==null || resourceType.length()==0) return null;
        if(action==null || action.length()==0) return null;
        return new Action(resourceType, resourceId, action);
    }
    
    /**
     * Registers two sample grants, both allowed without approval, under user/view and user/1/view;
     * they differ only in that the id-specific one also allows editing Department.
     */
    private void testInit(){
       ActionInfo actionInfo = null;
       AttributeInfo attributes = null;

       //ACTION 1
        actionInfo = new ActionInfo();
        actionInfo.setAllowed(true);
        actionInfo.setApprovalRequired(false);

        attributes = new AttributeInfo();
        String[] viewAttributes = new String[] {"FirstName", "LastName", "Department", "Organization"};
        String[] editAttributes = new String[] {"FirstName", "LastName"};
        for(String viewAttr : viewAttributes){
            // AttributeInfo.put parses this string the same way and stores keys such as
            // firstname/view with TRUE; attributes not listed read as FALSE.
            attributes.put("{attributeName:"+viewAttr+", action:view}", Boolean.TRUE);
        }

        for(String editAttr : editAttributes){
            attributes.put("{attributeName:"+editAttr+", action:edit}", Boolean.TRUE);
        }
        
        actionInfo.setAttributes(attributes);
        // Stored under the key user/view.
        put("{resourceType:user, action:view}", actionInfo);

 
        //ACTION 2
        actionInfo = new ActionInfo();
        actionInfo.setAllowed(true);
        actionInfo.setApprovalRequired(false);

        attributes = new AttributeInfo();
        String[] viewAttributes1 = new String[] {"FirstName", "LastName", "Department", "Organization"};
        String[] editAttributes1 = new String[] {"FirstName", "LastName", "Department"};
        for(String viewAttr : viewAttributes1){
            attributes.put("{attributeName:"+viewAttr+", action:view}", Boolean.TRUE);
        }

        for(String editAttr : editAttributes1){
            attributes.put("{attributeName:"+editAttr+", action:edit}", Boolean.TRUE);
        }
        
        actionInfo.setAttributes(attributes);
        // Stored under user/1/view; a new AttributeInfo is built for this entry, so the two
        // entries do not share attribute maps.
        put("{resourceType:user, resourceId:1, action:view}", actionInfo);       
    }    
}
