/*
 * Carries private String, Long and Date fields and one byte array, with a fixed serialVersionUID
 * for Java serialization. No constructors or methods are declared, so instances come from the
 * implicit no-argument constructor with every field null.
 */
package oracle.iam.reconciliation.dao.xl;

import java.io.Serializable;
import java.util.Date;

/**
 * Entity class Obj
 *
 */
public class Obj implements Serializable
{

  private static final long serialVersionUID = -8872559664787237985L;

  private Long objKey;

  private String objOrderFor;

  private String objType;

  private String objAllowMultiple;

  private String objSelfRequestAllowed;

  private String objName;

  private String objAutosave;

  private String objAllowall;

  private String objAutolaunch;

  private String objObjadminonly;

  private String objAutoPrepop;

  private String objTrustedSource;

  private Date objInitialReconDate;

  private Long objDataLevel;

  private Date objCreate;

  private Long objCreateby;

  private Date objUpdate;

  private Long objUpdateby;

  private String objNote;

  private byte[] objRowver;

  private String objFinanciallySignificant;

  private String objReconSequence;
}
