/*
 * Holds one certification's configuration as the raw bytes of its stored XML, keyed by the
 * certification id, with who created and last updated it and when. CertificationProject maps it to
 * the CERT_CONFIG table, keyed by CERT_ID.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the certification configuration table: the configuration of one certification as stored XML.
 */
public class IDCConfigurationWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long certificationId;
    /**
     * Raw bytes, not text: turning them into a string needs the encoding the DAOs store XML in
     * (BaseJpaDao.ENCODING), and the array is held and returned as is, without a copy.
     */
    private byte[] configurationXml;
    private String createUser;
    private Date createDate;
    private String updateUser;
    private Date updateDate;

    public Long getCertificationId() {
        return certificationId;
    }

    public void setCertificationId(Long certificationId) {
        this.certificationId = certificationId;
    }

    public byte[] getConfigurationXml() {
        return configurationXml;
    }

    public void setConfigurationXml(byte[] configurationXml) {
        this.configurationXml = configurationXml;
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

    public String getUpdateUser() {
        return updateUser;
    }

    public void setUpdateUser(String updateUser) {
        this.updateUser = updateUser;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
