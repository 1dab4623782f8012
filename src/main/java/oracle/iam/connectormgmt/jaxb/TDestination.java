/*
 * Bean for a destination element: a folder attribute plus one or more file names.
 * ConnectorPackageInfo uses the folder to decide which artifact set the files join.
 */
package oracle.iam.connectormgmt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_destination", propOrder = {
    "file"
})
public class TDestination {

    @XmlElement(required = true)
    protected List<String> file;
    @XmlAttribute(name = "folder", required = true)
    protected String folder;

    // Creates the list on first access, so it never returns null; an empty list yields an artifact
    // with no elements.
    public List<String> getFile() {
        if (file == null) {
            file = new ArrayList<String>();
        }
        return this.file;
    }

    public String getFolder() {
        return folder;
    }

    public void setFolder(String value) {
        this.folder = value;
    }

}
