package oracle.iam.upgrade.metadata;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly; content is filled by JAXB without calling getContent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "content"
})
@XmlRootElement(name = "MiddleTierUpgrade")
public class MiddleTierUpgrade {

    // Mixed content: text between elements lands in the list as String entries, in document order
    // alongside these element objects.
    @XmlElementRefs({
        // InputFile and logLevel come back as JAXBElement wrappers, so callers must unwrap
        // getValue() and check getName() to tell them apart.
        @XmlElementRef(name = "DomainPatching", type = DomainPatching.class),
        @XmlElementRef(name = "MDSPatching", type = MDSPatching.class),
        @XmlElementRef(name = "InputFile", type = JAXBElement.class),
        @XmlElementRef(name = "logLevel", type = JAXBElement.class),
        @XmlElementRef(name = "FeatureUpgradePlugins", type = FeatureUpgradePlugins.class)
    })
    @XmlMixed
    protected List<Object> content;

    /**
     * Gets the value of the content property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the content property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getContent().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link String }
     * {@link DomainPatching }
     * {@link FeatureUpgradePlugins }
     * {@link JAXBElement }{@code <}{@link String }{@code >}
     * {@link JAXBElement }{@code <}{@link InputFileType }{@code >}
     * {@link MDSPatching }
     * 
     * 
     */
    public List<Object> getContent() {
        // Lazily created so callers never get null, even when the element had no content; repeated
        // calls return the same list.
        if (content == null) {
            content = new ArrayList<Object>();
        }
        return this.content;
    }

}
