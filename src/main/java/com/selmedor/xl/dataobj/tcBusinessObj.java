/*
 * Presents an ordered list of member data objects as one data object. Column reads go to the first
 * member that has the named column, while column writes go to every member that has it. The status
 * queries first fold the members' error, reject and insert/update/delete states into this object's
 * own SQL operation, then defer to the superclass. The pre-insert, pre-update and pre-delete hooks
 * push this object's permission value down to each member before running the superclass hook.
 * Column enumeration, required-column checks and audit notification walk only the members that are
 * table data objects, concatenating their data sets in member order.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.audit.engine.AuditEngine;
import com.selmedor.xl.audit.engine.ChangeInformation;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataobj._tcBusinessObjIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Vector;

public abstract class tcBusinessObj extends tcDataObj
    implements _tcBusinessObjIntfOperations
{

    /**
     * Starts with an empty member list; members must be added through addMemberObject before any
     * accessor can find a column.
     */
    protected tcBusinessObj()
    {
        ioMemberObjects = new Vector();
    }

    /**
     * Passes the creator to the superclass and starts with an empty member list, the same as the
     * no-argument constructor.
     */
    protected tcBusinessObj(tcOrbServerObject creator)
    {
        super(creator);
        ioMemberObjects = new Vector();
    }

    /**
     * Every member loop in the class re-reads this count on each pass, so it reflects the list as
     * it stands during the loop.
     */
    protected int getMemberObjectCount()
    {
        return ioMemberObjects.size();
    }

    /**
     * Indexes straight into the member list, so an index outside 0 to count-1 throws from
     * Vector.elementAt rather than returning null.
     */
    protected tcDataObj getMemberObject(int i)
    {
        return (tcDataObj)ioMemberObjects.elementAt(i);
    }

    /**
     * Registers this object as the member's error receiver before appending it. A null member
     * therefore throws before anything is added. Members are kept in insertion order, and that
     * order decides which member answers a getter when several share a column name.
     */
    protected void addMemberObject(tcDataObj member)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/addMemberObject"));
        member.addErrorReceiver(this);
        ioMemberObjects.addElement(member);
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/addMemberObject"));
    }

    /**
     * Collects the table name of each member that is a tcTableDataObj, in member order, and skips
     * other members. A table that two members share appears twice. With no table members the
     * result is an empty array, not null.
     */
    public String[] getTableNames()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getTableNames"));
        Vector vector = new Vector();
        tcDataObj mo;

        // Member order is kept, so entry k of the result belongs to the k-th table member.
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            mo = getMemberObject(i);
            if(mo instanceof tcTableDataObj)
            {
                String tableName = ((tcTableDataObj)mo).getTableName();
                vector.addElement(tableName);
            }
        }

        String tableNames[];

        tableNames = new String[vector.size()];
        for(int j = 0; j < vector.size(); j++)
        {
            tableNames[j] = (String)vector.elementAt(j);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getTableNames"));
        return tableNames;
    }

    /**
     * Returns the value from the first member that reports the column. When no member has it the
     * result is false, which a caller cannot tell apart from a stored false without calling
     * hasColumn. The exit debug line is logged only on that not-found path, because a match
     * returns from inside the loop.
     */
    public boolean getBoolean(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getBoolean"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getBoolean(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getBoolean"));
        return false;
    }

    /**
     * Same first-match routing as getBoolean but reads the member's current value; it also falls
     * back to false when no member owns the column.
     */
    public boolean getCurrentBoolean(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentBoolean"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentBoolean(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentBoolean"));
        return false;
    }

    /**
     * Unlike the getters this does not stop at the first match. Every member that reports the
     * column receives the value, so members sharing a column name stay in step. A column no member
     * has is silently ignored.
     */
    public void setBoolean(String colName, boolean value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setBoolean"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setBoolean(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setBoolean"));
    }

    /**
     * First-match read; yields 0 when no member has the column.
     */
    public byte getByte(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getByte"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getByte(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getByte"));
        return 0;
    }

    /**
     * Current-value form of getByte, with the same first-match rule and 0 fallback.
     */
    public byte getCurrentByte(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentByte"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentByte(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentByte"));
        return 0;
    }

    /**
     * Writes to every member holding the column, not only the first.
     */
    public void setByte(String colName, byte value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setByte"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setByte(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setByte"));
    }

    /**
     * First-match read. When no member owns the column it returns a new zero-length array rather
     * than null, so callers can read its length safely.
     */
    public byte[] getByteArray(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getByteArray"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getByteArray(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getByteArray"));
        return new byte[0];
    }

    /**
     * Current-value form of getByteArray; the fallback is likewise a fresh empty array, never
     * null.
     */
    public byte[] getCurrentByteArray(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentByteArray"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentByteArray(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentByteArray"));
        return new byte[0];
    }

    /**
     * Passes the same array reference to every member that holds the column.
     */
    public void setByteArray(String colName, byte value[])
    {
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setByteArray(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setByteArray"));
    }

    /**
     * First-match read. The fallback is a new Date at epoch millisecond 0, created on each call,
     * so a missing column looks like a real date value.
     */
    public Date getDate(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getDate"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getDate(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getDate"));
        return new Date(0L);
    }

    /**
     * Current-value form of getDate, with the same epoch-zero Date fallback.
     */
    public Date getCurrentDate(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentDate"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentDate(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentDate"));
        return new Date(0L);
    }

    /**
     * Passes the same Date object to every matching member.
     */
    public void setDate(String colName, Date date)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/ setDate"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setDate(colName, date);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/ setDate"));
    }

    /**
     * First-match read; 0.0 when no member has the column.
     */
    public double getDouble(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getDouble"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getDouble(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getDouble"));
        return 0.0D;
    }

    /**
     * Current-value form of getDouble with a 0.0 fallback.
     */
    public double getCurrentDouble(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentDouble"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentDouble(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentDouble"));
        return 0.0D;
    }

    /**
     * Writes the value into every member that holds the column.
     */
    public void setDouble(String colName, double value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setDouble"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setDouble(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setDouble"));
    }

    /**
     * First-match read; 0.0F when no member has the column.
     */
    public float getFloat(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getFloat"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getFloat(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getFloat"));
        return 0.0F;
    }

    /**
     * Current-value form of getFloat with a 0.0F fallback.
     */
    public float getCurrentFloat(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentFloat"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentFloat(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentFloat"));
        return 0.0F;
    }

    /**
     * Broadcasts the value to every member that holds the column.
     */
    public void setFloat(String colName, float value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setFloat"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setFloat(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setFloat"));
    }

    /**
     * First-match read; 0 when no member has the column.
     */
    public int getInt(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getInt"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getInt(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getInt"));
        return 0;
    }

    /**
     * Current-value form of getInt with a 0 fallback.
     */
    public int getCurrentInt(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/ getCurrentInt"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentInt(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/ getCurrentInt"));
        return 0;
    }

    /**
     * Every member reporting the column is updated; members without it are left as they are.
     */
    public void setInt(String colName, int value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setInt"));
        for(int j = 0; j < getMemberObjectCount(); j++)
        {
            if(getMemberObject(j).hasColumn(colName))
            {
                getMemberObject(j).setInt(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setInt"));
    }

    /**
     * First-match read; 0L when no member has the column.
     */
    public long getLong(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getLong"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getLong(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getLong"));
        return 0L;
    }

    /**
     * Current-value form of getLong with a 0L fallback.
     */
    public long getCurrentLong(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentLong"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentLong(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentLong"));
        return 0L;
    }

    /**
     * Broadcasts to every member that holds the column.
     */
    public void setLong(String colName, long value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setLong"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setLong(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setLong"));
    }

    /**
     * First-match read; 0 when no member has the column.
     */
    public short getShort(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getShort"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getShort(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getShort"));
        return 0;
    }

    /**
     * Current-value form of getShort with a 0 fallback.
     */
    public short getCurrentShort(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentShort"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentShort(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentShort"));
        return 0;
    }

    /**
     * Broadcasts to every member that holds the column.
     */
    public void setShort(String colName, short value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setShort"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setShort(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setShort"));
    }

    /**
     * First-match read. An unknown column gives an empty string rather than null, so the result
     * can be dereferenced directly.
     */
    public String getString(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getString"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getString(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getString"));
        return "";
    }

    /**
     * Current-value form of getString; it also returns an empty string when no member owns the
     * column.
     */
    public String getCurrentString(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/CurrentString"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentString(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/CurrentString"));
        return "";
    }

    /**
     * Passes the same string to every member that holds the column.
     */
    public void setString(String colName, String value)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setString"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setString(colName, value);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setString"));
    }

    /**
     * Delegates to the first owning member's getSqlText, so the text is built by that member; with
     * no owner the result is an empty string.
     */
    public String getSqlText(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getSqlText"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getSqlText(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getSqlText"));
        return "";
    }

    /**
     * Current-value form of getSqlText; empty string when no member owns the column.
     */
    public String getCurrentSqlText(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/ getCurrentSqlText"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentSqlText(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/ getCurrentSqlText"));
        return "";
    }

    /**
     * First-match read; a new Time at millisecond 0 when no member has the column.
     */
    public Time getTime(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getTime"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getTime(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getTime"));
        return new Time(0L);
    }

    /**
     * Current-value form of getTime with the same zero Time fallback.
     */
    public Time getCurrentTime(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentTime"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentTime(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentTime"));
        return new Time(0L);
    }

    /**
     * Passes the same Time object to every matching member.
     */
    public void setTime(String colName, Time time)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setTime"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setTime(colName, time);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setTime"));
    }

    /**
     * First-match read; a new Timestamp at millisecond 0 when no member has the column.
     */
    public Timestamp getTimestamp(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getTimestamp"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getTimestamp(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getTimestamp"));
        return new Timestamp(0L);
    }

    /**
     * Current-value form of getTimestamp with the same zero Timestamp fallback.
     */
    public Timestamp getCurrentTimestamp(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getCurrentTimestamp"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getCurrentTimestamp(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getCurrentTimestamp"));
        return new Timestamp(0L);
    }

    /**
     * Passes the same Timestamp object to every matching member.
     */
    public void setTimestamp(String colName, Timestamp timestamp)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setTimestamp"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setTimestamp(colName, timestamp);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setTimestamp"));
    }

    /**
     * Answers from the first owning member. An unknown column reports false, meaning "not null",
     * so pair this with hasColumn when the difference matters.
     */
    public boolean isNull(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/isNull"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).isNull(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/isNull"));
        return false;
    }

    /**
     * Current-value form of isNull; also false for a column no member holds.
     */
    public boolean isCurrentlyNull(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/isCurrentlyNull"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).isCurrentlyNull(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/isCurrentlyNull"));
        return false;
    }

    /**
     * Sets or clears the null flag on every member holding the column.
     */
    public void setNull(String colName, boolean isNull)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/setNull"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                getMemberObject(i).setNull(colName, isNull);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/setNull"));
    }

    /**
     * Data type from the first member that has the column, or 0 when none does.
     */
    public int getDataType(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getDataType"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return getMemberObject(i).getDataType(colName);
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getDataType"));
        return 0;
    }

    /**
     * True as soon as any member reports the column. The member accessors above rely on this same
     * per-member check for their routing.
     */
    public boolean hasColumn(String colName)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/hasColumn"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i).hasColumn(colName))
            {
                return true;
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/hasColumn"));
        return false;
    }

    /**
     * Hands the same data set to every member in order, with no column filtering here, so each
     * member takes whatever it recognises.
     */
    public void loadDataSet(tcDataSet dataSet)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/loadDataSet"));
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            getMemberObject(i).loadDataSet(dataSet);
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/loadDataSet"));
    }

    /**
     * Asks each member in turn to extract into the same data set. An exception from one member is
     * logged and swallowed, so the members after it are skipped and the caller is not told.
     */
    public void extractDataSet(tcDataSet dataSet)
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/extractDataSet"));
        tcDataSet dataSets[] = new tcDataSet[getMemberObjectCount()];
        try
        {
            for(int i = 0; i < getMemberObjectCount(); i++)
            {
                getMemberObject(i).extractDataSet(dataSet);
            }

        }
        catch(Exception exception)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBusinessObj/eventPreUpdate", exception.getMessage()), exception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/extractDataSet"));
    }

    /**
     * Recomputes the combined operation from the members on every call, so the answer reflects the
     * members' state at this moment and not only this object's own.
     */
    public boolean isInserting()
    {
        getSqlOperationFromMembers();
        return super.isInserting();
    }

    /**
     * Same refresh-then-delegate pattern as isInserting.
     */
    public boolean isUpdating()
    {
        getSqlOperationFromMembers();
        return super.isUpdating();
    }

    /**
     * Same refresh-then-delegate pattern as isInserting.
     */
    public boolean isDeleting()
    {
        getSqlOperationFromMembers();
        return super.isDeleting();
    }

    /**
     * Reads this object's insert permission and propagates it to every member before the
     * superclass hook runs, so members are already configured when it runs.
     */
    protected void eventPreInsert()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/eventPreInsert"));
        int mnPermission = isInsertPermissible();
        int mnIdx;
      
        // A value of 3 is replaced by 1 on every member and on this object; a value of 4 becomes 2
        // on both. Any other value is copied to the members unchanged, and this object's own value
        // is left as it was.
        if (mnPermission == 3)
        {
            for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
            	getMemberObject(mnIdx).setInsertPermissible(1);
     
            setInsertPermissible(1);
        }
        else if (mnPermission == 4)
        {
            for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
            	getMemberObject(mnIdx).setInsertPermissible(2);

            setInsertPermissible(2);
        }
        else 
        {
	        for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
            	getMemberObject(mnIdx).setInsertPermissible(mnPermission);
    	}

    
        // The exit line is logged before the superclass hook is called, so anything the hook logs
        // appears after it.
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/eventPreInsert"));
        super.eventPreInsert();
    }

    /**
     * Propagates the update permission to the members before the superclass hook, following the
     * same mapping pattern as eventPreInsert.
     */
    protected void eventPreUpdate()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/eventPreUpdate"));
		int mnPermission = isUpdatePermissible();
        int mnIdx;
		
		// A value of 7 becomes 5 and 8 becomes 6, on every member and on this object. Any other
		// value goes to the members as it is, and this object keeps its own value.
		if (mnPermission == 7)
        {
            for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
	            getMemberObject(mnIdx).setUpdatePermissible(5);
        
            setUpdatePermissible(5);
        }
        else if (mnPermission == 8)
        {
	        for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
    	        getMemberObject(mnIdx).setUpdatePermissible(6);
        
	        setUpdatePermissible(6);
    	}
		else
		{
	        for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
    	        getMemberObject(mnIdx).setUpdatePermissible(mnPermission);
		}
		
		logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/eventPreUpdate"));
        super.eventPreUpdate();
    }

    /**
     * Propagates the delete permission to the members before the superclass hook, following the
     * same pattern as the insert and update hooks.
     */
    protected void eventPreDelete()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/eventPreDelete"));
		int mnPermission = isDeletePermissible();
        int mnIdx;
        
		// A value of 11 becomes 9 and 12 becomes 10, on members and this object alike. Other
		// values pass to the members unchanged, and this object's own value is not rewritten.
		if(mnPermission == 11)
        {
            for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
	            getMemberObject(mnIdx).setDeletePermissible(9);
        
	        setDeletePermissible(9);
    	}
        else if(mnPermission == 12)
        {
	        for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
    	        getMemberObject(mnIdx).setDeletePermissible(10);
        
	        setDeletePermissible(10);
    	}
        else
        {
           	for (mnIdx = 0; mnIdx < getMemberObjectCount(); mnIdx++)
                getMemberObject(mnIdx).setDeletePermissible(mnPermission);
    	}

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/eventPreDelete"));
        super.eventPreDelete();
    }

    /**
     * Refreshes the combined operation first, so an error in any member is reflected before the
     * superclass check.
     */
    public boolean hasError()
    {
        getSqlOperationFromMembers();
        return super.hasError();
    }

    /**
     * Refreshes from the members before asking the superclass, so a member error or fatal reject
     * can change the answer.
     */
    public boolean okayToInsert()
    {
        getSqlOperationFromMembers();
        return super.okayToInsert();
    }

    /**
     * Same refresh-then-delegate pattern as okayToInsert.
     */
    public boolean okayToUpdate()
    {
        getSqlOperationFromMembers();
        return super.okayToUpdate();
    }

    /**
     * Same refresh-then-delegate pattern as okayToInsert.
     */
    public boolean okayToDelete()
    {
        getSqlOperationFromMembers();
        return super.okayToDelete();
    }

    // Combines the member states by priority: error, fatal reject, insert, update, delete.
    private void getSqlOperationFromMembers()
    {
        // The scan starts from this object's stored operation and writes its result back, so
        // across calls the value only moves to a higher-priority state. It never drops back when a
        // member later clears its state. A stored value that is none of the five is replaced by
        // whichever one the members produce.
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getSqlOperationFromMembers"));
        int i = getSqlOperation();
        for(int j = 0; j < getMemberObjectCount(); j++)
        {
            // A member error overrides unconditionally. The continue means each member contributes
            // only its highest-ranked state; a member that both errs and is inserting counts as an
            // error.
            if(getMemberObject(j).hasError())
            {
                i = 0xdeadbeef;
                continue;
            }
            // Fatal reject gives 2 unless an error was already seen, whether on an earlier member
            // or in the stored start value.
            if(getMemberObject(j).hasFatalReject())
            {
                if(i != 0xdeadbeef)
                {
                    i = 2;
                }
                continue;
            }
            // Insert applies only when neither the error value nor 2 is held.
            if(getMemberObject(j).isInserting())
            {
                if(i != 0xdeadbeef && i != 2)
                {
                    i = 0xdeadbef0;
                }
                continue;
            }
            if(getMemberObject(j).isUpdating())
            {
                if(i != 0xdeadbeef && i != 2 && i != 0xdeadbef0)
                {
                    i = 0xdeadbef2;
                }
                continue;
            }
            // Delete is the weakest state: it applies only when none of the four stronger values
            // is held. Example: members that are updating, then deleting, leave the update value.
            if(getMemberObject(j).isDeleting() && i != 0xdeadbeef && i != 2 && i != 0xdeadbef0 && i != 0xdeadbef2)
            {
                i = 0xdeadbef1;
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getSqlOperationFromMembers"));
        setSqlOperation(i);
    }

    /**
     * Concatenates each member's required-column names in member order, skipping members that
     * return null. Duplicates are kept. The result is null, not an empty array, when no member
     * names any column, and the exit debug line is logged only on that path.
     */
    protected String[] getRequiredColumns()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getRequiredColumns"));
        Vector vector = new Vector();
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            String columns[];
            if((columns = getMemberObject(i).getRequiredColumns()) == null)
            {
                continue;
            }
            for(int j = 0; j < columns.length; j++)
            {
                vector.add(columns[j]);
            }

        }

        if(vector.size() > 0)
        {
            return (String[])vector.toArray(new String[0]);
        }
        else
        {
            logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getRequiredColumns"));
            return null;
        }
    }

    /**
     * Returns the first required column, in combined column order, whose display text is empty, or
     * null when every required column has text. Names are compared case-insensitively, so "Name"
     * matches "NAME". A data set failure is logged, reported through handleError with the
     * retrieval key, and then also yields null.
     */
    protected String checkRequiredColumns()
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/checkRequiredColumns"));
        String requiredColumns[] = null;
        try
        {
            if((requiredColumns = getRequiredColumns()) != null)
            {
                // The outer loop walks the combined columns and the inner loop the required names,
                // so the first empty column by position is reported, not the first in the required
                // list.
                for(int i = 0; i < getColumnCount(); i++)
                {
                    for(int j = 0; j < requiredColumns.length; j++)
                    {
                        if(getColumnName(i).toLowerCase().equals(requiredColumns[j].toLowerCase()) && getDisplayText(i).equals(""))
                        {
                            return requiredColumns[j];
                        }
                    }

                }

            }
        }
        catch(tcDataSetException tcdatasetexception)
        {
          logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBusinessObj/checkRequiredColumns", tcdatasetexception.getMessage()), tcdatasetexception);
          handleError("DOBJ.RETRIEVE_REQ_COL_FAILED", tcdatasetexception);
        }
        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/checkRequiredColumns"));
        return null;
    }

    /**
     * Total columns across the data sets of the table members only; other members add nothing. For
     * example, members with 3 and 2 columns give 5.
     */
    protected int getColumnCount()
        throws tcDataSetException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getColumnCount"));
        int i = 0;
        for(int j = 0; j < getMemberObjectCount(); j++)
        {
            tcDataObj modo = getMemberObject(j);
            if(modo instanceof tcTableDataObj)
            {
                i += ((tcTableDataObj)getMemberObject(j)).getDataSet().getColumnCount();
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getColumnCount"));
        return i;
    }

    /**
     * Maps a combined index onto a member's data set. The running end index j starts at -1 and
     * grows by each member's count until it reaches i, and the local position is then j - i. With
     * members of 3 and 2 columns, i=0 gives j=2 and local column 2, i=2 gives local 0, and i=3
     * gives j=4 and the second member's local 1. An index past the end returns null.
     */
    protected String getColumnName(int i)
        throws tcDataSetException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getColumnName"));
        int j = -1;
        for(int k = 0; k < getMemberObjectCount(); k++)
        {
            tcDataObj modo = getMemberObject(k);
            if(modo instanceof tcTableDataObj)
            {
                j += ((tcTableDataObj)getMemberObject(k)).getDataSet().getColumnCount();
                if(i <= j)
                {
                    return ((tcTableDataObj)getMemberObject(k)).getDataSet().getColumnName(j - i);
                }
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getColumnName"));
        return null;
    }

    /**
     * Uses exactly the same index mapping as getColumnName, so checkRequiredColumns always pairs a
     * column's name with that same column's display text.
     */
    protected String getDisplayText(int i)
        throws tcDataSetException
    {
        logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBusinessObj/getDisplayText"));
        int j = -1;
        for(int k = 0; k < getMemberObjectCount(); k++)
        {
            tcDataObj modo = getMemberObject(k);
            if(modo instanceof tcTableDataObj)
            {
                j += ((tcTableDataObj)getMemberObject(k)).getDataSet().getColumnCount();
                if(i <= j)
                {
                    return ((tcTableDataObj)getMemberObject(k)).getDataSet().getDisplayText(j - i);
                }
            }
        }

        logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBusinessObj/getDisplayText"));
        return null;
    }

    /**
     * Gathers the set of column names the operation touched across all table members and sends one
     * change record for this object to the audit engine of its database. The HashSet merges names
     * that several members share, so each name appears once. The operation strings are compared
     * exactly and are case-sensitive.
     */
    public void notifyAuditor(String operation)
    {
        AuditEngine auditengine = AuditEngine.getAuditEngine(getDataBase());
        HashSet hashset = new HashSet();
        for(int i = 0; i < getMemberObjectCount(); i++)
        {
            if(getMemberObject(i) instanceof tcTableDataObj)
            {
                tcTableDataObj tctabledataobj = (tcTableDataObj)getMemberObject(i);
                tcRowUpdateList tcrowupdatelist = tctabledataobj.ioDataSet.updateList;
                // An update only contributes when the member's data set has an update list, and
                // then only the names in its first column list (index 0) are added.
                if(tcrowupdatelist != null
                   && operation.equals("UPDATE"))
                {
                	tcColumnUpdateList tccolumnupdatelist = tctabledataobj.ioDataSet.updateList.getColumnList(0);
                	hashset.addAll(tccolumnupdatelist);
                }
                else
                {
                   // This branch is reached for INSERT, for DELETE, and also for an UPDATE with no
                   // update list. Only INSERT and DELETE add names, so an UPDATE without an update
                   // list contributes nothing for that member.
                   try {
                       // For an insert, every column that is not null in the member's data set
                       // counts as changed.
                       if (operation.equals("INSERT")) {
                           for (int k = 0; k < tctabledataobj.ioDataSet.getColumnCount(); k++)
                           {
                               if (!tctabledataobj.ioDataSet.isNull(k))
                                   hashset.add(tctabledataobj.ioDataSet.getColumnName(k));
                           }

                       }
                       else if (operation.equals("DELETE")) {
                           // For a delete, the columns come from the member's current data set, so
                           // names are taken from the values that were present, skipping the null
                           // ones.
                           tcDataSet currentDataSet = tctabledataobj.getCurrentDataSet();
                           for (int l = 0; l < currentDataSet.getColumnCount(); l++)
                           {
                               if (!currentDataSet.isNull(l))
                                   hashset.add(currentDataSet.getColumnName(l));
                           }
                       }
                   }
                   catch (tcDataSetException ex) {
                       // A data set failure is logged and that member's columns may be partly
                       // collected. The audit call below still runs with whatever was gathered.
                       logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBusinessObj/notifyAuditor", ex.getMessage()), ex);
                   }
                }
            }
        }

        // Exactly one notification is sent per call, even when no table member contributed, in
        // which case the set of names is empty.
        auditengine.dataObjectChanged(new ChangeInformation(hashset, this, operation));
    }

    /**
     * One logger is shared by all instances and records the entry, exit and error messages of
     * every method.
     */
    private static Logger logger = Logger.getLogger("Xellerate.Server");
    /**
     * Ordered member list, filled only through addMemberObject. Its order fixes which member
     * answers first-match reads and how combined column indexes are laid out.
     */
    private Vector ioMemberObjects;

}
