/*
 * Binds one MODelta entry: a metadata document name and the delta file holding its changes, as two
 * text children marshalled in that order.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A metadata document and the delta file with its changes between releases.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "moName", "deltaFileName" })
@XmlRootElement(name = "MODelta")
public class MODelta {

    // Neither child is marked required, so a missing element leaves its field null.
    @XmlElement(name = "moName")
    protected String moName;
    @XmlElement(name = "deltaFileName")
    protected String deltaFileName;

    // Returns the name exactly as written in the XML.
    public String getMoName() {
        return moName;
    }

    public void setMoName(String value) {
        this.moName = value;
    }

    // Returns null when deltaFileName is missing, so check before opening the file.
    public String getDeltaFileName() {
        return deltaFileName;
    }

    public void setDeltaFileName(String value) {
        this.deltaFileName = value;
    }
}
