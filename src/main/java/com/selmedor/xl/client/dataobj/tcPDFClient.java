/*
 * Gets a tcPDF interface from bindToServer, writes three keys and a byte array into the caller's
 * data set, then passes the same values to PDF_initialize. The two steps sit in separate try
 * blocks, so a failed data set write is logged and the server call is still attempted.
 */
package com.selmedor.xl.client.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.interfaces.tcPDF;
import com.selmedor.xl.util.logging.LoggerMessages;

public class tcPDFClient
  extends tcTableDataObjClient
{
  protected tcPDF ioServerPDF;
  private static Logger logger = Logger.getLogger("Xellerate.JavaClient");
  
  protected tcPDFClient(tcDataSet poDataSet)
  {
    super(poDataSet);
  }
  
  public tcPDFClient(tcDataSet poDataSet, String psPDFKey, String psPkdKey, String psPkhKey, byte[] poPDFRowver)
  {
    super(poDataSet);
    
    setInterface((tcPDF)bindToServer());
    try
    {
      // Each default is applied just before its own setString, so if an earlier write throws, the
      // later null checks are skipped and those arguments can reach PDF_initialize still null.
      if (psPDFKey == null) {
        psPDFKey = "";
      }
      poDataSet.setString("pdf_key", psPDFKey);
      if (psPkdKey == null) {
        psPkdKey = "";
      }
      poDataSet.setString("pkd_key", psPkdKey);
      if (psPkhKey == null) {
        psPkhKey = "";
      }
      poDataSet.setString("pkh_key", psPkhKey);
      if (poPDFRowver == null) {
        poPDFRowver = new byte[0];
      }
      poDataSet.setByteArray("pdf_rowver", poPDFRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPDFClient/tcPDFClient", e.getMessage()), e);
    }
    try
    {
      ioServerPDF.PDF_initialize(psPDFKey, psPkdKey, psPkhKey, poPDFRowver);
    }
    catch (Exception e)
    {
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcPDFClient/tcPDFClient", e.getMessage()), e);
    }
  }
  
  protected void setInterface(tcPDF poChild)
  {
    ioServerPDF = poChild;
    super.setInterface(ioServerPDF);
  }
}
