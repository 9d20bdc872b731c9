/*
 * Lets several major-value snapping functions be registered as one delegate. Combining and
 * removing each build a new anonymous handler, and its invoke walks the delegate list that
 * combineLists or removeLists leaves on it. Each entry is handed the caller's four original
 * arguments, so the snaps do not chain. Both static helpers cast their operands, so each operand
 * has to be a SnapMajorValueHandler.
 */
package com.lorvotor.mobile.controls;

/**
 * Delegate that snaps a major value (for example into the axis range). A combined instance calls every entry but keeps only the last
 * result.
 */
abstract class SnapMajorValueHandler extends FunctionDelegate
{
    /**
     * Used by the anonymous composites, which hold a list of handlers instead of a single target
     * object and method.
     */
    public SnapMajorValueHandler() { }
    
    public SnapMajorValueHandler(Object targetObject, String targetMethod) 
    {
        super (targetObject, targetMethod);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }  

    private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          // Both operands must be SnapMajorValueHandler instances; any other type throws
          // ClassCastException.
          SnapMajorValueHandler funcDelegate1 = (SnapMajorValueHandler)delegate1;
          SnapMajorValueHandler funcDelegate2 = (SnapMajorValueHandler)delegate2;
          
          SnapMajorValueHandler funcDelegate = new SnapMajorValueHandler()
          {
            // The composite's invoke forwards arg1 through arg4 unchanged to each entry in list
            // order.
            public double invoke(AxisRenderingParametersBase arg1, double arg2, int arg3,
                                 double arg4)
            {
                // Starting at 0 means an empty list yields 0. For example, entries returning 3.0
                // and then 5.0 give a result of 5.0, and the 3.0 is thrown away.
                double value = 0;
                for (int i=0; i<getDelegateList().size(); i++)
                {
                    // Each call receives the original arg2, not the value returned by the entry
                    // before it. Reordering the list therefore changes only which result wins.
                    value = ((SnapMajorValueHandler)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4);
                } 
                return value;
            }
          };

          combineLists(funcDelegate,funcDelegate1,funcDelegate2);

          return funcDelegate;
    }
    
    @Override
    public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticRemoveCore(delegate1,delegate2);
    }
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          SnapMajorValueHandler funcDelegate1 = (SnapMajorValueHandler)delegate1;
          SnapMajorValueHandler funcDelegate2 = (SnapMajorValueHandler)delegate2;
          
          // Removal builds its own composite with the same invoke logic, because the remaining
          // list matches neither operand.
          SnapMajorValueHandler funcDelegate = new SnapMajorValueHandler()
          {
            public double invoke(AxisRenderingParametersBase arg1, double arg2,
                                 int arg3, double arg4)
            {
                double value = 0;
                for (int i=0; i<getDelegateList().size(); i++)
                {
                    value = ((SnapMajorValueHandler)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4);
                } 
                return value;                
            }
          };

          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // Returns null when the result's list is empty after removeLists.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }   
    
    /**
     * Takes the axis rendering parameters, a double, an int and a double, and returns the snapped
     * value as a double.
     */
    abstract public double invoke(AxisRenderingParametersBase arg1, double arg2, int arg3,
            double arg4);
}
