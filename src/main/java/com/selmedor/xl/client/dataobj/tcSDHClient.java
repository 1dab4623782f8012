/*
 * Client wrapper that obtains a tcSDH reference from bindToServer and initializes it with a
 * parent, a child and optional parent and child version strings. Both public constructors send a
 * four-element key array in the order parent, child, parent version, child version; the shorter
 * one fills both versions with "". Nulls are replaced by empty values first, and an initialize
 * failure is logged, not thrown.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcSDH;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcSDHClient extends tcLinkDataObjClient
{
   protected tcSDH ioServerSDH;
   private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

   protected tcSDHClient(tcDataSet poDataSet) {
      super(poDataSet);
   }
   public tcSDHClient(tcDataSet poDataSet, String psSdhParent, String psSdhChild, String psSdhParentVersion, String psSdhChildVersion, byte[] poSdhRowver) {
     super(poDataSet);
     // Binding comes first so ioServerSDH is set before the initialize call uses it.
     setInterface((tcSDH) bindToServer());
     if (psSdhParent == null) { psSdhParent = ""; }
     if (psSdhChild == null) { psSdhChild = ""; }
     if (psSdhParentVersion == null) { psSdhParentVersion = ""; }
     if (psSdhChildVersion == null) { psSdhChildVersion = ""; }
     if (poSdhRowver == null) { poSdhRowver = new byte[0]; }
     try
     {
       ioServerSDH.LinkDataObj_initialize(new String[] { psSdhParent, psSdhChild, psSdhParentVersion, psSdhChildVersion }, poSdhRowver);
     }
     catch(Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDHClient/tcSDHClient",e.getMessage()),e);
     }
   }
   public tcSDHClient(tcDataSet poDataSet, String psSdhParent, String psSdhChild, byte[] poSdhRowver) {
     super(poDataSet);
     setInterface((tcSDH) bindToServer());
     if (psSdhParent == null) { psSdhParent = ""; }
     if (psSdhChild == null) { psSdhChild = ""; }
     if (poSdhRowver == null) { poSdhRowver = new byte[0]; }
     try
     {
       // Example: parent "A" and child null send {"A", "", "", ""} with the given row version.
       ioServerSDH.LinkDataObj_initialize(new String[] { psSdhParent, psSdhChild, "", "" }, poSdhRowver);
     }
     catch(Exception e)
     {
       logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSDHClient/tcSDHClient",e.getMessage()),e);
     }
   }
   protected void setInterface(tcSDH poChild) {
      ioServerSDH = poChild;
      super.setInterface(ioServerSDH);
   }
}
