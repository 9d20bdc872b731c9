/*
 * Defines a two-argument callback type whose instances can be merged with or removed from another
 * of the same type. combineCore and removeCore forward to static helpers that use only their two
 * arguments, never the receiver's state. Each helper creates an anonymous instance and passes it
 * with both inputs to combineLists or removeLists. That instance's invoke later hands the same two
 * arguments to every entry of its getDelegateList() in order.
 */
package com.lorvotor.mobile.controls;

public abstract class Action__2<T1, T2> extends FunctionDelegate
{
    public Action__2(){};
    /**
     * Passes the target object and method name up to FunctionDelegate; the no-argument form serves
     * the anonymous delegates below.
     */
    public Action__2(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }  
    
    private static <T1,T2> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__2<T1,T2> funcDelegate1 = (Action__2<T1,T2>)delegate1;
          Action__2<T1,T2> funcDelegate2 = (Action__2<T1,T2>)delegate2;
          
          Action__2<T1,T2> funcDelegate = new Action__2<T1,T2>()
          {
            // The raw Action__2 cast in the loop drops T1 and T2, so the compiler cannot match
            // arg1 and arg2 to each entry's types; this silences that warning.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__2)getDelegateList().get(i)).invoke(arg1,arg2);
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
    
    private static <T1,T2> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__2<T1,T2> funcDelegate1 = (Action__2<T1,T2>)delegate1;
          Action__2<T1,T2> funcDelegate2 = (Action__2<T1,T2>)delegate2;
          
          Action__2<T1,T2> funcDelegate = new Action__2<T1,T2>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__2)getDelegateList().get(i)).invoke(arg1,arg2);
              } 
            }
          };
          
          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // Null comes back when the result's list holds no entries after removal.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }

    abstract public void invoke(T1 arg1, T2 arg2);
}
