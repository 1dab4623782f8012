package oracle.iam.provisioning.jobs;

import org.identityconnectors.framework.common.objects.ConnectorObjectBuilder;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.ResultsHandler;
import org.identityconnectors.framework.common.objects.filter.AbstractFilterTranslator;
import org.identityconnectors.framework.common.objects.filter.FilterTranslator;
import org.identityconnectors.framework.spi.AbstractConfiguration;
import org.identityconnectors.framework.spi.Configuration;
import org.identityconnectors.framework.spi.Connector;
import org.identityconnectors.framework.spi.ConnectorClass;
import org.identityconnectors.framework.spi.ConfigurationProperty;
import org.identityconnectors.framework.spi.operations.SearchOp;

/**
 * The target of the lookup reconciliation test: a connector, in a bundle of its own, whose groups
 * are the names its configuration lists.
 */
@ConnectorClass(configurationClass = GroupsConnector87.Config.class, displayNameKey = "groups87")
public class GroupsConnector87 implements Connector, SearchOp<String> {

    private Config config;

    public static class Config extends AbstractConfiguration {

        private String[] groups;

        @ConfigurationProperty(required = true)
        public String[] getGroups() {
            return groups;
        }

        public void setGroups(String[] groups) {
            this.groups = groups;
        }

        @Override
        public void validate() {
        }
    }

    public Configuration getConfiguration() {
        return config;
    }

    public void init(Configuration configuration) {
        config = (Config) configuration;
    }

    public void dispose() {
    }

    public FilterTranslator<String> createFilterTranslator(ObjectClass objectClass, OperationOptions options) {
        return new AbstractFilterTranslator<String>() {
        };
    }

    public void executeQuery(ObjectClass objectClass, String query, ResultsHandler handler, OperationOptions options) {
        for (String group : config.getGroups()) {
            handler.handle(new ConnectorObjectBuilder().setObjectClass(objectClass).setUid(group).setName(group)
                .addAttribute("displayName", group + " group").build());
        }
    }
}
