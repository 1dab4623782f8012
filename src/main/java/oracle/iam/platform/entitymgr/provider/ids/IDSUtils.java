/*
 * Provides static helpers for values sent to or read from the identity store. Two of them return a
 * fresh identity from IdentityGenerator. The third rewrites a map's values in place into plain
 * forms: booleans become "1" or "0", a LockedReason becomes its string form, and, only when
 * onlyMLSBase is true, a nested map becomes its "base" entry.
 */
package oracle.iam.platform.entitymgr.provider.ids;

import java.util.Iterator;
import java.util.Map;

import oracle.iam.platform.utils.IdentityGenerator;
import oracle.idm.common.ipf.api.schema.AttributeSchema;

@SuppressWarnings("rawtypes")
public final class IDSUtils {
	
	public static long generateHash(String arg) {
		
		return IdentityGenerator.nextIdentity();
	}

	public static long generateHashForEntityCreation() {
		return IdentityGenerator.nextIdentity();
	}
	
	public static void convertAttributesInOIMStyle(Map<String, Object> vals, boolean onlyMLSBase)  {
		// put only replaces the value of a key already present, so no key is added or removed
		// while the loop walks the entries.
		for (Iterator i = vals.entrySet().iterator(); i.hasNext();) {
            java.util.Map.Entry  entry = (java.util.Map.Entry) i.next();
            Object obj = entry.getValue();
            
            // Example: {"locked": true, "name": "x"} becomes {"locked": "1", "name": "x"}, and
            // values of other types are left unchanged.
            if (obj instanceof Boolean) {
            	if ((Boolean) obj) {
            		vals.put((String) entry.getKey(), "1");
            	} else {
            		vals.put((String) entry.getKey(), "0");
            	}
            	
            } else if (obj instanceof AttributeSchema.LockedReason) {
            	vals.put((String) entry.getKey(), ((AttributeSchema.LockedReason) obj).toString() );
            	
            } else if ((obj instanceof java.util.Map) && onlyMLSBase) {
            	java.util.Map mlsMap = (java.util.Map) obj;
            	vals.put((String) entry.getKey(), mlsMap.get("base") );
            }
            
			
		}
	}
}
