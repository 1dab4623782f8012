// Stand-in for the identity gateway's client (a host): it reaches no gateway, so a target configured through one is refused.
package oracle.iam.oil.client;

import org.identityconnectors.framework.api.ConnectorFacade;

/**
 * Client side of the identity gateway, a host outside this program. This build has no client for
 * the gateway's protocol, so a target configured to go through a gateway is reported as
 * unreachable; targets reached through a connector server or local bundles are not affected.
 */
public final class OILFacadeFactory {

    private OILFacadeFactory() {
    }

    public static ConnectorFacade newInstance(OILConnectionInfo connectionInfo, String transactionId) {
        throw new IllegalStateException("Identity gateway " + connectionInfo.getUrl() + " for target "
            + connectionInfo.getTargetName() + " cannot be reached: no gateway client in this build");
    }
}
