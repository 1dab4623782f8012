// Stand-in for the security services' credential store: credentials by map and key, kept in memory and saved to (loaded from) a file under the home folder.
package oracle.security.jps.service.credstore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class CredentialStore {

    private final File file;
    private Map<String, Map<String, Credential>> maps = new HashMap<String, Map<String, Credential>>();

    public CredentialStore(File file) {
        this.file = file;
        refresh();
    }

    public synchronized Credential getCredential(String map, String key) throws CredStoreException {
        Map<String, Credential> credentials = maps.get(map);
        return credentials == null ? null : credentials.get(key);
    }

    public synchronized CredentialMap getCredentialMap(String map) throws CredStoreException {
        Map<String, Credential> credentials = maps.get(map);
        return new CredentialMap(credentials == null ? new HashSet<String>() : new HashSet<String>(credentials.keySet()));
    }

    public synchronized void setCredential(String map, String key, Credential credential) throws CredStoreException {
        if (getCredential(map, key) != null) {
            throw new CredentialAlreadyExistsException("A credential is already stored in map " + map + " under key " + key);
        }
        resetCredential(map, key, credential);
    }

    public synchronized void resetCredential(String map, String key, Credential credential) throws CredStoreException {
        if (credential == null) {
            throw new CredentialInvalidException("No credential given for map " + map + " key " + key);
        }
        maps.computeIfAbsent(map, m -> new HashMap<String, Credential>()).put(key, credential);
        persist();
    }

    public synchronized void deleteCredential(String map, String key) throws CredStoreException {
        Map<String, Credential> credentials = maps.get(map);
        if (credentials != null && credentials.remove(key) != null) {
            persist();
        }
    }

    /**
     * Saves a Java-serialized map, not a wallet as the OPSS file-based credential store does.
     */
    public synchronized void persist() throws CredStoreException {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(maps);
        } catch (IOException e) {
            throw new CredStoreException("Cannot save the credential store " + file + ": " + e);
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized void refresh() {
        if (!file.exists()) {
            return;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            maps = (Map<String, Map<String, Credential>>) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read the credential store " + file + ": " + e, e);
        }
    }
}
