// Stand-in for the database driver's type codes (the java.sql.Types values).
package oracle.jdbc.driver;

import java.sql.Types;

public final class OracleTypes {

    public static final int NUMBER = Types.NUMERIC;
    public static final int VARCHAR = Types.VARCHAR;

    private OracleTypes() {
    }
}
