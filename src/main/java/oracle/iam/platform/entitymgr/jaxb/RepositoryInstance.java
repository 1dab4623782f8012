/*
 * Binds a repository instance element: a name attribute, an optional repository-type attribute
 * that names a type by string, and an optional parameters wrapper. The wrapper holds parameter
 * elements, each a name with repeated value children. The empty type name means the schema
 * declares this type inline in its element rather than as a named type. The nested Parameters and
 * Parameter classes follow the same pattern as those of ProviderInstanceType.
 */
package oracle.iam.platform.entitymgr.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/** A named repository instance of a repository type, with its parameters. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "parameters" })
public class RepositoryInstance {

    // Null when the parameters element is absent, so check it before calling getParameter.
    protected RepositoryInstance.Parameters parameters;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Optional: when the attribute is absent the getter returns null, and nothing here supplies a
    // default type.
    @XmlAttribute(name = "repository-type")
    protected String repositoryType;

    public RepositoryInstance.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(RepositoryInstance.Parameters value) {
        this.parameters = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getRepositoryType() {
        return repositoryType;
    }

    public void setRepositoryType(String value) {
        this.repositoryType = value;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "parameter" })
    public static class Parameters {

        protected List<RepositoryInstance.Parameters.Parameter> parameter;

        // Created on the first call and returned live; items come in document order, including
        // parameters that share a name.
        public List<RepositoryInstance.Parameters.Parameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<RepositoryInstance.Parameters.Parameter>();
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

            // One string per value child; the list is empty, never null, when the parameter has no
            // values.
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
