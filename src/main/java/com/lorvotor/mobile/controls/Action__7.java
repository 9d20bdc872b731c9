/*
 * Defines a seven-argument callback type, visible only inside this package, whose instances can be
 * combined with or removed from another of the same type. The overridden combineCore and
 * removeCore call static helpers that use only their two arguments. Each helper builds an
 * anonymous instance, hands it with both inputs to combineLists or removeLists, and returns that
 * new instance rather than either input. Its invoke then passes all seven arguments to every entry
 * in its getDelegateList(), in order.
 */
package com.lorvotor.mobile.controls;

abstract class Action__7<T1, T2, T3, T4, T5, T6, T7> extends FunctionDelegate
{
    public Action__7(){};
    public Action__7(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
        
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    } 
    
    private static <T1,T2,T3,T4,T5,T6,T7> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          // A mismatched delegate type throws ClassCastException here; null inputs are not
          // rejected by the cast.
          Action__7<T1,T2,T3,T4,T5,T6,T7> funcDelegate1 = (Action__7<T1,T2,T3,T4,T5,T6,T7>)delegate1;
          Action__7<T1,T2,T3,T4,T5,T6,T7> funcDelegate2 = (Action__7<T1,T2,T3,T4,T5,T6,T7>)delegate2;
          
          Action__7<T1,T2,T3,T4,T5,T6,T7> funcDelegate = new Action__7<T1,T2,T3,T4,T5,T6,T7>()
          {
            // Suppresses the unchecked warning that comes from calling invoke through the raw
            // Action__7 cast, which erases T1 to T7.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6,
                               T7 arg7)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__7)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5,arg6,arg7);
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
    
    private static <T1,T2,T3,T4,T5,T6,T7> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__7<T1,T2,T3,T4,T5,T6,T7> funcDelegate1 = (Action__7<T1,T2,T3,T4,T5,T6,T7>)delegate1;
          Action__7<T1,T2,T3,T4,T5,T6,T7> funcDelegate2 = (Action__7<T1,T2,T3,T4,T5,T6,T7>)delegate2;
          
          Action__7<T1,T2,T3,T4,T5,T6,T7> funcDelegate = new Action__7<T1,T2,T3,T4,T5,T6,T7>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6,
                               T7 arg7)
            {
              // Example: with entries A, B and C the seven arguments go to A, then B, then C; if B
              // throws, C is skipped.
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__7)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5,arg6,arg7);
              } 
            }
          };

          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // Returns null when the result's list has no entries once removeLists has run;
          // otherwise returns the newly built delegate.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }   
    
    abstract public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5, T6 arg6,
                         T7 arg7);
}
