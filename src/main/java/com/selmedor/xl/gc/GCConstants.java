package com.selmedor.xl.gc;

/**
 * Names shared by the generic connector framework.
 */
public final class GCConstants {

    /** The IT resource parameter that keeps the timestamp where the last reconciliation ended. */
    public static final String TIMESTAMP_ITPARAM = "Last Modified Time Stamp";

    /**
     * Holds constants only and is never instantiated.
     */
    private GCConstants() {
    }
}
