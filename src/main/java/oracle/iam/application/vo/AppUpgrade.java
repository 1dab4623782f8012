/*
 * Carries one application's name, connector display name and connector version, an authoritative
 * flag, and a status with its error text, as a Serializable bean. JAXB reads and writes the
 * private fields directly, so XML binding never goes through the getters and setters. Each
 * accessor only stores or returns a value. Nothing validates input or ties status and errorMsg
 * together, so callers must keep them consistent.
 */
package oracle.iam.application.vo;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement
public class AppUpgrade implements Serializable {

	private static final long serialVersionUID = 1L;	
	
	@XmlElement(required = true)
	private String applicationName;
	@XmlElement(required = true)
	private String connectorDisplayName;
	@XmlElement(required = true)
	private String connectorVersion;
	/**
	 * A Boolean wrapper rather than boolean, so it stays null until set, and unboxing
	 * getAuthoritative() into a boolean then throws NullPointerException.
	 */
	@XmlElement(required = true)
	private Boolean authoritative;
	@XmlElement(required = true)
	private String status;
	@XmlElement(required = true)
	private String errorMsg;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getApplicationName() {
		return applicationName;
	}
	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
	public String getConnectorDisplayName() {
		return connectorDisplayName;
	}
	public void setConnectorDisplayName(String connectorDisplayName) {
		this.connectorDisplayName = connectorDisplayName;
	}
	public String getConnectorVersion() {
		return connectorVersion;
	}
	public void setConnectorVersion(String connectorVersion) {
		this.connectorVersion = connectorVersion;
	}
	public Boolean getAuthoritative() {
		return authoritative;
	}
	public void setAuthoritative(Boolean authoritative) {
		this.authoritative = authoritative;
	}
	
	

}
