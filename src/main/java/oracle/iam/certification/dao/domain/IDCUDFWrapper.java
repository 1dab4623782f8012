/*
 * Holds one user defined attribute value of a user's snapshot in a certification.
 * CertificationProject maps it to CERTS_USR_UDF with IDC_USR_KEY and MDS_ATTR as a two-part key,
 * so the mapping tells rows apart only by that pair.
 */
package oracle.iam.certification.dao.domain;

import java.io.Serializable;

/**
 * A user defined field value of a user taken into a certification (table CERTS_USR_UDF).
 */
public class IDCUDFWrapper implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long idccUsrKey;
    private String mdsAttr;
    private String udfValue;

    public Long getIdccUsrKey() {
        return idccUsrKey;
    }

    public void setIdccUsrKey(Long idccUsrKey) {
        this.idccUsrKey = idccUsrKey;
    }

    public String getMdsAttr() {
        return mdsAttr;
    }

    public void setMdsAttr(String mdsAttr) {
        this.mdsAttr = mdsAttr;
    }

    public String getUdfValue() {
        return udfValue;
    }

    public void setUdfValue(String udfValue) {
        this.udfValue = udfValue;
    }
}
