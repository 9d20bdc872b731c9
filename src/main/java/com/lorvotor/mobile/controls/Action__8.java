/*
 * Defines an eight-argument callback type, visible only inside this package, that can be merged
 * with or removed from another of the same type. combineCore and removeCore ignore the receiver
 * and forward to static helpers. Each helper creates a new anonymous instance, passes it together
 * with both inputs to combineLists or removeLists, and returns that new instance. Calling its
 * invoke forwards the eight arguments to every entry in its getDelegateList(), first to last.
 */
package com.lorvotor.mobile.controls;

abstract class Action__8<T1, T2, T3, T4, T5, T6, T7, T8> extends FunctionDelegate
{
    /**
     * The no-argument form backs the anonymous delegates below; the other passes a target object
     * and method name to FunctionDelegate.
     */
    public Action__8(){};
    public Action__8(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
        
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          return staticCombineCore(delegate1,delegate2);
    } 
    
    private static <T1,T2,T3,T4,T5,T6,T7,T8> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          // Null inputs survive the cast; any other delegate type throws ClassCastException here.
          Action__8<T1,T2,T3,T4,T5,T6,T7,T8> funcDelegate1 = (Action__8<T1,T2,T3,T4,T5,T6,T7,T8>)delegate1;
          Action__8<T1,T2,T3,T4,T5,T6,T7,T8> funcDelegate2 = (Action__8<T1,T2,T3,T4,T5,T6,T7,T8>)delegate2;

          Action__8<T1,T2,T3,T4,T5,T6,T7,T8> funcDelegate = new Action__8<T1,T2,T3,T4,T5,T6,T7,T8>()
          {
            // The raw Action__8 cast in the loop erases T1 to T8, so the call to invoke is
            // unchecked; this hides that warning.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6,
                               T7 arg7, T8 arg8)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__8)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5,arg6,arg7,arg8);
              } 
            }
          };
          
          combineLists(funcDelegate,funcDelegate1, funcDelegate2);

          return funcDelegate;
    }
    @Override
    public FunctionDelegate removeCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticRemoveCore(delegate1,delegate2);
    }
    
    private static <T1,T2,T3,T4,T5,T6,T7,T8> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__8<T1,T2,T3,T4,T5,T6,T7,T8> funcDelegate1 = (Action__8<T1,T2,T3,T4,T5,T6,T7,T8>)delegate1;
          Action__8<T1,T2,T3,T4,T5,T6,T7,T8> funcDelegate2 = (Action__8<T1,T2,T3,T4,T5,T6,T7,T8>)delegate2;

		  Action__8<T1,T2,T3,T4,T5,T6,T7,T8> funcDelegate = new Action__8<T1,T2,T3,T4,T5,T6,T7,T8>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6,
                                T7 arg7, T8 arg8)
            {
              // The size is re-read each pass, and an exception from one entry prevents the later
              // entries from running.
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__8)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5,arg6,arg7,arg8);
              } 
            }
          };

          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // Null comes back when the result's list is empty after removeLists, so callers
          // must handle a null delegate.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    } 
    
    abstract public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6,
                                T7 arg7, T8 arg8);
}
