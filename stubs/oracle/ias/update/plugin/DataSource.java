// Stand-in for the upgrade assistant's description of a domain JDBC data source.
package oracle.ias.update.plugin;

public class DataSource {

    private final String datasourceName;
    private final String url;
    private final String username;
    private final String password;

    public DataSource(String datasourceName, String url, String username, String password) {
        this.datasourceName = datasourceName;
        this.url = url;
        this.username = username;
        this.password = password;
    }

    public String getDatasourceName() {
        return datasourceName;
    }

    public String getURL() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
