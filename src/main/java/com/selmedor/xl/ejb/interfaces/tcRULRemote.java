/*
 * Exposes the rowKey-based tcRULExtended methods as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRULRemote extends tcRULExtended {
}
