/*
 * Delegate type for callbacks that take a Message, with multicast support: combining or removing
 * two handlers builds a new composite handler. Its invoke walks the composite's delegate list and
 * calls each member in order. FunctionDelegate's combineLists and removeLists fill those lists,
 * while this class supplies the casts and the concrete invoke loop. MessageChannel builds its
 * handler chain with FunctionDelegate.combine and remove.
 */
package com.lorvotor.mobile.controls;

abstract class MessageEventHandler extends FunctionDelegate
{


    /**
     * Used for the composite handlers built below, which carry a delegate list instead of one
     * target and method.
     */
    public MessageEventHandler()
    {
    }
    /**
     * Target and method name identify a single handler, while the anonymous subclass supplies the
     * actual invoke body.
     */
    public MessageEventHandler(Object target, String methodName)
    {
        super(target, methodName);
    }


    public FunctionDelegate combineCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        return staticCombineCore(del1, del2);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        // Both inputs are cast, so a delegate of another FunctionDelegate type throws
        // ClassCastException. A null input casts without error.
        MessageEventHandler msgDel1 = (MessageEventHandler)del1;
        MessageEventHandler msgDel2 = (MessageEventHandler)del2;
        MessageEventHandler delegateToReturn = new MessageEventHandler() {
                                                                             public void invoke(Message arg1)
                                                                             {
                                                                                 // The list size is re-read on each pass and members
                                                                                 // run in list order. If one throws, the members
                                                                                 // after it are not called for that message.
                                                                                 for (int i = 0; i < this.getDelegateList().size(); i++)
                                                                                 {
                                                                                     MessageEventHandler currentHandler = (MessageEventHandler)this.getDelegateList().get(i);
                                                                                     currentHandler.invoke(arg1);
                                                                                 }
                                                                             }
                                                                         };
        // combineLists fills the composite's delegate list from the two inputs, and the invoke
        // loop above then walks that list.
        combineLists(delegateToReturn, msgDel1, msgDel2);
        return delegateToReturn;
    }

    public FunctionDelegate removeCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        return staticRemoveCore(del1, del2);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        MessageEventHandler msgDel1 = (MessageEventHandler)del1;
        MessageEventHandler msgDel2 = (MessageEventHandler)del2;
        MessageEventHandler delegateToReturn = new MessageEventHandler() {
                                                                             public void invoke(Message arg1)
                                                                             {
                                                                                 for (int i = 0; i < this.getDelegateList().size(); i++)
                                                                                 {
                                                                                     MessageEventHandler currentHandler = (MessageEventHandler)this.getDelegateList().get(i);
                                                                                     currentHandler.invoke(arg1);
                                                                                 }
                                                                             }
                                                                         };
        removeLists(delegateToReturn, msgDel1, msgDel2);
        // Returns null when delegateToReturn has no delegates, so callers get no handler rather than an
        // empty one.
        if (delegateToReturn.getDelegateList().size() < 1)
        {
            return null;
        }
        return delegateToReturn;
    }


    /**
     * Subclasses define the action for one message, and composites implement it by looping over
     * their delegate list.
     */
    public abstract void invoke(Message arg1);


}
