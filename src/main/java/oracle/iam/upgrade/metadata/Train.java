/*
 * Binds the Train element: its Hop, SwitchTrain and Bridge children share one mixed list, which
 * keeps their relative order from the XML, while startStation and name are read from attributes.
 * The list is created on first read.
 */
package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "content" })
@XmlRootElement(name = "Train")
public class Train
{

    // Holds Hop, SwitchTrain and Bridge objects interleaved in document order, so readers must
    // test each entry's type before casting.
    @XmlElementRefs({ @XmlElementRef(name = "Hop", type = Hop.class, required = false),
            @XmlElementRef(name = "SwitchTrain", type = SwitchTrain.class, required = false),
            @XmlElementRef(name = "Bridge", type = Bridge.class, required = false) })
    protected List<Object> content;
    @XmlAttribute(name = "startStation", required = true)
    protected String startStation;
    @XmlAttribute(name = "name", required = true)
    protected String name;

    public List<Object> getContent()
    {
        // Lazy creation keeps the getter from returning null for a Train without child steps.
        if (content == null)
        {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

    public String getStartStation()
    {
        return startStation;
    }

    public void setStartStation(String value)
    {
        this.startStation = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String value)
    {
        this.name = value;
    }

}
