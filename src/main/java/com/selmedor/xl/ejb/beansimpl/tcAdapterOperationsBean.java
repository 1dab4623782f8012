/*
 * Compiles adapters one by name or all of them in name order, each through compile, which saves
 * the adapter with adp_build set and then reads adp_status back from the table. compileAll keeps
 * going past adapters that fail and passes their keys and messages on together.
 */
package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcBulkException;
import Thor.API.Exceptions.tcNoAdapterException;
import Thor.API.Operations.tcAdapterOperationsIntf;

import com.selmedor.xl.dataobj.tcADP;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles adapters (adp): the adapter data object builds an adapter whose build is requested
 * when it is saved, and records the outcome in its status ("OK" when it compiled).
 */
public class tcAdapterOperationsBean extends tcBaseOperationsBean implements tcAdapterOperationsIntf {

    public tcAdapterOperationsBean() {
    }

    public void compileAdapter(String adapterName) throws tcAPIException, tcNoAdapterException {
        // value answers null when no adp row has the name, so an unknown name fails before any
        // save.
        String msKey = value("select adp_key from adp where adp_name=?", adapterName);
        if (msKey == null) {
            throw new tcNoAdapterException("Adapter not found: " + adapterName);
        }
        compile(msKey, adapterName);
    }

    public void compileAll() throws tcBulkException, tcAPIException {
        List<String> moKeys = values("select adp_key from adp order by adp_name");
        List<String[]> moFailures = new ArrayList<String[]>();
        for (String msKey : moKeys) {
            // Only tcAPIException is collected; any other exception ends the loop.
            try {
                // The key stands in as the name, so these messages read "Adapter <key> did not
                // compile".
                compile(msKey, msKey);
            } catch (tcAPIException e) {
                moFailures.add(new String[] {msKey, e.getMessage()});
            }
        }
        tcITResourceInstanceOperationsBean.throwBulk(moFailures);
    }

    private void compile(String psKey, String psName) throws tcAPIException {
        tcADP moAdapter = new tcADP((com.selmedor.xl.dataaccess.tcDataProvider) getDataBase(), psKey, new byte[0]);
        moAdapter.setString("adp_build", "1");
        save(moAdapter);
        // A null status counts as a failure, as does any text but OK.
        String msStatus = value("select adp_status from adp where adp_key=?", psKey);
        if (!"OK".equals(msStatus)) {
            String msNote = value("select adp_note from adp where adp_key=?", psKey);
            // The status becomes the exception's code; the note, when there is one, follows on its
            // own line.
            throw new tcAPIException(msStatus, "Adapter " + psName + " did not compile: " + msStatus
                    + (msNote == null ? "" : "\n" + msNote));
        }
    }
}
