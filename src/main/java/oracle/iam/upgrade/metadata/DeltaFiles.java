/*
 * Binds the DeltaFiles element to the list of its MODelta entries, each pairing a metadata
 * document with its delta file.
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
 * The delta files of the metadata documents.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "moDelta" })
@XmlRootElement(name = "DeltaFiles")
public class DeltaFiles {

    @XmlElement(name = "MODelta")
    protected List<MODelta> moDelta;

    // Creates the list on first call, so a DeltaFiles element with no MODelta children gives an
    // empty list rather than null. Callers add entries to the returned list.
    public List<MODelta> getMODelta() {
        if (moDelta == null) {
            moDelta = new ArrayList<MODelta>();
        }
        return this.moDelta;
    }
}
