/*
 * Calls the template feature service's three entry points on the started program: two words
 * separated by one space come back swapped, while text with no space or with more than one space
 * is refused.
 */
package oracle.iam.templatefeature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import oracle.iam.platform.OIMServerSupport;
import oracle.iam.platform.Platform;
import oracle.iam.templatefeature.api.templatefeatureService;
import oracle.iam.templatefeature.exception.MoreThanOneSpaceException;
import oracle.iam.templatefeature.exception.NoSpaceException;

import org.junit.jupiter.api.Test;

class TemplateFeatureServiceTest {

    @Test
    void twoWordsComeBackReversedAndOtherTextsAreRefused() throws Exception {
        OIMServerSupport.start();
        templatefeatureService service = Platform.getService(templatefeatureService.class);
        assertEquals("Smith John", service.reverse("John Smith").getValue());
        assertEquals("b a", service.unauthenticatedReverse("a b").getValue());
        assertThrows(NoSpaceException.class, () -> service.reverse("JohnSmith"));
        // Two spaces in a row count as more than one space.
        assertThrows(MoreThanOneSpaceException.class, () -> service.challengeNotSetReverse("John  Smith"));
    }
}
