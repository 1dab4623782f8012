package com.selmedor.xl.ejb.interfaces;

import com.selmedor.xl.ejb.databeansimpl.tcLinkDataObjectIntf;

/**
 * Link data object contract for DVT, which ties an event handler (evt) to a data object (dob),
 * keyed by dob_key and evt_key.
 */
@oracle.iam.platform.annotations.Service(implementation=com.selmedor.xl.ejb.databeansimpl.tcDVTBean.class, stateful=true, cmt=true)
public interface tcDVT extends tcLinkDataObjectIntf
{
}
