/*
 * Binds a repository definition: name and class attributes plus an optional parameters wrapper
 * whose items are ParameterDefinitionType elements named parameter. It has the shape of
 * ProviderDefinitionType without the type child. The class name stays a string and is not loaded
 * here.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A repository type: the class that implements it and the parameters it takes. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "repository-definition-type", propOrder = { "parameters" })
public class RepositoryDefinitionType {

    // Null when the parameters element is absent.
    protected RepositoryDefinitionType.Parameters parameters;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Reads the attribute named class; the field has another name because class is reserved in
    // Java.
    @XmlAttribute(name = "class", required = true)
    protected String className;

    public RepositoryDefinitionType.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(RepositoryDefinitionType.Parameters value) {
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

    /** The parameters a repository of this type is initialized with. */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameter" })
    public static class Parameters {

        protected List<ParameterDefinitionType> parameter;

        // Created on the first call and returned live, so callers add items through it; there is
        // no setter.
        public List<ParameterDefinitionType> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<ParameterDefinitionType>();
            }
            return this.parameter;
        }
    }
}
