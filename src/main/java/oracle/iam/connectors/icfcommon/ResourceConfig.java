/*
 * Gathers the configuration of one IT resource. The constructor loads the main configuration
 * lookup named by the resource's Configuration Lookup parameter, and it resolves the optional
 * connector server and gateway IT resources through the ConfigurationService. Per-object-type
 * configuration lookups, and the lookups they name, are loaded on first request and cached in two
 * maps, so later calls reuse the same Lookup instances. getAction reads one timing's script
 * settings from the object type configuration and builds an Action from a script file on disk.
 */
package oracle.iam.connectors.icfcommon;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import oracle.iam.connectors.icfcommon.service.ConfigurationService;
import oracle.iam.connectors.icfcommon.util.MapUtil;

import org.identityconnectors.common.Assertions;
import org.identityconnectors.common.IOUtil;
import org.identityconnectors.common.StringUtil;
import org.identityconnectors.common.logging.Log;

/**
 * This class encapsulates resource configuration. It also provides
 * access to other object types configuration.
 */
public final class ResourceConfig
{

    private static final Log log = Log.getLog(ResourceConfig.class);


    /**
     * Base keys; the object type and action keys are built by putting the object type or timing
     * name and a space in front of these.
     */
    private static final String CONFIGURATION_LOOKUP = "Configuration Lookup";
    private static final String CONNECTOR_SERVER_NAME = "Connector Server Name";
    private static final String OIL_SERVER_NAME = "Identity Gateway Name";
    private static final String ACTION_LANGUAGE = "Action Language";
    private static final String ACTION_FILE = "Action File";
    private static final String ACTION_TARGET = "Action Target";

    private final ITResource itResource;
    private final Lookup configLookup;
    private final ConfigurationService configService;
    /**
     * Null when the IT resource has no non-blank value for the matching name parameter.
     */
    private ITResource connectorServerITResource;
    private ITResource oilServerITResource;
    /**
     * Caches keyed by object type, and by object type plus lookup name; entries are only ever
     * added, never removed, for the life of this instance.
     */
    private final Map<String, Lookup> objectTypeConfigLookups = new HashMap<String, Lookup>();
    private final Map<String, Lookup> objectTypeLookups = new HashMap<String, Lookup>();


    public ResourceConfig(ITResource itResource, ConfigurationService configService)
    {

        Assertions.nullCheck(itResource, "itResource");
        Assertions.nullCheck(configService, "configService");

        this.itResource = itResource;
        this.configService = configService;

        // The IT resource parameter holds only the name of the configuration lookup; the lookup
        // itself comes from the configuration service.
        this.configLookup = configService.getConfiguration(itResource.getValue(CONFIGURATION_LOOKUP));

        this.connectorServerITResource = getITResource(CONNECTOR_SERVER_NAME);
        this.oilServerITResource = getITResource(OIL_SERVER_NAME);

    }


    public ITResource getITResource()
    {
        return itResource;
    }


    public Lookup getConfigLookup()
    {
        return configLookup;
    }


    public ITResource getConnectorServerITResource()
    {
        return connectorServerITResource;
    }


    public ITResource getOILServerITResource()
    {
        return oilServerITResource;
    }

    // object type methods


    public Lookup getObjectTypeConfigLookup(final String objectType)
    {
        // On a miss, loads the lookup named by the '<objectType> Configuration Lookup' entry of
        // the main configuration, e.g. 'User Configuration Lookup' for object type 'User', and
        // caches it.
        Lookup ret = objectTypeConfigLookups.get(objectType);

        if (ret == null)
        {
            final Lookup config = getConfigLookup();
            ret = configService.getConfiguration(config.getRequiredValue(objectType + " " + CONFIGURATION_LOOKUP));

            synchronized (objectTypeConfigLookups)
            {
                objectTypeConfigLookups.put(objectType, ret);
            }
        }

        return ret;
    }


    public Lookup getObjectTypeLookup(final String objectType, final String configParameter)
    {
        final Lookup objConfig = getObjectTypeConfigLookup(objectType);

        final String lookupName = objConfig.getValue(configParameter);

        // Object type and lookup name are combined, so 'User' with lookup 'Lookup.Roles' is cached
        // as 'User__Lookup.Roles', apart from the same lookup name under another object type.
        final String keyName = objectType + "__" + lookupName;

        Lookup ret = objectTypeLookups.get(keyName);

        if (ret == null)
        {
            ret = configService.getLookup(lookupName);

            synchronized (objectTypeConfigLookups)
            {
                objectTypeLookups.put(keyName, ret);
            }
        }

        return ret;
    }


    public Action getAction(final String objectType, final Action.Timing timing)
    {
        final Lookup objectTypeConfig = getObjectTypeConfigLookup(objectType);

        final String timingName = timing.getName();
        // For a timing named 'Before Create', these read 'Before Create Action Language', 'Before
        // Create Action File' and 'Before Create Action Target'.
        final String language = objectTypeConfig.getValue(timingName + " " + ACTION_LANGUAGE);
        final String file = objectTypeConfig.getValue(timingName + " " + ACTION_FILE);
        final String target = objectTypeConfig.getValue(timingName + " " + ACTION_TARGET);

        Action action = null;

        try
        {
            // All three settings must be non-blank; otherwise no action is configured and null is
            // returned.
            if (StringUtil.isNotBlank(language) && StringUtil.isNotBlank(file) && StringUtil.isNotBlank(target))
            {

                log.ok("Preparing action for language [{0}] file [{1}] target [{2}]", new Object[]{language, file, target});

                final String scriptText = IOUtil.readFileUTF8(new File(file));

                action = new Action(language, scriptText, Action.Target.get(target), timing);
            }
            else
            {
                log.ok("No Action configured for resource [{0}], object type [{1}]", new Object[]{itResource.getName(), objectType});
            }
        }
        catch (IOException e)
        {
            // An unreadable script file is only logged, and null is returned just as when no
            // action is configured.
            log.warn("Invalid Action file configured [{0}]", new Object[]{file});
        }

        return action;
    }


    private ITResource getITResource(final String paramName)
    {
        // Null when the parameter is absent or blank, so these IT resources are optional.
        final String conSrvResourceName = MapUtil.getValue(itResource.toMap(), paramName);

        if (StringUtil.isNotBlank(conSrvResourceName))
        {

            return configService.getITResource(conSrvResourceName);
        }

        return null;
    }

}
