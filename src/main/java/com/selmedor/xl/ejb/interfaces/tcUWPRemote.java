/*
 * Exposes the tcUWPExtended methods as an EJB remote business interface, adding none.
 */
package com.selmedor.xl.ejb.interfaces;

import javax.ejb.Remote;

@Remote
public interface tcUWPRemote  extends tcUWPExtended{
	
}
