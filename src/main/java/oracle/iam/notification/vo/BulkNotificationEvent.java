/*
 * Serializable value object describing one notification addressed to several recipients at once: a
 * template name, an optional parameter map and sender, and to, cc and bcc recipient lists tagged
 * with one of three Type values. The three-argument constructor fills only type, to-list and
 * template, and leaves cc, bcc, params and sender null until their setters run. toString renders
 * every field except params.
 */
package oracle.iam.notification.vo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

public class BulkNotificationEvent
  implements Serializable
{
  /**
   * Fixed value, so serialized instances stay readable while the field layout stays compatible.
   */
  private static final long serialVersionUID = 3544016982042119487L;
  private Type infoType;
  /**
   * The recipient arrays are stored and returned by reference, so a caller that changes an array
   * after passing it in also changes this event.
   */
  private String[] toIds;
  private String[] ccIds;
  private String[] bccIds;
  private String templateName;
  private HashMap<String, Object> params;
  private String sender;

  public BulkNotificationEvent(Type infoType, String[] toIds, String templateName)
  {
    this.infoType = infoType;
    this.toIds = toIds;
    this.templateName = templateName;
  }

  public BulkNotificationEvent(Type infoType, String[] toIds, String[] ccIds, String[] bccIds, String templateName, HashMap<String, Object> params, String sender)
  {
    this.infoType = infoType;
    this.toIds = toIds;
    this.ccIds = ccIds;
    this.bccIds = bccIds;
    this.templateName = templateName;
    this.params = params;
    this.sender = sender;
  }

  public Type getInfoType()
  {
    return infoType;
  }

  public void setInfoType(Type infoType)
  {
    this.infoType = infoType;
  }

  public String[] getToIds()
  {
    return toIds;
  }

  public void setToIds(String[] toIds)
  {
    this.toIds = toIds;
  }

  public String[] getCcIds()
  {
    return ccIds;
  }

  public void setCcIds(String[] ccIds)
  {
    this.ccIds = ccIds;
  }

  public String[] getBccIds()
  {
    return bccIds;
  }

  public void setBccIds(String[] bccIds)
  {
    this.bccIds = bccIds;
  }

  public String getTemplateName()
  {
    return templateName;
  }

  public void setTemplateName(String templateName)
  {
    this.templateName = templateName;
  }

  public HashMap<String, Object> getParams()
  {
    return params;
  }

  public void setParams(HashMap<String, Object> params)
  {
    this.params = params;
  }

  public String getSender()
  {
    return sender;
  }

  public void setSender(String sender)
  {
    this.sender = sender;
  }

  public String toString()
  {
    if (this == null) return null;
    // Arrays.toString prints "null" for a null array, so an event built with the short constructor
    // shows "ccList: null, bccList: null"; the params map is left out of the text.
    return "BulkNotificationEvent : { templateName=" + getTemplateName() + ", sender:" + getSender() + ", infoType:" + getInfoType() + ", toList:" + Arrays.toString(getToIds()) + ", ccList: " + Arrays.toString(getCcIds()) + ", bccList: " + Arrays.toString(getBccIds()) + " }";
  }

  /**
   * Type tag for the recipient arrays.
   */
  public static enum Type
  {
    USER_LOGIN, EMAIL, ROLE_NAME;
  }
}
