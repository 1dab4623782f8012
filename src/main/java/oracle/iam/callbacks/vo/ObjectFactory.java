/*
 * JAXB registry that gives the binding value types of this package their no-argument factories. It
 * also wraps a CallbackConfigurationType as the root callbackConfiguration element, in the
 * namespace held by _CallbackConfiguration_QNAME, so whole configurations can be read and written
 * as one root element. Each create method returns a new, empty instance with nothing filled in.
 */
package oracle.iam.callbacks.vo;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory
{
  private static final QName _CallbackConfiguration_QNAME = new QName("http://www.oracle.com/schema/oim/callback_config", "callbackConfiguration");

  public CallbackConfigurationType createCallbackConfigurationType()
  {
    return new CallbackConfigurationType();
  }

  public FilterAttribute createFilterAttribute()
  {
    return new FilterAttribute();
  }

  public ResponseAttributes createResponseAttributes()
  {
    return new ResponseAttributes();
  }

  public LocaleSpecificString createLocaleSpecificString()
  {
    return new LocaleSpecificString();
  }

  public CallbackType createCallbackType()
  {
    return new CallbackType();
  }

  public PolicyStepsType createPolicyStepsType()
  {
    return new PolicyStepsType();
  }

  public StepsType createStepsType()
  {
    return new StepsType();
  }

  public PolicyType createPolicyType()
  {
    return new PolicyType();
  }

  @XmlElementDecl(namespace="http://www.oracle.com/schema/oim/callback_config", name="callbackConfiguration")
  public JAXBElement<CallbackConfigurationType> createCallbackConfiguration(CallbackConfigurationType value)
  {
    // A null scope marks this as a global element declaration; the value passed in is wrapped as
    // given.
    return new JAXBElement<CallbackConfigurationType>(_CallbackConfiguration_QNAME, CallbackConfigurationType.class, null, value);
  }
}
