/*
 * Declares an empty public class that has no fields or methods.
 */
package oracle.iam.platform.entitymgr.provider.ids;

public class JMXServiceConfig {
}
