package com.selmedor.xl.dataobj.util;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;

import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.util.config.ConfigurationClient;
import com.selmedor.xl.util.tcUtilityFactoryInternal;

/**
 * Marks the work of a message-driven task on its thread; the API utilities such a task asks for
 * act for the user of its data provider.
 */
public class APITaskLocal {

    private static final ThreadLocal<Boolean> MDB = new ThreadLocal<Boolean>();

    private APITaskLocal() {
    }

    /**
     * Whether the current thread runs a message-driven task.
     */
    public static boolean isMDB() {
        // A thread that never called setMDB counts as not running a task. A set value stays with
        // the thread until it is set again.
        return Boolean.TRUE.equals(MDB.get());
    }

    public static void setMDB(boolean pbMDB) {
        MDB.set(Boolean.valueOf(pbMDB));
    }

    public static tcUtilityOperationsIntf getUtilityOperations(tcDataProvider poDataBase, String psClassName)
            throws tcAPIException {
        try {
            // The utility is built from the core server discovery settings and logs in as the data
            // provider's user.
            return new tcUtilityFactoryInternal(
                    ConfigurationClient.getConfigurationClient().getComplexSetting("Discovery.CoreServer").getAllSettings(),
                    poDataBase.getUserLogin()).getUtility(psClassName);
        } catch (tcAPIException e) {
            // API exceptions pass through unchanged; any other exception is wrapped, keeping only
            // its message.
            throw e;
        } catch (Exception e) {
            throw new tcAPIException(e.getMessage());
        }
    }
}
