/*
 * Binds the UpgradeScripts element: a script location, three script-group strings, optional
 * Params, and a from/to attribute pair of which only from is required. Every field is bound by
 * field access and has a plain getter and setter, with no defaults or validation.
 */
package oracle.iam.upgrade.metadata;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the child order on marshalling; a new bound field must be listed here or
 * creating the JAXB context fails.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "scriptLocation", "storedProcedureIndependentScripts", "storedProcedureDependentScripts",
        "sysScripts", "params" })
@XmlRootElement(name = "UpgradeScripts")
public class UpgradeScripts
{

    // Without an explicit name the element takes the field name, lowercase scriptLocation, unlike
    // its capitalised siblings.
    protected String scriptLocation;
    @XmlElement(name = "StoredProcedureIndependentScripts")
    protected String storedProcedureIndependentScripts;
    @XmlElement(name = "StoredProcedureDependentScripts")
    protected String storedProcedureDependentScripts;
    // Nillable: a null value is written as an element with xsi:nil instead of being left out, and
    // a nil element reads back as null.
    @XmlElement(name = "SysScripts", nillable = true)
    protected String sysScripts;
    @XmlElement(name = "Params")
    protected Params params;
    // Optional, so this may be null after unmarshalling, unlike from.
    @XmlAttribute(name = "to")
    protected String to;
    @XmlAttribute(name = "from", required = true)
    protected String from;

    public String getScriptLocation()
    {
        return scriptLocation;
    }

    public void setScriptLocation(String value)
    {
        this.scriptLocation = value;
    }

    public String getStoredProcedureIndependentScripts()
    {
        return storedProcedureIndependentScripts;
    }

    public void setStoredProcedureIndependentScripts(String value)
    {
        this.storedProcedureIndependentScripts = value;
    }

    public String getStoredProcedureDependentScripts()
    {
        return storedProcedureDependentScripts;
    }

    public void setStoredProcedureDependentScripts(String value)
    {
        this.storedProcedureDependentScripts = value;
    }

    public String getSysScripts()
    {
        return sysScripts;
    }

    public void setSysScripts(String value)
    {
        this.sysScripts = value;
    }

    public Params getParams()
    {
        return params;
    }

    public void setParams(Params value)
    {
        this.params = value;
    }

    public String getTo()
    {
        return to;
    }

    public void setTo(String value)
    {
        this.to = value;
    }

    public String getFrom()
    {
        return from;
    }

    public void setFrom(String value)
    {
        this.from = value;
    }

}
