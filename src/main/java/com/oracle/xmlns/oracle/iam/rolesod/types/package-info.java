/**
 * Binds every type in this package to one namespace and qualifies nested elements with it too.
 */
@XmlSchema(namespace = "http://xmlns.oracle.com/oracle/iam/rolesod/types", elementFormDefault = XmlNsForm.QUALIFIED)
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
