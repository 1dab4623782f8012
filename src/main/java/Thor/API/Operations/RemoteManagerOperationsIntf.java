/*
 * Declares a single check that takes an RMSData value and reports a boolean. Its @Service
 * annotation marks the implementation as stateful, unlike the GC service.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.ejb.beansimpl.RemoteManagerOperationsBean;
import com.selmedor.xl.remotemanager.RMSData;

import oracle.iam.platform.annotations.Service;

/**
 * stateful=true makes this the only one of the annotated interfaces here that is marked stateful,
 * alongside cmt; no audit flag is set.
 */
@Service(implementation=RemoteManagerOperationsBean.class, cmt=true, stateful=true)
public abstract interface RemoteManagerOperationsIntf extends tcUtilityOperationsIntf
{
  public abstract boolean isRMRunning(RMSData rmsData)
    throws tcAPIException;
}
