package oracle.iam.ida.payload;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the oracle.iam.ida.payload package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * JAXB looks up this registry as part of the context, so each bound class needs a create
     * method here.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new Process object.
     */
    public Process createProcess() {
        return new Process();
    }

    /**
     * Create a new Attributes object.
     */
    public Attributes createAttributes() {
        return new Attributes();
    }

    /**
     * Create a new DetailType object.
     */
    public DetailType createDetailType(){
    	return new DetailType();
    }
    
    /**
     * ProcessResponse is built by this factory as well, so it joins the same JAXB context.
     */
    public ProcessResponse createProcessResponse() {
        return new ProcessResponse();
    }
}
