/*
 * Marks the ctx-taking operations as an EJB remote business interface.
 */
package oracle.iam.identity.rolemgmt.internal.api;

import javax.ejb.Remote;

@Remote
public interface RoleCategoryManagerInternalRemote extends RoleCategoryManagerInternalExtended { }
