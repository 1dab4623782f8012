// Stand-in for the HTTPClient library's ModuleException (an HTTP client module failed).
package HTTPClient;

public class ModuleException extends Exception {

    public ModuleException(String message) {
        super(message);
    }
}
