package oracle.iam.configservice.vo;

import java.io.Serializable;

/**
 * A category the attributes of an entity are grouped in.
 */
public class CategoryDefinition implements Serializable {

    /**
     * Fixed version id, so categories serialized before a compatible change still deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
