package oracle.iam.requestDataSetGeneration.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The query that gives the values an attribute of a request data set may take, with the fields
 * shown and saved.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "lookupQuery")
public class LookupQuery {

    /**
     * Each field is one XML attribute named in its annotation; a null field is left out when
     * written. There are only setters, so JAXB reads these fields directly.
     */
    @XmlAttribute(name = "lookup-query")
    protected String lookupQuery;
    @XmlAttribute(name = "display-field")
    protected String displayField;
    @XmlAttribute(name = "save-field")
    protected String saveField;

    public void setLookupQuery(String value) {
        this.lookupQuery = value;
    }

    public void setDisplayField(String value) {
        this.displayField = value;
    }

    public void setSaveField(String value) {
        this.saveField = value;
    }

}
