/*
 * Exposes one shared configuration manager that reads an application's basic configuration from
 * the parameters of its application instance's IT resource. Each parameter row becomes one
 * name/value BasicAttribute, in the order the result set returns them.
 */
package oracle.iam.application.impl.spi;

import Thor.API.Operations.tcITResourceInstanceOperationsIntf;
import Thor.API.tcResultSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import oracle.iam.application.impl.util.CommonUtil;
import oracle.iam.application.vo.BasicAttribute;
import oracle.iam.platform.Platform;

/**
 * Gives the configuration manager of installed applications, which reads the basic configuration
 * from the parameters of the application instance's IT resource.
 */
public class ConfigFactory {

    /**
     * Created eagerly and kept as the only instance, since the constructor is private.
     */
    private static final ConfigFactory INSTANCE = new ConfigFactory();

    private final ConfigurationManager configurationManager = new ConfigurationManager() {
        public List<BasicAttribute> getBasicConfig(String applicationName) throws Exception {
            List<BasicAttribute> config = new ArrayList<BasicAttribute>();
            HashMap<String, Object> appInstance = CommonUtil.getAppInstance(applicationName);
            // An application with no instance found yields an empty list rather than an error, so
            // callers can merge or store it unchanged.
            if (appInstance.isEmpty()) {
                return config;
            }
            tcITResourceInstanceOperationsIntf itRes = Platform.getService(tcITResourceInstanceOperationsIntf.class);
            tcResultSet rs = itRes.getITResourceInstanceParameters((Long) appInstance.get("itResKey"));
            // Rows are addressed by zero-based index, and goToRow must move the cursor before each
            // row's values are read.
            for (int i = 0; i < rs.getRowCount(); i++) {
                rs.goToRow(i);
                config.add(new BasicAttribute(rs.getStringValue("IT Resources Type Parameter.Name"),
                    rs.getStringValue("IT Resource.Parameter.Value")));
            }
            return config;
        }
    };

    private ConfigFactory() {
    }

    public static ConfigFactory getInstance() {
        return INSTANCE;
    }

    public ConfigurationManager getConfigurationManager() {
        return configurationManager;
    }
}
