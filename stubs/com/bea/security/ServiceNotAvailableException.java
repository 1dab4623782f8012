// Stand-in for the application server security API's ServiceNotAvailableException (a security service is not there).
package com.bea.security;

public class ServiceNotAvailableException extends Exception {

    public ServiceNotAvailableException(String message) {
        super(message);
    }
}
