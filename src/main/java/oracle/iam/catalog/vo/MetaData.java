/*
 * Pairs one catalog item's value for a metadata attribute with the definition that describes it;
 * both classes are Serializable, so the pair can be serialized as a whole.
 */
package oracle.iam.catalog.vo;

import java.io.Serializable;

/**
 * The value of one metadata attribute of a catalog item.
 */
public class MetaData implements Serializable {

    private static final long serialVersionUID = 1L;

    private MetaDataDefinition metaDataDefinition;
    /**
     * Kept as a String whatever the definition declares.
     */
    private String value;

    public MetaDataDefinition getMetaDataDefinition() {
        return metaDataDefinition;
    }

    public void setMetaDataDefinition(MetaDataDefinition metaDataDefinition) {
        this.metaDataDefinition = metaDataDefinition;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
