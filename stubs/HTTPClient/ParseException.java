// Stand-in for the HTTPClient library's ParseException (a URI or header could not be parsed).
package HTTPClient;

public class ParseException extends Exception {

    public ParseException(String message) {
        super(message);
    }
}
