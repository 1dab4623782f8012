/*
 * Binds a provider instance, which RelationDefinitionType uses as its provider-instance child. Its
 * provider-type and repository-instance attributes name other definitions only by string. An
 * optional parameters wrapper holds parameter elements, each a name attribute with repeated value
 * children. Unlike the ParameterDefinitionType items of ProviderDefinitionType, these items are
 * name and value pairs kept as strings.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The provider an entity type is stored with, the repository instance it uses, and the provider's
 * parameters (for a database provider: table, id column, id sequence, ...).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "provider-instance-type", propOrder = { "parameters" })
public class ProviderInstanceType {

    // Null when the element is absent, so check it before reaching the parameter list.
    protected ProviderInstanceType.Parameters parameters;
    @XmlAttribute(name = "provider-type", required = true)
    protected String providerType;
    // Optional, so null when the document names no repository instance.
    @XmlAttribute(name = "repository-instance")
    protected String repositoryInstance;

    public ProviderInstanceType.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(ProviderInstanceType.Parameters value) {
        this.parameters = value;
    }

    public String getProviderType() {
        return providerType;
    }

    public void setProviderType(String value) {
        this.providerType = value;
    }

    public String getRepositoryInstance() {
        return repositoryInstance;
    }

    public void setRepositoryInstance(String value) {
        this.repositoryInstance = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameter" })
    public static class Parameters {

        protected List<ProviderInstanceType.Parameters.Parameter> parameter;

        // Created on the first call and returned live. Names are not checked for duplicates, so
        // two parameter elements with the same name both appear.
        public List<ProviderInstanceType.Parameters.Parameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<ProviderInstanceType.Parameters.Parameter>();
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

            // Live list of the value children in document order; a parameter with no value gives
            // an empty list, not null.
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
