// Stand-in for the metadata repository's database store. Its documents are kept as files in the folder mds/<partition> under the home folder (XL.HomeDir, default the working folder); the database connection settings are not used.
package oracle.mds.persistence.stores.db;

import java.io.File;
import java.util.Map;

import oracle.mds.persistence.MetadataStore;
import oracle.mds.persistence.stores.db.xa.ConnectionProvider;

public class DBMetadataStore extends MetadataStore {

    public DBMetadataStore(ConnectionProvider provider, String partition, boolean formatOnDocs) {
        super(folder(partition));
    }

    public DBMetadataStore(Map<String, String> settings) {
        super(folder(settings.get("partition-name")));
    }

    public DBMetadataStore(String user, String password, String url, String partition) {
        super(folder(partition));
    }

    private static File folder(String partition) {
        return new File(new File(System.getProperty("XL.HomeDir", System.getProperty("user.dir")), "mds"), partition);
    }
}
