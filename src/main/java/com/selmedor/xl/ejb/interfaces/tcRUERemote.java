/*
 * Exposes the rowKey-based tcRUEExtended methods as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRUERemote extends tcRUEExtended {
}
