// Stand-in for the upgrade assistant's plugin base class. The assistant is a host: here a plugin reads its homes, schemas, data sources and connections from the settings of its plan step.
package oracle.ias.update.plugin;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import oracle.ias.update.UpgradeLogger;
import oracle.ias.update.exception.UpgradeException;
import oracle.ias.update.plan.PlanStep;

public abstract class UpgradePlugin {

    public enum PluginStatus {
        SUCCESS, FAILURE, ALREADY_UPGRADED
    }

    public enum TestResult {
        PASS, FAIL, INFORMATIONAL
    }

    private final PlanStep step;
    private final UpgradeLogger logger;
    private int progressPercent;
    private String progressText;

    protected UpgradePlugin(PlanStep step) {
        this.step = step;
        this.logger = new UpgradeLogger(getClass().getName());
    }

    protected DomainConfig getDomainConfig() {
        return new DomainConfig();
    }

    protected UpgradeLogger getLogger() {
        return logger;
    }

    protected ReadinessMessageWriter getMessageWriter() {
        return new ReadinessMessageWriter(logger);
    }

    protected String getTempDirectory() throws UpgradeException {
        return setting("tempDirectory");
    }

    protected String getComponentOracleHome() throws UpgradeException {
        return setting("componentOracleHome");
    }

    protected String getMiddlewareHome() throws UpgradeException {
        return setting("middlewareHome");
    }

    protected String getWeblogicHome() throws UpgradeException {
        return setting("weblogicHome");
    }

    protected String getSchemaName(String component) throws UpgradeException {
        return setting("schemaName." + component);
    }

    protected LinkedList<String> getSourceInstancePaths(String name) throws UpgradeException {
        return new LinkedList<String>(Arrays.asList(setting("sourceInstancePaths." + name).split(",")));
    }

    protected Connection getSchemaConnection(String component) throws UpgradeException, SQLException {
        return DriverManager.getConnection(setting("jdbcUrl." + component), getSchemaName(component), setting("schemaPassword." + component));
    }

    protected Connection getDBAConnection(String component) throws UpgradeException, SQLException {
        return DriverManager.getConnection(setting("jdbcUrl." + component), setting("dbaUser." + component), setting("dbaPassword." + component));
    }

    public void setProgressPercent(int percent) {
        progressPercent = percent;
        logger.fine("progress " + percent + "%");
    }

    public void setProgressText(String text) {
        progressText = text;
        logger.fine(text);
    }

    private String setting(String key) throws UpgradeException {
        String value = step == null ? null : step.get(key);
        if (value == null) {
            throw new UpgradeException("The plan step has no setting " + key);
        }
        return value;
    }

    // The domain the plugin upgrades: its root folder and its JDBC data sources.
    public class DomainConfig {

        public String getDomainRoot() {
            return step == null ? null : step.get("domainRoot");
        }

        public List<DataSource> getDatasourceList() throws UpgradeException {
            List<DataSource> list = new ArrayList<DataSource>();
            String names = step == null ? null : step.get("datasources");
            for (String name : names == null ? new String[0] : names.split(",")) {
                String n = name.trim();
                list.add(new DataSource(n, setting("datasource." + n + ".url"), setting("datasource." + n + ".username"),
                    setting("datasource." + n + ".password")));
            }
            return list;
        }
    }
}
