package oracle.iam.templatefeature.impl;

import oracle.iam.templatefeature.api.templatefeatureService;
import oracle.iam.templatefeature.exception.MoreThanOneSpaceException;
import oracle.iam.templatefeature.exception.NoSpaceException;
import oracle.iam.templatefeature.vo.Result;

/**
 * The template feature service: a text of two words, split by one space, comes back with the
 * words in reverse order ("first second" gives "second first"). A text without a space, or with
 * more than one, is refused. The three calls differ only in who may make them.
 */
public class templatefeatureServiceImpl implements templatefeatureService {

    public Result challengeNotSetReverse(String str) throws NoSpaceException, MoreThanOneSpaceException {
        return reverse(str);
    }

    public Result reverse(String str) throws NoSpaceException, MoreThanOneSpaceException {
        // A null text counts as having no space, so it is refused with NoSpaceException rather
        // than a NullPointerException.
        int space = str == null ? -1 : str.indexOf(' ');
        if (space < 0) {
            throw new NoSpaceException(str);
        }
        // The search for a second space starts after the first, so "a b c" is refused.
        if (str.indexOf(' ', space + 1) >= 0) {
            throw new MoreThanOneSpaceException(str);
        }
        // Empty words are allowed: " ab" gives "ab ".
        return new Result(str.substring(space + 1) + " " + str.substring(0, space));
    }

    public Result unauthenticatedReverse(String str) throws NoSpaceException, MoreThanOneSpaceException {
        return reverse(str);
    }
}
