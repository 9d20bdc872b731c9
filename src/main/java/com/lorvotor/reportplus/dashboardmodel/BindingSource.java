/*
 * Abstract base for binding sources, with a static factory that rebuilds the matching subclass
 * from a JSON map by its "_type" key.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public abstract class BindingSource 
	
	implements IJSONSerializable
{
		protected BindingSource ()
		{
		}
		
		protected BindingSource (BindingSource other)
		{
		}
		
		protected BindingSource (HashMap obj)
		{
		}
		
		public static BindingSource fromJson (HashMap obj)
		{
			BindingSource derivedInstance;
			// An unrecognised "_type" returns null; a map with no "_type" leaves type null, and
			// the equals call then throws NullPointerException.
			String type = (String)obj.get("_type");
			if (type.equals("FieldBindingSourceType"))
			{
				derivedInstance = new FieldBindingSource(obj);
			}
			else
				if (type.equals("ParameterBindingSourceType"))
			{
				derivedInstance = new ParameterBindingSource(obj);
			}
			else
			{
				derivedInstance = null;
			}
			
			return derivedInstance;
		}
		
		public abstract HashMap toJson();
	}
