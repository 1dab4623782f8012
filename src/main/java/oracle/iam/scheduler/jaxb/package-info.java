/**
 * Qualifies this package's elements in the scheduler namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://xmlns.oracle.com/oim/scheduler", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package oracle.iam.scheduler.jaxb;
