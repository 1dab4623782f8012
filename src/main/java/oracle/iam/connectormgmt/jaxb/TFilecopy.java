/*
 * JAXB binds the T_filecopy XML type by field: each destination element unmarshals into one
 * TDestination, kept in document order.
 */
package oracle.iam.connectormgmt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The files a connector package copies, grouped by destination folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_filecopy", propOrder = {
    "destination"
})
public class TFilecopy {

    @XmlElement(required = true)
    protected List<TDestination> destination;

    public List<TDestination> getDestination() {
        // Creates the list on first use so callers never get null; there is no setter, so
        // destinations are added through the returned live list.
        if (destination == null) {
            destination = new ArrayList<TDestination>();
        }
        return this.destination;
    }

}
