/*
 * Publishes every tcADJExtended method, unchanged, as an EJB remote business interface.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcADJRemote extends tcADJExtended {

}
