/*
 * Contract the delegate invokes remotely: each method takes the caller's input string plus a
 * wrapped context string, which may be null, and returns a Result or throws either checked
 * exception.
 */
package oracle.iam.templatefeature.api;

import oracle.iam.templatefeature.exception.MoreThanOneSpaceException;
import oracle.iam.templatefeature.exception.NoSpaceException;
import oracle.iam.templatefeature.vo.Result;

public interface templatefeatureServiceExtended {

   Result challengeNotSetReversex(String str, String context)  throws NoSpaceException, MoreThanOneSpaceException;

    Result reversex(String str, String context) throws NoSpaceException, MoreThanOneSpaceException;
    
    Result unauthenticatedReversex(String str, String context) throws NoSpaceException, MoreThanOneSpaceException;
}
