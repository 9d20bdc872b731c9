/*
 * Delegate type for notifications that carry a list of label collision infos. Combining or
 * removing handlers yields a new anonymous handler whose invoke calls each handler in its delegate
 * list, in order, with the same list.
 */
package com.lorvotor.mobile.controls;

abstract class CollisionManagerLabelsMovedEventHandler extends FunctionDelegate
{
	public CollisionManagerLabelsMovedEventHandler()
	{
	}
	
	public CollisionManagerLabelsMovedEventHandler(Object instance, String methodName)
	{
		super(instance, methodName);
	}
	
	public abstract void invoke(List__1<LabelCollisionInfo> labelCollisions);
	
	@Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1, delegate2);
    }
	
    /**
     * Creates a handler whose delegate list combineLists fills from the two operands. Each entry
     * receives the same list instance, so any change one handler makes to it is seen by the
     * handlers after it.
     */
    static private FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
    	final CollisionManagerLabelsMovedEventHandler f1 = (CollisionManagerLabelsMovedEventHandler)delegate1;
        final CollisionManagerLabelsMovedEventHandler f2 = (CollisionManagerLabelsMovedEventHandler)delegate2;
        CollisionManagerLabelsMovedEventHandler result = new CollisionManagerLabelsMovedEventHandler()
        {
        	public void invoke(List__1<LabelCollisionInfo> labels)
            {
                // getDelegateList is read again on each step, so the loop bound follows the list's
                // current size.
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                    CollisionManagerLabelsMovedEventHandler func = (CollisionManagerLabelsMovedEventHandler)getDelegateList().get(i);
                    func.invoke(labels);
                }
            }
        };
    	
        combineLists(result, f1, f2);
    	return result;
    }
    
    @Override
	public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
    	return staticRemoveCore(delegate1, delegate2);
    }
    
    /**
     * Same list-running handler as in staticCombineCore, but its list comes from removeLists
     * applied to the two operands.
     */
    static private FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
    	final CollisionManagerLabelsMovedEventHandler f1 = (CollisionManagerLabelsMovedEventHandler)delegate1;
        final CollisionManagerLabelsMovedEventHandler f2 = (CollisionManagerLabelsMovedEventHandler)delegate2;
        CollisionManagerLabelsMovedEventHandler result = new CollisionManagerLabelsMovedEventHandler()
        {
        	public void invoke(List__1<LabelCollisionInfo> labels)
            {
                for (int i = 0; i < getDelegateList().size(); i++)
                {
                	CollisionManagerLabelsMovedEventHandler func = (CollisionManagerLabelsMovedEventHandler)getDelegateList().get(i);
                    func.invoke(labels);
                }
            }
        };
        
    	removeLists(result, f1, f2);
    	
    	// When result's delegate list is empty after removal, null is returned instead of an empty
    	// delegate.
    	if (result.getDelegateList().size() < 1)
    		return null;
    	
    	return result;
    }
}
