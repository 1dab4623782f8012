/*
 * JAXB binding for a submission element made only of XML attributes: three optional dataset
 * references and the required entity and operation.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "submission")
public class Submission implements Serializable  {

    /**
     * The three dataset attributes are optional and stay null when absent. No check here ties one
     * to another or requires any of them.
     */
    @XmlAttribute(name = "dataset-ref")
    protected String datasetRef;
    @XmlAttribute(name = "dataset-name-plugin")
    protected String datasetNamePlugin;
    @XmlAttribute(name = "common-dataset-ref")
    protected String commonDatasetRef;
    /**
     * entity and operation are marked required for the schema, but the setters store any string,
     * null included.
     */
    @XmlAttribute(name = "entity", required = true)
    protected String entity;
    @XmlAttribute(name = "operation", required = true)
    protected String operation;

    /**
     * Returns whatever was unmarshalled or last set, which can be null.
     */
    public String getDatasetRef() {
        return datasetRef;
    }

    public void setDatasetRef(String value) {
        this.datasetRef = value;
    }

    public String getDatasetNamePlugin() {
        return datasetNamePlugin;
    }

    public void setDatasetNamePlugin(String value) {
        this.datasetNamePlugin = value;
    }

    public String getCommonDatasetRef() {
        return commonDatasetRef;
    }

    public void setCommonDatasetRef(String value) {
        this.commonDatasetRef = value;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String value) {
        this.entity = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

}
