/*
 * Holds one user defined field value of a catalog item in a certification: the item's key and
 * entity type, the field's name and its value as text. All fields start null until set.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;

/**
 * A user defined field value of a catalog item taken into a certification (table CERTS_CATALOG_UDF).
 */
public class IDCUDFCatalogWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idcEntityKey;
    /**
     * An integer code, unlike the EntityType enum the other beans here use.
     */
    private Integer entityType;
    private String udfAttributeName;
    private String udfValue;

    public Long getIdcEntityKey() {
        return idcEntityKey;
    }

    public void setIdcEntityKey(Long idcEntityKey) {
        this.idcEntityKey = idcEntityKey;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public String getUdfAttributeName() {
        return udfAttributeName;
    }

    public void setUdfAttributeName(String udfAttributeName) {
        this.udfAttributeName = udfAttributeName;
    }

    public String getUdfValue() {
        return udfValue;
    }

    public void setUdfValue(String udfValue) {
        this.udfValue = udfValue;
    }
}
