// Stand-in for the metadata repository's file store: the documents under the given folder.
package oracle.mds.persistence.stores.file;

import java.io.File;

import oracle.mds.persistence.MetadataStore;

public class FileMetadataStore extends MetadataStore {

    public FileMetadataStore(String folder) {
        super(new File(folder));
    }
}
