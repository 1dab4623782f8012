/*
 * Holds one authorization decision plus the obligations gathered from policies and an optional
 * access-denied exception. Callers build it with a decision, may flip it through setAllowed, and
 * feed internal obligations in batches through addInternalObligations, which filters and converts
 * each batch into one inner list of public obligations. getObligations hands back that same outer
 * list, and toString renders the decision, every batch and the exception as readable lines.
 */
package oracle.iam.platform.authz.impl;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.platform.authz.api.AuthorizationResult;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.authz.vo.InternalObligation;
import oracle.iam.platform.authz.vo.Obligation;

public class AuthorizationResultImpl implements AuthorizationResult
{
  /**
   * The only constructor assigns this field, so the initial true is never what a caller sees.
   */
  private boolean allowed = true;

  /**
   * Use the internal field to hold the
   * AccessDeniedException
   * The caller should use the public prescirbed APIs to
   * set and get this info
   */
  private AccessDeniedException accessDeniedException = null;

  /**
     * get the AccessDeniedException
     * @return AccessDeniedException
     */
  @Override

  public AccessDeniedException getAccessDeniedException()
  {
    return accessDeniedException;
  }

  /**
     * set the AccessDeniedException
     */
  @Override

  public void setAccessDeniedException(AccessDeniedException accessDeniedException)
  {
    this.accessDeniedException = accessDeniedException;
  }

  /**
   * Outer list starts empty and grows by one inner list per addInternalObligations call given a
   * non-empty argument; setObligations can swap it for another list.
   */
  private List<List<Obligation>> obligations = new ArrayList<List<Obligation>>();

  public AuthorizationResultImpl(boolean allowed)
  {
    this.allowed = allowed;
  }

  /**
   * Keeps only internal obligations flagged for conversion, copying name and values; if none are
   * flagged the result is an empty list, which the caller still appends.
   */
  private List<Obligation> convertIOToO(List<InternalObligation> ios)
  {
    List<Obligation> os = new ArrayList<Obligation>();

    for (InternalObligation io : ios)
    {
      if (io.isConvertToObligation())
      {
        Obligation o = new Obligation(io.getName(), io.getValues());
        os.add(o);
      }
    }
    return os;
  }

  @Override
  public void addInternalObligations(List<InternalObligation> ios)
  {
    // Null or empty input leaves the outer list unchanged, so no empty batch is recorded for it.
    if ((null == ios) || ios.isEmpty())
    {
      // do nothing
      return;
    }
    else
    {
      obligations.add(convertIOToO(ios));
    }
  }

  @Override
  public boolean isAllowed()
  {
    return allowed;
  }

  @Override
  public void setAllowed(boolean allowed)
  {
    this.allowed = allowed;
  }

  @Override
  public List<List<Obligation>> getObligations()
  {
    // Returns the held list itself, so changes a caller makes to it also show in this result and
    // its toString.
    return obligations;
  }

  @Override
  public String toString()
  {
    // Example for a deny with one policy giving one obligation: "Decision :DENY", then
    // "\nObligations from policy: ", then a newline and that obligation's own text.
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("Decision :");
    strBuf.append(allowed ? "PERMIT" : "DENY");
    for (List<Obligation> obList : obligations)
    {
      strBuf.append("\nObligations from policy: ");
      for (Obligation obligation : obList)
      {
        if (obligation == null) {
          strBuf.append("\nObligation : null");
        } else {
          strBuf.append("\n");
          strBuf.append(obligation.toString());
        }
      }
    }
    if(accessDeniedException != null) {
        strBuf.append("\n");
        strBuf.append(accessDeniedException);
    }
    return strBuf.toString();
  }

  /**
   * Package-private; stores the given list by reference, so later addInternalObligations calls
   * append into the caller's list.
   */
  void setObligations(List<List<Obligation>> allObs)
  {
    this.obligations = allObs;
  }

}
