package oracle.iam.oimupgrade.mdstransferlisteners.util;

import oracle.iam.oimupgrade.exceptions.OIMUpgradeException;

import org.w3c.dom.Document;

/**
 * Merges a data provider definition (directory and database providers of users, roles and
 * organizations). Its elements are named like those of the entity definitions, so the merge is the
 * one of MergeUserEntityUtil: the elements the delta file lists for releases after the source
 * version are taken from the new release, everything else is kept as in the repository.
 */
public class MergeDataProviderUtil {

    /**
     * Same as MergeUserEntityUtil.mergeEntity: the copies are written under tmpDir, and targetDoc
     * is returned as is when the delta lists nothing after sourceVersion. targetVersion is passed
     * on, but that merge does not read it.
     */
    public static Document mergeDataProvider(Document sourceDoc, Document targetDoc, String entityXMLName,
                                             String tmpDir, String sourceVersion, String targetVersion)
            throws OIMUpgradeException {
        return MergeUserEntityUtil.mergeEntity(sourceDoc, targetDoc, entityXMLName, tmpDir, sourceVersion,
                                               targetVersion);
    }
}
