/*
 * Small command-line check that gets the configuration client and logs what getString returns for
 * the key appServerName, with jboss as its second argument.
 */
package com.selmedor.xl.crypto.util;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.config.ConfigurationClient;

public class ConfigTest {
    private static Logger logger = 
        Logger.getLogger("Xellerate.AccountManagement");

    public static void main( String[] args) {
	ConfigurationClient c = ConfigurationClient.getConfigurationClient();
	logger.info(c.getString("appServerName","jboss"));
	
    }
    
}
