/*
 * Clears one user's cached data when an HTTP session ends: it reads the "userdetails" map stored
 * on the session and flushes that user's two cache groups, while sessions without that attribute
 * are skipped. Session creation does nothing.
 */
package oracle.iam.platform.authz.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.cache.Cache;

public class OESSessionListener  implements HttpSessionListener
{

	  private HttpSession session = null;
	
	public void sessionCreated(HttpSessionEvent event) {
		
	}

	public void sessionDestroyed(HttpSessionEvent event) {
		
		Log.LOGGER.entering("OESSessionListener", "sessionDestroyed");
		// Identify logged in user and destroy all the cache that session holds
		session = event.getSession();
		
		Map<String, String> userDetails = (HashMap<String, String>) session.getAttribute("userdetails");
		if(userDetails!=null){
			Cache cache = Cache.getInstance();
			String loggedInUserKey = userDetails.get(ContextManager.USERDETAILS.KEY.getKey());
			Log.LOGGER.log(Level.INFO, "OESSessionListener Destroying the cache for the userKey: "+loggedInUserKey);
			// Group names are a fixed prefix plus the user key, so key "42" flushes "User.42" and
			// then "OESDefinition.42".
			cache.flushGroup("User."+loggedInUserKey);
			cache.flushGroup("OESDefinition."+loggedInUserKey);
		}
		Log.LOGGER.exiting("OESSessionListener", "sessionDestroyed");
		
	}

}
