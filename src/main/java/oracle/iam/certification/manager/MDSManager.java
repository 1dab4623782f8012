package oracle.iam.certification.manager;

import java.util.Map;

/**
 * Manager class responsible for interacting with Oracle MDS.
 *
 */
public interface MDSManager {

    /**
     * Creates a new object in Oracle MDS.  It is a requirement to have a
     * customer label attribute to the metadata object call label.
     *
     * Ex: soaanalyticsq_0000xt15jw0mjsa5hpt7jk20180122_052020896.xml
     *
     * @param mdsPath path to the mds object
     * @param object object to be committed
     * @return path to the committed object
     * @throws Exception if an issue occurs attempting to create the object
     */
    String createObject(String mdsPath, Object object) throws Exception;

    /**
     * Modify an existing MDS object.
     *
     * @param mdsPath to the object location
     * @param object to replace the existing object
     * @param props any metadata that needs to be attributed to the object
     * @return path to the committed object
     * @throws Exception if an issue occurs attempting to modify the existing object
     */
    String modifyObject(String mdsPath, Object object, Map<String, Object> props) throws Exception;

    /**
     * Deletes an object from MDS.  Label has to exist.
     *
     * @param label path to the location of the label
     * @throws Exception if an issue occurs attempting to delete the object
     */
    void deleteObject(String label) throws Exception;

    /**
     * Gets a entity by MDS path and entity name.
     *
     * @param path MDS path to look in
     * @param entityName name of the entity
     * @return the matching entity
     * @throws Exception if an issue occurs attempting to read the entity
     */
    Object getEntity(String path, String entityName) throws Exception;
}
