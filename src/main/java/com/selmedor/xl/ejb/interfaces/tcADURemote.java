/*
 * Makes tcADUExtended an EJB remote business interface without adding any methods.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote()
public interface tcADURemote extends tcADUExtended {
}
