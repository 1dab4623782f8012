// Stand-in for the schema version registry: reads and writes a component's version and status in the table SCHEMA_VERSION_REGISTRY of the given database.
package oracle.ias.version;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SchemaVersion {

    private static final String VERSION = "1.0";

    private final Connection connection;
    private String mrcNamespace;

    public SchemaVersion(Connection connection) {
        this.connection = connection;
    }

    // The version of this registry reader.
    public String getVersionNumber() {
        return VERSION;
    }

    public String getMRCNamespaceForSchema(String schema) throws SQLException {
        return query("SELECT MRC_NAME FROM SCHEMA_VERSION_REGISTRY WHERE OWNER = ?", schema == null ? null : schema.toUpperCase());
    }

    public void setMRCNamespace(String namespace) {
        this.mrcNamespace = namespace;
    }

    public void setMRNamespace(String name, String type) {
    }

    public String getVersionFromRegistry(String component) throws SQLException {
        return query("SELECT VERSION FROM SCHEMA_VERSION_REGISTRY WHERE COMP_ID = ? AND MRC_NAME = ?", component, mrcNamespace);
    }

    public String getStatusFromRegistry(String component) throws SQLException {
        return query("SELECT STATUS FROM SCHEMA_VERSION_REGISTRY WHERE COMP_ID = ? AND MRC_NAME = ?", component, mrcNamespace);
    }

    public boolean schemaHasBeenUpgraded(String component, String schema) throws SQLException {
        return "Y".equals(query("SELECT UPGRADED FROM SCHEMA_VERSION_REGISTRY WHERE COMP_ID = ? AND OWNER = ?", component,
            schema == null ? null : schema.toUpperCase()));
    }

    public void setComponentUpgrading(String component, String schema) throws SQLException {
        update("UPDATE SCHEMA_VERSION_REGISTRY SET STATUS = 'UPGRADING' WHERE COMP_ID = ? AND MRC_NAME = ?", component, mrcNamespace);
    }

    public void setComponentUpgraded(String component, String version) throws SQLException {
        update("UPDATE SCHEMA_VERSION_REGISTRY SET VERSION = ?, UPGRADED = 'Y' WHERE COMP_ID = ? AND MRC_NAME = ?", version, component, mrcNamespace);
    }

    public void setComponentValid(String component) throws SQLException {
        update("UPDATE SCHEMA_VERSION_REGISTRY SET STATUS = 'VALID' WHERE COMP_ID = ? AND MRC_NAME = ?", component, mrcNamespace);
    }

    public void setComponentInvalid(String component) throws SQLException {
        update("UPDATE SCHEMA_VERSION_REGISTRY SET STATUS = 'INVALID' WHERE COMP_ID = ? AND MRC_NAME = ?", component, mrcNamespace);
    }

    private String query(String sql, String... params) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getString(1) : null;
            }
        }
    }

    private void update(String sql, String... params) throws SQLException {
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ps.executeUpdate();
        }
    }
}
