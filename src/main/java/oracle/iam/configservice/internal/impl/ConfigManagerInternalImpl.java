package oracle.iam.configservice.internal.impl;

import oracle.iam.configservice.impl.ConfigManagerImpl;
import oracle.iam.configservice.internal.api.ConfigManagerInternal;

/**
 * The configuration service for the server's own code.
 */
public class ConfigManagerInternalImpl extends ConfigManagerImpl implements ConfigManagerInternal {
}
