/*
 * Maps a SwitchTrain element to three strings: the required TrainName and the optional
 * StartStation and HopName. Element names start with a capital letter while the fields and
 * propOrder entries do not, so propOrder must keep the field names.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Points from a train to another train, at a hop or at its starting release.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "trainName", "startStation", "hopName" })
@XmlRootElement(name = "SwitchTrain")
public class SwitchTrain {

    @XmlElement(name = "TrainName", required = true)
    protected String trainName;
    // StartStation and HopName are not required, so either may be null after unmarshalling when
    // its element is absent.
    @XmlElement(name = "StartStation")
    protected String startStation;
    @XmlElement(name = "HopName")
    protected String hopName;

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String value) {
        this.trainName = value;
    }

    public String getStartStation() {
        return startStation;
    }

    public void setStartStation(String value) {
        this.startStation = value;
    }

    public String getHopName() {
        return hopName;
    }

    public void setHopName(String value) {
        this.hopName = value;
    }
}
