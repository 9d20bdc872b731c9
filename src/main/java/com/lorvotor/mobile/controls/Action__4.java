/*
 * Defines a four-argument callback type, visible only inside this package, that can be merged with
 * or removed from another of the same type. The overridden combineCore and removeCore ignore the
 * receiver and forward to static helpers. Each helper creates a fresh anonymous instance and hands
 * it, with both inputs, to combineLists or removeLists. That instance's invoke then passes its
 * four arguments to every entry in list order.
 */
package com.lorvotor.mobile.controls;

abstract class Action__4<T1, T2, T3, T4> extends FunctionDelegate
{
    /**
     * Used by the anonymous instances below; the two-argument constructor forwards a target object
     * and method name to FunctionDelegate.
     */
    public Action__4(){};
    public Action__4(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }  

    private static <T1,T2,T3,T4> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__4<T1,T2,T3,T4> funcDelegate1 = (Action__4<T1,T2,T3,T4>)delegate1;
          Action__4<T1,T2,T3,T4> funcDelegate2 = (Action__4<T1,T2,T3,T4>)delegate2;
          
          Action__4<T1,T2,T3,T4> funcDelegate = new Action__4<T1,T2,T3,T4>()
          {
            // Calling invoke through the raw Action__4 cast loses T1 to T4, producing an unchecked
            // warning that this annotation hides.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4)
            {
              // The loop bound re-reads the list size every pass, so the list is walked up to its
              // current length.
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__4)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4);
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
    
    private static <T1,T2,T3,T4> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__4<T1,T2,T3,T4> funcDelegate1 = (Action__4<T1,T2,T3,T4>)delegate1;
          Action__4<T1,T2,T3,T4> funcDelegate2 = (Action__4<T1,T2,T3,T4>)delegate2;
          
          Action__4<T1,T2,T3,T4> funcDelegate = new Action__4<T1,T2,T3,T4>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__4)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4);
              } 
            }
          };
          
          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // When the result's list is empty after removal the result is null rather than an
          // empty delegate.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }

    abstract public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4);
}
