/*
 * Binds the MdsReport element to a report file name and a report location, as two text children
 * marshalled in that order.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Where the metadata merge report is written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "reportName", "reportLocation" })
@XmlRootElement(name = "MdsReport")
public class MdsReport {

    // Not marked required; a missing reportName leaves this null.
    @XmlElement(name = "reportName")
    protected String reportName;
    @XmlElement(name = "reportLocation")
    protected String reportLocation;

    // Returns the name as written, with no default applied here.
    public String getReportName() {
        return reportName;
    }

    public void setReportName(String value) {
        this.reportName = value;
    }

    // The name and location are kept apart, so callers join them into a path themselves, and
    // either part may be null.
    public String getReportLocation() {
        return reportLocation;
    }

    public void setReportLocation(String value) {
        this.reportLocation = value;
    }
}
