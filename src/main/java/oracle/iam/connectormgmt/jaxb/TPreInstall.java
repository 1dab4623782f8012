/*
 * JAXB binds the T_pre-Install XML type by field: each title element unmarshals into one TTitle,
 * kept in document order.
 */
package oracle.iam.connectormgmt.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The steps to take before a connector package is installed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "T_pre-Install", propOrder = {
    "title"
})
public class TPreInstall {

    @XmlElement(required = true)
    protected List<TTitle> title;

    public List<TTitle> getTitle() {
        // Creates the list on first use so callers never get null; without a setter, titles are
        // added through the returned live list.
        if (title == null) {
            title = new ArrayList<TTitle>();
        }
        return this.title;
    }

}
