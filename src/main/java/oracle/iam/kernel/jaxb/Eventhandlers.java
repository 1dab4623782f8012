package oracle.iam.kernel.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java content class for anonymous complex type.
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "previewHandlerOrValidationHandlerOrCompensateHandler"
})
@XmlRootElement(name = "eventhandlers")
public class Eventhandlers {

    // All eleven handler element names share one list, so the document order of mixed handler
    // elements is kept. Each name's concrete type comes from the matching XmlElementDecl in
    // ObjectFactory.
    @XmlElementRefs({
        @XmlElementRef(name = "preview-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "validation-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "compensate-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "out-of-band-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "start-compensation", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "action-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "preprocess-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "postprocess-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "failed-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "finalization-handler", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false),
        @XmlElementRef(name = "change-failed", namespace = "http://www.oracle.com/schema/oim/platform/kernel", type = JAXBElement.class, required = false)
    })
    protected List<JAXBElement<? extends EventHandlerType>> previewHandlerOrValidationHandlerOrCompensateHandler;

    /**
     * Gets the value of the previewHandlerOrValidationHandlerOrCompensateHandler property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a &lt;CODE&gt;set&lt;/CODE&gt; method for the previewHandlerOrValidationHandlerOrCompensateHandler property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getPreviewHandlerOrValidationHandlerOrCompensateHandler().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link JAXBElement }{@code <}{@link FailedEventHandlerType }{@code >}
     * {@link JAXBElement }{@code <}{@link EventHandlerWithSyncTxStageType }{@code >}
     * {@link JAXBElement }{@code <}{@link EventHandlerTypeWithSync }{@code >}
     * {@link JAXBElement }{@code <}{@link EventHandlerWithTxStageType }{@code >}
     * {@link JAXBElement }{@code <}{@link EventHandlerTypeWithSyncTrue }{@code >}
     * {@link JAXBElement }{@code <}{@link EventHandlerWithTxType }{@code >}
     * 
     * 
     */
    public List<JAXBElement<? extends EventHandlerType>> getPreviewHandlerOrValidationHandlerOrCompensateHandler() {
        // The list is created lazily on first access, so this never returns null even when no
        // handler elements were read. The returned list is live: adds and removes change what is
        // marshalled.
        if (previewHandlerOrValidationHandlerOrCompensateHandler == null) {
            previewHandlerOrValidationHandlerOrCompensateHandler = new ArrayList<JAXBElement<? extends EventHandlerType>>();
        }
        return this.previewHandlerOrValidationHandlerOrCompensateHandler;
    }

}
