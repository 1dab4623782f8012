package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A column of the flat file an application reads accounts from.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class FlatFileField implements Serializable {

    /**
     * Serial version of the serialized form; there are no fields yet.
     */
    private static final long serialVersionUID = 1L;
}
