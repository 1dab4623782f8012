/*
 * Holds a retry count and a retry interval in minutes, both as required XML attributes mapped by
 * JAXB, with plain accessors and a one-line toString.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class FailedTaskRetryConfig implements Serializable {
    private static final long serialVersionUID = 3974501883617624638L;
    @XmlAttribute(required = true)
    private Integer retryCount;

    @XmlAttribute(required = true)
    private Integer retryIntervalInMinutes;


    public Integer getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public Integer getRetryIntervalInMinutes() {
        return retryIntervalInMinutes;
    }

    public void setRetryIntervalInMinutes(Integer retryIntervalInMinutes) {
        this.retryIntervalInMinutes = retryIntervalInMinutes;
    }

    @Override
    public String toString() {
        return "FailedTaskRetryConfig [retryCount=" + retryCount + ", retryIntervalInMinutes=" + retryIntervalInMinutes + "]";
    }

}
