/*
 * Holds the package's shared logger and debug flag and builds empty DOM documents from the
 * platform's document builder factory.
 */
package oracle.iam.platform.kernel.impl;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.ParserConfigurationException;

import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.logging.SuperLogger;

import org.w3c.dom.Document;

public class __
{
  public static final Logger LOGGER = SuperLogger.getLogger();
  public static final boolean DEBUG = true;

  /**
   * A new empty DOM document from the platform's document builder factory.
   */
  public static Document newDocument()
  {
    try
    {
      return Platform.getDocumentBuilderFactory().newDocumentBuilder().newDocument();
    }
    catch (ParserConfigurationException e)
    {
      // A parser configuration failure is logged at SEVERE, then rethrown unchecked, so callers of
      // newDocument need no throws clause.
      LOGGER.log(Level.SEVERE, e.getMessage(), e);
      throw new SuperRuntimeException(e);
    }
  }
}
