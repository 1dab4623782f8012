package oracle.iam.reconciliation.reconconfig.vo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 *
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the reconconfig package. 
 * An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB needs a public no-argument constructor to instantiate this registry.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new SinglevaluedfieldType instance.
     * 
     */
    public SinglevaluedfieldType createSinglevaluedfieldType() {
        // Each factory method returns a new, empty instance; list properties start null and are
        // created by their getters.
        return new SinglevaluedfieldType();
    }

    /**
     * Create a new MultivalfieldType instance.
     * 
     */
    public MultivalfieldType createMultivalfieldType() {
        return new MultivalfieldType();
    }

    /**
     * Create a new TransformationType.Parameter instance.
     * 
     */
    public TransformationType.Parameter createTransformationTypeParameter() {
        // Parameter is a static nested class, so it can be built without an enclosing
        // TransformationType.
        return new TransformationType.Parameter();
    }

    /**
     * Create a new TransformationType instance.
     * 
     */
    public TransformationType createTransformationType() {
        return new TransformationType();
    }

    /**
     * Create a new ActionRulesType instance.
     * 
     */
    public ActionRulesType createActionRulesType() {
        return new ActionRulesType();
    }

    /**
     * Create a new ActionType instance.
     * 
     */
    public ActionType createActionType() {
        return new ActionType();
    }

    /**
     * Create a new TransformationSourceType instance.
     * 
     */
    public TransformationSourceType createTransformationSourceType() {
        return new TransformationSourceType();
    }

    /**
     * Create a new FieldType instance.
     * 
     */
    public FieldType createFieldType() {
        return new FieldType();
    }

    /**
     * Create a new MatchingruleType instance.
     * 
     */
    public MatchingruleType createMatchingruleType() {
        return new MatchingruleType();
    }

    /**
     * Create a new Reconconnectorconfig instance.
     */
    public Reconconnectorconfig createReconconnectorconfig() {
        // This is the root element of the configuration, the only type here marked XmlRootElement.
        return new Reconconnectorconfig();
    }

}
