/*
 * Defines a three-argument callback type that can be combined with or subtracted from another of
 * the same type. Both operations build a new anonymous instance, let combineLists or removeLists
 * from FunctionDelegate work on it with the two inputs, and return it. Calling invoke on the
 * result forwards all three arguments to each listed entry, first to last.
 */
package com.lorvotor.mobile.controls;

public abstract class Action__3<T1, T2, T3> extends FunctionDelegate
{
    public Action__3(){};
    public Action__3(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }  
    
    private static <T1,T2,T3> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          // Either input may be null as far as the cast goes; a delegate of another type fails
          // here with ClassCastException.
          Action__3<T1,T2,T3> funcDelegate1 = (Action__3<T1,T2,T3>)delegate1;
          Action__3<T1,T2,T3> funcDelegate2 = (Action__3<T1,T2,T3>)delegate2;
          
          Action__3<T1,T2,T3> funcDelegate = new Action__3<T1,T2,T3>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3)
            {
              // Each entry receives the same arg1, arg2 and arg3; if one throws, later entries are
              // not called.
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__3)getDelegateList().get(i)).invoke(arg1,arg2,arg3);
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
    
    private static <T1,T2,T3> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__3<T1,T2,T3> funcDelegate1 = (Action__3<T1,T2,T3>)delegate1;
          Action__3<T1,T2,T3> funcDelegate2 = (Action__3<T1,T2,T3>)delegate2;
          
          Action__3<T1,T2,T3> funcDelegate = new Action__3<T1,T2,T3>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__3)getDelegateList().get(i)).invoke(arg1,arg2,arg3);
              } 
            }
          };
          
          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // Yields null when the result's list is empty after removeLists, otherwise the
          // newly built delegate.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }

    /**
     * Concrete subclasses supply the behaviour; the anonymous combined instances override it to
     * fan out over their list.
     */
    abstract public void invoke(T1 arg1, T2 arg2, T3 arg3);
}
