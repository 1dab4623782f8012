package oracle.iam.connectors.icfcommon.service;

import java.net.URL;

/**
 * To interact with the OIM store service.
 */
public interface StoreService extends Service {

	/**
	 * To get all connector bundle URLs
	 * @return the connector bundle URLs
	 */
	public URL[] getBundleURLs();
}
