/*
 * Binds a derived data type made of name and base-type attributes and an optional parameters
 * element. That element wraps a list of parameter elements, each with a name attribute and
 * repeated value children. The base type stays a string and is not resolved against any other
 * definition here. The nested types are anonymous in the schema and only model the wrapper and its
 * items.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A data type derived from a base type by parameters (for example a length). */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "derived-datatype-definition-type", propOrder = { "parameters" })
public class DerivedDatatypeDefinitionType {

    // Null when the parameters element is absent, so callers check it before reaching the list
    // inside.
    protected DerivedDatatypeDefinitionType.Parameters parameters;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "base-type", required = true)
    protected String baseType;

    public DerivedDatatypeDefinitionType.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(DerivedDatatypeDefinitionType.Parameters value) {
        this.parameters = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String value) {
        this.baseType = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameter" })
    public static class Parameters {

        protected List<DerivedDatatypeDefinitionType.Parameters.Parameter> parameter;

        // Creates the list on the first call and returns the live list, not a copy. There is no
        // setter, so callers add items through it, while unmarshalling fills the field directly.
        public List<DerivedDatatypeDefinitionType.Parameters.Parameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<DerivedDatatypeDefinitionType.Parameters.Parameter>();
            }
            return this.parameter;
        }

        /** One named parameter with its values. */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class Parameter {

            protected List<String> value;
            @XmlAttribute(name = "name", required = true)
            protected String name;

            // Holds the value children in document order and gives an empty list, not null, when
            // there are none.
            public List<String> getValue() {
                if (value == null) {
                    value = new ArrayList<String>();
                }
                return this.value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }
        }
    }
}
