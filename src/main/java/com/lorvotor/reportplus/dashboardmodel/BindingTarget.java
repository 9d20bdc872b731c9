/*
 * Abstract base for binding targets that holds the global filter id common to its subclasses. A
 * static factory rebuilds one of three subclasses from the "_type" key of a JSON map, and the
 * protected constructors fill the id from another target or from the "GlobalFilterId" key.
 */
package com.lorvotor.reportplus.dashboardmodel;

import java.util.HashMap;

public abstract class BindingTarget 
    
    implements IJSONSerializable
{
        protected BindingTarget ()
        {
        }
        
        protected BindingTarget (BindingTarget other)
        {
            // The id is the only field held here, so it is the only one copied.
            _globalFilterId = other.getGlobalFilterId();
        }
        
        protected BindingTarget (HashMap obj)
        {
            _globalFilterId = com.lorvotor.reportplus.datalayer.JsonUtility.loadString(obj, "GlobalFilterId");
        }

        private String _globalFilterId;
        /**
         * Returns the value just stored, like the other setters in this model.
         */
        public String setGlobalFilterId(String value) { return _globalFilterId = value; }
        public String getGlobalFilterId() { return _globalFilterId; }
        
        public static BindingTarget fromJson (HashMap obj)
        {
        	BindingTarget derivedInstance;
        	// A missing "_type" leaves type null and equals then throws; an unrecognised name
        	// yields null instead of an instance.
        	String type = (String)obj.get("_type");
        	if (type.equals("DataBasedGlobalFilterBindingTargetType"))
        	{
        		derivedInstance = new DataBasedGlobalFilterBindingTarget(obj);
        	}
        	else
        		if (type.equals("DateGlobalFilterBindingTargetType"))
        	{
        		derivedInstance = new DateGlobalFilterBindingTarget(obj);
        	}
        	else
        		if (type.equals("GlobalVariableBindingTargetType"))
        	{
        		derivedInstance = new GlobalVariableBindingTarget(obj);
        	}
        	else
        	{
        		derivedInstance = null;
        	}
        	
        	return derivedInstance;
        }
        
        public abstract HashMap toJson();
    }
