package oracle.iam.notification.payload;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 *  element interface generated in the oracle.iam.notification.payload package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content.The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups. Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {
    /**
     * No-argument constructor; JAXB instantiates registry classes reflectively.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new Process object.
     *
     */
    public Process createProcess() {
        // Each call returns a fresh, empty instance.
        return new Process();
    }

    /**
     * Create a new ProcessResponse object.
     *
     */
    public ProcessResponse createProcessResponse() {
        return new ProcessResponse();
    }
}
