/*
 * Delegate type for Message callbacks stored in MessageHandler's per-class dictionary. It has the
 * same multicast shape as MessageEventHandler but is a separate type, so the two cannot be
 * combined with each other. Combining or removing builds a composite whose invoke calls each
 * member of its delegate list in order. Removal returns null once no members remain, so a handler
 * can be fully cleared.
 */
package com.lorvotor.mobile.controls;

abstract class MessageHandlerEventHandler extends FunctionDelegate
{


    /**
     * Used for the composites built by combine and remove, whose behaviour comes from their
     * delegate list rather than a single target.
     */
    public MessageHandlerEventHandler()
    {
    }
    /**
     * Target and method name identify one handler. The subclass's invoke holds the code that
     * actually runs.
     */
    public MessageHandlerEventHandler(Object target, String methodName)
    {
        super(target, methodName);
    }


    public FunctionDelegate combineCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        return staticCombineCore(del1, del2);
    }
    private static FunctionDelegate staticCombineCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        // Both arguments must be MessageHandlerEventHandler instances or null. Any other delegate
        // type throws ClassCastException here.
        MessageHandlerEventHandler msgDel1 = (MessageHandlerEventHandler)del1;
        MessageHandlerEventHandler msgDel2 = (MessageHandlerEventHandler)del2;
        MessageHandlerEventHandler delegateToReturn = new MessageHandlerEventHandler() {
                                                                                           public void invoke(Message arg1)
                                                                                           {
                                                                                               // Members run in list order with the size re-read on
                                                                                               // each pass. An exception from one member stops
                                                                                               // delivery of that message to the rest.
                                                                                               for (int i = 0; i < this.getDelegateList().size(); i++)
                                                                                               {
                                                                                                   MessageHandlerEventHandler currentHandler = (MessageHandlerEventHandler)this.getDelegateList().get(i);
                                                                                                   currentHandler.invoke(arg1);
                                                                                               }
                                                                                           }
                                                                                       };
        // combineLists fills the composite's list from both inputs, and that list is what invoke
        // iterates.
        combineLists(delegateToReturn, msgDel1, msgDel2);
        return delegateToReturn;
    }

    public FunctionDelegate removeCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        return staticRemoveCore(del1, del2);
    }
    private static FunctionDelegate staticRemoveCore(FunctionDelegate del1, FunctionDelegate del2)
    {
        MessageHandlerEventHandler msgDel1 = (MessageHandlerEventHandler)del1;
        MessageHandlerEventHandler msgDel2 = (MessageHandlerEventHandler)del2;
        MessageHandlerEventHandler delegateToReturn = new MessageHandlerEventHandler() {
                                                                                           public void invoke(Message arg1)
                                                                                           {
                                                                                               for (int i = 0; i < this.getDelegateList().size(); i++)
                                                                                               {
                                                                                                   MessageHandlerEventHandler currentHandler = (MessageHandlerEventHandler)this.getDelegateList().get(i);
                                                                                                   currentHandler.invoke(arg1);
                                                                                               }
                                                                                           }
                                                                                       };
        // removeLists fills the composite's list from the two inputs, and the size check below
        // turns an empty result into null.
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
     * Receives the message MessageHandler looked up by class. Composites forward it to each
     * member.
     */
    public abstract void invoke(Message arg1);


}
