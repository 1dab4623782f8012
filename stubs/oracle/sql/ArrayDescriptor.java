// Stand-in for the database driver's ArrayDescriptor: names the SQL collection type of an ARRAY.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;

public class ArrayDescriptor {

    private final String typeName;
    private final Connection connection;

    public ArrayDescriptor(String typeName, Connection connection) throws SQLException {
        this.typeName = typeName;
        this.connection = connection;
    }

    public static ArrayDescriptor createDescriptor(String typeName, Connection connection) throws SQLException {
        return new ArrayDescriptor(typeName, connection);
    }

    public String getName() {
        return typeName;
    }
}
