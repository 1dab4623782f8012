package com.selmedor.xl.ejb.interfaces;

// =============================================================================
// SVR Object.
// =============================================================================
@javax.ejb.Remote
public interface tcSVRRemote extends tcSVRExtended 
{
}
