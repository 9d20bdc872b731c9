/*
 * JSON object that holds one list under the key "pipeline"; setPipeline writes the list and
 * returns it, and getPipeline resolves it lazily.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMDocumentPipeline extends CPJSONObject
{
	ArrayList _pipeline;
	
	public EMDocumentPipeline()
	{
	}
	
	public ArrayList setPipeline(ArrayList pipeline)
	{
		setValueForKey("pipeline", pipeline);
		_pipeline = null;
		return pipeline;
	}
	
	public ArrayList getPipeline()
	{
		// Read once and cached. setPipeline clears this cache.
		if (_pipeline == null)
		{
            _pipeline = resolveListForKey("pipeline");
		}
		return _pipeline;
	}
}
