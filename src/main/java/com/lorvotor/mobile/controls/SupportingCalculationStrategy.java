/*
 * Defines an abstract delegate whose invoke takes a sequence of close prices and a start index and
 * returns a sequence of doubles. combineCore and removeCore each build an anonymous instance that
 * holds a list of delegates and calls every entry in list order with the same arguments. The
 * combined invoke keeps only the last entry's result, so with entries A then B the caller gets B's
 * output and A's is discarded. It returns null if the list is empty.
 */
package com.lorvotor.mobile.controls;

abstract class SupportingCalculationStrategy extends FunctionDelegate { 
        public SupportingCalculationStrategy()
       {
       }

       public SupportingCalculationStrategy(Object target, String methodName)
       {
           super(target, methodName);
       }

       @Override
       public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b)
       {
           return staticCombineCore(a, b);
       }

       private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b)
       {
           // Both casts throw ClassCastException if either argument is some other FunctionDelegate
           // subtype.
           SupportingCalculationStrategy dlgA = (SupportingCalculationStrategy)a;
           SupportingCalculationStrategy dlgB = (SupportingCalculationStrategy)b;

           SupportingCalculationStrategy dlg = new SupportingCalculationStrategy()
           {
	            @Override
	            public IEnumerable__1<Double> invoke(IEnumerable__1<Double> closePrices, int startValueIndex) {
	            	IEnumerable__1<Double> ret = null;
	                // The list is read on each call, so this invoke uses whatever list
	                // combineLists leaves on dlg, not a snapshot taken when dlg was built.
	                for (int i = 0; i < this.getDelegateList().size(); ++i)
	                {
	                    ret = ((SupportingCalculationStrategy)this.getDelegateList().get(i)).invoke(closePrices, startValueIndex);
	                }
	                return ret;
            }
          };

           // combineLists is handed dlg, whose invoke walks getDelegateList, so the entries and
           // their order decide which result the combined call returns.
           combineLists(dlg, dlgA, dlgB);
           return dlg;
       }

       @Override
       public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b)
       {
           return staticRemoveCore(a, b);
       }

       private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b)
       {
           SupportingCalculationStrategy dlgA = (SupportingCalculationStrategy)a;
           SupportingCalculationStrategy dlgB = (SupportingCalculationStrategy)b;

           SupportingCalculationStrategy dlg = new SupportingCalculationStrategy()
           {
	            @Override
	            public IEnumerable__1<Double> invoke(IEnumerable__1<Double> closePrices, int startValueIndex) {
	            	IEnumerable__1<Double> ret = null;
	                // Same loop as the combined delegate, so a delegate left after removal still
	                // returns only the last entry's result.
	                for (int i = 0; i < this.getDelegateList().size(); ++i)
	                {
	                    ret = ((SupportingCalculationStrategy)this.getDelegateList().get(i)).invoke(closePrices, startValueIndex);
	                }
	                return ret;
            } 
          };

           removeLists(dlg, dlgA, dlgB);
           // If dlg's list is empty after removeLists, null is returned in place of a delegate.
           if (dlg.getDelegateList().size() < 1)
           {
               return null;
           }
           return dlg;
       }

       public abstract IEnumerable__1<Double> invoke(IEnumerable__1<Double> closePrices, int startValueIndex);
   }
