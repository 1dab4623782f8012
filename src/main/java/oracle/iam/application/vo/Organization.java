package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * An organization an application is published to.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Organization implements Serializable {

    /**
     * Serial version of the serialized form; the class has no fields yet.
     */
    private static final long serialVersionUID = 1L;
}
