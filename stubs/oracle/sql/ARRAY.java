// Stand-in for the database driver's ARRAY: a java.sql.Array made by the connection's createArrayOf.
package oracle.sql;

import java.sql.Array;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

public class ARRAY implements Array {

    private final Array array;

    public ARRAY(ArrayDescriptor descriptor, Connection connection, Object elements) throws SQLException {
        Object[] values;
        if (elements instanceof Object[]) {
            values = (Object[]) elements;
        } else {
            values = new Object[elements == null ? 0 : java.lang.reflect.Array.getLength(elements)];
            for (int i = 0; i < values.length; i++) {
                values[i] = java.lang.reflect.Array.get(elements, i);
            }
        }
        // Unlike the driver's ARRAY, this goes through createArrayOf, which the Oracle JDBC driver
        // itself does not support.
        this.array = connection.createArrayOf(descriptor.getName(), values);
    }

    public String getBaseTypeName() throws SQLException {
        return array.getBaseTypeName();
    }

    public int getBaseType() throws SQLException {
        return array.getBaseType();
    }

    public Object getArray() throws SQLException {
        return array.getArray();
    }

    public Object getArray(Map<String, Class<?>> map) throws SQLException {
        return array.getArray(map);
    }

    public Object getArray(long index, int count) throws SQLException {
        return array.getArray(index, count);
    }

    public Object getArray(long index, int count, Map<String, Class<?>> map) throws SQLException {
        return array.getArray(index, count, map);
    }

    public ResultSet getResultSet() throws SQLException {
        return array.getResultSet();
    }

    public ResultSet getResultSet(Map<String, Class<?>> map) throws SQLException {
        return array.getResultSet(map);
    }

    public ResultSet getResultSet(long index, int count) throws SQLException {
        return array.getResultSet(index, count);
    }

    public ResultSet getResultSet(long index, int count, Map<String, Class<?>> map) throws SQLException {
        return array.getResultSet(index, count, map);
    }

    public void free() throws SQLException {
        array.free();
    }
}
