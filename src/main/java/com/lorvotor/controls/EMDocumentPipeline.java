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
		return pipeline;
	}
	
	public ArrayList getPipeline()
	{
		// Read once and cached. setPipeline does not clear this cache.
		if (_pipeline == null)
		{
            _pipeline = resolveListForKey("pipeline");
		}
		return _pipeline;
	}
}
