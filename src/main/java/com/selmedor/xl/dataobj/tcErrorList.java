/*
 * Collects errors and rejects in two lists and forwards each one, as it arrives, to every
 * registered receiver, so lists can be chained. getErrors and getRejections copy their list into a
 * new array in arrival order. close and clear both empty all three lists, including the receivers,
 * so forwarding stops until receivers are registered again.
 */
package com.selmedor.xl.dataobj;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.util.Vector;

public class tcErrorList
    implements tcErrorReceiver {

  private static Logger logger 
	= Logger.getLogger("Xellerate.Server");

  /**
   * Receivers registered by addErrorReceiver, compared by identity.
   */
  private Vector receivers = new Vector();
  /**
   * Every error passed to addError, in arrival order.
   */
  private Vector errors = new Vector();
  /**
   * Every reject passed to addReject, in arrival order.
   */
  private Vector rejects = new Vector();

  public tcErrorList() {
    super();
  }

  public void addError(tcError poError) {

    logger.debug(
  	LoggerMessages.getMessage(
  	"EnteredMethodDebug", "tcErrorList/addError")
    );

    // The size is read before forwarding starts, so a receiver added during forwarding does not
    // get this error.
    int max = this.receivers.size();

    this.errors.addElement(poError);

    for (int i = 0; i < max; i++) {
      ( (tcErrorReceiver) this.receivers.elementAt(i)).addError(poError);
      logger.debug(
    	LoggerMessages.getMessage(
    	"LeftMethodDebug", "tcErrorList/addError"
    	));
    }
  }

  public void addReject(tcError poReject) {

  logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/addReject"	)
    );
    int max = 0;

    if (this.receivers != null) {
      max = this.receivers.size();
    }

    this.rejects.addElement(poReject);

    for (int i = 0; i < max; i++) {
      ( (tcErrorReceiver) this.receivers.elementAt(i)).addReject(poReject);
    }
    logger.debug(
        	LoggerMessages.getMessage(
            "LeftMethodDebug", "tcErrorList/addReject"
        	));
  }

  public tcError[] getErrors() {
  logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/getErrors"));
    tcError[] retval = new tcError[this.errors.size()];
    Object o = null;

    for (int i = 0; i < retval.length; i++) {
      o = this.errors.elementAt(i);
      if (o instanceof tcError) {
        retval[i] = (tcError) o;
      }
      else {
        // Any entry that is not a tcError is wrapped, with its string form as the second argument
        // and type code "E". getRejections uses "R" instead.
        retval[i] = new tcError("", String.valueOf(o), "",
            "E", "", "H", "");
      }
    }
    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcErrorList/getErrors"
    	));
    return retval;
  }

  public tcError[] getRejections() {
logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/ getRejections"));
    tcError[] retval = new tcError[this.rejects.size()];
    Object o = null;

    for (int i = 0; i < retval.length; i++) {
      o = this.rejects.elementAt(i);
      if (o instanceof tcError) {
        retval[i] = (tcError) o;
      }
      else {
        retval[i] = new tcError("", String.valueOf(o), "",
                                "R", "", "H", "");
      }
    }
    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcErrorList/ getRejections"
    	));
    return retval;
  }

  /**
   * Returns without adding if any existing entry is the same object as toAdd, or is this list
   * itself.
   */
  public void addErrorReceiver(tcErrorReceiver toAdd) {

  logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/addErrorReceiver"));
    // prevent adding duplicates.
    for (int i = 0; i < this.receivers.size(); i++) {
      tcErrorReceiver t = (tcErrorReceiver) this.receivers.elementAt(i);
      if (t == toAdd || t == this) {
        return;
      }
    }

    // add to the receiver list.
    this.receivers.addElement(toAdd);
    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcErrorList/addErrorReceiver"
    	));
  }

  public void removeErrorReceiver(tcErrorReceiver toRemove) {
  
  logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/removeErrorReceiver"));
    // The index moves forward only when nothing was removed, so every occurrence of toRemove is
    // dropped, including adjacent ones.
    for (int i = 0; i < this.receivers.size(); ) {
      tcErrorReceiver t = (tcErrorReceiver) this.receivers.elementAt(i);
      if (t == toRemove) {
        this.receivers.removeElementAt(i);
      }
      else {
        i++;
      }
    }
    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcErrorList/removeErrorReceiver"
    	));

  }

  /**
   * Does the same as clear(): errors, rejects and receivers are all emptied.
   */
  public void close() {

	logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/close"));
    if (this.errors != null) {
      this.errors.clear();
    }

    if (this.rejects != null) {
      this.rejects.clear();
    }

    if (this.receivers != null) {
      this.receivers.clear();
    }
    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcErrorList/close"
    	));
  }

  public void clear() {

  logger.debug(
	LoggerMessages.getMessage(
	"EnteredMethodDebug", "tcErrorList/clear"));
    if (this.errors != null) {
      this.errors.clear();
    }

    if (this.rejects != null) {
      this.rejects.clear();
    }

    if (this.receivers != null) {
      this.receivers.clear();
    }
    logger.debug(
        LoggerMessages.getMessage(
        "LeftMethodDebug", "tcErrorList/clear"
    	));
  }


}
