/*
 * Turns the outcomes of model operations into ModelResult objects tagged "success" or "error" and
 * delivers them to an observer block. The report methods notify at once. The create methods return
 * callbacks that hold the observer, and optionally a result, in small holder objects and notify
 * only when invoked later. Error callbacks wrap whatever object or data-layer error they receive
 * as the result.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;

public class ModelBase
{
	public String dashboardId;
	
	protected void reportSuccess(ObjectBlock notifyObserver)
	{
		notifyObserver.invoke(createModelSuccess());
	}
	
	protected void reportSuccess(ObjectBlock notifyObserver, Object result)
	{
		notifyObserver.invoke(createModelSuccess(result));
	}
	
	protected void reportError(ObjectBlock notifyObserver, Object result)
	{
		notifyObserver.invoke(createModelError(result));
	}
	
    protected ExecutionBlock createSuccessHandler(ObjectBlock notifyObserver)
    {
    	// The holder is final so the anonymous block can capture it, and the block reads the
    	// observer from it when it runs.
    	final SuccessClosure objClosure = new SuccessClosure();
    	objClosure.notifyObserver = notifyObserver;
    	
    	ExecutionBlock observedBlock = new ExecutionBlock()
		{
			public void invoke()
			{		
				objClosure.notifyObserver.invoke(createModelSuccess());
			}
		};
		
		return observedBlock;
    }
    
	class SuccessClosure
	{
		ObjectBlock notifyObserver;
	}
    
    protected ObjectBlock createErrorHandler(ObjectBlock notifyObserver)
    {
    	final ErrorClosure objClosure = new ErrorClosure();
    	objClosure.notifyObserver = notifyObserver;
    	
    	ObjectBlock observedBlock = new ObjectBlock()
		{
			public void invoke(Object obj)
			{		
				objClosure.notifyObserver.invoke(createModelError(obj));
			}
		};
		
		return observedBlock;
    }
	
	class ErrorClosure
	{
		ObjectBlock notifyObserver;
	}
	
    /**
     * Adapts to the data layer's error type: the ReportPlusError becomes the result of an error
     * ModelResult, which ModelResult.getMessageFromError can later turn into text.
     */
    protected DataLayerErrorBlock createDataLayerErrorHandler(ObjectBlock notifyObserver)
    {
    	final DataLayerErrorClosure objClosure = new DataLayerErrorClosure();
    	objClosure.notifyObserver = notifyObserver;
    	
    	DataLayerErrorBlock observedBlock = new DataLayerErrorBlock()
		{
			public void invoke(ReportPlusError error)
			{		
				objClosure.notifyObserver.invoke(createModelError(error));
			}
		};
		
		return observedBlock;
    }
	
	class DataLayerErrorClosure
	{
		ObjectBlock notifyObserver;
	}	
    
    /**
     * This variant builds an error ModelResult but has no observer to pass it to, so invoking it
     * notifies no one.
     */
    protected ObjectBlock createErrorHandler()
    {
    	ObjectBlock observedBlock = new ObjectBlock()
		{
			public void invoke(Object obj)
			{		
				createModelError(obj);
			}
		};
		
		return observedBlock;
    }
    
    protected ExecutionBlock createSuccessHandler(ObjectBlock notifyObserver, Object result)
    {
    	// The result reference is captured here, so the later success carries this object even if
    	// the caller's variable is reassigned in the meantime.
    	final SuccessResultClosure objClosure = new SuccessResultClosure();
    	objClosure.notifyObserver = notifyObserver;
    	objClosure.result = result;
    	
    	ExecutionBlock observedBlock = new ExecutionBlock()
		{
			public void invoke()
			{		
				objClosure.notifyObserver.invoke(createModelSuccess(objClosure.result));
			}
		};
		
		return observedBlock;
    }
		
	class SuccessResultClosure
	{
		 ObjectBlock notifyObserver;
		 Object result;
	}
	
	/**
	 * Every ModelResult built in this class uses one of the two shared status strings, so
	 * observers can compare on getStatus.
	 */
	private ModelResult createModelSuccess(Object result)
    {
    	return new ModelResult(ModelResult.success, result);
    }
	
	private ModelResult createModelSuccess()
    {
    	return new ModelResult(ModelResult.success);
    }
	
	private ModelResult createModelError(Object result)
    {
    	return new ModelResult(ModelResult.error, result);
    }
}
