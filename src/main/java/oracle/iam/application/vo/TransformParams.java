package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A transformation applied to a value before correlation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TransformParams implements Serializable {

    /**
     * Serial version of the serialized form; the class has no fields yet.
     */
    private static final long serialVersionUID = 1L;
}
