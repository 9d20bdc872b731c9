/*
 * Contract for a cancellable JSON request carrying a path and a parameter map.
 */
package com.lorvotor.reportplus.datalayer.providers.json;

import java.util.HashMap;

public interface IJSONRequest
{
	void execute();
	void cancel();
	
	HashMap getParameters();
	HashMap setParameters(HashMap value);
	
	String getPath();
	String setPath(String value);
}
