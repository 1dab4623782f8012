package oracle.iam.rcu;

import java.sql.Connection;

/**
 * Implemented by classes named in template.properties and created by reflection, so
 * implementations need a public no-argument constructor.
 */
public abstract interface Template
{
  /**
   * Receives the provisioning mode, "ON" by default.
   */
  public abstract boolean isApplicable(String paramString);
  
  public abstract void loadTemplate(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, boolean paramBoolean)
    throws Exception;
  
  public abstract void loadTemplate(Connection paramConnection, String paramString1, boolean paramBoolean, String paramString2)
    throws Exception;
}
