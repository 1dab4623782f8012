/*
 * Declares the remote profile operations that ReconConfigServiceDelegate forwards to. Each takes
 * its delegate method's argument plus a trailing context string built by
 * ContextManager.wrapContext.
 */
package oracle.iam.reconciliation.api;

import oracle.iam.reconciliation.config.vo.Profile;

public abstract interface ReconConfigServiceExtended
{
  public abstract void configurex(Profile profile, String context);

  public abstract void configureProfilex(String objectName, String context);

  public abstract void deleteProfilex(String name, String context);

  public abstract String exportProfilex(String name, String context);

  public abstract Profile getProfilex(String name, String context);

  public abstract void importProfilex(String xml, String context);
}
