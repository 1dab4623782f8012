/*
 * Bean for the configuration's source element: a required folder attribute and the file names to
 * read from it, both used to build the configuration artifact.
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
@XmlType(name = "T_source", propOrder = {
    "file"
})
public class TSource {

    @XmlElement(required = true)
    protected List<String> file;
    @XmlAttribute(name = "folder", required = true)
    protected String folder;

    // Lazily creates the list, so callers always get a non-null, live list.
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
