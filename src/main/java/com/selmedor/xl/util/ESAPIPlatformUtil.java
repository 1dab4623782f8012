/*
 * Wraps ESAPI's encoder, validator and HTTP utilities behind static methods for escaping values
 * for HTML and URLs, checking URL strings and sending a validated redirect. The String versions
 * delegate to ESAPI. encodeForURL falls back to the raw input when encoding fails. sendRedirect
 * hands the request and response to ESAPI before redirecting.
 */
package com.selmedor.xl.util;

import com.selmedor.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.EncodingException;

/**
 * Encoding and validation helpers built on ESAPI. The non-String overloads
 * return their argument unchanged.
 */

public class ESAPIPlatformUtil {

    /**
     * Shared by the two failure paths: URL encoding and redirect validation.
     */
    private static Logger logger 
           = Logger.getLogger("Xellerate.WebApp");

    public static String encodeForHTMLAttribute(String s) {
        return ESAPI.encoder().encodeForHTMLAttribute(s);
    }

    public static String encodeForHTML(String s) {
        return ESAPI.encoder().encodeForHTML(s);
    }

    public static boolean isValidURL(String url) {
       //URLs longer than 255 characters are rejected
       return ESAPI.validator().isValidInput("URLContext", url, "URL", 255, false);
    }

    public static int encodeForHTMLAttribute(int i) {
        return i;
    }

    public static boolean encodeForHTMLAttribute(boolean b) {
        return b;
    }

    public static byte encodeForHTMLAttribute(byte b) {
        return b;
    }

    public static short encodeForHTMLAttribute(short s) {
        return s;
    }

    public static long encodeForHTMLAttribute(long l) {
        return l;
    }

    public static float encodeForHTMLAttribute(float f) {
        return f;
    }

    public static Object encodeForHTMLAttribute(Object o) {
        return o;
    }

    public static double encodeForHTMLAttribute(double d) {
        return d;
    }

    public static char encodeForHTMLAttribute(char c) {
        return c;
    }


    public static String encodeForURL(String url) {
        String encodedURL = null;
        try{
            encodedURL = ESAPI.encoder().encodeForURL(url);
        } catch(EncodingException e) {
            logger.error("Error Encoding URL using ESAPI " + url);
            return url;
        }
        return encodedURL;
    }
    
    public static int encodeForURL(int i) {
        return i;
    }

    public static boolean encodeForURL(boolean b) {
        return b;
    }

    public static byte encodeForURL(byte b) {
        return b;
    }

    public static short encodeForURL(short s) {
        return s;
    }

    public static long encodeForURL(long l) {
        return l;
    }

    public static float encodeForURL(float f) {
        return f;
    }

    public static Object encodeForURL(Object o) {
        return o;
    }

    public static double encodeForURL(double d) {
        return d;
    }

    public static char encodeForURL(char c) {
        return c;
    }

    public static void sendRedirect(HttpServletRequest request, HttpServletResponse response, String url) throws Exception {

        try {
            // Binds this request and response to ESAPI; the later ESAPI sendRedirect call writes
            // to that bound response, so this must come first.
            ESAPI.httpUtilities().setCurrentHTTP(request, response);
            // Throws when url fails the redirect rule, or is null because allowNull is false, so
            // no redirect is sent.
            String validURL = ESAPI.validator().getValidRedirectLocation("logout_url", url, false);
            ESAPI.httpUtilities().sendRedirect(validURL);
        } catch (Exception e) {
            // Any failure, including validation, is logged and rethrown unchanged.
            logger.error("Invalid logout redirection url", e);
            throw e;
        }
    }

}
