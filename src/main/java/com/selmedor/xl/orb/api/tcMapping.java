/*
 * A mutable, serializable name/value pair with public string fields, used across these interfaces
 * for criteria, attributes and form data. Its clone gives a copy with its own String instances.
 */
package com.selmedor.xl.orb.api;

import java.io.Serializable;

public final class tcMapping
   implements Cloneable, Serializable
{

    public String name;
    public String value;

    public tcMapping()
    {
    }

    public tcMapping(String _name, String _value)
    {
        name = _name;
        value = _value;
    }

    public Object clone()
    {
        try
        {
            tcMapping _dest = (tcMapping)super.clone();
            // Null fields stay null in the copy, because super.clone already copied every
            // reference and only non-null strings are replaced.
            if(name != null)
                _dest.name = new String(name);
            if(value != null)
                _dest.value = new String(value);
            return _dest;
        }
        catch(CloneNotSupportedException _ex)
        {
            // The class implements Cloneable, so Object.clone does not throw here; the checked
            // exception is rethrown as an Error only to satisfy the compiler.
            throw new Error(_ex.getMessage());
        }
    }
}
