/*
 * Holds one stored certification definition as a plain serializable bean: its id, the user who
 * created it, the creation date, and the definition itself as XML bytes.
 */
package oracle.iam.certification.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of CERT_DEFN: a certification definition as stored, its XML with the columns kept beside it.
 */
public class IDCCertDefWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long defId;
    private String createUser;
    private Date createDate;
    /**
     * Both the getter and the setter hand the array over as is, without a copy, so a change to the
     * caller's array shows through the wrapper.
     */
    private byte[] certDefXml;

    public Long getDefId() {
        return defId;
    }

    public void setDefId(Long defId) {
        this.defId = defId;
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

    public byte[] getCertDefXml() {
        return certDefXml;
    }

    public void setCertDefXml(byte[] certDefXml) {
        this.certDefXml = certDefXml;
    }
}
