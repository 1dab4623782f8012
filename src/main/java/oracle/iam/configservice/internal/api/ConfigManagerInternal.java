package oracle.iam.configservice.internal.api;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.platform.annotations.Service;

/**
 * Provides methods to programmatically access system configuration properties. 
 * 
 */
@Service(local = true)
public interface ConfigManagerInternal extends ConfigManager { }
