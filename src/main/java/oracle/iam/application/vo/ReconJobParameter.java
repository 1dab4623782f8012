/*
 * A serializable value bound to XML by field access; it declares no field besides its serial
 * version.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A parameter of a reconciliation job.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ReconJobParameter implements Serializable {

    private static final long serialVersionUID = 1L;
}
