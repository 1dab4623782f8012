/*
 * JAXB binding for the request-model element. Child elements are written in the fixed order
 * submission, post-submission, approval, execution, orchestration, and every other field is an XML
 * attribute. Flags marked required are primitive booleans. Optional flags use Boolean so that a
 * missing attribute stays null, and only isDeprecated turns that null into false.
 */
package oracle.iam.request.model.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request-model", propOrder = {
    "submission",
    "postSubmission",
    "approval",
    "execution",
    "orchestration"
})
public class RequestModel implements Serializable {


    // submission and approval are the required children. post-submission, execution and
    // orchestration may be absent, and those fields then stay null.
    @XmlElement(required = true)
    protected Submission submission;
    @XmlElement(name = "post-submission")
    protected PostSubmission postSubmission;
    @XmlElement(required = true)
    protected Approval approval;
    // These two fields have no XmlElement, so field access maps them to elements named execution
    // and orchestration, neither of them required.
    protected Execution execution;
    protected Orchestration orchestration;
    // anySimpleType leaves the attribute text unrestricted, so name arrives as a plain String.
    @XmlAttribute(name = "name", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String name;
    // Primitive booleans default to false, so any of these required flags missing from the XML
    // reads back as false.
    @XmlAttribute(name = "loginRequired", required = true)
    protected boolean loginRequired;
    @XmlAttribute(name = "beneficiaryExists", required = true)
    protected boolean beneficiaryExists;
    // Optional attribute that stays null when the model declares no beneficiary type.
    @XmlAttribute(name = "beneficiaryType")
    @XmlSchemaType(name = "anySimpleType")
    protected String beneficiaryType;
    @XmlAttribute(name = "create-request", required = true)
    protected boolean createRequest;
    @XmlAttribute(name = "generic-entity", required = true)
    protected boolean genericEntity;
    @XmlAttribute(name = "entity-type", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String entityType;
    // A Boolean wrapper, so null means the attribute was absent.
    @XmlAttribute(name = "complex-request")
    protected Boolean complexRequest;
    @XmlAttribute(name = "operation", required = true)
    @XmlSchemaType(name = "anySimpleType")
    protected String operation;
    @XmlAttribute(name = "bulk", required = true)
    protected boolean bulk;
    // Like complexRequest, these stay null when absent, and their getters return the raw wrapper.
    @XmlAttribute(name = "entitytype-in-bulk")
    protected Boolean entitytypeInBulk;
    @XmlAttribute(name = "self-request")
    protected Boolean selfRequest;
    @XmlAttribute(name = "ui-supported", required = true)
    protected boolean uiSupported;
    // The only optional flag whose getter maps null to a value.
    @XmlAttribute(name = "deprecated")
    protected Boolean deprecated;

    public Submission getSubmission() {
        return submission;
    }

    public void setSubmission(Submission value) {
        this.submission = value;
    }

    public PostSubmission getPostSubmission() {
        return postSubmission;
    }

    public void setPostSubmission(PostSubmission value) {
        this.postSubmission = value;
    }

    public Approval getApproval() {
        return approval;
    }

    public void setApproval(Approval value) {
        this.approval = value;
    }

    public Execution getExecution() {
        return execution;
    }

    public void setExecution(Execution value) {
        this.execution = value;
    }
    
    public Orchestration getOrchestration() {
        return orchestration;
    }

    public void setOrchestration(Orchestration value) {
        this.orchestration = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public void setLoginRequired(boolean value) {
        this.loginRequired = value;
    }

    public boolean isBeneficiaryExists() {
        return beneficiaryExists;
    }

    public void setBeneficiaryExists(boolean value) {
        this.beneficiaryExists = value;
    }

    public String getBeneficiaryType() {
        return beneficiaryType;
    }

    public void setBeneficiaryType(String value) {
        this.beneficiaryType = value;
    }

    public boolean isCreateRequest() {
        return createRequest;
    }

    public void setCreateRequest(boolean value) {
        this.createRequest = value;
    }

    public boolean isGenericEntity() {
        return genericEntity;
    }

    public void setGenericEntity(boolean value) {
        this.genericEntity = value;
    }

    public String getEntityType() {
        return entityType;
    }

    public void setEntityType(String value) {
        this.entityType = value;
    }

    // Returns the wrapper unchanged, so the result is null when complex-request was absent.
    // Unboxing that null into a boolean throws NullPointerException.
    public Boolean isComplexRequest() {
        return complexRequest;
    }

    public void setComplexRequest(Boolean value) {
        this.complexRequest = value;
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String value) {
        this.operation = value;
    }

    public boolean isBulk() {
        return bulk;
    }

    public void setBulk(boolean value) {
        this.bulk = value;
    }

    // May return null for the same reason as isComplexRequest. isSelfRequest below behaves the
    // same way.
    public Boolean isEntitytypeInBulk() {
        return entitytypeInBulk;
    }

    public void setEntitytypeInBulk(Boolean value) {
        this.entitytypeInBulk = value;
    }

    public Boolean isSelfRequest() {
        return selfRequest;
    }

    public void setSelfRequest(Boolean value) {
        this.selfRequest = value;
    }

    public boolean isUiSupported() {
        return uiSupported;
    }

    public void setUiSupported(boolean value) {
        this.uiSupported = value;
    }

    // An absent attribute counts as not deprecated. For example, deprecated="true" gives true,
    // deprecated="false" gives false, and no attribute gives false.
    public boolean isDeprecated() {
        if (deprecated == null) {
            return false;
        } else {
            return deprecated;
        }
    }

    // Takes a Boolean so null can be stored again, and isDeprecated then reads it as false.
    public void setDeprecated(Boolean value) {
        this.deprecated = value;
    }

}
