package oracle.iam.certification.soa;

import java.io.Serializable;

/**
 * This POJO represents the payload data for certification task.
 */
public class CertificationTaskPayload implements Serializable {
    /**
     * Fields are mutable through the setters and toXML reads them at call time, so the XML
     * reflects the state when it is called, not when the object was built.
     */
    private String certificationName;
    private Long certificationId;
    private String certificationType;
    private String organizationName;
    private String reviewer;
    private String callbackURL;

    /**
     * Creates an empty payload.
     */
    public CertificationTaskPayload() {
    }

    /**
     * Creates a payload with all fields set.
     * @param certificationName name of the certification
     * @param certificationId certification id
     * @param certificationType certification type
     * @param organizationName organization name
     * @param reviewer reviewer
     * @param callbackURL callback url
     */
    public CertificationTaskPayload(String certificationName, Long certificationId, String certificationType,
                                           String organizationName, String reviewer, String callbackURL) {
        super();
        this.certificationName = certificationName;
        this.certificationId = certificationId;
        this.certificationType = certificationType;
        this.organizationName = organizationName;
        this.reviewer = reviewer;
        this.callbackURL = callbackURL;
    }

    /**
     * Returns XMl payload for certification task.
     * @return xml payload
     */
    public String toXML() {
        // Builds the document by plain string concatenation; only string fields go through
        // toCData, so certificationId is written as its toString(), and a null id becomes the text
        // "null".
        StringBuffer stringBuffer = new StringBuffer();
        // The declaration claims UTF-8; the returned String carries no encoding, so whoever turns
        // it into bytes has to use UTF-8 to match.
        stringBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>");
        stringBuffer
                .append("\n<ns2:process xmlns:ns2=\"http://xmlns.oracle.com/CertificationAssignment/CertificationProcess/CertificationProcess\">");
        // The element order here is the order the receiving process reads; keep it when adding
        // fields.
        stringBuffer.append("\n<ns2:certificationId>" + this.certificationId + "</ns2:certificationId>");
        stringBuffer.append("\n<ns2:reviewer>" + toCData(reviewer) + "</ns2:reviewer>");
        // toCData does not strip characters that XML forbids, such as control characters, so data
        // holding them still yields XML a parser will reject.
        stringBuffer.append("\n<ns2:certificationName>" + toCData(certificationName) + "</ns2:certificationName>");
        // An empty or null organization name becomes a self-closing element, so the element is
        // always present for the receiving process; other null fields yield an empty element
        // through toCData.
        if (organizationName != null && organizationName.length() != 0) {
            stringBuffer.append("\n<ns2:organizationName>" + toCData(organizationName) + "</ns2:organizationName>");
        } else {
            stringBuffer.append("\n<ns2:organizationName/>");
        }
        stringBuffer.append("\n<ns2:certificationType>" + toCData(certificationType) + "</ns2:certificationType>");
        stringBuffer.append("\n<ns2:callbackURL>" + toCData(callbackURL) + "</ns2:callbackURL>");
        stringBuffer.append("\n</ns2:process>");
        return stringBuffer.toString();
    }

    /**
     * Returns the string inside CDATA section
     * @param data the string to be enclosed in CDATA
     * @return string inside CDATA
     */
    public String toCData(String data) {
       // Null maps to an empty string, giving an empty element instead of the text "null" inside a
       // CDATA section.
       if (data==null) {
         return "";
       }
       else {
         // a "]]>" in the data would end the section early, so it is split across two sections
         return "<![CDATA[" + data.replace("]]>", "]]]]><![CDATA[>") + "]]>";
       }
    }

    /**
     * Returns certification name
     * @return certification name
     */
    public String getCertificationName() {
        return certificationName;
    }

    /**
     * Sets certification name
     * @param certificationName name of the certification
     */
    public void setCertificationName(String certificationName) {
        this.certificationName = certificationName;
    }

    /**
     * Returns certificaiton id
     * @return certificaiton id
     */
    public Long getCertificationId() {
        return certificationId;
    }

    /**
     * Sets certification id
     * @param certificationId certification id
     */
    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    /**
     * Retuns certification type
     * @return certification type
     */
    public String getCertificationType() {
        return certificationType;
    }

    /**
     * Sets certification type
     * @param certificationType certification type
     */
    public void setCertificationType(String certificationType) {
        this.certificationType = certificationType;
    }

    /**
     * Returns organization name
     * @return organization name
     */
    public String getOrganizationName() {
        return organizationName;
    }

    /**
     * sets organization name
     * @param organizationName organization name
     */
    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    /**
     * returns reviewer
     * @return reviewer
     */
    public String getReviewer() {
        return reviewer;
    }

    /**
     * Sets reviewer
     * @param reviewer reviewer
     */
    public void setReviewer(String reviewer) {
        this.reviewer = reviewer;
    }

    /**
     * sets callback url
     * @param callbackURL callback url
     */
    public void setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
    }

    /**
     * Returns callback url
     * @return callback url
     */
    public String getCallbackURL() {
        return callbackURL;
    }
}
