/*
 * Makes tcARSExtended an EJB remote business interface without adding any methods.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote()
public interface tcARSRemote extends tcARSExtended {
}
