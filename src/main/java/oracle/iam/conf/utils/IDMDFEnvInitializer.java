package oracle.iam.conf.utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.conf.impl.SystemConfigurationServiceImpl;
import oracle.iam.conf.vo.SystemProperty;
import oracle.idm.diagnostics.OIMEventRecorder;
import oracle.idm.diagnostics.client.EventRecorder;
import oracle.idm.diagnostics.common.util.Env;
import oracle.idm.diagnostics.common.util.IdmdfConstants;

/**
 * Holds the shared IDMDF property map in a static field; every initialize overload replaces or
 * mutates that one map without synchronization.
 */
public class IDMDFEnvInitializer {
    private static Map<String, String> propertiesMap;

    /**
     * Initializes the IDMDF environment with values from the system configuration.
     */
    public static void initialize() {
        // Loads only when the map is null or empty, so a map already populated by any overload is
        // never reloaded from configuration.
        if (!isEnvSet()) {
            propertiesMap = new HashMap<String, String>();
            try {
                SystemConfigurationServiceImpl systemConfigurationServiceImpl = new SystemConfigurationServiceImpl();
                
                /* Fetches the known IDMDF properties for environment initialization */
                for (int i = 0; i < IdmdfConstants.IDMDFProperties.values().length; i++) {
                    // If a known property is absent and sysprop is null, the exception is caught
                    // below, the loop stops, and updateIdmdfEnv still runs with whatever was
                    // collected so far.
                    SystemProperty sysprop = systemConfigurationServiceImpl.getSystemProperty(IdmdfConstants.IDMDFProperties.values()[i].getName());
                    propertiesMap.put(IdmdfConstants.IDMDFProperties.values()[i].getName(), sysprop.getPtyValue());
                }

                /* Fetches all properties whose keyword starts with the IDMDF prefix */
                List<SystemProperty> systemprops = systemConfigurationServiceImpl.getAllSystemProperties();
                for (SystemProperty systemProperty : systemprops) {
                    // Prefix-matched keywords are added after the known properties, so they
                    // overwrite any entry with the same key.
                    if (systemProperty.getPtyKeyword().startsWith(IdmdfConstants.IdmdfKeywords.IDMDF.getName())) {
                        propertiesMap.put(systemProperty.getPtyKeyword(), systemProperty.getPtyValue());
                    }
                }
                // When DOMAIN_HOME is unset this stores a null value under "domain.home".
                propertiesMap.put("domain.home", System.getenv("DOMAIN_HOME"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even after a load failure, so a partially filled map can still reach Env.
            updateIdmdfEnv();
        }
    }

    /**
     * Adds key to the propertiesMap, thereby overriding any previous value of the key. Also updates the
     * IDMDF environment with the new value.
     */
    public static void initialize(String key, String value) {
        // Throws NullPointerException if no map has been set yet, because propertiesMap starts as
        // null.
        propertiesMap.put(key,value);
        updateIdmdfEnv();
    }

    /**
     * Initializes the IDMDF environment with the provided propertiesMap.
     */
    public static void initialize(Map<String, String> propertiesMap) {
        // Stores the caller's map by reference, so later changes the caller makes to it also
        // change this state.
        IDMDFEnvInitializer.propertiesMap = propertiesMap;
        updateIdmdfEnv();
    }

    /**
     * Updates the IDMDF environment with propertiesMap used earlier.
     */
    private static void updateIdmdfEnv() {
        try {
            // Env must be updated first, because the recorder reload and the enabled flag below
            // both read from it.
            Env.getEnv().setProperties(propertiesMap);
            /* Reload EventRecorder after Env has been updated. */
            EventRecorder.loadProperties();
            OIMEventRecorder rec = new OIMEventRecorder();
            // Only the text "true", in any case, enables IDMDF; a missing value or any other value
            // disables it.
            rec.setIsIdmdfEnabled(Boolean.parseBoolean(Env.getEnv().getProperty(IdmdfConstants.IDMDFProperties.IDMDF_ENABLED.getName())));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns if the IDMDF environment is set.
     * @return {@link Boolean} representing if the environment is set for IDMDF.
     */
    public static boolean isEnvSet() {
        // An empty map counts as not set, which lets the no-argument initialize retry the load.
        if (propertiesMap == null || propertiesMap.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
