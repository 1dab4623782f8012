// The separation-of-duties web service's UserRolePair (its elements are named nowhere in the code).
package com.oracle.xmlns.oracle.iam.rolesod.types;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * With no fields, this type binds to an element with no content.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserRolePair")
public class UserRolePair {
}
