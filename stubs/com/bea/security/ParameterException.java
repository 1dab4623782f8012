// Stand-in for the application server security API's ParameterException (a bad parameter to a security service).
package com.bea.security;

public class ParameterException extends Exception {

    public ParameterException(String message) {
        super(message);
    }
}
