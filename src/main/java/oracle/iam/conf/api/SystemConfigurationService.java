package oracle.iam.conf.api;

import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.annotations.Service;

/**
 * Reads the system properties (keyword and value pairs) of the installation.
 */
@Service
public interface SystemConfigurationService {

	/**
	 * With the implementation shown, an unknown keyword throws SystemConfigurationServiceException
	 * rather than returning null.
	 */
	public SystemProperty getSystemProperty(String keyword) throws SystemConfigurationServiceException;
}
