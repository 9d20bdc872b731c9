/*
 * Defines the delegate type for overlay text updating events and how such delegates merge.
 * Combining or removing builds a new anonymous handler whose invoke walks that handler's delegate
 * list and calls each entry with the same sender and args. The list is filled by the static
 * helpers on FunctionDelegate, and the anonymous handler reads it only when invoked.
 */
package com.lorvotor.mobile.controls;

/**
 Handler for overlay text updating events.
 */
abstract class OverlayTextUpdatingEventHandler extends FunctionDelegate {
    public OverlayTextUpdatingEventHandler(){ super(); }
    public OverlayTextUpdatingEventHandler(Object target, String methodName){ super(target, methodName); }

    @Override
    public FunctionDelegate combineCore(FunctionDelegate a, FunctionDelegate b) {
        return staticCombineCore(a, b);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate a, FunctionDelegate b) {

        // These casts throw ClassCastException if either argument is a FunctionDelegate of a
        // different subclass.
        final OverlayTextUpdatingEventHandler ma = (OverlayTextUpdatingEventHandler) a;
        final OverlayTextUpdatingEventHandler mb = (OverlayTextUpdatingEventHandler) b;

        // Entries run in list order and share one args object, so a change one handler makes to
        // args is visible to the handlers after it.
        FunctionDelegate fd = new OverlayTextUpdatingEventHandler(){
            @Override
			public void invoke(final Object sender, final OverlayTextUpdatingEventArgs args) {
                for(int i = 0 ; i < getDelegateList().size() ; i++){
                    final OverlayTextUpdatingEventHandler handler = (OverlayTextUpdatingEventHandler) getDelegateList().get(i);
                    handler.invoke(sender, args);
                }                    
            }
        };
        // The composite's invoke relies on this call to populate fd's delegate list; without it
        // the composite would call nothing.
        FunctionDelegate.combineLists(fd, ma, mb);
         
        return fd;        
    }

    @Override
    public FunctionDelegate removeCore(FunctionDelegate a, FunctionDelegate b) {
        return staticRemoveCore(a, b);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate a, FunctionDelegate b) {

        final OverlayTextUpdatingEventHandler ma = (OverlayTextUpdatingEventHandler) a;
        final OverlayTextUpdatingEventHandler mb = (OverlayTextUpdatingEventHandler) b;

        // Same fan-out body as the combined handler, reading the list left after removal.
        FunctionDelegate fd = new OverlayTextUpdatingEventHandler(){
            @Override
			public void invoke(final Object sender, final OverlayTextUpdatingEventArgs args) {
                for(int i = 0 ; i < this.getDelegateList().size() ; i++){
                    final OverlayTextUpdatingEventHandler handler = (OverlayTextUpdatingEventHandler) this.getDelegateList().get(i);
                    handler.invoke(sender, args);
                }                    
            }
        };
        FunctionDelegate.removeLists(fd, ma, mb);
         
        // When fd's delegate list has no entries, null is returned instead of fd. Callers must
        // check for null before invoking.
        if(fd.getDelegateList().size() < 1)
            return null;
                
        return fd;        
    }

    /**
     * Subclasses implement this for a single handler; composites override it to loop over their
     * list.
     */
    public abstract void invoke(Object sender, OverlayTextUpdatingEventArgs params);


}
