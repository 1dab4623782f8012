package com.selmedor.xl.util;

import com.selmedor.xl.util.config.ConfigurationClient;

import java.util.Properties;

/**
 * Caches the Discovery configuration sections and hands out copies of them.
 */
public class LocalConfiguration {
    /** Copy of the coreServer config */
    private static Properties coreserverEnv;
    /** Copy of the backOffice config */
    private static Properties backofficeEnv;
    /** Copy of the scheduler config */
    private static Properties schedulerEnv;
    /** Copy of the jmsServer config */
    private static Properties jmsserverEnv;

    /**
     * Return a Properties object with the contents of the ConfigurationEntry
     * Discovery.CoreServer
     *
     * @return A copy of the ConfigurationEntry settings
     */
    public static Properties getLocalCoreServerConfiguration() {
        // A fresh Properties is built on every call so callers can change their copy without
        // touching the cached section.
        Properties env = new Properties();

        if (coreserverEnv != null) {
            env.putAll(coreserverEnv);

            return env;
        }

        // Loading happens under the class lock, so at most one thread calls the configuration
        // client for a section; the check inside the lock stops a second load.
        synchronized (LocalConfiguration.class) {
            //It may have been loaded by another thread in the meantime,
            //so check the variable again before loading
            if ((coreserverEnv) == null) {
                // The cached reference is taken as returned by the configuration client; it is
                // loaded once and never refreshed for the life of the class.
                coreserverEnv = ConfigurationClient.getComplexSettingByPath("Discovery.CoreServer")
                                                   .getAllSettings();
            }
        }

        //Be sure to put the environment into the homemade one
        env.putAll(coreserverEnv);

        return env;
    }

    /**
     * Return a Properties object with the contents of the ConfigurationEntry
     * Discovery.BackOffice
     *
     * @return A copy of the ConfigurationEntry settings
     */
    public static Properties getLocalBackOfficeConfiguration() {
        // Same copy-on-read and single-load pattern as the core server section, keyed on
        // Discovery.BackOffice.
        Properties env = new Properties();

        if (backofficeEnv != null) {
            env.putAll(backofficeEnv);

            return env;
        }

        synchronized (LocalConfiguration.class) {
            //It may have been loaded by another thread in the meantime,
            //so check the variable again before loading
            if ((backofficeEnv) == null) {
                backofficeEnv = ConfigurationClient.getComplexSettingByPath("Discovery.BackOffice")
                                                   .getAllSettings();
            }
        }

        //Be sure to put the environment into the homemade one
        env.putAll(backofficeEnv);

        return env;
    }

    /**
     * Return a Properties object with the contents of the ConfigurationEntry
     * Discovery.Scheduler
     *
     * @return A copy of the ConfigurationEntry settings
     */
    public static Properties getLocalSchedulerConfiguration() {
        // Same copy-on-read and single-load pattern, keyed on Discovery.Scheduler.
        Properties env = new Properties();

        if (schedulerEnv != null) {
            env.putAll(schedulerEnv);

            return env;
        }

        synchronized (LocalConfiguration.class) {
            //It may have been loaded by another thread in the meantime,
            //so check the variable again before loading
            if ((schedulerEnv) == null) {
                schedulerEnv = ConfigurationClient.getComplexSettingByPath("Discovery.Scheduler")
                                                  .getAllSettings();
            }
        }

        //Be sure to put the environment into the homemade one
        env.putAll(schedulerEnv);

        return env;
    }

    /**
     * Return a Properties object with the contents of the ConfigurationEntry
     * Discovery.JMSServer
     *
     * @return A copy of the ConfigurationEntry settings
     */
    public static Properties getLocalJMSServerConfiguration() {
        // Same copy-on-read and single-load pattern, keyed on Discovery.JMSServer.
        Properties env = new Properties();

        if (jmsserverEnv != null) {
            env.putAll(jmsserverEnv);

            return env;
        }

        synchronized (LocalConfiguration.class) {
            //It may have been loaded by another thread in the meantime,
            //so check the variable again before loading
            if ((jmsserverEnv) == null) {
                jmsserverEnv = ConfigurationClient.getComplexSettingByPath("Discovery.JMSServer")
                                                  .getAllSettings();
            }
        }

        //Be sure to put the environment into the homemade one
        env.putAll(jmsserverEnv);

        return env;
    }
}
