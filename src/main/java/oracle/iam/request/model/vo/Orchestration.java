/*
 * Binds an orchestration element's two attributes, entity and operation, straight to fields with
 * plain accessors.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The orchestration a request of the model runs in: its target entity type and operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "orchestration")
public class Orchestration implements Serializable {

    /**
     * required=true shapes the schema that can be generated from this class. Unmarshalling without
     * schema validation leaves a missing attribute null.
     */
    @XmlAttribute(name = "entity", required = true)
    protected String entity;
    @XmlAttribute(name = "operation", required = true)
    protected String operation;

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
