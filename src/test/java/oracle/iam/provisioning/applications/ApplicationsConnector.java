/*
 * A minimal connector packed into the bundle that ApplicationServicesTest builds. The framework
 * fills a Config with host and passes it to init. Test and schema then work from that stored
 * configuration.
 */
package oracle.iam.provisioning.applications;

import org.identityconnectors.framework.common.objects.AttributeInfoBuilder;
import org.identityconnectors.framework.common.objects.Name;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.ObjectClassInfoBuilder;
import org.identityconnectors.framework.common.objects.OperationalAttributeInfos;
import org.identityconnectors.framework.common.objects.Schema;
import org.identityconnectors.framework.common.objects.SchemaBuilder;
import org.identityconnectors.framework.spi.AbstractConfiguration;
import org.identityconnectors.framework.spi.Configuration;
import org.identityconnectors.framework.spi.ConfigurationProperty;
import org.identityconnectors.framework.spi.Connector;
import org.identityconnectors.framework.spi.ConnectorClass;
import org.identityconnectors.framework.spi.operations.SchemaOp;
import org.identityconnectors.framework.spi.operations.TestOp;

/**
 * The target of the application tests, in a bundle of its own: accounts with a name, a mail and a
 * password, and groups; it is reached only when its host is "localhost".
 */
@ConnectorClass(configurationClass = ApplicationsConnector.Config.class, displayNameKey = "connector27")
public class ApplicationsConnector implements Connector, SchemaOp, TestOp {

    /**
     * Set by init; test reads the host from it, so init has to run first.
     */
    private Config config;

    public static class Config extends AbstractConfiguration {

        private String host;

        /**
         * Marked required, so a host has to be supplied for the connector to be configured.
         */
        @ConfigurationProperty(required = true)
        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }

        /**
         * Accepts any value; whether a host can be reached is decided only in test.
         */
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

    public void test() {
        // Any host but localhost, null included, fails the check, and the exception message begins
        // with that host.
        if (!"localhost".equals(config.getHost())) {
            throw new IllegalStateException(config.getHost() + " cannot be reached");
        }
    }

    public Schema schema() {
        SchemaBuilder schema = new SchemaBuilder(ApplicationsConnector.class);
        // Account class with three attributes: the name, mail and password; applications on this
        // connector see these as their schema.
        schema.defineObjectClass(new ObjectClassInfoBuilder().setType(ObjectClass.ACCOUNT_NAME).addAttributeInfo(Name.INFO)
            .addAttributeInfo(AttributeInfoBuilder.build("mail", String.class)).addAttributeInfo(OperationalAttributeInfos.PASSWORD).build());
        // Group class with the name only; together with the account class it gives two supported
        // objectclasses.
        schema.defineObjectClass(new ObjectClassInfoBuilder().setType(ObjectClass.GROUP_NAME).addAttributeInfo(Name.INFO).build());
        return schema.build();
    }
}
