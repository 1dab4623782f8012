/*
 * Maps a certification definition to XML through JAXB, binding each field directly as an element,
 * and carries it as a Serializable bean. It holds no logic: each getter returns its field and each
 * setter replaces it. Lists, dates and nested objects are kept by reference, not copied. Nothing
 * is checked on set, so a certification type or reviewer value outside the constants named below
 * is stored as given.
 */
package oracle.iam.certification.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A certification definition: what kind of certification it creates, what it selects, who
 * reviews it and its configuration. Kept as XML (table CERT_DEFN); its id, creator and creation
 * date come from the row.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class CertificationDefinition implements Serializable {

    /**
     * Fixed at 1; changing it makes previously serialized definitions fail to read back.
     */
    private static final long serialVersionUID = 1L;

    private Long id;
    private String certificationName;
    /** One of CertificationConstants.TYPE_*. */
    private Integer certificationType;
    private String description;
    private String createUser;
    /**
     * Stored by reference, so changing the Date after setting it also changes this definition.
     */
    private Date createDate;
    /**
     * Both selections use BasicSelectionCriteria, so each may carry ids, a search filter or a
     * catalog filter. Each stays null until it is set.
     */
    private BasicSelectionCriteria basicSelectionCriteria;
    private BasicSelectionCriteria contentSelectionCriteria;
    /**
     * Stored as given; no defaults are filled in, so a definition without configuration returns
     * null here.
     */
    private IDCConfiguration configuration;
    /** The reviewer: a user id, or one of CertificationConstants.CERTIFIER_TYPE_*. */
    private Long mainReviewerId;
    /**
     * The three id lists start null, not empty, and JAXB leaves them null when the XML has no such
     * elements, so check for null before iterating.
     */
    private List<Long> endPointIds;
    private List<Long> businessUnitIds;
    private List<Long> globalUserIds;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCertificationName() {
        return certificationName;
    }

    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    public Integer getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(Integer certificationType) {
        this.certificationType = certificationType;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public BasicSelectionCriteria getBasicSelectionCriteria() {
        return basicSelectionCriteria;
    }

    public void setBasicSelectionCriteria(BasicSelectionCriteria basicSelectionCriteria) {
        this.basicSelectionCriteria = basicSelectionCriteria;
    }

    public BasicSelectionCriteria getContentSelectionCriteria() {
        return contentSelectionCriteria;
    }

    public void setContentSelectionCriteria(BasicSelectionCriteria contentSelectionCriteria) {
        this.contentSelectionCriteria = contentSelectionCriteria;
    }

    public IDCConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(IDCConfiguration configuration) {
        this.configuration = configuration;
    }

    public Long getMainReviewerId() {
        return mainReviewerId;
    }

    public void setMainReviewerId(Long mainReviewerId) {
        this.mainReviewerId = mainReviewerId;
    }

    public List<Long> getEndPointIds() {
        return endPointIds;
    }

    public void setEndPointIds(List<Long> endPointIds) {
        this.endPointIds = endPointIds;
    }

    public List<Long> getBusinessUnitIds() {
        return businessUnitIds;
    }

    public void setBusinessUnitIds(List<Long> businessUnitIds) {
        this.businessUnitIds = businessUnitIds;
    }

    public List<Long> getGlobalUserIds() {
        return globalUserIds;
    }

    public void setGlobalUserIds(List<Long> globalUserIds) {
        this.globalUserIds = globalUserIds;
    }
}
