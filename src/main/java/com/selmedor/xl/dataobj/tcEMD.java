/*
 * Maps the EMD table of email definitions and checks its rows before they are written. Pre-insert
 * runs the type, from-type and name checks, then sets the status from subject and body. Pre-update
 * runs the same chain with a type-change check after the name check. Any check that fails reports
 * through handleError and returns false, and the hook then returns at once, so the superclass hook
 * is skipped. Pre-delete removes the mev and rml rows that reference this email, each through its
 * own data object. validateDependentData lists the process tasks that still use the email.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.orb.dataobj._tcEMDIntfOperations;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.logging.LoggerMessages;


/**
 * The <code>tcEMD</code> class extends <code>tcTableDataObj</code> 
 * and is the custom class for the EMD table, which represents
 * email definitions.
 *
 */
public class tcEMD extends tcTableDataObj implements _tcEMDIntfOperations {

  private static Logger logger 
	= Logger.getLogger("Xellerate.Server");

  public tcEMD() {

    // reference table goes here
    isTableName = "EMD";
    isKeyName = "EMD_key";

  }

  protected tcEMD(tcOrbServerObject poCreator) {

    super(poCreator);
    // reference table goes here
    isTableName = "EMD";
    isKeyName = "EMD_key";

  }

  public tcEMD(tcOrbServerObject poCreator, String psEMDKey) {
    // An empty row-version array is passed when the caller has no row version.
    this(poCreator, psEMDKey, new byte[0]);
  }

  public tcEMD(tcOrbServerObject poCreator, String psEMDKey, byte[] poEMDRowver) {
    super(poCreator);
    isTableName = "EMD";
    isKeyName = "EMD_key";
    initialize(psEMDKey, poEMDRowver);
  }

  protected void eventPreInsert() {
      logger.debug(
	  	LoggerMessages.getMessage(
	  	"EnteredMethodDebug", "tcEMD/eventPreInsert"	  	
	  ));

    // The checks run in a fixed order, and the first one that returns false ends the method. That
    // skips both the exit log and super.eventPreInsert. An exception from any check is only
    // logged, and execution falls through to the superclass hook.
    try {
      if (!validateEmdType()) {
        return;
      }

      if (!validateEmdFromType()) {
        return;
      }

      if (!validateEmdName()) {
        return;
      }

      validateSubjectBody();

    }
    catch (Exception ex) {
      logger.error(
        LoggerMessages.getMessage(
        "ErrorMethodDebug", "tcEMD/eventPreInsert", ex.getMessage()
    	), ex);
    }

    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcEMD/eventPreInsert"
    ));

    // Reached when every check passed or when one threw. In both cases the insert proceeds to the
    // superclass.
    super.eventPreInsert();
  }


  protected void eventPreUpdate() {
  logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/eventPreUpdate"	  	
    ));

    // Same chain as on insert, plus checkEmdTypeChange after the name check. As on insert, a false
    // result returns before super.eventPreUpdate.
    try {

      if (!validateEmdType()) {
        return;
      }

      if (!validateEmdFromType()) {
        return;
      }

      // CHECK IF EMAIL WITH SUCH NAME ALREADY EXIST
      if (!validateEmdName()) {
        return;
      }

      if (!checkEmdTypeChange()) {
        return;
      }

      validateSubjectBody();

    }
    catch (Exception ex) {
      logger.error(
        LoggerMessages.getMessage(
        "ErrorMethodDebug", "tcEMD/eventPreUpdate", ex.getMessage()
    	), ex);
    }

    super.eventPreUpdate();

    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcEMD/eventPreUpdate"
    ));
  }


  protected void eventPreDelete() {

    logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/eventPreDelete"	  	
    ));

    try {

      // removeMEV_RML catches its own errors, so this catch only sees what escapes its own
      // handlers.
      removeMEV_RML();

     }

    catch (Exception ex) {
        logger.error(
            LoggerMessages.getMessage(
            "ErrorMethodDebug", "tcEMD/eventPreDelete", ex.getMessage()
	    ), ex);
    }

    // The superclass delete runs even if some mev or rml rows could not be removed.
    super.eventPreDelete();

    logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/eventPreDelete"	  	
    ));
  }


  /**
   * For "Provisioning Related", the from type must be one of three values. The chosen process must
   * also belong to the chosen object, and an empty object clears the process. For "Request
   * Related", the from type must be Requester or User, and both keys are cleared. Any other type
   * passes unchanged. A caught exception is logged and the method still returns true.
   */
  protected boolean validateEmdType() {

    logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/ validateEmdType"	  	
    ));

    try {

      // CHECK EMAIL TYPE
      if (getString("emd_type").equals("Provisioning Related")) {


        if (!getString("emd_from_type").equals("Manager of Provisioned User") &&
            !getString("emd_from_type").equals("Requester") && !getString("emd_from_type").equals("User")) {

          logger.error(
            LoggerMessages.getMessage(
            "GEerror","tEMD/validateEmdType")
          );
          handleError(
    	      "DOBJ.GEN_ERROR",
    	      new String[] {
    	      "The From type does correspond to the email type." },
    	      new String[] {}
          );
          return false;
        }

        // CHECK IF SELECTED PROCESS CORRESPONDS TO THE SELECTED OBJECT
        if (!getString("pkg_key").equals("") && !getString("obj_key").equals("")) {

          tcDataSet moObjPkg = new tcDataSet();
          moObjPkg.setQuery(getDataBase(),
              "select count(*) as counter from pkg pkg where pkg.pkg_key=" +
                  getSqlText("pkg_key") + " and pkg.obj_key=" +
                  getSqlText("obj_key"));
          moObjPkg.executeQuery();
          if (moObjPkg.getInt("counter") == 0) {
            logger.error(
              LoggerMessages.getMessage(
              "NotCorrestotheObject","tEMD/validateEmdType")
            );
            handleError(
                "DOBJ.GEN_ERROR",
                new String[] {
                "The Process does not correspond to the Object." },
                new String[] {}
            );
            return false;
          }
        }
        else if (getString("obj_key").equals("")) {
        	setString("pkg_key", "");
        }
      }

      else if (getString("emd_type").equals("Request Related")) {

        if (!getString("emd_from_type").equals("Requester") &&
            !getString("emd_from_type").equals("User")) {
          logger.error(
              LoggerMessages.getMessage(
              "GEerror","tEMD/validateEmdType")
          );
          handleError(
    	      "DOBJ.GEN_ERROR",
    	      new String[] {
    	      "The From type does correspond to the email type." },
    	      new String[] {}
          );

          return false;
        }

        // FOR REQUEST RELATED EMAIL OBJECT AND PROCESS ARE AUTOMATICALLY DELETED
        setString("obj_key", "");
        setString("pkg_key", "");
      }
    }
    catch (Exception ex) {
        logger.error(
            LoggerMessages.getMessage(
            "ErrorMethodDebug", "tcEMD/validateEmdType", ex.getMessage()
	    ), ex);
    }

    logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/validateEmdType"	  	
    ));

    return true;
  }


  /**
   * The User from type requires a usr_key. Any other from type blanks usr_key, so a stale user
   * reference is not kept.
   */
  protected boolean validateEmdFromType() {

  logger.debug(
    LoggerMessages.getMessage(
    "EnteredMethodDebug", "tcEMD/validateEmdFromType"
    ));

    if (getString("emd_from_type").equals("User") &&
        getString("usr_key").equals("")) {
      logger.error(
        LoggerMessages.getMessage(
        "Usrmustbesel","tEMD/validateEmdFromType")
      );
      handleError(
        "DOBJ.GEN_ERROR",
        new String[] {
        "A user must be selected." },
        new String[] {}
      );
      return false;
    }
    else if (!getString("emd_from_type").equals("User")) {
    	setString("usr_key", "");
    }

    logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/validateEmdFromType"
    ));

    return true;
  }

  /**
   * Never rejects. It sets emd_status to C when the body or subject is empty, and to D only when
   * both are filled.
   */
  protected void validateSubjectBody() {

  logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/validateSubjectBody"	  	
    ));

    if (getString("emd_body").equals("") || getString("emd_subject").equals("")) {
      setString("emd_status", "C");
    }
    else {
      setString("emd_status", "D");
    }

    logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/validateSubjectBody"	  	
    ));

  }

  /**
   * The uniqueness query runs only when emd_name differs from the stored value, so an update that
   * keeps its name does not count itself. Uniqueness is per name, language and country, so the
   * same name in another language passes. An exception is logged and the method returns true.
   */
  protected boolean validateEmdName() {

  logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/validateEmdName"
    	));
    try {

        //CHECK IF NAME WAS CHANGED
        if (!getString("emd_name").equals(getCurrentString("emd_name"))) {

          //CHECK EMAIL DEF'S NAME
          tcDataSet moEmdName = new tcDataSet();
          moEmdName.setQuery(getDataBase(),
                             "select count(*) as counter from emd emd where " +
                             "emd.emd_name=" + getSqlText("emd_name") +
                             " and emd.emd_language =" + getSqlText("EMD_LANGUAGE") +
                             " and emd.emd_country=" + getSqlText("EMD_COUNTRY"));
          moEmdName.executeQuery();
          //ERROR MESSAGE BOX
          if (moEmdName.getInt("counter") > 0) {
            logger.error(
                LoggerMessages.getMessage(
                "EmailnameUnique","tcEMD/validateEmdName")
            );
            handleError(
                    "DOBJ.GEN_ERROR",
          	      new String[] {
          	      "The email name must be unique." },
          	      new String[] {}
            );
            return false;
          }
        }
      

    }
    catch (Exception ex) {
    	logger.error(
              LoggerMessages.getMessage(
              "ErrorMethodDebug", "tcEMD/validateEmdName", ex.getMessage()
      ), ex);
    }
    logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/validateEmdName"	  	
    ));
    return true;
  }
	/**
	 * Each part selects the linked rows through inner joins to mil, tos and pkg, then deletes them
	 * one by one through a data object. This object is the error receiver, so child errors reach
	 * it. Each part has its own try block, so a failure in the mev part still lets the rml part
	 * run.
	 */
	private void removeMEV_RML(){
  logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/removeMEV_RML"	  	
    ));
		try
		{
			//DELETE FROM MEV
			//DEPENDANT ON PROCESS
			tcDataSet mqdsMEV = new tcDataSet();
			mqdsMEV.setQuery(getDataBase(),
					"SELECT mev.mev_key, mev.mev_rowver, mil.mil_key, emd.emd_key " +
					"FROM mev mev, mil mil, tos tos, pkg pkg ,emd emd WHERE pkg.pkg_key=tos.pkg_key " +
					"AND tos.tos_key=mil.tos_key AND mil.mil_key=mev.mil_key AND emd.emd_key=mev.emd_key AND mev.emd_key=" +
					getDataSet().getSqlText("emd_key"));
			mqdsMEV.executeQuery();
			for(int x = 0; x < mqdsMEV.getRowCount(); x++)
			{
				mqdsMEV.goToRow(x);

				tcMEV moMEV = new tcMEV(this,
						mqdsMEV.getString("mev_key"), mqdsMEV.getString("mil_key"),
						mqdsMEV.getString("emd_key"), mqdsMEV.getByteArray("mev_rowver"));
				// The receiver is added only around the delete call, so errors reported later by
				// the child are not forwarded here.
				moMEV.addErrorReceiver(this);
				moMEV.delete();
				moMEV.removeErrorReceiver(this);
			}
		}
		catch(Exception e)
		{
			logger.error(
                  LoggerMessages.getMessage(
                  "ErrorMethodDebug", "tcEMD/removeMEV_RML", e.getMessage()
		), e);
			handleError(
					"DOBJ.GEN_ERROR",
					new String[] { "Error occurred while deleting MEV entry"},
					new String[] { "Contact System Administrator"},
					e );
		}

		try
		{
			//DELETE FROM RML
			tcDataSet mqdsRML = new tcDataSet();
			mqdsRML.setQuery(getDataBase(),
					"SELECT mil.mil_name, rul.rul_key, rml.mil_key, rml.rml_rowver " +
					"FROM rml rml, mil mil, tos tos, pkg pkg ,rul rul WHERE pkg.pkg_key=tos.pkg_key " +
					"AND tos.tos_key=mil.tos_key AND mil.mil_key=rml.mil_key AND rul.rul_key=rml.rul_key AND rml.emd_key=" +
					getDataSet().getSqlText("emd_key"));
			mqdsRML.executeQuery();

			for(int x = 0; x < mqdsRML.getRowCount(); x++)
			{
				mqdsRML.goToRow(x);

				tcRML moRML = new tcRML(this,
						mqdsRML.getString("rul_key"), mqdsRML.getString("mil_key"),
						mqdsRML.getByteArray("rml_rowver"));
				moRML.addErrorReceiver(this);
				// Set before delete on each rml object.
				moRML.setDeleteDefaultAllowed(true);
				moRML.delete();
				moRML.removeErrorReceiver(this);
			}
		}
		catch(Exception e)
		{
			logger.error(
                  LoggerMessages.getMessage(
                  "ErrorMethodDebug", "tcEMD/removeMEV_RML", e.getMessage()
		), e);
			handleError(
					"DOBJ.GEN_ERROR",
					new String[] { "Error occurred while deleting RML entry"},
					new String[] { "Contact System Administrator"},
					e );
		}
	logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/removeMEV_RML"	  	
    ));
	}


  /**
   * Returns true when the email is still used and a message was reported, and false when it is
   * unused or a query threw. rml links win over mev links: if the first rml row has a task name,
   * only rml rows are listed. The process name comes from the first row. For example, tasks A and
   * B in process P give "...associated with the P process: A,B".
   */
  public boolean validateDependentData() {
logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/validateDependentData"	  	
    ));
    try {

      String msMessage = null;

      tcDataSet moEmd = new tcDataSet();
      moEmd.setQuery(getDataBase(),
          "select mil.mil_name, pkg.pkg_name from mev mev, mil mil, tos tos, pkg pkg " +
          "where pkg.pkg_key=tos.pkg_key and tos.tos_key=mil.tos_key " +
          "and mil.mil_key=mev.mil_key and mev.emd_key=" +
          getSqlText("emd_key"));
      moEmd.executeQuery();

      tcDataSet moEmdRml = new tcDataSet();
      moEmdRml.setQuery(getDataBase(),
          "select mil.mil_name, pkg.pkg_name from rml rml, mil mil, tos tos, pkg pkg " +
          "where pkg.pkg_key=tos.pkg_key and tos.tos_key=mil.tos_key " +
          "and mil.mil_key=rml.mil_key and rml.emd_key=" +
          getSqlText("emd_key"));
      moEmdRml.executeQuery();

      //CHECK IF EMAIL IS USED
      tcDataSet moGeneric = (!moEmdRml.getString("mil_name").equals(""))
          ? moEmdRml : moEmd;
      if (!moGeneric.getString("mil_name").equals("")) {

        msMessage =
            "The email association must be removed from the following process task(s) associated with the " +
            moGeneric.getString("pkg_name") + " process:";
        // The first name is joined with a space and the rest with commas.
        for (int i = 0; i < moGeneric.getRowCount(); i++) {
          moGeneric.goToRow(i);
          if (i == 0) {
            msMessage = msMessage + " " + moGeneric.getString("mil_name");
          }
          else {
            msMessage = msMessage + "," + moGeneric.getString("mil_name");
          }
        }
        handleError(
            "DOBJ.GEN_ERROR",
            new String[] {
            msMessage },
            new String[] {}
          );
      }
      
      if(msMessage != null){
    	  return true;
      }
      else{
    	  return false;
      }
    }
    catch (Exception ex) {

      logger.error(
                LoggerMessages.getMessage(
                "ErrorMethodDebug", "tcEMD/validateDependentData", ex.getMessage()
		), ex);
      logger.debug(
              LoggerMessages.getMessage(
              "LeftMethodDebug", "tcEMD/validateDependentData"
              ));
      return false;
    }
    
  }

  /**
   * Any difference between the new emd_type and the stored one is rejected, and the method returns
   * false.
   */
  public boolean checkEmdTypeChange() {
logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/checkEmdTypeChange"
    	));
    if (!getString("emd_type").equals(getCurrentString("emd_type"))) {
      logger.error(
                  LoggerMessages.getMessage(
                 "Emailchangenotcurrsupp",
                   "tEMD/checkEmdTypeChange"
              	));
      handleError(
    	      "DOBJ.GEN_ERROR",
    	      new String[] {
    	      "Email type change is not currently supported." },
    	      new String[] {}
          );

      return false;
    }
    logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/checkEmdTypeChange"
    	));
    return true;
  }

  private void setUserLocale() {
logger.debug(
    	LoggerMessages.getMessage(
    	"EnteredMethodDebug", "tcEMD/setUserLocale")
    );

	String emd_Language = "en";
	String emd_Country = "US";
	 
		try {
			tcDataSet moDataSet = new tcDataSet();
			moDataSet.setQuery(this.getDataBase(), "select PTY.PTY_VALUE from pty " +	
				"where PTY.PTY_KEYWORD='user.language'");
			moDataSet.executeQuery();
            if(!moDataSet.getString("PTY_VALUE").equals(""))
			{
				emd_Language = moDataSet.getString("PTY_VALUE");
			}
			this.setString("emd_language",emd_Language);
			moDataSet.setQuery(this.getDataBase(), "select PTY.PTY_VALUE from pty " +	
				"where PTY.PTY_KEYWORD='user.region'");
			moDataSet.executeQuery();

            if(!moDataSet.getString("PTY_VALUE").equals(""))
			{
				emd_Country = moDataSet.getString("PTY_VALUE");
			}
			this.setString("emd_country",emd_Country);
		} catch (tcDataSetException e) {
			e.printStackTrace();
		}
	logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcEMD/setUserLocale"
    	));
  }
}
