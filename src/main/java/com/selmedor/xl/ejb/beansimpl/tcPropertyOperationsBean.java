package com.selmedor.xl.ejb.beansimpl;

import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcDuplicatePropertyException;
import Thor.API.Exceptions.tcPropertyNotFoundException;
import Thor.API.Operations.tcPropertyOperationsIntf;

import java.util.List;

/**
 * The system properties (pty) by keyword.
 */
public class tcPropertyOperationsBean extends tcBaseOperationsBean implements tcPropertyOperationsIntf {

    public tcPropertyOperationsBean() {
    }

    /**
     * The value of the property with the keyword; a keyword that names no property, or more than
     * one, is refused.
     */
    public String getPropertyValue(String propertyKey)
            throws tcAPIException, tcPropertyNotFoundException, tcDuplicatePropertyException {
        // Exactly one row must match the keyword. No match raises tcPropertyNotFoundException, and
        // two or more raise tcDuplicatePropertyException.
        List<String> values = values("select pty_value from pty where pty_keyword=?", propertyKey);
        if (values.isEmpty()) {
            throw new tcPropertyNotFoundException("Property not found: " + propertyKey);
        }
        if (values.size() > 1) {
            throw new tcDuplicatePropertyException("More than one property with the keyword " + propertyKey);
        }
        return values.get(0);
    }
}
