/*
 * A multicast delegate that produces a sequence of doubles from a financial calculation data
 * source. combineCore and removeCore build anonymous strategies whose delegate lists are filled by
 * FunctionDelegate's combineLists or removeLists. Their invoke calls every entry in list order
 * with the same data source and returns only the last entry's result, so earlier results are
 * discarded.
 */
package com.lorvotor.mobile.controls;

abstract class ProvideColumnValuesStrategy extends FunctionDelegate {
    
     
    public ProvideColumnValuesStrategy() {
    	
    }
    public ProvideColumnValuesStrategy(Object origin, String methodName) {
    	super(origin, methodName);
    }
    
    public abstract IEnumerable__1<Double> invoke(FinancialCalculationDataSource dataSource);
    
    public FunctionDelegate combineCore(FunctionDelegate s1, FunctionDelegate s2) {
    	return staticCombineCore(s1, s2);
    }
    
    /**
     * Both operands are cast to ProvideColumnValuesStrategy, so a FunctionDelegate of another type
     * throws ClassCastException.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate s1, FunctionDelegate s2) {
    	final ProvideColumnValuesStrategy del1 = (ProvideColumnValuesStrategy)s1;
    	final ProvideColumnValuesStrategy del2 = (ProvideColumnValuesStrategy)s2;
    	
    	final ProvideColumnValuesStrategy result = new ProvideColumnValuesStrategy() {
    	        // With an empty delegate list the loop never runs and null is returned. With
    	        // entries A then B, both run and B's sequence is the result.
    	        public IEnumerable__1<Double> invoke(FinancialCalculationDataSource dataSource) {
    	        	ProvideColumnValuesStrategy methodToInvoke;  
    	        	IEnumerable__1<Double> methodResult = null;
    	            for (int i = 0 ; i < getDelegateList().size(); i++) { 
    	            	methodToInvoke = ((ProvideColumnValuesStrategy)(getDelegateList().get(i)));
    	            	methodResult = methodToInvoke.invoke(dataSource);
    	            }  
    	            return methodResult;
    	        }
    	
    	    };
    	    
    	combineLists(result, del1, del2);
    	return result;
    }
    
    public FunctionDelegate removeCore(FunctionDelegate s1, FunctionDelegate s2) {
    	return staticRemoveCore(s1,s2);
    }
    
    /**
     * Builds the same last-result strategy as staticCombineCore, with its delegate list filled by
     * removeLists from the two operands.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate s1, FunctionDelegate s2) {
    	final ProvideColumnValuesStrategy del1 = (ProvideColumnValuesStrategy)s1;
    	final ProvideColumnValuesStrategy del2 = (ProvideColumnValuesStrategy)s2;
    	
    	final ProvideColumnValuesStrategy result = new ProvideColumnValuesStrategy() {
    		 // Same rule as the combined strategy: every remaining entry runs in order, and only
    		 // the final entry's sequence is returned.
    		 public IEnumerable__1<Double> invoke(FinancialCalculationDataSource dataSource) {
	        	ProvideColumnValuesStrategy methodToInvoke;  
	        	IEnumerable__1<Double> methodResult = null;
	            for (int i = 0 ; i < getDelegateList().size(); i++) { 
	            	methodToInvoke = ((ProvideColumnValuesStrategy)(getDelegateList().get(i)));
	            	methodResult = methodToInvoke.invoke(dataSource);
	            }  
	            return methodResult;
	        }
    	
    	    };
    	    
    	removeLists(result, del1, del2);
    	// Returns null, not an empty strategy, when result's delegate list is empty after
    	// removeLists.
    	if (result.getDelegateList().size() < 1) {
    		return null;
    	}
    	
    	return result;
    }
}
