package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * The key of a connector bundle: bundle name, version and connector class.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ConnectorKey implements Serializable {

    /**
     * Serial version of the serialized form; the class declares no fields yet.
     */
    private static final long serialVersionUID = 1L;
}
