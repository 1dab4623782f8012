package com.oracle.oim.upgrade;

import java.util.logging.Logger;

/**
 * Shared logger and debug switch for this package; DEBUG is a compile-time constant, so code
 * guarded by it is dropped while false.
 */
class LogSettings
{
   //turn on log for debug
    final static Logger LOGGER = Logger.getLogger("PendingTransactionReportLogger");
    final static boolean DEBUG = false;
}
