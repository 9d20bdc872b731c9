package com.lorvotor.mobile.controls;

/**
* Represents the callback signature for DomainChartPlotAreaPointerEvent 
*/
abstract class DomainChartPlotAreaPointerEventHandler extends FunctionDelegate{
    /**
     * Creates an empty handler that combineCore and removeCore fill with a delegate list.
     */
    public DomainChartPlotAreaPointerEventHandler(){
        //for onCombine/onRemove delegates
    }    
    
    public DomainChartPlotAreaPointerEventHandler(final Object context, final String methodName)
    {
        super(context, methodName);
    }

    /**
    * When combining two event handlers we create a combined delegate list.
    * @param original The first listener. 
    * @param next The subsequent listener.
    */
    @Override
    public FunctionDelegate combineCore(FunctionDelegate original, FunctionDelegate next){
        return DomainChartPlotAreaPointerEventHandler.staticCombineCore(original, next);
    }
    
   
    private static FunctionDelegate staticCombineCore(FunctionDelegate original, FunctionDelegate next){
        // Both arguments must be this handler type or the casts throw ClassCastException.
        DomainChartPlotAreaPointerEventHandler originalEventHandler = (DomainChartPlotAreaPointerEventHandler)original;
        DomainChartPlotAreaPointerEventHandler nextEventHandler = (DomainChartPlotAreaPointerEventHandler)next;
         
        DomainChartPlotAreaPointerEventHandler combinedEventHandler = new DomainChartPlotAreaPointerEventHandler()
        {
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs args)
            {
                // Calls every listed delegate in order with the same sender and args; an exception
                // stops the remaining ones.
                for (int i = 0; i < getDelegateList().size(); i++)
                	((DomainChartPlotAreaPointerEventHandler) getDelegateList().get(i)).invoke(sender, args);
            }
        };

        
        //add delegates
        combineLists(combinedEventHandler, originalEventHandler, nextEventHandler);   
     
        return combinedEventHandler;
    }
    
   
     /**
    * When removing event handlers we remove from the delegate list and return
    * a new handler instance that invokes the remaining delegates.
    * @param original The first listener. 
    * @param next The subsequent listener.
    */
    @Override
    public FunctionDelegate removeCore(FunctionDelegate original, FunctionDelegate next){
        return DomainChartPlotAreaPointerEventHandler.staticRemoveCore(original, next);
    }
    
    private static  FunctionDelegate staticRemoveCore(FunctionDelegate original, FunctionDelegate next){
        DomainChartPlotAreaPointerEventHandler originalEventHandler = (DomainChartPlotAreaPointerEventHandler)original;
        DomainChartPlotAreaPointerEventHandler nextEventHandler = (DomainChartPlotAreaPointerEventHandler)next;
         
        DomainChartPlotAreaPointerEventHandler combinedEventHandler = new DomainChartPlotAreaPointerEventHandler()
        {
            public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs args)
            {
                for (int i = 0; i < getDelegateList().size(); i++)
                	((DomainChartPlotAreaPointerEventHandler) getDelegateList().get(i)).invoke(sender, args);
            }
        };
        
        removeLists(combinedEventHandler, originalEventHandler, nextEventHandler);   
        
        // Returns null when the result's list is empty after removal, so no handler is
        // left attached.
        if (combinedEventHandler.getDelegateList().size() < 1)
            return null;
            
        return combinedEventHandler;
    }
    
    /**
     * Receives the sender and the args of one plot-area pointer event.
     */
    abstract public void invoke(Object sender, DomainChartPlotAreaPointerEventArgs args);
}
