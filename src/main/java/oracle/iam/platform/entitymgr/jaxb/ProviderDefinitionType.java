/*
 * Binds a provider definition: name and class attributes, then a required type child with the kind
 * and its capabilities, then an optional parameters wrapper of ParameterDefinitionType items, in
 * that order. Both child types are anonymous nested classes that only model the XML nesting. All
 * values stay strings, and the class name is neither loaded nor checked here.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A provider type: its implementing class, the capabilities it offers and its parameters. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "provider-definition-type", propOrder = { "type", "parameters" })
public class ProviderDefinitionType {

    @XmlElement(required = true)
    protected ProviderDefinitionType.Type type;
    // Null when the parameters element is absent, unlike the lists inside, which are created on
    // demand.
    protected ProviderDefinitionType.Parameters parameters;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Bound to the attribute named class; that word is reserved in Java, so the field has a
    // different name.
    @XmlAttribute(name = "class", required = true)
    protected String className;

    public ProviderDefinitionType.Type getType() {
        return type;
    }

    public void setType(ProviderDefinitionType.Type value) {
        this.type = value;
    }

    public ProviderDefinitionType.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(ProviderDefinitionType.Parameters value) {
        this.parameters = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    /** Whether the provider serves entities or relations, and the capabilities it offers. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "capability" })
    public static class Type {

        protected List<String> capability;
        // Optional attribute with no default, so it stays null when absent.
        @XmlAttribute(name = "kind")
        protected String kind;

        // Lazily created live list with one string per capability child, in document order; there
        // is no setter, so callers add to it directly.
        public List<String> getCapability() {
            if (capability == null) {
                capability = new ArrayList<String>();
            }
            return this.capability;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String value) {
            this.kind = value;
        }
    }

    /** The parameters an entity type stored with this provider gives. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameter" })
    public static class Parameters {

        protected List<ParameterDefinitionType> parameter;

        public List<ParameterDefinitionType> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<ParameterDefinitionType>();
            }
            return this.parameter;
        }
    }
}
