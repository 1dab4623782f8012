/*
 * Models an application definition that JAXB reads and writes as the root element application.
 * Field access binds every non-static, non-transient field, so authoritative and status are bound
 * despite having no annotation. Wrapped lists appear as repeated elements named after the field
 * inside the wrapper, while objectClass repeats directly under the root. Some accessors substitute
 * defaults for absent values: deployment mode falls back to Local, and the disconnected and
 * authoritative flags to false. toString renders the raw fields, so it shows null where those
 * getters report a default.
 */
package oracle.iam.application.vo;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class Application implements Serializable {

	private static final long serialVersionUID = 5380521541826799567L;

	@XmlElement(required = true)
	private String applicationName;

	@XmlElement(required = false)
	private String applicationDisplayName;

	@XmlElement(required = false)
	private String description;

	@XmlElement(required = false)
	private String baseApplicationName;

	@XmlElement(required = true)
	private String connectorDisplayName;

	@XmlElement(required = true)
	private String connectorVersion;

	@XmlElement(required = false)
	private DeploymentMode deploymentMode;

	@XmlElement(required = false)
	private String connectorDeploymentPath;

	@XmlElement(required = false)
	private String ownerUserName;

	/**
	 * Holds null rather than false when unset or set to false (see setAuthoritative), so JAXB
	 * writes no element for it in those cases.
	 */
	private Boolean authoritative;

	@XmlElement(required = false)
	private Boolean disconnected;

	/**
	 * Written as a basicConfigurations element holding one basicConfig element per entry.
	 */
	@XmlElement(required = false)
	@XmlElementWrapper(name = "basicConfigurations", required = false)
	private List<BasicAttribute> basicConfig;

	@XmlElement(required = true)
	@XmlElementWrapper(name = "advanceConfigurations", required = true)
	private List<Attribute> advanceConfig;

	/**
	 * No wrapper, so each entry is its own objectClass element directly under the root.
	 */
	@XmlElement(required = true)
	private List<ObjectClass> objectClass;

	@XmlElement(required = false)
	@XmlElementWrapper(name = "catalogAttributes", required = false)
	private List<Attribute> catalogAttribute;

	/**
	 * Each entry becomes an organization element inside organizations.
	 */
	@XmlElement(required = true)
	@XmlElementWrapper(name = "organizations", required = true)
	private List<Organization> organization;

	/**
	 * Every new instance starts as ACTIVE, and stays so after unmarshalling unless the XML
	 * supplies a status element.
	 */
	private Constants.Status status = Constants.Status.ACTIVE;

	@XmlElement(required = false)
	private String parentApplicationName;

	public String getConnectorDisplayName() {
		return connectorDisplayName;
	}

	public void setConnectorDisplayName(String connectorDisplayName) {
		this.connectorDisplayName = connectorDisplayName;
	}

	public Constants.Status getStatus() {
		return status;
	}

	public void setStatus(Constants.Status status) {
		this.status = status;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	public String getApplicationDisplayName() {
		return applicationDisplayName;
	}

	public void setApplicationDisplayName(String applicationDisplayName) {
		this.applicationDisplayName = applicationDisplayName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Attribute> getAdvanceConfig() {
		return advanceConfig;
	}

	public void setAdvanceConfig(List<Attribute> advanceConfig) {
		this.advanceConfig = advanceConfig;
	}

	public List<BasicAttribute> getBasicConfig() {
		return basicConfig;
	}

	public void setBasicConfig(List<BasicAttribute> basicConfig) {
		this.basicConfig = basicConfig;
	}

	public String getConnectorVersion() {
		return connectorVersion;
	}

	public void setConnectorVersion(String connectorVersion) {
		this.connectorVersion = connectorVersion;
	}

	public DeploymentMode getDeploymentMode() {
		// A null mode, as when the XML omits the element, is reported as Local; the field itself
		// stays null.
		return null == this.deploymentMode ? DeploymentMode.Local : this.deploymentMode;
	}

	public void setDeploymentMode(DeploymentMode deploymentMode) {
		this.deploymentMode = deploymentMode;
	}

	public String getOwnerUserName() {
		return ownerUserName;
	}

	public void setOwnerUserName(String ownerUserName) {
		this.ownerUserName = ownerUserName;
	}

	public List<ObjectClass> getObjectClass() {
		return objectClass;
	}

	public void setObjectClass(List<ObjectClass> objectClass) {
		this.objectClass = objectClass;
	}

	public List<Attribute> getCatalogAttribute() {
		return catalogAttribute;
	}

	public void setCatalogAttribute(List<Attribute> catalogAttribute) {
		this.catalogAttribute = catalogAttribute;
	}

	public List<Organization> getOrganization() {
		return organization;
	}

	public void setOrganization(List<Organization> organization) {
		this.organization = organization;
	}

	public String getConnectorDeploymentPath() {
		return this.connectorDeploymentPath;
	}

	public void setConnectorDeploymentPath(String connectorDeploymentPath) {
		this.connectorDeploymentPath = connectorDeploymentPath;
	}

	public Boolean isDisconnected() {
		// An absent flag reads as false.
		return null == this.disconnected ? false : this.disconnected;
	}

	public void setDisconnected(Boolean disconnected) {
		this.disconnected = disconnected;
	}

	public String getBaseApplicationName() {
		return baseApplicationName;
	}

	public void setBaseApplicationName(String baseApplicationName) {
		this.baseApplicationName = baseApplicationName;
	}

	@Override
	public String toString() {
		// Prints one field per line using the platform line separator. Attribute and organization
		// lists are expanded one entry per line, with empty braces for a null list, while
		// objectClass goes through the list's own toString.
		StringBuilder result = new StringBuilder();
		String NEW_LINE = System.getProperty("line.separator");

		result.append(this.getClass().getName() + " Object {" + NEW_LINE);
		result.append(" ApplicationName: " + applicationName + NEW_LINE);
		result.append(" ApplicationDisplayName: " + applicationDisplayName + NEW_LINE);
		result.append(" BaseApplicationName: " + baseApplicationName + NEW_LINE);
		result.append(" ConnectorDisplayName: " + connectorDisplayName + NEW_LINE);
		result.append(" ConnectorVersion: " + connectorVersion + NEW_LINE);
		// Prints the raw field, so an unset mode shows null instead of the Local that
		// getDeploymentMode reports.
		result.append(" DeploymentMode: " + deploymentMode + NEW_LINE);
		result.append(" ConnectorDeploymentPath: " + connectorDeploymentPath + NEW_LINE);
		result.append(" Description: " + description + NEW_LINE);
		result.append(" BasicConfig: { " + NEW_LINE);
		if (this.basicConfig != null) {
			// basicConfig holds BasicAttribute but is iterated as Attribute, which compiles only
			// because BasicAttribute is assignable to Attribute.
			for (Attribute attr : this.basicConfig) {
				result.append(attr + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append(" AdvanceConfig: { " + NEW_LINE);
		if (this.advanceConfig != null) {
			for (Attribute attr : this.advanceConfig) {
				result.append(attr + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append(" OwnerUserName: " + ownerUserName + NEW_LINE);
		result.append(" disconnected: " + disconnected + NEW_LINE);
		result.append(" CatalogAttributes: { " + NEW_LINE);
		if (this.catalogAttribute != null) {
			for (Attribute attr : this.catalogAttribute) {
				result.append(attr + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append(" Organizations: { " + NEW_LINE);
		if (this.organization != null) {
			for (Organization org : this.organization) {
				result.append(org + NEW_LINE);
			}
		}
		result.append(" } " + NEW_LINE);
		result.append(" ObjectClass: " + objectClass + NEW_LINE);
		result.append(" IsAuthoritative: " + authoritative + NEW_LINE);
		result.append(" ParentApplicationName: " + parentApplicationName + NEW_LINE);
		result.append("}");

		return result.toString();
	}

	public Boolean isAuthoritative() {
		return null == this.authoritative ? false : this.authoritative;
	}

	public void setAuthoritative(Boolean authoritative) {
		// False is stored as null and true as true, so an explicit false looks the same as unset
		// and leaves no element in marshalled XML. A null argument throws NullPointerException
		// when unboxed.
		this.authoritative = authoritative ? true : null;
	}

	public String getParentApplicationName() {
		return parentApplicationName;
	}

	public void setParentApplicationName(String parentApplicationName) {
		this.parentApplicationName = parentApplicationName;
	}

}
