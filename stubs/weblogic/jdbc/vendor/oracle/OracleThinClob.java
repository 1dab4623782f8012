// Stand-in for the application server's vendor CLOB type: a java.sql.Clob written through a character stream.
package weblogic.jdbc.vendor.oracle;

import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

public interface OracleThinClob extends Clob {

    Writer getCharacterOutputStream() throws SQLException;
}
