/*
 * Maps the pty table with pty_key as its key. Every constructor sets both names, and the full
 * constructor then binds the row by key and row version through the inherited initialize.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.xl.orb.dataobj._tcPTYIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;

/**
 * Data object of the pty table, whose primary key is pty_key.
 */
public class tcPTY extends tcTableDataObj implements _tcPTYIntfOperations {

    public tcPTY() {
        isTableName = "pty";
        isKeyName = "pty_key";
    }

    protected tcPTY(tcOrbServerObject poCreator) {
        super(poCreator);
        isTableName = "pty";
        isKeyName = "pty_key";
    }

    public tcPTY(tcOrbServerObject poCreator, String psPtyKey, byte[] poPtyRowver) {
        super(poCreator);
        isTableName = "pty";
        isKeyName = "pty_key";
        initialize(psPtyKey, poPtyRowver);
    }
}
