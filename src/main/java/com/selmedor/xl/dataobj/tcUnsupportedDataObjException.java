/*
 * Checked exception with an optional message; both constructors pass straight to Exception.
 */
package com.selmedor.xl.dataobj;

public class tcUnsupportedDataObjException extends Exception{
        
        public tcUnsupportedDataObjException()
        {
                super();
        }
        
        public tcUnsupportedDataObjException(String psMessage)
        {
                super(psMessage);
        }
}
