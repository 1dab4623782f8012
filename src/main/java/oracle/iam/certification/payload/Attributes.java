/*
 * JAXB binds this payload element by field, so setters alone are enough to fill it before
 * marshalling. Its fixed values are written in propOrder, and the repeated attr elements come
 * last.
 */
package oracle.iam.certification.payload;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The attributes of a certification passed to its process: the fixed ones, then one attr entry
 * per custom attribute.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "currentPhase",
    "totalPhases",
    "incremental",
    "reviewerType",
    "startDate",
    "endDate",
    "state",
    "attr"
})
public class Attributes {

    protected String currentPhase;
    protected String totalPhases;
    protected String incremental;
    protected String reviewerType;
    // The start and end dates are written as xsd:dateTime.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar startDate;
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar endDate;
    protected String state;
    // Stays null until getAttr is first called. A null list writes no attr elements.
    protected List<DetailType> attr;

    public void setCurrentPhase(String value) {
        this.currentPhase = value;
    }

    public void setTotalPhases(String value) {
        this.totalPhases = value;
    }

    public void setIncremental(String value) {
        this.incremental = value;
    }

    public void setReviewerType(String value) {
        this.reviewerType = value;
    }

    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    public void setEndDate(XMLGregorianCalendar value) {
        this.endDate = value;
    }

    public void setState(String value) {
        this.state = value;
    }

    /** The live list: callers add their entries to it. */
    public List<DetailType> getAttr() {
        // Lazy creation means getAttr never returns null.
        if (attr == null) {
            attr = new ArrayList<DetailType>();
        }
        return this.attr;
    }
}
