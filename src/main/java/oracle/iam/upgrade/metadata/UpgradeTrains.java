/*
 * Keeps every Train element of the UpgradeTrains section in one list, in document order.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The upgrade trains; each train lists the hops from a starting release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "train" })
@XmlRootElement(name = "UpgradeTrains")
public class UpgradeTrains {

    @XmlElement(name = "Train", required = true)
    protected List<Train> train;

    // The list is built lazily and returned live, so an UpgradeTrains element with no trains gives
    // an empty list rather than null.
    public List<Train> getTrain() {
        if (train == null) {
            train = new ArrayList<Train>();
        }
        return this.train;
    }
}
