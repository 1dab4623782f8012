/*
 * Creates an empty data set by name, changes its attribute references through the modify service,
 * and reads the result back from the repository. Adding returns true when names were added and
 * false when the only given name is already present. An unknown name throws. After two names are
 * added and one deleted, exactly the other remains.
 */
package oracle.iam.configservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import oracle.iam.configservice.api.Constants.Entity;
import oracle.iam.configservice.api.RequestDatasetModify;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.request.api.RequestDataSetService;
import oracle.iam.request.dataset.vo.RequestDataSet;
import oracle.iam.request.repository.RequestRepository;

import org.junit.jupiter.api.Test;

/**
 * Attributes of the user added to and removed from a request data set through the data set
 * modification service of the started program.
 */
class RequestDatasetModifyTest {

    @Test
    void userAttributesAreAddedToADataSetAndRemoved() throws Exception {
        OIMServerSupport.start();
        RequestDataSet dataSet = new RequestDataSet();
        dataSet.setName("T2UserDataSet");
        Platform.getService(RequestDataSetService.class).createRequestDataSet(dataSet);
        RequestDatasetModify modify = Platform.getService(RequestDatasetModify.class);

        assertTrue(modify.addEntryToDataset(Arrays.asList("First Name", "Last Name"), "T2UserDataSet", Entity.USER, "Create User"));
        assertFalse(modify.addEntryToDataset(Arrays.asList("First Name"), "T2UserDataSet", Entity.USER, "Create User"));
        assertThrows(NoSuchAttributeException.class,
            () -> modify.addEntryToDataset(Arrays.asList("T2 No Such"), "T2UserDataSet", Entity.USER, "Create User"));
        assertTrue(modify.deleteEntryFromDataset("T2UserDataSet", "First Name", Entity.USER, "Create User"));

        // Read through the repository rather than the modify service, so the check sees the data
        // set as looked up by name.
        RequestDataSet changed = RequestRepository.getInstance().getRequestDataSet("T2UserDataSet");
        // The refused unknown name left nothing behind; only Last Name is left.
        assertEquals(1, changed.getAttributeReference().size());
        assertEquals("Last Name", changed.getAttributeReference().get(0).getAttrRef());
    }
}
