/*
 * Reads the XL.DefaultUserNamePolicyImpl system property through the platform's configuration
 * service and returns its value as the default user name policy plugin ID.
 */
package oracle.iam.diagnostic.utils;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.Platform;

public class UserNameProvider {
	public UserNameProvider() {
    }
	
	
    public static String getDefaultPluginID() throws SystemConfigurationServiceException {
        String pid = null;
        // The service is looked up on each call. Configuration errors are thrown as
        // SystemConfigurationServiceException.
        SystemConfigurationService confService = Platform.getService(SystemConfigurationService.class);
        SystemProperty sysProp = confService.getSystemProperty("XL.DefaultUserNamePolicyImpl");
        return sysProp.getPtyValue();
    }
    
}
