package oracle.iam.platform.authopss.ui.bean.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * This is just a tactical measure to unwind a JSON String into a java Object for the underlying key/Value pairs
 * we use to query to build cache objects.
 *
 */
public class SimpleJSONParser extends JSONParser {

    public static void main(String[] args) {
        List<Map<String, Object>> jsonObjs = JSONParser.getInstance().getJSONObjects("[{a:b,c:{c1:c11},e:{e1:{e11:e111}}},{x:x1,y:{y1:y11}}, {z: z1} ]");
        System.out.println(jsonObjs);
    }

    @Override
    public List<Map<String, Object>> getJSONObjects(String jsonPayLoad) {
        List<Map<String, Object>> jsonObjs = new ArrayList<Map<String, Object>>();

        // A null, empty or non-bracketed payload returns an empty list rather than throwing.
        if (jsonPayLoad == null || jsonPayLoad.isEmpty()) return jsonObjs;
        jsonPayLoad = jsonPayLoad.trim();
        // The payload must be wrapped either in braces or in square brackets. Anything else is
        // rejected without parsing.
        if(!jsonPayLoad.startsWith("{") || !jsonPayLoad.endsWith("}")){
            if(!jsonPayLoad.startsWith("[") || !jsonPayLoad.endsWith("]")){
                return jsonObjs;
            }
        }

        Stack<Map<String,Object>> mapStack = new Stack<Map<String,Object>>();
        Stack<String> keyStack = new Stack<String>();

        // values are stored in a map while we parse the object, nested objects
        // are kept on a stack until they are closed.

        //{atributeName:fisrtName, action:view} -=> Map {atributeName=fisrtName, action=view}
        Map<String, Object> m = null;

        int j=0;
        String key=null;
        String val=null;

        int len = jsonPayLoad.length();

        // This is a character scanner with no quote handling. Commas, colons or braces inside
        // values split them, and all values stay strings. Array brackets and text outside the
        // braces are never stored.
        for(int i=0; i<len; i++){
            if(jsonPayLoad.charAt(i)=='{'){
                j=i+1;
                // Entering a nested object saves the current map. Only top-level objects are added
                // to the result list.
                if(m!=null){
                    //we have been iterating this object.
                    mapStack.push(m);
                    m = new HashMap<String, Object>(); // allocating a new map for the new key/Value
                }else{
                    //in the beginning
                    m = new HashMap<String, Object>();
                    jsonObjs.add(m);
                }
                //remember the key the nested object belongs to
                if(key!=null){
                    keyStack.push(key);
                    key=null; 
                }
                
            }else if(key==null && jsonPayLoad.charAt(i)==':'){
                key = jsonPayLoad.substring(j, i).trim();
                j=i+1;

            }else if(jsonPayLoad.charAt(i)==',' || jsonPayLoad.charAt(i)=='}'){
                val = jsonPayLoad.substring(j, i).trim();
                // A closing brace right after a nested object has no pending key, so the empty
                // text before it is dropped.
                if(key!=null){
                    m.put(key, val);
                }
                j=i+1;
                key=null;

                // After the top-level object closes, m is reset so the next brace starts a new
                // list entry.
                if(jsonPayLoad.charAt(i)=='}'){
                    //we got all k-v's for the current map. lets pop into the prev map
                    if(keyStack.isEmpty()){
                        // the top-level object is finished.
                        m=null;
                    }else{
                        key = keyStack.pop();
                        Map<String, Object> prevMap = mapStack.pop();
                        prevMap.put(key, m);
                        m=prevMap;
                        key=null;
                    }
                }
            }
        }
        return jsonObjs;
    }

}
