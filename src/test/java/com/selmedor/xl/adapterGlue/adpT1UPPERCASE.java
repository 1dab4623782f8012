package com.selmedor.xl.adapterGlue;

import com.selmedor.xl.adapterfactory.events.tcBaseAdapter;

/**
 * The code of the entity adapter of AdapterRunTest: the decoded text of a new lookup value is kept
 * in capitals.
 */
public class adpT1UPPERCASE extends tcBaseAdapter {

    public adpT1UPPERCASE() {
        setEventName("Upper Case");
    }

    protected void implementation() {
        // Rewrites the field before insert. The no-argument toUpperCase uses the default locale,
        // so "red" becomes "RED".
        getDataObject().setString("lkv_decoded", getDataObject().getString("lkv_decoded").toUpperCase());
    }
}
