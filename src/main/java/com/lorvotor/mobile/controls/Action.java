/*
 * Defines a no-argument callback type that can be merged with or removed from another of the same
 * type. combineCore and removeCore each build a fresh anonymous instance, hand it with both inputs
 * to combineLists or removeLists, and return it. That instance's invoke then calls every entry of
 * its own getDelegateList() in list order.
 */
package com.lorvotor.mobile.controls;

public abstract class Action extends FunctionDelegate
{
    /**
     * The anonymous combined and reduced delegates below are built through this no-argument
     * constructor.
     */
    public Action (){};
    public Action(Object targetObject, String targetMethod)
    {
        super (targetObject,targetMethod);
    }
    
    @Override    
    public FunctionDelegate combineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
        return staticCombineCore(delegate1,delegate2);
    }
      
    private static FunctionDelegate staticCombineCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
      // A null input passes the cast; an input of another delegate type throws ClassCastException.
      Action funcDelegate1 = (Action)delegate1;
      Action funcDelegate2 = (Action)delegate2;
      
      Action funcDelegate = new Action()
      {
        public void invoke()
        {
          // The size is re-read each pass; an exception from any entry propagates and skips the
          // remaining entries.
          for (int i=0; i<getDelegateList().size(); i++)
          {
              ((Action)getDelegateList().get(i)).invoke();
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
    
    private static FunctionDelegate staticRemoveCore(FunctionDelegate delegate1, FunctionDelegate delegate2)
    {
      Action funcDelegate1 = (Action)delegate1;
      Action funcDelegate2 = (Action)delegate2;
      
      Action funcDelegate = new Action()
      {
        public void invoke()
        {
          for (int i=0; i<getDelegateList().size(); i++)
          {
              ((Action)getDelegateList().get(i)).invoke();
          } 
        }
      };

      removeLists(funcDelegate,funcDelegate1,funcDelegate2);

      // Returns null when the result's list is empty after removeLists, so callers must
      // expect a null delegate.
      if (funcDelegate.getDelegateList().size() < 1)
        return null;

      return funcDelegate;
    }
    
    abstract public void invoke();
}
