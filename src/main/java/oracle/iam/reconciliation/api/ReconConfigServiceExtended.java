package oracle.iam.reconciliation.api;

import oracle.iam.reconciliation.config.vo.Profile;

/**
 * Remote form of ReconConfigService. Each method takes the same arguments plus a last String that
 * carries the wrapped client context produced by ContextManager.wrapContext.
 */
public abstract interface ReconConfigServiceExtended
{
  public abstract void configurex(Profile paramProfile, String paramString);

  public abstract void configureProfilex(String paramString1, String paramString2);

  public abstract void deleteProfilex(String paramString1, String paramString2);

  public abstract String exportProfilex(String paramString1, String paramString2);

  public abstract Profile getProfilex(String paramString1, String paramString2);

  public abstract void importProfilex(String paramString1, String paramString2);
}
