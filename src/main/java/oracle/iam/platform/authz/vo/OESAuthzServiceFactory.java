/*
 * Loads the OES authorization service implementation class by name through the given class loader,
 * initializing it, and creates an instance with its public no-argument constructor.
 */
package oracle.iam.platform.authz.vo;

import oracle.iam.platform.authz.api.OESAuthzService;

public class OESAuthzServiceFactory {
	
	public static OESAuthzService getOESAuthzService(ClassLoader cl) throws ClassNotFoundException, InstantiationException, IllegalAccessException{
		Class clazz = Class.forName("oracle.iam.platform.authz.impl.OESAuthzServiceImpl", true, cl);
		return (OESAuthzService) clazz.newInstance();
	}

}
