package oracle.iam.platform;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import com.selmedor.xl.util.config.ConfigurationClient;

/**
 * The naming environment under which the program's server-side objects are looked up: the
 * settings of Discovery.CoreServer in the program's configuration.
 */
public class OIMJndiTemplate {

    private OIMJndiTemplate() {
    }

    public static Hashtable<String, String> getLookupDetails() {
        Hashtable<String, String> env = new Hashtable<String, String>();
        Properties settings = ConfigurationClient.getConfigurationClient().getComplexSetting("Discovery.CoreServer").getAllSettings();
        for (Map.Entry<Object, Object> e : settings.entrySet()) {
            // Each call reads the configuration again and builds a new table, so changing one
            // caller's table affects no other.
            env.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
        }
        return env;
    }
}
