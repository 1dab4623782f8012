/*
 * Exposes the extended template operations to remote EJB clients, adding nothing.
 */
package oracle.iam.authzpolicydefn.api;

import javax.ejb.Remote;

@Remote
public interface RequestTemplateHelperRemote extends RequestTemplateHelperExtended {
}
