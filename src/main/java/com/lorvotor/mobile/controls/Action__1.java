package com.lorvotor.mobile.controls;

//
// C# Delegate to Java Definition
//
// Comments:
// The static methods Combine and Remove will be placed here as static private
// to each of these classes which hold the required functionality. The
// combineCore and removeCore methods will reference the desired static method.


public abstract class Action__1<T1> extends FunctionDelegate
{
    public Action__1(){};
    public Action__1(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
    
    @Override
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    } 
    
    /**
     * This method is static, so it declares its own T1; the class's T1 is not in scope here. The
     * casts check only the raw class at runtime, never T1.
     */
    private static <T1> FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__1<T1> funcDelegate1 = (Action__1<T1>)delegate1;
          Action__1<T1> funcDelegate2 = (Action__1<T1>)delegate2;
          
          Action__1<T1> funcDelegate = new Action__1<T1>()
          {
            // The raw cast below calls the erased invoke(Object), which is the reason for the
            // unchecked warning. The same arg1 reaches every entry in list order.
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__1)getDelegateList().get(i)).invoke(arg1);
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
    
    private static <T1> FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
          Action__1<T1> funcDelegate1 = (Action__1<T1>)delegate1;
          Action__1<T1> funcDelegate2 = (Action__1<T1>)delegate2;
          
          Action__1<T1> funcDelegate = new Action__1<T1>()
          {
            @SuppressWarnings("unchecked")
            public void invoke(T1 arg1)
            {
              for (int i=0; i<getDelegateList().size(); i++)
              {
                  ((Action__1)getDelegateList().get(i)).invoke(arg1);
              } 
            }
          };
          
          removeLists(funcDelegate,funcDelegate1,funcDelegate2);

          // Returns null when the result's list is empty once removeLists has run;
          // otherwise returns the new delegate.
          if (funcDelegate.getDelegateList().size() < 1)
            return null;

          return funcDelegate;
    }
    
    /**
     * Every entry in a combined list must implement this one-argument form.
     */
    abstract public void invoke(T1 arg1);
}
