package oracle.iam.connectors.icfcommon.util;

import com.selmedor.xl.dataaccess.tcDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import oracle.iam.connectors.icfcommon.ConnectorFactory;
import oracle.iam.connectors.icfcommon.Lookup;
import oracle.iam.connectors.icfcommon.ResourceConfig;
import oracle.iam.connectors.icfcommon.recon.GroovyFilterBuilder;
import oracle.iam.connectors.icfcommon.service.ConfigurationService;
import oracle.iam.connectors.icfcommon.service.ServiceFactory;

import org.identityconnectors.common.StringUtil;
import org.identityconnectors.framework.api.ConnectorFacade;
import org.identityconnectors.framework.common.objects.ConnectorObject;
import org.identityconnectors.framework.common.objects.ObjectClass;
import org.identityconnectors.framework.common.objects.OperationOptions;
import org.identityconnectors.framework.common.objects.OperationOptionsBuilder;
import org.identityconnectors.framework.common.objects.ResultsHandler;
import org.identityconnectors.framework.common.objects.filter.Filter;

/**
 * Searches a target through its connector outside a reconciliation task: the resource
 * configuration of an IT resource, its connector facade, the filter expression and the attributes
 * to read.
 */
public final class ConnectorFacadeOperationsUtil {

    /**
     * Name of the object type's lookup whose values are connector attribute names.
     */
    private static final String RECON_ATTRIBUTE_MAP = "Recon Attribute Map";

    private static final String DELIMITER = "~";

    /**
     * The parts of a filter expression (see GroovyFilterBuilder): the infix joins and the
     * function names.
     */
    public static enum ConnectorSearchFilter {
        /**
         * AND and OR carry surrounding spaces so that joining terms with getId() gives "x & y".
         * The function ids must match the FilterScript method names, because the expression calls
         * them by these names.
         */
        AND(" & "), OR(" | "), NOT("not"), EQUAL_TO("equalTo"), CONTAINS("contains"),
        CONTAINS_ALL_VALUES("containsAllValues"), STARTS_WITH("startsWith"), ENDS_WITH("endsWith"),
        GREATER_THAN("greaterThan"), GREATER_THAN_OR_EQUAL_TO("greaterThanOrEqualTo"), LESS_THAN("lessThan"),
        LESS_THAN_OR_EQUAL_TO("lessThanOrEqualTo");

        private final String id;

        private ConnectorSearchFilter(final String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    private ConnectorFacadeOperationsUtil() {
        throw new AssertionError();
    }

    /**
     * The configuration of the IT resource given by name, or by key when the name is null.
     */
    public static ResourceConfig getResourceConfig(final String itResourceName, final Long itResourceKey,
            final String appInstanceName, final tcDataProvider dataProvider) {
        final ConfigurationService configService = ServiceFactory.getService(ConfigurationService.class, dataProvider);
        // The key is used only when the name is blank; a blank name with a null key is still
        // looked up by name.
        if (StringUtil.isBlank(itResourceName) && itResourceKey != null) {
            return configService.getResourceConfig(itResourceKey.longValue());
        }
        return configService.getResourceConfig(itResourceName);
    }

    public static ConnectorFacade getConnectorFacade(final ResourceConfig resourceConfig) {
        return ConnectorFactory.createConnectorFacade(resourceConfig);
    }

    public static ObjectClass getObjectClass(final String objectType) {
        return TypeUtil.convertObjectType(objectType);
    }

    /**
     * The filter of the expression, or null for an empty expression.
     */
    public static Filter getFilter(final ResourceConfig resourceConfig, final String filterExpression) {
        // Null, empty or all-space text gives a null filter, which search treats as matching
        // everything.
        return StringUtil.isBlank(filterExpression) ? null : GroovyFilterBuilder.build(filterExpression);
    }

    /**
     * The connector attributes that the reconciliation mapping of the object type reads; of a
     * mapping value "groups~x~y" only "groups" counts.
     */
    public static Collection<String> getDefaultReconAttrs(final ResourceConfig resourceConfig, final String objectType) {
        final Lookup reconMapping = resourceConfig.getObjectTypeLookup(objectType, RECON_ATTRIBUTE_MAP);
        final Collection<String> attributes = new HashSet<String>();
        for (String value : reconMapping.toMap().values()) {
            // Keeps the text before the first "~": "groups~x~y" gives "groups". The set drops
            // duplicates and does not keep order.
            attributes.add(value.contains(DELIMITER) ? value.split(DELIMITER)[0] : value);
        }
        return attributes;
    }

    public static OperationOptions getOperationOptions(final Collection<String> attributesToGet) {
        final OperationOptionsBuilder builder = new OperationOptionsBuilder();
        // A null collection leaves the option unset, so the connector returns its default
        // attributes.
        if (attributesToGet != null) {
            builder.setAttributesToGet(attributesToGet);
        }
        return builder.build();
    }

    /**
     * Every object of the class that passes the filter (all of them for a null filter).
     */
    public static List<ConnectorObject> search(final ConnectorFacade facade, final ObjectClass objectClass,
            final Filter filter, final OperationOptions options) {
        final List<ConnectorObject> results = new ArrayList<ConnectorObject>();
        // Every match is held in memory; returning true keeps the search going to the end.
        facade.search(objectClass, filter, new ResultsHandler() {
            public boolean handle(final ConnectorObject object) {
                results.add(object);
                return true;
            }
        }, options);
        return results;
    }
}
