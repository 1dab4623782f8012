/*
 * Declares a JAXB registry of no-argument factory methods, each returning a new, empty instance of
 * one request-template value type, so JAXB can build these objects when reading template XML.
 */
package oracle.iam.request.template.vo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{


    public RequestTemplateData createRequestTemplateData() {
      return new RequestTemplateData();
    }

    public EntityTypes createEntityTypes() {
      return new EntityTypes();
    }

    public ApprovalProcess createApprovalProcess() {
      return new ApprovalProcess();
    }

    public AdditionalAttribute createAdditionalAttribute() {
      return new AdditionalAttribute();
    }

    /**
     * The name attribute and restrictions both start as null.
     */
    public EntityType createEntityType() {
      return new EntityType();
    }

    public AttributeRestrictions createAttributeRestrictions() {
      return new AttributeRestrictions();
    }

    public Attribute createAttribute() {
      return new Attribute();
    }

}
