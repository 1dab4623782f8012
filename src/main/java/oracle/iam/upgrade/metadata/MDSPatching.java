/*
 * Binds the MDSPatching element to three text children (XSD, exclusionListXML,
 * mergeClassMappingXML) and two nested sections (DeltaFiles, MdsReport), marshalled in the
 * propOrder sequence.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The metadata patching section: the delta schema, the protected documents, the merge class map and the delta files.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "xsd", "exclusionListXML", "mergeClassMappingXML", "deltaFiles", "mdsReport" })
@XmlRootElement(name = "MDSPatching")
public class MDSPatching {

    // The field xsd maps to the upper-case element name XSD. A lower-case <xsd> in the document
    // would not bind and would leave this null.
    @XmlElement(name = "XSD")
    protected String xsd;
    @XmlElement(name = "exclusionListXML")
    protected String exclusionListXML;
    @XmlElement(name = "mergeClassMappingXML")
    protected String mergeClassMappingXML;
    // None of these five elements is marked required, so any missing one leaves its field null.
    @XmlElement(name = "DeltaFiles")
    protected DeltaFiles deltaFiles;
    @XmlElement(name = "MdsReport")
    protected MdsReport mdsReport;

    // The accessors keep the element's spelling, getXSD and setXSD, rather than the field's.
    public String getXSD() {
        return xsd;
    }

    public void setXSD(String value) {
        this.xsd = value;
    }

    public String getExclusionListXML() {
        return exclusionListXML;
    }

    public void setExclusionListXML(String value) {
        this.exclusionListXML = value;
    }

    public String getMergeClassMappingXML() {
        return mergeClassMappingXML;
    }

    public void setMergeClassMappingXML(String value) {
        this.mergeClassMappingXML = value;
    }

    // Returns null when DeltaFiles is absent. The MODelta entries are reached through
    // getDeltaFiles().getMODelta(), which needs that null check first.
    public DeltaFiles getDeltaFiles() {
        return deltaFiles;
    }

    public void setDeltaFiles(DeltaFiles value) {
        this.deltaFiles = value;
    }

    // Null when MdsReport is missing. Its reportName and reportLocation are read through this
    // object.
    public MdsReport getMdsReport() {
        return mdsReport;
    }

    public void setMdsReport(MdsReport value) {
        this.mdsReport = value;
    }
}
