/*
 * Defines a delegate type for touch gesture callbacks whose combine and remove operations each
 * build a fresh handler rather than changing either operand. Both operations cast their two
 * operands to this type, create an anonymous handler whose invoke calls each entry of its own
 * delegate list in index order with the same sender and arguments, and pass that new handler with
 * the operands to combineLists or removeLists. A removal that leaves the new handler's list empty
 * returns null instead of the handler.
 */
package com.lorvotor.mobile.controls;

abstract class TouchGestureEventHandler extends FunctionDelegate
{

    /**
     * The no-argument constructor is the one used by the anonymous handlers built in
     * staticCombineCore and staticRemoveCore.
     */
    public TouchGestureEventHandler()
    {
    }

    public TouchGestureEventHandler(Object obj, String s)
    {
        super(obj, s);
    }



    /**
     * Subclasses put the actual gesture response here; it receives the sender object and the
     * gesture arguments.
     */
    public abstract void invoke(Object obj, TouchGestureEventArgs touchgestureeventargs);

    public FunctionDelegate combineCore(FunctionDelegate functiondelegate1, FunctionDelegate functiondelegate2)
    {
        return staticCombineCore(functiondelegate1, functiondelegate2);
    }

    private static FunctionDelegate staticCombineCore(FunctionDelegate functiondelegate1, FunctionDelegate functiondelegate2)
    {
        // Both casts throw ClassCastException if either operand is a delegate of another type; a
        // null operand passes the cast unchanged.
        com.lorvotor.mobile.controls.TouchGestureEventHandler touchgestureeventhandler = (com.lorvotor.mobile.controls.TouchGestureEventHandler)functiondelegate1;
        com.lorvotor.mobile.controls.TouchGestureEventHandler touchgestureeventhandler1 = (com.lorvotor.mobile.controls.TouchGestureEventHandler)functiondelegate2;
        // Multicast handler that forwards the call to every delegate in its list
        com.lorvotor.mobile.controls.TouchGestureEventHandler touchgestureeventhandler2 = new com.lorvotor.mobile.controls.TouchGestureEventHandler()
        {

            public void invoke(Object obj, TouchGestureEventArgs touchgestureeventargs)
            {
                // The list size is read again on every pass, and entries run from index 0 upward,
                // so earlier entries always fire first.
                for(int i = 0; i < getDelegateList().size(); i++)
                    ((com.lorvotor.mobile.controls.TouchGestureEventHandler)getDelegateList().get(i)).invoke(obj, touchgestureeventargs);

            }

        }
;
        // The new handler goes in as the first argument, and its delegate list is the one its
        // invoke walks.
        com.lorvotor.mobile.controls.TouchGestureEventHandler.combineLists(touchgestureeventhandler2, touchgestureeventhandler, touchgestureeventhandler1);
        return touchgestureeventhandler2;
    }

    public FunctionDelegate removeCore(FunctionDelegate functiondelegate1, FunctionDelegate functiondelegate2)
    {
        return staticRemoveCore(functiondelegate1, functiondelegate2);
    }

    private static FunctionDelegate staticRemoveCore(FunctionDelegate functiondelegate1, FunctionDelegate functiondelegate2)
    {
        com.lorvotor.mobile.controls.TouchGestureEventHandler touchgestureeventhandler = (com.lorvotor.mobile.controls.TouchGestureEventHandler)functiondelegate1;
        com.lorvotor.mobile.controls.TouchGestureEventHandler touchgestureeventhandler1 = (com.lorvotor.mobile.controls.TouchGestureEventHandler)functiondelegate2;
        // Multicast handler that forwards the call to every delegate in its list
        com.lorvotor.mobile.controls.TouchGestureEventHandler touchgestureeventhandler2 = new com.lorvotor.mobile.controls.TouchGestureEventHandler()
        {

            public void invoke(Object obj, TouchGestureEventArgs touchgestureeventargs)
            {
                for(int i = 0; i < getDelegateList().size(); i++)
                    ((com.lorvotor.mobile.controls.TouchGestureEventHandler)getDelegateList().get(i)).invoke(obj, touchgestureeventargs);

            }

        }
;
        com.lorvotor.mobile.controls.TouchGestureEventHandler.removeLists(touchgestureeventhandler2, touchgestureeventhandler, touchgestureeventhandler1);
        // If the list is left with size 0, for example after removing the only entry, callers
        // receive null instead of a handler that would do nothing.
        if(touchgestureeventhandler2.getDelegateList().size() < 1)
            return null;
        else
            return touchgestureeventhandler2;
    }
}
