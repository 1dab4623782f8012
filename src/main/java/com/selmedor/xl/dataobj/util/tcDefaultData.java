/*
 * Declares an empty public class in this package, with no members.
 */
package com.selmedor.xl.dataobj.util;

public class tcDefaultData {
}
