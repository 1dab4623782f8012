package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcPDFIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the pdf table (the data flow of a process dependency), whose primary key is
 * pdf_key. A new row takes pkd_key, pkh_key from the values given to initialize.
 */
public class tcPDF extends tcTableDataObj implements _tcPDFIntfOperations {

    public tcPDF() {
        isTableName = "pdf";
        isKeyName = "pdf_key";
    }

    protected tcPDF(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "pdf";
        isKeyName = "pdf_key";
    }

    public tcPDF(tcOrbServerObject poCreator, String psPdfKey, String psPkdKey, String psPkhKey, byte[] poPdfRowver) {
        super(poCreator);
        isTableName = "pdf";
        isKeyName = "pdf_key";
        initialize(psPdfKey, psPkdKey, psPkhKey, poPdfRowver);
    }

    public void PDF_initialize(String psPdfKey, String psPkdKey, String psPkhKey, byte[] poPdfRowver) {
        initialize(psPdfKey, psPkdKey, psPkhKey, poPdfRowver);
    }

    public void initialize(String psPdfKey, String psPkdKey, String psPkhKey, byte[] poPdfRowver) {
        // The row is set up by its key first, so isInserting below tells whether it is new.
        super.initialize(psPdfKey, poPdfRowver);
        // Values are copied only onto a new row; a null, empty or blank value leaves the column
        // unset, and an existing row keeps its stored pkd_key and pkh_key.
        if (isInserting() && psPkdKey != null && !psPkdKey.trim().equals("")) {
            setString("pkd_key", psPkdKey);
        }
        if (isInserting() && psPkhKey != null && !psPkhKey.trim().equals("")) {
            setString("pkh_key", psPkhKey);
        }
    }
}
