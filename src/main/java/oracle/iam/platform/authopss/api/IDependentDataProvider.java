package oracle.iam.platform.authopss.api;

/**
 * Plug-in point: supplies the data that depends on an entity of one type (for application
 * instances, the provisioning plug-in registered under this interface's name).
 */
public interface IDependentDataProvider {
}
