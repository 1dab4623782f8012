package oracle.iam.platform.authopss.spi;

/**
 * Plug-in point: whether accounts and entitlements are provisioned to a user, supplied by the
 * provisioning.
 */
public interface ProvisioningManagerProvider {

    /**
     * Both checks take keys, not names, of the user and of the item.
     */
    public boolean isAppInstanceGrantedToUser(String userKey, String appInstanceKey);

    public boolean isEntitlementGrantedToUser(String userKey, String entitlementKey);
}
