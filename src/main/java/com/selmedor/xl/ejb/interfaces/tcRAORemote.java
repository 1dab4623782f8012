/*
 * Exposes tcRAOExtended as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcRAORemote extends tcRAOExtended {

}
