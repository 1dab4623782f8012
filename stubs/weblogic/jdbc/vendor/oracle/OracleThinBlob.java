// Stand-in for the application server's vendor BLOB type: a java.sql.Blob written through an output stream.
package weblogic.jdbc.vendor.oracle;

import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

public interface OracleThinBlob extends Blob {

    OutputStream getBinaryOutputStream() throws SQLException;
}
