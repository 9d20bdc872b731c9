/*
 * Singleton marker standing for a null value, printed as "<null>" and equal to any
 * NullPlaceholder.
 */
package com.lorvotor.reportplus.datalayer;

public class NullPlaceholder {

	private static NullPlaceholder instance;
	
	static{
		instance = new NullPlaceholder();
	}

    public static NullPlaceholder getInstance()
    {
        return instance;
    }

    public boolean equals(Object obj)
    {

        
        return obj instanceof NullPlaceholder;
    }
    
    @Override
    public String toString()
    {

        return "<null>";
    }
	
}
