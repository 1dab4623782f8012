package com.selmedor.xl.dataobj.util;

import com.selmedor.xl.dataobj.tcDataBase;

import oracle.iam.platform.context.ContextManager;

/**
 * The data provider of the data objects for the current thread, acting for the user of the
 * current context (the internal user when there is none). Within one thread the same provider is
 * returned while the user stays the same, so the data objects and the audit engine of one piece
 * of work share it.
 */
public class XLDatabase {

    private static final ThreadLocal<tcDataBase> CURRENT = new ThreadLocal<tcDataBase>();
    private static final ThreadLocal<String> CURRENT_USER = new ThreadLocal<String>();

    private XLDatabase() {
    }

    public static tcDataBase getInstance() {
        String msUser = ContextManager.getOIMUser();
        if (msUser == null) {
            // With no user in the context, ContextManager.ANONYMOUSUSER is used.
            msUser = ContextManager.ANONYMOUSUSER;
        }
        tcDataBase db = CURRENT.get();
        // A new provider is made when the thread has none or the context user has changed. The one
        // replaced is not closed here.
        if (db == null || !msUser.equals(CURRENT_USER.get())) {
            db = new tcDataBase(null, msUser);
            CURRENT.set(db);
            CURRENT_USER.set(msUser);
        }
        return db;
    }
}
