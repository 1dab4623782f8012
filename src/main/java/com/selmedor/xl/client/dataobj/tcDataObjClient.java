/*
 * Client-side wrapper that pairs a local tcDataSet row with a server data object reached through
 * tcDataObjectIntf, keeping the two in step. Each typed setter writes the value into the local
 * data set when it has that column, and then always into the server object. Each getter reads only
 * from the server object. save pushes the current local row to the server once, asks the server to
 * save, and on success copies the server's columns back into the local data set. Subclasses must
 * supply the server object through setInterface, usually with bindToServer, before any delegating
 * call. The static constructDataObject methods build a subclass by reflection from a class name
 * plus key and row-version columns. Every server call is wrapped so that a failure is logged and a
 * fallback value is returned instead of an exception.
 */
package com.selmedor.xl.client.dataobj;

import Thor.API.Security.XLClientSecurityAssociation;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataAccessExceptionCodes;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.ejb.databeansimpl.tcDataObjectIntf;
import com.selmedor.xl.orb.dataaccess.tcDataSetData;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.orb.dataaccess.tcRow;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.lang.reflect.Constructor;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Vector;

public abstract class tcDataObjClient {
    /**
     * One logger shared by all instances; every caught exception in this class is reported through
     * it with the calling method's name.
     */
    private static Logger logger = Logger.getLogger("Xellerate.JavaClient");

    /**
     * The local data set whose current row mirrors the server object. Setters update it only when
     * it has the named column, and save refreshes it from the server after a successful save.
     */
    protected tcDataSet ioDataSet;
    /**
     * The server object that all getters, status checks and save/delete delegate to. It stays null
     * until a subclass calls setInterface, and until then each call falls into its catch block and
     * returns its fallback.
     */
    protected tcDataObjectIntf ioServerDataObject;
    /**
     * Set by loadDataSetData. It stops save and saveOnly from sending the local row to the server
     * a second time on the same instance.
     */
    private boolean ibDataSetLoaded;

    /**
     * A one-element error array built in the constructor and returned by getErrors whenever the
     * server object cannot answer.
     */
    private tcError[] iaoFailure;
    /**
     * When true, save and saveOnly skip the server entirely if the local data set reports no
     * updated columns.
     */
    private boolean ibFormCoreInitiator = false;

    /**
     * Runs first for every instance through this(), so iaoFailure is ready before getErrors can be
     * called.
     */
    private tcDataObjClient() {
        iaoFailure = new tcError[1];
        iaoFailure[0] = tcDataAccessExceptionCodes.getError("DAE.DB_COMMIT_FAILED", null, null, null);
    }


    /**
     * Builds the wrapper without a server object. The subclass must call setInterface afterwards,
     * or every delegating method returns its fallback value.
     */
    protected tcDataObjClient(tcDataSet poDataSet) {
        this();
        ioDataSet = poDataSet;

        ioServerDataObject = null;

        ibDataSetLoaded = false;
    }


    /*
     * If the server data object cannot be reached, a generic commit failure
     * error is returned instead.
     */
    public tcError[] getErrors() {
        try {
            return ioServerDataObject.getErrors();
        } catch (Exception e) {
            return iaoFailure;
        }
    }


    /**
     * Unlike getErrors, a failure here is logged and gives an empty array, so a caller cannot tell
     * "no rejections" apart from "server unreachable".
     */
    public tcError[] getRejections() {
        try {
            return ioServerDataObject.getRejections();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getRejections", e.getMessage()), e);
            return new tcError[0];
        }
    }


    /**
     * Sends the row, saves it, and on success pulls the server's column values back into the local
     * data set. Returns false on any exception. A form initiator with no changed columns returns
     * true without contacting the server.
     */
    public boolean save() {
        boolean retval = false;
        try {
            if (ibFormCoreInitiator) {
                if (!ioDataSet.hasUpdatedColumns()) return true;
            };

            // The current local row goes to the server only on the first save. Later saves on the
            // same instance rely on the setters having already written each value to the server.
            if ((!ibDataSetLoaded) && (ioDataSet != null)) loadDataSet(ioDataSet);

            retval = ioServerDataObject.save();

            // The refresh also runs when save returned false but no errors are reported. If the
            // server cannot be reached, getErrors returns the one-element failure array, its
            // length is 1, and the refresh is skipped.
            if ((retval) || (getErrors().length == 0)) {
                if (ioDataSet != null) {
                    // Copies back only the columns that both data sets share, which picks up
                    // values the server filled in during the save.
                    extractDataSet(ioDataSet);
                    // Clears row flags 2 and then 4 on the local data set after the server values
                    // have been copied back.
                    ioDataSet.removeRowFlag(2);
                    ioDataSet.removeRowFlag(4);
                    // Marks the local data set as holding data now that a saved row has been
                    // copied back into it.
                    ioDataSet.getDataSetData().ibEmpty = false;
                }
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/save", e.getMessage()), e);
        }

        return retval;
    }


    /**
     * Same steps as save up to the server call, but the local data set is not refreshed and its
     * row flags are left as they are. Use this when the caller does not want server-side values
     * copied back.
     */
    public boolean saveOnly() {
        boolean retval = false;

        logger.debug("tcDataObjClient/save start");

        try {
            if (ibFormCoreInitiator) {
                if (!ioDataSet.hasUpdatedColumns()) return true;
            };

            if ((!ibDataSetLoaded) && (ioDataSet != null)) {
                logger.debug("tcDataObjClient/save ibDataSetLoaded client to server");
                loadDataSet(ioDataSet);
            }

            retval = ioServerDataObject.save();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/save", e.getMessage()), e);
        }

        return retval;
    }


    /**
     * Deletes on the server first. The local row is removed only when the server reports success.
     * A failure to remove the local row is logged, and true is still returned because the server
     * delete has already happened.
     */
    public boolean delete() {
        boolean retval = false;

        try {
            retval = ioServerDataObject.delete();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/delete", e.getMessage()), e);
            return false;
        }
        if (retval) {
            if (ioDataSet != null) {
                try {
                    ioDataSet.deleteRow();
                } catch (Exception e) {
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/delete", e.getMessage()), e);
                }
            }
        }

        return retval;
    }


    /**
     * The status checks from here down ask the server object only. Each returns false if the call
     * throws, so false also covers "server unreachable".
     */
    public boolean isInserting() {
        try {
            return ioServerDataObject.isInserting();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/isInserting", e.getMessage()), e);
            return false;
        }
    }


    public boolean isUpdating() {
        try {
            return ioServerDataObject.isUpdating();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/isUpdating", e.getMessage()), e);
            return false;
        }
    }


    public boolean isDeleting() {
        try {
            return ioServerDataObject.isDeleting();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/isDeleting", e.getMessage()), e);
            return false;
        }
    }


    public boolean hasError() {
        try {
            return ioServerDataObject.hasError();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/hasError", e.getMessage()), e);
            return false;
        }
    }


    public boolean okayToInsert() {
        try {
            return ioServerDataObject.okayToInsert();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/okayToInsert", e.getMessage()), e);
            return false;
        }
    }


    public boolean okayToUpdate() {
        try {
            return ioServerDataObject.okayToUpdate();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/okayToUpdate", e.getMessage()), e);
            return false;
        }
    }


    public boolean okayToDelete() {
        try {
            return ioServerDataObject.okayToDelete();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/okayToDelete", e.getMessage()), e);
            return false;
        }
    }


    /**
     * Returns -1 when the server call fails, so callers can tell a failure apart from a real
     * operation code.
     */
    public int getSqlOperation() {
        try {
            return ioServerDataObject.getSqlOperation();
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getSqlOperation", e.getMessage()), e);
            return -1;
        }
    }


    /**
     * Booleans are stored as long values. Only exactly 1 reads as true: a stored 0, 2 or -1 all
     * give false, as does a failed call.
     */
    public boolean getBoolean(String psColname) {
        try {
            if (ioServerDataObject.getLong(psColname) != 1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getBoolean", e.getMessage()), e);
            return false;
        }
    }


    /**
     * Same rule as getBoolean, applied to the server's getCurrentLong value instead of getLong.
     */
    public boolean getCurrentBoolean(String psColname) {
        try {
            if (ioServerDataObject.getCurrentLong(psColname) != 1) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentBoolean", e.getMessage()), e);
            return false;
        }
    }


    /**
     * Writes 1 for true and 0 for false. The local and server writes sit in separate try blocks,
     * so a failure on one side is logged and does not stop the other.
     */
    public void setBoolean(String psColname, boolean pbValue) {
        try {
            // The local data set is only written when it has the column. The server is always
            // written, so a column missing locally still gets its value on the server.
            if (ioDataSet.hasColumn(psColname)) {
                if (pbValue) {
                    ioDataSet.setLong(psColname, 1);
                } else {
                    ioDataSet.setLong(psColname, 0);
                }
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setBoolean", e.getMessage()), e);
        }

        try {
            if (pbValue) {
                ioServerDataObject.setLong(psColname, 1);
            } else {
                ioServerDataObject.setLong(psColname, 0);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setBoolean", e.getMessage()), e);
        }
    }


    /**
     * Narrowing cast of the stored long keeps only the low 8 bits, for example 300 reads back as
     * 44 (300 - 256). A failed call gives 0.
     */
    public byte getByte(String psColname) {
        try {
            return (byte) ioServerDataObject.getLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getByte", e.getMessage()), e);
            return 0;
        }
    }


    public byte getCurrentByte(String psColname) {
        try {
            return (byte) ioServerDataObject.getCurrentLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentByte", e.getMessage()), e);
            return 0;
        }
    }


    /**
     * The byte is written locally with setByte but sent to the server as a widened long, so a
     * value of -5 reaches the server as -5L.
     */
    public void setByte(String psColname, byte pcValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setByte(psColname, pcValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setByte", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, pcValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setByte", e.getMessage()), e);
        }
    }


    /**
     * A failed call gives an empty array rather than null, so callers can take its length safely.
     */
    public byte[] getByteArray(String psColname) {
        try {
            return ioServerDataObject.getByteArray(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getByteArray", e.getMessage()), e);
            return (new byte[0]);
        }
    }


    public byte[] getCurrentByteArray(String psColname) {
        try {
            return ioServerDataObject.getCurrentByteArray(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentByteArray", e.getMessage()), e);
            return (new byte[0]);
        }
    }


    public void setByteArray(String psColname, byte[] poValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setByteArray(psColname, poValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setByteArray", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setByteArray(psColname, poValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setByteArray", e.getMessage()), e);
        }
    }


    /**
     * Dates are kept as epoch milliseconds in a long column and wrapped in a new java.sql.Date on
     * every read. A failed call gives null.
     */
    public Date getDate(String psColname) {
        try {
            return (new Date(ioServerDataObject.getLong(psColname)));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getDate", e.getMessage()), e);
            return null;
        }
    }


    public Date getCurrentDate(String psColname) {
        try {
            return (new Date(ioServerDataObject.getCurrentLong(psColname)));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentDate", e.getMessage()), e);
            return null;
        }
    }


    /**
     * Stores poValue.getTime() as a long on both sides. A null poValue throws inside each try
     * block and is only logged, so nothing changes; setNull is the way to clear a column.
     */
    public void setDate(String psColname, Date poValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setLong(psColname, poValue.getTime());
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setDate", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, poValue.getTime());
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setDate", e.getMessage()), e);
        }
    }


    /**
     * A failed call gives 0, which cannot be told apart from a stored zero.
     */
    public double getDouble(String psColname) {
        try {
            return ioServerDataObject.getDouble(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getDouble", e.getMessage()), e);
            return 0;
        }
    }


    public double getCurrentDouble(String psColname) {
        try {
            return ioServerDataObject.getCurrentDouble(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentDouble", e.getMessage()), e);
            return 0;
        }
    }


    public void setDouble(String psColname, double pnValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setDouble(psColname, pnValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setDouble", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setDouble(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setDouble", e.getMessage()), e);
        }
    }


    /**
     * Reads the server's double and narrows it to float, so digits beyond float precision are
     * lost.
     */
    public float getFloat(String psColname) {
        try {
            return (float) ioServerDataObject.getDouble(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getFloat", e.getMessage()), e);
            return 0;
        }
    }


    public float getCurrentFloat(String psColname) {
        try {
            return (float) ioServerDataObject.getCurrentDouble(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentFloat", e.getMessage()), e);
            return 0;
        }
    }


    /**
     * The float is widened to double for both stores, so 0.1f is stored as 0.10000000149011612
     * rather than 0.1.
     */
    public void setFloat(String psColname, float pnValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setDouble(psColname, pnValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setFloat", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setDouble(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setFloat", e.getMessage()), e);
        }
    }


    /**
     * Narrowing cast keeps the low 32 bits of the long, so a value above Integer.MAX_VALUE wraps
     * to a negative int.
     */
    public int getInt(String psColname) {
        try {
            return (int) ioServerDataObject.getLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getInt", e.getMessage()), e);
            return 0;
        }
    }


    public int getCurrentInt(String psColname) {
        try {
            return (int) ioServerDataObject.getCurrentLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentInt", e.getMessage()), e);
            return 0;
        }
    }


    /**
     * Widened to long for both the local and the server store, matching the long column type that
     * getInt reads back.
     */
    public void setInt(String psColname, int pnValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setLong(psColname, pnValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setInt", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setInt", e.getMessage()), e);
        }
    }


    public long getLong(String psColname) {
        try {
            return ioServerDataObject.getLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getLong", e.getMessage()), e);
            return 0;
        }
    }


    public long getCurrentLong(String psColname) {
        try {
            return ioServerDataObject.getCurrentLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentLong", e.getMessage()), e);
            return 0;
        }
    }


    public void setLong(String psColname, long pnValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setLong(psColname, pnValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setLong", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setLong", e.getMessage()), e);
        }
    }


    /**
     * Narrowing cast keeps the low 16 bits, for example 70000 reads back as 4464 (70000 - 65536).
     */
    public short getShort(String psColname) {
        try {
            return (short) ioServerDataObject.getLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getShort", e.getMessage()), e);
            return 0;
        }
    }


    public short getCurrentShort(String psColname) {
        try {
            return (short) ioServerDataObject.getCurrentLong(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentShort", e.getMessage()), e);
            return 0;
        }
    }


    public void setShort(String psColname, short pnValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setLong(psColname, pnValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setShort", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, pnValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setShort", e.getMessage()), e);
        }
    }


    /**
     * A failed call gives null, so a null result may mean a failure as well as a null column;
     * isNull tells the two apart.
     */
    public String getString(String psColname) {
        try {
            return ioServerDataObject.getString(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getString", e.getMessage()), e);
            return null;
        }
    }


    public String getCurrentString(String psColname) {
        try {
            return ioServerDataObject.getCurrentString(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentString", e.getMessage()), e);
            return null;
        }
    }


    /**
     * A null psValue is handed to both sides as is. Any exception either side raises is logged
     * separately.
     */
    public void setString(String psColname, String psValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setString(psColname, psValue);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setString", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setString(psColname, psValue);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setString", e.getMessage()), e);
        }
    }


    /**
     * Same millisecond long storage as getDate, wrapped as java.sql.Time.
     */
    public Time getTime(String psColname) {
        try {
            return (new Time(ioServerDataObject.getLong(psColname)));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getTime", e.getMessage()), e);
            return null;
        }
    }


    public Time getCurrentTime(String psColname) {
        try {
            return (new Time(ioServerDataObject.getCurrentLong(psColname)));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentTime", e.getMessage()), e);
            return null;
        }
    }


    /**
     * Stores poValue.getTime() in milliseconds, mirroring setDate, with the same null-value
     * behaviour.
     */
    public void setTime(String psColname, Time poValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setLong(psColname, poValue.getTime());
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setTime", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, poValue.getTime());
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setTime", e.getMessage()), e);
        }
    }


    /**
     * Built from the stored long milliseconds. Any sub-millisecond nanos set before storage are
     * not part of the long, so they do not come back.
     */
    public Timestamp getTimestamp(String psColname) {
        try {
            return (new Timestamp(ioServerDataObject.getLong(psColname)));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getTimestamp", e.getMessage()), e);
            return null;
        }
    }


    public Timestamp getCurrentTimestamp(String psColname) {
        try {
            return (new Timestamp(ioServerDataObject.getCurrentLong(psColname)));
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getCurrentTimestamp", e.getMessage()), e);
            return null;
        }
    }


    /**
     * Only the millisecond value from getTime() is stored, so nanosecond precision beyond
     * milliseconds is dropped.
     */
    public void setTimestamp(String psColname, Timestamp poValue) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setLong(psColname, poValue.getTime());
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setTimestamp", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setLong(psColname, poValue.getTime());
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setTimestamp", e.getMessage()), e);
        }
    }


    /**
     * A failed call gives false, so an unreachable server reads as "not null".
     */
    public boolean isNull(String psColname) {
        try {
            return ioServerDataObject.isNull(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/isNull", e.getMessage()), e);
            return false;
        }
    }


    public boolean isCurrentlyNull(String psColname) {
        try {
            return ioServerDataObject.isCurrentlyNull(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/isCurrentlyNull", e.getMessage()), e);
            return false;
        }
    }


    /**
     * Applies the null flag to the local column when present and always to the server, each in its
     * own try block.
     */
    public void setNull(String psColname, boolean pbNull) {
        try {
            if (ioDataSet.hasColumn(psColname)) {
                ioDataSet.setNull(psColname, pbNull);
            }
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setNull", e.getMessage()), e);
        }

        try {
            ioServerDataObject.setNull(psColname, pbNull);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setNull", e.getMessage()), e);
        }
    }


    /**
     * Checks the server object's columns. The setters check the local data set's columns instead,
     * and the two lists can differ.
     */
    public boolean hasColumn(String psColname) {
        try {
            return ioServerDataObject.hasColumn(psColname);
        } catch (Exception e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/hasColumn", e.getMessage()), e);
            return false;
        }
    }


    /**
     * Builds a one-row tcDataSetData holding only the local data set's current row, with its
     * metadata and start and end rows, and hands it to the server. Any failure, including a
     * current row index outside ioData, is logged and nothing is loaded.
     */
    public void loadDataSet( tcDataSet poDs ) {
        try {
            tcDataSetData oDsData = new tcDataSetData(false,
                    new tcRow[]{poDs.getDataSetData().ioData[ poDs.getRow() ]},
                    poDs.getDataSetData().ioMetaData,
                    poDs.getDataSetData().inStartRow,
                    poDs.getDataSetData().inEndRow);

            loadDataSetData(oDsData);
        } catch( Exception e ) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/loadDataSet", e.getMessage()), e);
        }
    }


    /**
     * Marks the data as loaded and then passes it to the server. Because the flag is set before
     * the call, save and saveOnly will not attempt this load again on this instance.
     */
    public void loadDataSetData( tcDataSetData poDs ) {
        try {
            ibDataSetLoaded = true;
            ioServerDataObject.loadDataSetData( poDs );
        } catch( Exception e ) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/loadDataSetData", e.getMessage()), e);
        }
    }


    /**
     * Returns the server object's current data, or null if the call fails.
     */
    public tcDataSetData extractDataSetData() {
        try {
            return ioServerDataObject.extractDataSetData();
        } catch( Exception e ) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/extractDataSetData", e.getMessage()), e);
            return null;
        }
    }
    /**
     * Wraps the server data in a temporary tcDataSet and copies into poDs only the columns both
     * have; columns found only in poDs keep their values. If the extract returned null, the
     * failure is logged and poDs is left unchanged.
     */
    public void extractDataSet( tcDataSet poDs ) {
        try {
            tcDataSet oDs = new tcDataSet( extractDataSetData() );
            poDs.copyCommonColumns( oDs );
        } catch( Exception e ) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/extractDataSet", e.getMessage()), e);
        }
    }


    /**
     * A null source system is replaced with an empty string before it is sent, so the server never
     * receives null here.
     */
    public void setSourceSystem(String psSourceSystem) {
        if( psSourceSystem == null ) psSourceSystem = "";
        try {
            ioServerDataObject.setSourceSystem( psSourceSystem );
        } catch( Exception e ) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/setSourceSystem", e.getMessage()), e);
        }
    }


    /**
     * Turns on the no-change shortcut in save and saveOnly, which then return true without
     * contacting the server when nothing was updated.
     */
    public void setFormInitiator(boolean pbInitiator) {
        ibFormCoreInitiator = pbInitiator;
    }


    public String getSourceSystem() {
        try {
            return ioServerDataObject.getSourceSystem();
        } catch( Exception e ) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/getSourceSystem", e.getMessage()), e);
            return null;
        }
    }


    /**
     * Creates a subclass instance by reflection, choosing a constructor signature from the class
     * name. The two user-defined types get the table name and split keys; any other class gets the
     * data set, one String per key and one byte[] per row-version column. Reflection and lookup
     * errors are thrown to the caller.
     */
    public static tcDataObjClient constructDataObject( tcDataSet poDataSet, String psDataObjName, String[] pasKeyNames, String[] pasRowverNames) throws Exception {
        Class moDataObj = Class.forName( psDataObjName.trim() );
        // The name is compared after trimming, so leading or trailing spaces still select this
        // branch.
        if ( psDataObjName.trim().equals( "com.selmedor.xl.client.dataobj.tcUDProcessClient" ) ) {
            //Process Instance constructor requires ORC key and TABLE_NAME_key
            Class[] moConstructorClassArgs = new Class[8];
            moConstructorClassArgs[0] = tcDataSet.class;
            moConstructorClassArgs[1] = String.class;
            moConstructorClassArgs[2] = String.class;
            moConstructorClassArgs[3] = String.class;
            moConstructorClassArgs[4] = String.class;
            moConstructorClassArgs[5] = String[].class;
            moConstructorClassArgs[6] = String[].class;
            moConstructorClassArgs[7] = byte[].class;
            Constructor moProcConstructor = moDataObj.getConstructor(moConstructorClassArgs);
            Object[] moArgs = new Object[moConstructorClassArgs.length];
            moArgs[0] = poDataSet;
            // The table name is the text of the first row-version column name before "_rowver".
            // For example "UD_ABC_rowver" gives table "UD_ABC" and key column "UD_ABC_key". A name
            // without "_rowver" makes indexOf return -1 and substring throw.
            String msTableName = pasRowverNames[0].substring(0, pasRowverNames[0].indexOf("_rowver"));
            moArgs[1] = msTableName + "";
            moArgs[2] = poDataSet.getString("orc_key");
            moArgs[3] = msTableName + "_key";
            moArgs[4] = poDataSet.getString((String) moArgs[3]);

            // The foreign key arrays have one fewer slot than pasKeyNames, so pasKeyNames must
            // contain the table key column exactly once.
            String[] masForeignKeyNames = new String[pasKeyNames.length - 1];
            String[] manForeignKeyValues = new String[pasKeyNames.length - 1];
            int mnFKIndex = 0;

            // Copies every key name except the table key, with its value read as a String. For
            // keys {"orc_key","UD_ABC_key"} the foreign names become {"orc_key"}.
            for (int mnIndex = 0; mnIndex < pasKeyNames.length; mnIndex++) {
                if (pasKeyNames[mnIndex].equals(moArgs[3]) == false) {
                    masForeignKeyNames[mnFKIndex] = pasKeyNames[mnIndex];
                    manForeignKeyValues[mnFKIndex] = poDataSet.getString(pasKeyNames[mnIndex]);
                    mnFKIndex++;

                }
            }

            moArgs[5] = masForeignKeyNames;
            moArgs[6] = manForeignKeyValues;
            // Only the first row-version column is passed, as the concurrency value for the
            // constructor.
            moArgs[7] = poDataSet.getByteArray(pasRowverNames[0]);


            return (tcDataObjClient) moProcConstructor.newInstance(moArgs);
        }else
        //UD Object constructor requires the table name and TABLE_NAME_key
        if ( psDataObjName.trim().equals( "com.selmedor.xl.client.dataobj.tcUDObjectClient" ) ) {
            // The user-defined object constructor takes its keys as longs rather than Strings, and
            // has no separate orc_key argument.
            Class[] moConstructorClassArgs = new Class[7];
            moConstructorClassArgs[0] = tcDataSet.class;
            moConstructorClassArgs[1] = String.class;
            moConstructorClassArgs[2] = String.class;
            moConstructorClassArgs[3] = long.class;
            moConstructorClassArgs[4] = String[].class;
            moConstructorClassArgs[5] = long[].class;
            moConstructorClassArgs[6] = byte[].class;
            Constructor moObjConstructor = moDataObj.getConstructor(moConstructorClassArgs);
            Object[] moArgs = new Object[moConstructorClassArgs.length];
            moArgs[0] = poDataSet;
            String msTableName  = pasRowverNames[0].substring(0,pasRowverNames[0].indexOf("_rowver"));
            moArgs[1] = msTableName ;
            moArgs[2] = msTableName + "_key";
            // Boxed as Long because reflective invocation needs objects; Constructor.newInstance
            // unboxes it to match the long.class parameter.
            moArgs[3] = new Long(poDataSet.getLong((String)moArgs[2]));

            String[] masForeignKeyNames = new String[pasKeyNames.length - 1];
            long[] manForeignKeyValues = new long[pasKeyNames.length - 1];
            int mnFKIndex = 0;

            // Same exclusion rule as the process branch, with foreign key values read through
            // getLong instead of getString.
            for (int mnIndex = 0; mnIndex < pasKeyNames.length; mnIndex++) {
                if ( pasKeyNames[mnIndex].equals(moArgs[2]) == false ) {
                    masForeignKeyNames[mnFKIndex] = pasKeyNames[mnIndex];
                    manForeignKeyValues[mnFKIndex] = poDataSet.getLong(pasKeyNames[mnIndex]);
                    mnFKIndex++;

                }
            }

            moArgs[4] = masForeignKeyNames;
            moArgs[5] = manForeignKeyValues;
            moArgs[6] = poDataSet.getByteArray(pasRowverNames[0]);


            return (tcDataObjClient) moObjConstructor.newInstance(moArgs);
        }

        // General case: the parameter types and argument values are gathered in matching order,
        // namely data set, then keys, then row-version columns.
        Vector moClasses = new Vector();
        Vector moParams = new Vector();

        // Uses the runtime class of poDataSet, and getConstructor matches parameter types exactly,
        // so the target class must declare a constructor whose first parameter is that exact
        // class.
        moClasses.addElement( poDataSet.getClass() );
        moParams.addElement( poDataSet );

        for (int i = 0; i < pasKeyNames.length; i++) {
            // The key name's class is always String, so every key adds a String parameter, filled
            // with that column's value from the data set.
            moClasses.addElement( pasKeyNames[i].getClass() );
            moParams.addElement( poDataSet.getString( pasKeyNames[i] ) );
        }

        for (int i = 0; i < pasRowverNames.length; i++) {
            // Each row-version column adds a byte[] parameter. The array is read twice, once for
            // its class and once as the argument.
            moClasses.addElement( poDataSet.getByteArray( pasRowverNames[i]).getClass() );
            moParams.addElement( poDataSet.getByteArray( pasRowverNames[i] ) );
        }

        Object[] moParam = new Object[moParams.size()];
        moParams.copyInto( moParam );
        Class[] moClass = new Class[moClasses.size()];
        moClasses.copyInto( moClass );

        java.lang.reflect.Constructor moCon = moDataObj.getConstructor( moClass );
        return (tcDataObjClient) moCon.newInstance( moParam );
    }


    /**
     * Variant in which caller-supplied key values take precedence over the data set, and missing
     * row-version columns are passed as empty arrays. The rest of the reflective construction
     * matches the general case above.
     */
    public static tcDataObjClient constructDataObject( tcDataSet poDataSet,
            String psDataObjName, String[] pasKeyNames, String[] pasKeyValues, String[] pasRowverNames )
        throws Exception {
        // Any name containing this package string is refused with an exception before any class is
        // loaded. The check uses the untrimmed name.
        if (psDataObjName.indexOf("com.selmedor.xl.dataobj") >= 0) {
            throw new Exception("Invalid package name for dataobject : "+psDataObjName);
        }

        Class moDataObj = Class.forName( psDataObjName.trim() );

        Vector moClasses = new Vector();
        Vector moParams = new Vector();

        moClasses.addElement( poDataSet.getClass() );
        moParams.addElement( poDataSet );

        for (int i = 0; i < pasKeyNames.length; i++) {
            moClasses.addElement( pasKeyNames[i].getClass() );
            // A non-null entry in pasKeyValues replaces the data set value for the key at the same
            // index, so a non-null pasKeyValues must be at least as long as pasKeyNames.
            if ((pasKeyValues != null) && (pasKeyValues[i] != null)) {
                moParams.addElement( pasKeyValues[i] );
            } else {
                moParams.addElement( poDataSet.getString( pasKeyNames[i] ) );
            }
        }

        for ( int i = 0; i < pasRowverNames.length; i++ ) {
            // A row-version column missing from the data set still adds a byte[] parameter,
            // keeping the constructor signature the same whether or not the column exists.
            if ( poDataSet.hasColumn( pasRowverNames[i] ) ) {
                moClasses.addElement( poDataSet.getByteArray( pasRowverNames[i]).getClass() );
                moParams.addElement( poDataSet.getByteArray( pasRowverNames[i] ) );
            } else {
                byte[] maoByte = new byte[0];
                moClasses.addElement( maoByte.getClass() );
                moParams.addElement( maoByte );
            }
        }

        Object[] moParam = new Object[moParams.size()];
        moParams.copyInto( moParam );
        Class[] moClass = new Class[moClasses.size()];
        moClasses.copyInto( moClass );

        java.lang.reflect.Constructor moCon = moDataObj.getConstructor( moClass );
        return (tcDataObjClient) moCon.newInstance( moParam );
    }


    /**
     * Must be called by subclasses, usually with the result of bindToServer, before any method
     * that uses ioServerDataObject.
     */
    protected void setInterface( tcDataObjectIntf poChild ) {
        ioServerDataObject = poChild;
    }


    /**
     * The service interface name comes from the concrete class name. For example,
     * com.selmedor.xl.client.dataobj.tcFooClient maps to com.selmedor.xl.ejb.interfaces.tcFoo.
     * This only works for subclasses in that package whose simple name contains "Client". Any
     * failure is logged and null is returned.
     */
    protected tcDataObjectIntf bindToServer() {
        try {
              String className = getClass().getName();
              // Takes the text between the package prefix and the first "Client" in the full class
              // name. If "Client" does not appear, indexOf returns -1, substring throws, and the
              // catch block logs it and returns null.
              className = className.substring("com.selmedor.xl.client.dataobj.".length(),
                  className.indexOf("Client"));
              className = "com.selmedor.xl.ejb.interfaces." + className;
              // Looks up the server-side service for the derived interface through the client
              // handle and casts it to tcDataObjectIntf.
              return ((tcDataObjectIntf)XLClientSecurityAssociation.getClientHandle().getService(Class.forName(className)));
          } catch( Exception e ) {
              logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcDataObjClient/bindToServer", e.getMessage()), e);
        }

        return null;
    }


    /**
     * Gives subclasses a chance to release resources through close when the garbage collector
     * finalizes the instance, and then runs Object's finalize.
     */
    public void finalize() throws Throwable
    {
        this.close();
        super.finalize();
    }


    //Meant to be overridden by child classes
    public void close() {
    }

}
