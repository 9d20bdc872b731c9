/*
 * Defines a six-argument callback type, visible only inside this package, that can be merged with
 * or removed from another instance of the same type. Merging and removal both go through static
 * helpers that ignore the receiver. Each helper creates an anonymous instance, lets combineLists
 * or removeLists act on it together with the two inputs, and returns it. When invoked, that
 * instance forwards its six arguments unchanged to each entry in its getDelegateList(), in list
 * order.
 */
package com.lorvotor.mobile.controls;

abstract class Action__6<T1, T2, T3, T4, T5, T6> extends FunctionDelegate
{
    /**
     * Only the anonymous delegates built below use this constructor; the other one hands a target
     * object and method name to FunctionDelegate.
     */
    public Action__6(){};
    public Action__6(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
        
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }  
    
    private static <T1,T2,T3,T4,T5,T6> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__6<T1,T2,T3,T4,T5,T6> funcDelegate1 = (Action__6<T1,T2,T3,T4,T5,T6>)delegate1;
          Action__6<T1,T2,T3,T4,T5,T6> funcDelegate2 = (Action__6<T1,T2,T3,T4,T5,T6>)delegate2;
          
          Action__6<T1,T2,T3,T4,T5,T6> funcDelegate = new Action__6<T1,T2,T3,T4,T5,T6>()
          {
            // Needed because the raw Action__6 cast drops T1 to T6, leaving an unchecked call on
            // invoke.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__6)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5,arg6);
              } 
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
    
    private static <T1,T2,T3,T4,T5,T6> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__6<T1,T2,T3,T4,T5,T6> funcDelegate1 = (Action__6<T1,T2,T3,T4,T5,T6>)delegate1;
          Action__6<T1,T2,T3,T4,T5,T6> funcDelegate2 = (Action__6<T1,T2,T3,T4,T5,T6>)delegate2;
          
          Action__6<T1,T2,T3,T4,T5,T6> funcDelegate = new Action__6<T1,T2,T3,T4,T5,T6>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6)
            {
              // Runs entries first to last, re-reading the size each pass; any exception ends the
              // loop early.
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__6)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5,arg6);
              } 
            }
          };

          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

         // Null is returned when the result's list is empty after removal, so callers must
         // handle a missing delegate.
         if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }   
    abstract public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6);
}
