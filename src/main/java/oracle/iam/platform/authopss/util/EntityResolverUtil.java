/*
 * Each lookup scans the plug-ins registered under the resolver interface's class name and
 * instantiates each one in turn until one reports the requested entity type. Organization lookups
 * fall back to a named implementation, while role and user lookups throw instead. Plug-in
 * framework errors are rethrown as SuperRuntimeException with the original as cause. Nothing is
 * cached, so every call repeats the scan.
 */
package oracle.iam.platform.authopss.util;

import oracle.iam.platform.pluginframework.Plugin;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginStoreException;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.entityresolver.IExternalEntity.EntityType;
import oracle.iam.platform.utils.entityresolver.IExternalEntityResolver;

/**
 * The resolvers of external entities (organizations, roles, users), from the plug-ins registered
 * for IExternalEntityResolver: the first one of the entity type asked for. The organization
 * resolver the program ships serves when none is registered for organizations.
 */
public class EntityResolverUtil {

    /**
     * Resolvers are registered and looked up under the interface's fully qualified class name.
     */
    private static final String RESOLVER = IExternalEntityResolver.class.getName();

    private static final String ORG_RESOLVER_IMPL = "oracle.iam.identity.entityresolver.org.OrgEntityResolver";

    public static IExternalEntityResolver getOrgResolver() {
        IExternalEntityResolver resolver = getRegisteredResolver(EntityType.ORGANIZATION);
        if (resolver != null) {
            return resolver;
        }
        // The fallback is asked for under the same plug-in point, by its implementation class
        // name.
        try {
            return (IExternalEntityResolver) PluginFramework.getPluginRegistry().getPluginInstance(RESOLVER,
                                                                                                   ORG_RESOLVER_IMPL);
        } catch (PluginException e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        }
    }

    public static IExternalEntityResolver getRoleResolver() {
        return getResolver(EntityType.ROLE);
    }

    public static IExternalEntityResolver getUserResolver() {
        return getResolver(EntityType.USER);
    }

    private static IExternalEntityResolver getResolver(EntityType type) {
        IExternalEntityResolver resolver = getRegisteredResolver(type);
        // Role and user have no fallback, so a missing plug-in throws rather than returning null.
        if (resolver == null) {
            throw new SuperRuntimeException("No entity resolver registered for " + type);
        }
        return resolver;
    }

    private static IExternalEntityResolver getRegisteredResolver(EntityType type) {
        try {
            for (Plugin plugin : PluginFramework.getPluginRegistry().getPlugins(RESOLVER)) {
                IExternalEntityResolver resolver =
                    (IExternalEntityResolver) PluginFramework.getPluginRegistry().getPluginInstance(plugin);
                // When several resolvers declare the same type, the registry's order decides which
                // one is used; the first match is returned.
                if (resolver.getExternalEntityType() == type) {
                    return resolver;
                }
            }
            // Null lets getOrgResolver use its fallback.
            return null;
        } catch (PluginStoreException e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        } catch (PluginException e) {
            throw new SuperRuntimeException(e.getMessage(), e);
        }
    }
}
