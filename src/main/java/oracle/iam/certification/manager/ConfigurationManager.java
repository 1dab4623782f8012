package oracle.iam.certification.manager;

/**
 * The interface for Configuration Manager, which will be responsible for retrieving and storing all config objects as needed by the system
 */
public interface ConfigurationManager {

    /**
     * Save config object to system
     * @param configName the name of the configuration
     * @param configObject the object to save
     * @throws Exception if there are any issues while saving
     */
    void saveConfiguration(String configName, Object configObject) throws Exception;

    /**
     * Retrieve the config object from system
     * @param configName the name of the configuration
     * @param hint Hint for the config retrieval
     * @return Retrieved configuration object
     * @throws Exception if there are any issues while retrieving object
     */
    Object loadConfiguration(String configName, String hint) throws Exception;
}
