package Thor.API.Operations;

import javax.ejb.Remote;

/**
 *  Interface to Adapter Operations
 */
@Remote
public abstract interface tcAdapterOperationsIntfRemote extends tcAdapterOperationsIntfExtended {
	
}
