/*
 * Dispatches each received message to the handler registered under its exact runtime class. A
 * message whose class has no entry, including a subclass of a registered class, is ignored.
 */
package com.lorvotor.mobile.controls;

class MessageHandler
{
    public MessageHandler()
    {
    }
    private Dictionary__2<Class<?>, MessageHandlerEventHandler> _dictionary = new Dictionary__2<Class<?>, MessageHandlerEventHandler>(new TypeInfo(Class.class), new TypeInfo(MessageHandlerEventHandler.class));
    public void addHandler(Class<?> type, MessageHandlerEventHandler handler)
    {
        _dictionary.add(type, handler);
    }
    public void messageReceived(Message message)
    {
        // The state object and inline wrapper let tryGetValue hand the found handler back through
        // a ByRefParam into state.handler.
        final MessageReceivedState state = this.new MessageReceivedState();
        state.message = message;
        state.handler = null;
        if (new Object() {
            public boolean invoke()
            {
                ByRefParam<MessageHandlerEventHandler> param = new ByRefParam<MessageHandlerEventHandler>(state.handler);
                // Lookup uses getClass(), so a ModelUpdateMessage only finds a handler registered
                // under ModelUpdateMessage.class, not one under Message.class.
                boolean found = _dictionary.tryGetValue(state.message.getClass(), param);
                state.handler = param.value;
                return found;
            }
        }.invoke())
        {
            state.handler.invoke(state.message);
        }
    }
    class MessageReceivedState
    {
        public MessageHandlerEventHandler handler;
        public Message message;


    }


}
