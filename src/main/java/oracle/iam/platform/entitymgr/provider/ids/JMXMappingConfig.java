/*
 * Declares a subclass of MappingConfig that adds no members of its own.
 */
package oracle.iam.platform.entitymgr.provider.ids;

import oracle.iam.management.ovd.config.jaxb.mapper.MappingConfig;

public class JMXMappingConfig extends MappingConfig {
}
