/*
 * Event delegate for zoom gestures: subclasses implement invoke, which takes the sender point, the
 * gesture origin and a scale delta. Combining or removing handlers builds a new anonymous handler.
 * Its invoke forwards the same four arguments to each entry of its delegate list, in list order.
 * FunctionDelegate.combineLists or removeLists fills that list.
 */
package com.lorvotor.mobile.controls;

/**
 * The event handler for the ZoomGesture Events.
 */
abstract class ZoomGestureHandler extends FunctionDelegate {
    public ZoomGestureHandler() {
        super();
    }

    public ZoomGestureHandler(Object target, String method) {
        super(target, method);
    }



    public FunctionDelegate combineCore(FunctionDelegate objA, FunctionDelegate objB) {
        return ZoomGestureHandler.staticCombineCore(objA, objB);
    }

    /**
     * Both arguments are cast to ZoomGestureHandler, so passing any other FunctionDelegate subtype
     * throws ClassCastException.
     */
    private static FunctionDelegate staticCombineCore(FunctionDelegate objA, FunctionDelegate objB) {
        ZoomGestureHandler a = (ZoomGestureHandler)objA;
        ZoomGestureHandler b = (ZoomGestureHandler)objB;
        ZoomGestureHandler result = new ZoomGestureHandler() {
            
            public void invoke(Point sender, double originX, double originY, double scaleDelta) {
                // The list size is read again on each pass. The cast in the loop body assumes
                // every entry is a ZoomGestureHandler.
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ((ZoomGestureHandler)this.getDelegateList().get(i)).invoke(sender, originX, originY, scaleDelta);
                }
            }
        };
        FunctionDelegate.combineLists(result, a, b);
        return result;
    }

    public FunctionDelegate removeCore(FunctionDelegate objA, FunctionDelegate objB) {
        return ZoomGestureHandler.staticRemoveCore(objA, objB);
    }

    /**
     * Works like staticCombineCore but calls removeLists in place of combineLists. Callers must be
     * ready for a null return.
     */
    private static FunctionDelegate staticRemoveCore(FunctionDelegate objA, FunctionDelegate objB) {
        ZoomGestureHandler a = (ZoomGestureHandler)objA;
        ZoomGestureHandler b = (ZoomGestureHandler)objB;
        ZoomGestureHandler result = new ZoomGestureHandler() {
            
            public void invoke(Point sender, double originX, double originY, double scaleDelta) {
                for (int i = 0; i < this.getDelegateList().size(); i++) {
                    ((ZoomGestureHandler)this.getDelegateList().get(i)).invoke(sender, originX, originY, scaleDelta);
                }
            }
        };
        FunctionDelegate.removeLists(result, a, b);
        // Returns null, rather than an empty handler, when result's delegate list has no entries after
        // removeLists has run.
        if (!(result.getDelegateList().size() >= 1)) {
            return null;
        } else {
            return result;
        }
    }

    /**
        The event handler for the ZoomGesture Events.
    */
    public abstract 
    void invoke(Point sender, double originX, double originY, double scaleDelta);
}
