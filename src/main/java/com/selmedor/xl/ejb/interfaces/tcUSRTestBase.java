/*
 * Declares the same two String methods as tcUSRTest, without extending it.
 */
package com.selmedor.xl.ejb.interfaces;

public interface tcUSRTestBase {
	String sayHelloTwice();
	String sayHelloThrice();
}
