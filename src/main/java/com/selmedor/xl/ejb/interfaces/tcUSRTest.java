/*
 * Declares two no-argument methods, each returning a String.
 */
package com.selmedor.xl.ejb.interfaces;

public interface tcUSRTest {
	String sayHelloTwice();
	String sayHelloThrice();
}
