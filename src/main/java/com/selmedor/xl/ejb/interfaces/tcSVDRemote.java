package com.selmedor.xl.ejb.interfaces;

// =============================================================================
// SVD Object.
// =============================================================================
@javax.ejb.Remote
public interface tcSVDRemote extends tcSVDExtended 
{
}
