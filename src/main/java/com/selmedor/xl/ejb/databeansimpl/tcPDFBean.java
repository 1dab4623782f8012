/*
 * Puts a fresh tcPDF data object behind the table data object service; PDF_initialize passes its
 * key, pkd and pkh keys and row version unchanged to it.
 */
package com.selmedor.xl.ejb.databeansimpl;

import com.selmedor.xl.ejb.interfaces.tcPDF;

/**
 * Service of the pdf data object.
 */
public class tcPDFBean extends tcTableDataObjBean<com.selmedor.xl.dataobj.tcPDF> implements tcPDF {

    public tcPDFBean() {
        super(new com.selmedor.xl.dataobj.tcPDF());
    }

    public void PDF_initialize(String psKey, String psPkdKey, String psPkhKey, byte[] poRowver) {
        getDataObj().PDF_initialize(psKey, psPkdKey, psPkhKey, poRowver);
    }
}
