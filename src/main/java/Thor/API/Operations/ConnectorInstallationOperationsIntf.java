/*
 * Declares connector installation services. It records and queries installation history through
 * attribute Maps, reworks connector XML Documents for cloning and upgrade, soft-deletes an IT
 * resource parameter, and checks a list of connectors before upgrade. The Service annotation binds
 * it to its bean with cmt and audit set to true.
 */
package Thor.API.Operations;

import Thor.API.Base.tcUtilityOperationsIntf;
import Thor.API.Exceptions.tcAPIException;
import Thor.API.Exceptions.tcInvalidAttributeException;
import Thor.API.tcResultSet;

import com.selmedor.xl.ejb.beansimpl.ConnectorInstallationOperationsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.annotations.Service;

import org.w3c.dom.Document;

@Service(cmt = true,
        audit = true,
         implementation = ConnectorInstallationOperationsBean.class  )
public abstract interface ConnectorInstallationOperationsIntf
  extends tcUtilityOperationsIntf
{
  /**
   * Returns a long, which is the same type updateConnectorInstallationHistory takes as its key.
   */
  public abstract long createConnectorInstallationHistory(Map attributes)
    throws tcAPIException, tcInvalidAttributeException;
  
  public abstract void updateConnectorInstallationHistory(long historyKey, Map attributes)
    throws tcAPIException;
  
  public abstract tcResultSet getConnectorInstallationHistory(Map criteria)
    throws tcAPIException;
  
  /**
   * Returns a raw ArrayList, the same type the cloning and merging methods take as their objects
   * argument.
   */
  public abstract ArrayList collectObjectsFromXML(Document document, String objectType, String objectName, String sourceName, String targetName)
    throws tcAPIException;
  
  public abstract void updateXMLforCloningOperation(Document document, ArrayList objects, String cloneName)
    throws tcAPIException;
  
  public abstract void mergeXMLforUpgradeOperation(Document oldDocument, Document newDocument, ArrayList objects, String connectorName)
    throws tcAPIException;
  
  public abstract void softDeleteITResInstanceParameter(String itResourceName, String parameterName)
    throws tcAPIException;
  
  /**
   * Returns a map keyed by String with raw List values, built from one call over a list of
   * connector names.
   */
  public abstract Map<String, List> validateConnectorBeforeUpgrade(List<String> connectorNames)
    throws tcAPIException;
}
