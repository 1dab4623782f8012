/*
 * Keeps one lazily created OraCollator that is shared by all callers.
 */
package com.selmedor.xl.vo;

import com.selmedor.util.logging.Logger;

import oracle.i18n.text.OraCollator;

public class XelCollator {

    private static Logger logger =
            Logger.getLogger("Xellerate.WebApp");

    private static OraCollator instance = null;

    private XelCollator() {
    }

    /**
     * Only the first call's sortValue counts; later calls get that cached collator whatever they
     * pass.
     */
    public static OraCollator getOraCollatorInstance(String sortValue) {
        if (instance != null) {
            return instance;
        }
        instance = OraCollator.getInstance(sortValue);
        return instance;
    }
}
