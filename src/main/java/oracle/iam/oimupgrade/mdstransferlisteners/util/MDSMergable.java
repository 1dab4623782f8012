package oracle.iam.oimupgrade.mdstransferlisteners.util;

import java.util.Map;
import java.util.logging.Logger;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

/**
 * A merge class for one metadata document: given the customer's (source) copy and the shipped
 * (target) copy, it returns the document to import. The class is named per document in the merge
 * class map and is built through its no-argument constructor.
 */
public interface MDSMergable {

    /**
     * Failures are reported as OIMUpgradeException. The document returned is what gets imported,
     * whatever the arguments were.
     */
    Document doMerge(Document sourceDoc, Document targetDoc, String mdsPath, Map<String, String> upgParams,
                     Logger logger) throws OIMUpgradeException;
}
