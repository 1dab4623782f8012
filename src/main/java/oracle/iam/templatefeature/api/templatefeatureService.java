/*
 * Declares the three reversal calls; each takes a text and returns a Result holding the new text,
 * or throws NoSpaceException or MoreThanOneSpaceException.
 */
package oracle.iam.templatefeature.api;

import oracle.iam.platform.annotations.Service;
import oracle.iam.templatefeature.exception.MoreThanOneSpaceException;
import oracle.iam.templatefeature.exception.NoSpaceException;
import oracle.iam.templatefeature.vo.Result;

/**
 * The template feature service: the methods of templatefeatureServiceExtended without their
 * trailing context argument.
 */
@Service
public interface templatefeatureService {

    Result challengeNotSetReverse(String str) throws NoSpaceException, MoreThanOneSpaceException;

    /**
     * In the shown implementation a null text throws NoSpaceException, and the other two calls
     * just delegate here.
     */
    Result reverse(String str) throws NoSpaceException, MoreThanOneSpaceException;

    Result unauthenticatedReverse(String str) throws NoSpaceException, MoreThanOneSpaceException;
}
