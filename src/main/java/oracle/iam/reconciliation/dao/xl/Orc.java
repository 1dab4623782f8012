package oracle.iam.reconciliation.dao.xl;

import java.io.Serializable;

/**
 * Entity class Orc, kept in the collection of its Act.
 */
public class Orc implements Serializable
{
  private static final long serialVersionUID = 1L;

  private Act actKey;

  public Act getActKey()
  {
    return actKey;
  }

  /**
   * Sets only this field; the Act's collection is not changed here.
   */
  public void setActKey(Act actKey)
  {
    this.actKey = actKey;
  }
}
