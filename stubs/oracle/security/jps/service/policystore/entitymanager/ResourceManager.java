// Stand-in for the policy store's ResourceManager of a policy domain (the code only obtains it).
package oracle.security.jps.service.policystore.entitymanager;

/**
 * This stub has no methods, unlike the security services' ResourceManager, which creates, finds
 * and deletes resources.
 */
public class ResourceManager {
}
