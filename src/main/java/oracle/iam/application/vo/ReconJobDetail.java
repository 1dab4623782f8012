package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A reconciliation job defined for an object class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReconJobDetail implements Serializable {

    /**
     * Serial version of the serialized form; the class has no fields yet.
     */
    private static final long serialVersionUID = 1L;
}
