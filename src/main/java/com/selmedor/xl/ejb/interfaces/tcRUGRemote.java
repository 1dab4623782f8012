/*
 * Exposes the rowKey-based tcRUGExtended methods as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRUGRemote extends tcRUGExtended {
}
