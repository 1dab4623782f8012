package oracle.iam.connectormgmt.install;

import java.util.List;

/**
 * One kind of file of a connector package (jars of a destination folder, resource bundles or
 * configuration files): its type, the file names and the package folder they are read from.
 */
public class ConnectorArtifact {

    /**
     * Which kind of package file this describes; this class places no rule on the value.
     */
    private String artifactType;
    /**
     * The file names read from sourceFolder; null until set, because nothing here creates the
     * list.
     */
    private List<String> artifactElements;
    private String sourceFolder;

    public String getArtifactType() {
        return artifactType;
    }

    public void setArtifactType(String artifactType) {
        this.artifactType = artifactType;
    }

    public List<String> getArtifactElements() {
        return artifactElements;
    }

    public void setArtifactElements(List<String> artifactElements) {
        this.artifactElements = artifactElements;
    }

    public String getSourceFolder() {
        return sourceFolder;
    }

    public void setSourceFolder(String sourceFolder) {
        this.sourceFolder = sourceFolder;
    }
}
