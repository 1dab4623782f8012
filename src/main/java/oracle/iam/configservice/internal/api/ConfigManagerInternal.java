package oracle.iam.configservice.internal.api;

import java.util.Map;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.platform.annotations.Service;

/**
 * Provides methods to programmatically access system configuration properties. 
 * 
 */
@Service(local = true)
public interface ConfigManagerInternal extends ConfigManager {

    /**
     * As ConfigManager's, for the server's own code: no access check.
     */
    public Map<String, AttributeDefinition> getAttributes(Constants.Entity entity, Constants.Properties property, Object value) throws NoSuchEntityException, ConfigManagerException;
}
