/*
 * Mutable boolean holder that a callee can set; nullSafeSetTrue sets it true and ignores a null
 * wrapper.
 */
package com.lorvotor.reportplus.datalayer.providers.json.cfgeditor;

public class BOOLWrapper
{
    public boolean _value;

    public static void nullSafeSetTrue(BOOLWrapper wrapper)
    {
        if (wrapper == null)
        {
            return;
        }
        wrapper._value = true;
    }
	
}
