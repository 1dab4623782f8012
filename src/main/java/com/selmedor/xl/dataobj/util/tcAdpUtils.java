package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataobj.tcADP;

/**
 * Builds the class of an adapter from its definition (tasks, variables and mappings) and keeps the
 * notes of the build. This program has no adapter code generator, and it is not rebuilt: nothing
 * in the program shows what code each adapter task type stands for. A build ends with the status
 * "CODE GEN FAILED" and a note saying so, and the adapter keeps no class; an adapter whose class
 * was compiled elsewhere is still loaded and run.
 */
public class tcAdpUtils {

    private final tcDataProvider ioDataBase;
    private final tcADP ioAdapter;
    private final String isAdpKey;
    private final StringBuffer ioNotes = new StringBuffer();
    private byte[] iaClass;

    public tcAdpUtils(tcDataProvider poDataBase, tcADP poAdapter, String psAdpKey) {
        ioDataBase = poDataBase;
        ioAdapter = poAdapter;
        isAdpKey = psAdpKey;
    }

    /**
     * The status of the build: "OK" with a class, otherwise the failure.
     */
    public String createAdapter() {
        // Every build fails the same way: the note is recorded, no class is kept, and the status
        // is never "OK".
        ERROR("Adapter " + isAdpKey + ": no adapter code generator is available; the adapter is not compiled.");
        iaClass = null;
        return "CODE GEN FAILED";
    }

    public byte[] getAdpClass() {
        return iaClass;
    }

    /**
     * Removes what the build left behind; nothing is kept outside the adapter's row.
     */
    public boolean deleteAdapter() {
        iaClass = null;
        return true;
    }

    /**
     * Notes accumulate over the life of this object, one line per message.
     */
    public void ERROR(String psMessage) {
        ioNotes.append(psMessage).append('\n');
    }

    public String getNotes() {
        return ioNotes.toString();
    }
}
