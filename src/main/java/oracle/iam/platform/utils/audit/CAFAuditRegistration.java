package oracle.iam.platform.utils.audit;

import java.io.InputStream;
import java.util.logging.Level;

import oracle.security.jps.service.audit.AuditRegistration;

/**
 * This class provide implementation to register the component event definition
 * into the platform.
 * 
 * 
 */

public class CAFAuditRegistration implements AuditRegistration {

  /**
   * Transient: the stream is only used at registration time and is not kept when the object is
   * serialized.
   */
  transient InputStream is;

  /**
   * @param inputStream stream of the event definition to register
   */
  public CAFAuditRegistration(InputStream inputStream) {
    this.is = inputStream;
  }
  public CAFAuditRegistration() {
    this.is = null;
  }
  /**
   * This method returns the input stream of event definition file.
   * 
   * @return InputStream
   */
  public InputStream getAuditDefinition() {
    // An explicitly given definition, such as one rebuilt by CAFEnhanceAttribute, takes priority
    // over the packaged file.
    if (is != null)
      return is;
    try {
      // Reads the packaged component events file; the loader returns null when the resource is not
      // there.
      return getClass().getClassLoader().getResourceAsStream(CAFAuditUtil.comp_events_xml);
    }
    catch (Exception e) {
      __.LOGGER.log(Level.SEVERE, "Error while reading Audit definition xml file during registration", e);
    }
    return null;
  }

  public void setAuditDefStream(InputStream is) {
    this.is = is;
  }
  
  
  /*
   * (non-Javadoc)
   * @see
   * oracle.security.jps.service.audit.AuditRegistration#getAuditXlf()
   */
  public InputStream getAuditXlf() {
    return null;
  }

  /*
   * (non-Javadoc)
   * @see
   * oracle.security.jps.service.audit.AuditRegistration#isUpgradeable(int,
   * int, int, int)
   */
  public boolean isUpgradeable(int newMajor, int newMinor, int existingMajor, int existingMinor) {
    boolean upgradeable = false;
    // Only a higher minor version inside the same major version counts as upgradeable, e.g. 1.3
    // over 1.2; any change of major version does not.
    if ((newMajor == existingMajor) && (newMinor > existingMinor)) {
      upgradeable = true;
    }

    return upgradeable;
  }

  /*
   * (non-Javadoc)
   * @see
   * oracle.security.jps.service.audit.AuditRegistration#enableAuditService()
   */
  public boolean enableAuditService() {
    return true;
  }

  /*
   * (non-Javadoc)
   * @see
   * oracle.security.jps.service.audit.AuditRegistration#getCompType()
   */
  public String getCompType() {
    return CAFAuditUtil.compType;
  }

}
