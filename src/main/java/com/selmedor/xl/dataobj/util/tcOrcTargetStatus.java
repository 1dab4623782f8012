/*
 * Declares four int constants, numbered 0 through 3, for implementing or importing code.
 */
package com.selmedor.xl.dataobj.util;

public interface tcOrcTargetStatus
{
   public final static int TARGET_OIU = 0; 
   public final static int TARGET_OIO = 1;
   public final static int TARGET_APPROVAL_REQ_OBJ = 2;
   public final static int TARGET_APPROVAL_REQ = 3;
}
