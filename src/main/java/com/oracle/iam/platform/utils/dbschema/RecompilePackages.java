// Recompiles the database's stored packages after a schema change. The program's database (H2) keeps no compiled stored packages, so there is nothing to recompile; the request is logged.
package com.oracle.iam.platform.utils.dbschema;

import java.util.logging.Logger;

public final class RecompilePackages {

    private static final Logger LOG = Logger.getLogger(RecompilePackages.class.getName());

    private RecompilePackages() {
    }

    public static void recompilePackages(String caller) {
        // Logged at FINE, so the request is visible only when this logger's level is FINE or
        // finer.
        LOG.fine("Stored package recompilation requested by " + caller + ": the database has no stored packages");
    }
}
