/*
 * Describes one named object class: its configuration attributes, provisioning and reconciliation
 * settings, and form. JAXB binds the fields directly. The name is a required XML attribute, and
 * the attribute list sits inside an objectClassConfigurations wrapper. propOrder fixes the element
 * order as config, provisioning, recon, form, whatever the field order in the class.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "objectClassConfig", "provisioningConfig", "reconConfig", "form" })
public class ObjectClass implements Serializable {

	private static final long serialVersionUID = -6168024163824176029L;
	@XmlElementWrapper(name = "objectClassConfigurations", required = true)
	private List<Attribute> objectClassConfig;
	private ReconConfig reconConfig;
	private ProvisioningConfig provisioningConfig;
	@XmlAttribute(required = true)
	private String name;
	private Form form;

	// JAXB needs this no-argument constructor to create instances when unmarshalling.
	public ObjectClass() {
	}

	public ObjectClass(String name) {
		this.name = name;
	}

	public List<Attribute> getObjectClassConfig() {
		return objectClassConfig;
	}

	public void setObjectClassConfig(List<Attribute> objectClassConfig) {
		this.objectClassConfig = objectClassConfig;
	}

	public ReconConfig getReconConfig() {
		return reconConfig;
	}

	public void setReconConfig(ReconConfig reconConfig) {
		this.reconConfig = reconConfig;
	}

	public ProvisioningConfig getProvisioningConfig() {
		return provisioningConfig;
	}

	public void setProvisioningConfig(ProvisioningConfig provisioningConfig) {
		this.provisioningConfig = provisioningConfig;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Form getForm() {
		return form;
	}

	public void setForm(Form form) {
		this.form = form;
	}

	// The form is not printed. Each attribute goes on its own line inside braces, and a null
	// attribute list prints empty braces rather than "null".
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");

		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		result.append(" Name: " + name + NEW_LINE);
		result.append(" ObjectClassConfig: { " + NEW_LINE);
		if (objectClassConfig != null) {
			for (Attribute attr : objectClassConfig) {
				result.append(attr + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append(" ReconcConfig: " + reconConfig + NEW_LINE);
		result.append(" ProvisioningConfig: " + provisioningConfig + NEW_LINE);
		result.append("}");
		return result.toString();
	}

}
