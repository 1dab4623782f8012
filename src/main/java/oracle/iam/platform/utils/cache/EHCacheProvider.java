package oracle.iam.platform.utils.cache;

import com.selmedor.util.logging.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;
import net.sf.ehcache.search.Attribute;
import net.sf.ehcache.search.Query;
import net.sf.ehcache.search.Result;
import net.sf.ehcache.search.Results;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.CacheConfig;
import oracle.iam.platform.config.XLCacheProviderProps;
import oracle.iam.platform.utils.Configuration;

/**
 * This is the Provider class for EHCache based cache mechanism.
 * 
 */

public class EHCacheProvider implements XLCacheProvider {

	/**
	 * Seconds: 4 * 60 * 60 = 14400, four hours.
	 */
	private static final int EXPIRATION_TIME = 4 * 60 * 60;
	// default is 4 hours.
	int expirationTime = EXPIRATION_TIME;
	private String ehCacheXML = "META-INF/";
	/**
	 * The {multicast} placeholder is replaced with the configured multicast address when
	 * clustering is on and no multicast config is given.
	 */
	private String defaultMulticastConf = "peerDiscovery=automatic:connect=UDP(mcast_addr={multicast};mcast_port=45566;):" + 
											"PING:"+
											"MERGE2:" + 
											"FD_SOCK:" +
											"VERIFY_SUSPECT:" +
											"pbcast.NAKACK:" +
											"UNICAST:" +
											"pbcast.STABLE:" +
											"FRAG:" +
											"pbcast.GMS";
	private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");
	
	private CacheManager cacheManager; 
	private net.sf.ehcache.Cache cache;
	
	/**
	 * Cache wrapper for category specific caching
	 *
	 */
	class CacheValue
	{
		Object value;
		String category;
		
		public CacheValue(Object value, String ... category)
		{
			super();
			this.value = value;
			// Several categories are joined with commas, e.g. "a","b" becomes "a,b", which is what
			// purgeCacheCategory matches against.
			String _category = String.join(",", category);
			this.category = _category;
		}
		
		/** Get the cached object 
		 * @return
		 */
		public Object getValue()
		{
			return value;
		}
		
		/** Get the associated category
		 * @return
		 */
		public String getCategory()
		{
			return category;
		}
	}


	/*
	 * Search attribute used to find cache entries by category.
	 */

	Attribute<String> categoryAttr = null;

	/**
	 * Puts the object into the cache.
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void putIntoCache(String key, Object value, String category,
			int expireTime) {
		try {
			CacheValue cacheValue = new CacheValue(value, category);
			// The expire time is applied to the Element as its time to live.
			Element element = new Element(key, cacheValue);
			element.setTimeToLive(expireTime);
			synchronized (cache) {
				cache.put(element);
			}
		} catch (IllegalArgumentException | IllegalStateException
				| CacheException e) {
			// Failures are logged and swallowed, so a failed put leaves the cache unchanged and
			// the caller is not told.
			logger.error("Exception in putintocache "+e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.cache.XLCacheProvider#putIntoCache(java.lang.String, java.lang.Object, java.lang.String[], int)
	 */
	@Override
	public void putIntoCache(String key, Object value, String[] category,
			int expireTime) {
		try {
			CacheValue cacheValue = new CacheValue(value, category);
			Element element = new Element(key, cacheValue);
			element.setTimeToLive(expireTime);
			synchronized (cache) {
				cache.put(element);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Gets the object cached that is associated with the key.
	 * 
	 * @param key
	 */
	@Override
	public Object getFromCache(String key) {
		try {
			Element ele = cache.get(key);
			// Assumes every stored value is a CacheValue; any other object type would throw
			// ClassCastException, which is not caught.
			if (null != ele && null != ele.getObjectValue())
				return ((CacheValue)ele.getObjectValue()).getValue();
		} catch (IllegalStateException | CacheException e) {
			// On a read failure the key is overwritten with a null value and null is returned.
			cancelUpdate(key, null, this.expirationTime);
		}
		return null;
	}

	/**
	 * Cancels update in cache by storing a null value under the key.
	 * 
	 * @param key
	 */
	@Override
	public void cancelUpdate(String key, String category, int expirationTime) {
		// Stores a CacheValue wrapping null, so getFromCache returns null for this key until it
		// expires or is replaced.
		putIntoCache(key, null, category, expirationTime);
	}

	/**
	 * Initialize the cache manager
	 */
	@Override
	public void initialize() {
		Configuration config = Platform.getConfiguration();
		CacheConfig cacheConfig = config.getCacheConfig();
		XLCacheProviderProps xlCacheProps = cacheConfig.getXLCacheProviderProps();
		// This expiration time is also substituted into the XML template, and later used by
		// getFromCache for its null entries.
		expirationTime =  cacheConfig.getExpirationTime();
		boolean clustering = cacheConfig.isClustered();
		try {
			Map<String, String> properties = new HashMap<>(); 
			properties.put("capacity",""+xlCacheProps.getSize());
			properties.put("expirationTime",""+expirationTime);
			if (clustering) {
				String jgroupconf = xlCacheProps.getMulticastConfig();
				// Appends to the field, so calling initialize twice would build a path such as
				// META-INF/ehcache.xmlehcache.xml.
				ehCacheXML+="ehcache-cluster.xml";
				if (jgroupconf != null) {
					// If config is passed, use it in as is.
					properties.put("multicast",jgroupconf);
				}
				else {
					// Otherwise build the default config from the multicast address.
					properties.put("multicast",defaultMulticastConf.replaceAll("\\{multicast\\}", xlCacheProps.getMulticastAddress()));
				}
			}
			else
				ehCacheXML+="ehcache.xml";
			cacheManager = CacheManager.create(modifyFile(ehCacheXML,properties));
			cache = cacheManager.getCache("oimCache");
			// Stays null if the cache lacks a "category" search attribute setup, and
			// purgeCacheCategory then fails.
			categoryAttr = cache.getSearchAttribute("category");
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			e.printStackTrace();
		}
		// Runs even after the try block fails; if CacheManager.create threw, cacheManager is still
		// null and this throws NullPointerException.
		cache = cacheManager.getCache("oimCache"); 
	}
	
	
	/**
	 * Reads the classpath resource as UTF-8 and replaces every {name} placeholder with its
	 * property value. A missing resource gives a null stream and fails in the reader.
	 */
	private InputStream modifyFile(String filePath, Map<String, String>properties)
			throws IOException {
		String oldContent = "";
		InputStream queriesIS = new EHCacheProvider().getClass().getClassLoader().getResourceAsStream(filePath);
		BufferedReader reader = new BufferedReader(new InputStreamReader(queriesIS, "UTF-8"));
		String line = reader.readLine();
		while (line != null) {
			oldContent += line + System.lineSeparator();
			line = reader.readLine();
		}
		for (Map.Entry<String, String> property : properties.entrySet()) {
			// Values go through replaceAll, so $ and backslash in a value are treated as group
			// references or escapes.
			oldContent = oldContent.replaceAll("\\{"+ property.getKey()+"\\}", property.getValue());
		}
		reader.close();
		return new ByteArrayInputStream(oldContent.getBytes(StandardCharsets.UTF_8));
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * oracle.iam.platform.utils.cache.XLCacheProvider#removeFromCache(java.lang
	 * .String)
	 */
	@Override
	public void removeFromCache(String key) {
		cache.remove(key);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.iam.platform.utils.cache.XLCacheProvider#purgeCache()
	 */
	@Override
	public void purgeCache() {
		cache.removeAll();
	}


	/* (non-Javadoc)
	 * @see oracle.iam.platform.utils.cache.XLCacheProvider#purgeCacheCategory(java.lang.String)
	 */
	@Override
	public void purgeCacheCategory(String category) {
		Query query = cache.createQuery();
		query.includeKeys();
		// Matches case-insensitively anywhere in the joined category string, so "role" also purges
		// entries tagged "userrole".
		query.addCriteria(categoryAttr.ilike("*" + category + "*"));
		Results results = query.execute();
		if(results.hasKeys()) {
			for(Result result : results.all()) {
				cache.remove(result.getKey());
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see oracle.iam.platform.utils.cache.XLCacheProvider#destroy()
	 */
	@Override
	public void destroy() {
		cacheManager.shutdown();
	}
}
