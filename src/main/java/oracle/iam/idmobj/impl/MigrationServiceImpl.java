package oracle.iam.idmobj.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import Thor.API.Operations.tcExportOperationsIntf;
import Thor.API.Operations.tcImportOperationsIntf;

import oracle.iam.exception.OIMServiceException;
import oracle.iam.idmobj.api.MigrationService;
import oracle.iam.platform.Platform;

/**
 * Moves objects between installations as deployment documents, through the export and import
 * operations: the export gives the document of the selected objects (the root objects that
 * tcExportOperationsIntf.findObjects finds), the import adds each document and imports its objects
 * while holding the import lock.
 */
public class MigrationServiceImpl implements MigrationService {

    /** The deployment document of the objects of list, as the one element of the list returned. */
    public List exportOperation(List list) throws OIMServiceException {
        // Always exactly one document for the whole list, however many objects it names.
        List<String> documents = new ArrayList<String>();
        try {
            documents.add(Platform.getService(tcExportOperationsIntf.class).getExportXML(list, null));
        } catch (Exception e) {
            throw new OIMServiceException("Cannot export " + list, e);
        }
        return documents;
    }

    /** Imports the deployment documents of list; gives the root objects imported. */
    public List importOperation(List list) throws OIMServiceException {
        List<Object> imported = new ArrayList<Object>();
        tcImportOperationsIntf importer = Platform.getService(tcImportOperationsIntf.class);
        try {
            // Taken before the first document, so every document is imported under the same lock.
            importer.acquireLock(false);
            for (int i = 0; i < list.size(); i++) {
                // Each element must be the document's text, or the cast fails and is reported as
                // OIMServiceException. Names come from the position, so the second is
                // migration-2.xml.
                Collection roots = importer.addXMLFile("migration-" + (i + 1) + ".xml", (String) list.get(i));
                importer.performImport(roots);
                // A failure stops at that document; the roots of earlier documents are not
                // returned.
                imported.addAll(roots);
            }
        } catch (Exception e) {
            throw new OIMServiceException("Cannot import: " + e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, including when acquireLock itself failed.
            importer.close();
        }
        return imported;
    }
}
