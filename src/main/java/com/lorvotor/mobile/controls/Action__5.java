/*
 * Defines a five-argument callback type, visible only inside this package, whose instances can be
 * combined with or removed from one another. combineCore and removeCore rely only on their
 * arguments and forward to static helpers. Each helper makes a new anonymous instance, passes it
 * with both inputs to combineLists or removeLists, and returns it. That instance's invoke later
 * sends the same five arguments to every entry of its getDelegateList(), first to last.
 */
package com.lorvotor.mobile.controls;

abstract class Action__5<T1, T2, T3, T4, T5> extends FunctionDelegate
{
    public Action__5(){};
    public Action__5(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }  
    
    private static <T1,T2,T3,T4,T5> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          // The cast fails with ClassCastException if an input is some other delegate type; null
          // inputs pass through.
          Action__5<T1,T2,T3,T4,T5> funcDelegate1 = (Action__5<T1,T2,T3,T4,T5>)delegate1;
          Action__5<T1,T2,T3,T4,T5> funcDelegate2 = (Action__5<T1,T2,T3,T4,T5>)delegate2;
          
          Action__5<T1,T2,T3,T4,T5> funcDelegate = new Action__5<T1,T2,T3,T4,T5>()
          {
            // The raw Action__5 cast below erases T1 to T5, so this hides the unchecked-call
            // warning on invoke.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5)
            {
              // With entries A then B, invoke(a,b,c,d,e) runs A with those five values and then B
              // with the same five; an exception from A stops B.
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__5)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5);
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
    
    private static <T1,T2,T3,T4,T5> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__5<T1,T2,T3,T4,T5> funcDelegate1 = (Action__5<T1,T2,T3,T4,T5>)delegate1;
          Action__5<T1,T2,T3,T4,T5> funcDelegate2 = (Action__5<T1,T2,T3,T4,T5>)delegate2;
          
          Action__5<T1,T2,T3,T4,T5> funcDelegate = new Action__5<T1,T2,T3,T4,T5>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__5)getDelegateList().get(i)).invoke(arg1,arg2,arg3,arg4,arg5);
              } 
            }
          };

          removeLists(funcDelegate,funcDelegate1,funcDelegate2);
        
          // Returns null when the result's list holds no entries after removeLists;
          // otherwise returns the new delegate.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }

    abstract public void invoke(T1 arg1, T2 arg2, T3 arg3, T4 arg4, T5 arg5);
}
