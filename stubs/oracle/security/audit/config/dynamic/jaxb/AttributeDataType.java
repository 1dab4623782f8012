// Stand-in for the audit service's attribute data types (audit definition JAXB type).
package oracle.security.audit.config.dynamic.jaxb;

public enum AttributeDataType {
    LONG_STRING, LONG, DOUBLE, DATE_TIME
}
