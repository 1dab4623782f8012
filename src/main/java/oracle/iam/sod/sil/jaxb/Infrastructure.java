/*
 * JAXB binding of the Infrastructure type; JAXB fills its eight fields from child elements in the
 * config namespace, in propOrder sequence, through field access, and the class has no accessors of
 * its own.
 */
package oracle.iam.sod.sil.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The implementations the SoD integration layer runs with.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Infrastructure", propOrder = { "dataAccessImpl", "loggingImpl", "loggingEnabled", "cachingImpl", "cachingEnabled", "domBuilderFactoryImpl", "xmlSchemaValidation", "executionContext" })
public class Infrastructure {

    @XmlElement(name = "DataAccessImpl", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String dataAccessImpl;
    @XmlElement(name = "LoggingImpl", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String loggingImpl;
    // Kept as the element's raw text; nothing here parses it into a boolean, so any reader must
    // interpret the string itself.
    @XmlElement(name = "LoggingEnabled", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String loggingEnabled;
    @XmlElement(name = "CachingImpl", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String cachingImpl;
    @XmlElement(name = "CachingEnabled", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String cachingEnabled;
    @XmlElement(name = "DOMBuilderFactoryImpl", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String domBuilderFactoryImpl;
    // The only field that is a nested type rather than text: it maps to the XMLSchemaValidation
    // element and its Location child.
    @XmlElement(name = "XMLSchemaValidation", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected XMLSchemaValidation xmlSchemaValidation;
    @XmlElement(name = "ExecutionContext", namespace = "http://xmlns.oracle.com/oim/sil/config")
    protected String executionContext;

}
