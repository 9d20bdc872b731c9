/*
 * Multicast delegate type for axis range changes, built on FunctionDelegate. Combining or removing
 * builds a fresh handler whose invoke calls every handler in its delegate list in list order with
 * the same sender and arguments. The base class helpers combineLists and removeLists fill that
 * list from the two operands.
 */
package com.lorvotor.mobile.controls;

abstract class AxisRangeChangedEventHandler extends FunctionDelegate
{
    public AxisRangeChangedEventHandler() {
		super();
	}

	public AxisRangeChangedEventHandler(Object obj, String methodPtr)
	{
		super(obj, methodPtr);
	}
	
	public abstract void invoke(Object sender, AxisRangeChangedEventArgs args);


	@Override
	public FunctionDelegate combineCore(FunctionDelegate ptr1, FunctionDelegate ptr2)
	{
	    return staticCombineCore(ptr1, ptr2);
	}
    
    /**
     * Both operands are cast to this type, so passing another delegate type throws
     * ClassCastException.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate ptr1, FunctionDelegate ptr2) 
    { 
    	AxisRangeChangedEventHandler dlg1 = (AxisRangeChangedEventHandler)ptr1;
    	AxisRangeChangedEventHandler dlg2 = (AxisRangeChangedEventHandler)ptr2;
    	
      AxisRangeChangedEventHandler ret = new AxisRangeChangedEventHandler() 
      {
    	  @Override
        public void invoke(Object sender, AxisRangeChangedEventArgs arg)
        {
            // The size is read on each pass, and handlers run in list order; an exception from one
            // stops the later ones.
            for (int i = 0; i < this.getDelegateList().size(); i++)
            {
                ((AxisRangeChangedEventHandler) this.getDelegateList().get(i)).invoke(sender, arg);
            }
        }
      };
    
      combineLists(ret, dlg1, dlg2);
    
      return ret;
    }  

	@Override
	public FunctionDelegate removeCore(FunctionDelegate ptr1, FunctionDelegate ptr2)
	{
	    return staticRemoveCore(ptr1, ptr2);
	}

    
    /**
     * Builds the same kind of list-invoking handler as combining, and returns it unless removal
     * left its list empty.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate ptr1, FunctionDelegate ptr2) 
    { 
    	AxisRangeChangedEventHandler dlg1 = (AxisRangeChangedEventHandler)ptr1;
    	AxisRangeChangedEventHandler dlg2 = (AxisRangeChangedEventHandler)ptr2;
    	
      AxisRangeChangedEventHandler ret = new AxisRangeChangedEventHandler() 
      {
    	  @Override
        public void invoke(Object sender, AxisRangeChangedEventArgs arg)
        {
            for (int i = 0; i < this.getDelegateList().size(); i++)
            {
                ((AxisRangeChangedEventHandler) this.getDelegateList().get(i)).invoke(sender, arg);
            }
        }
      };
    
      removeLists(ret, dlg1, dlg2);
    
      // Null is returned only when the list left in ret is empty.
      if (ret.getDelegateList().size() < 1)
      {
        return null;
      }

      return ret;
    }  
    
}
