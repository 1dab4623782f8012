package oracle.iam.platform.config;

/**
 * The direct database connection settings as a metadata-store element of the discovery
 * configuration (directDBConfigParams).
 */
public interface DirectDBConfigParams {
}
