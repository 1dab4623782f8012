/*
 * Publishes every tcACTExtended method, unchanged, as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcACTRemote extends tcACTExtended {

}
