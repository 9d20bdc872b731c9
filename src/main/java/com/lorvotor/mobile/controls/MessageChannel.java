/*
 * Delivers messages to attached handlers, queuing any sent while no handler is attached and
 * replaying that queue in order once a target attaches. Channels chain: connectTo attaches a
 * handler that forwards each message to the next channel's sendMessage, where it is handled or
 * queued in turn. detachFromNext removes that forwarder and clears the link.
 */
package com.lorvotor.mobile.controls;

class MessageChannel
{
    public MessageChannel()
    {
    }
    private Queue__1<Message> _sendQueue = new Queue__1<Message>(new TypeInfo(Message.class));
    private MessageChannel _connectedTo;
    public void sendMessage(Message message)
    {
        if (getMessageSent() != null)
        {
            getMessageSent().invoke(message);
        }
        else
        {
            _sendQueue.enqueue(message);
        }
    }
    private MessageEventHandler messageSent = null;
    public void attachTarget(MessageEventHandler target)
    {
        // Combining keeps the handlers already attached. The queue then drains to the whole
        // combined handler, and it only holds messages while no handler was attached, so a target
        // added later does not see earlier messages.
        setMessageSent(FunctionDelegate.combine(getMessageSent(), target));
        while (_sendQueue.getCount() > 0)
        {
            Message message = _sendQueue.dequeue();
            getMessageSent().invoke(message);
        }
    }
    private void setMessageSent(MessageEventHandler value)
    {
        messageSent = value;
    }
    private MessageEventHandler getMessageSent()
    {
        return messageSent;
    }
    public void detachTarget(MessageEventHandler target)
    {
        setMessageSent(FunctionDelegate.remove(getMessageSent(), target));
    }
    public void connectTo(MessageChannel target)
    {
        _connectedTo = target;
        attachTarget(new MessageEventHandler(this, "Lorvotor.Controls.Charts.Messaging.MessageChannel.SendToNext") {
            public void invoke(Message a){MessageChannel.this.sendToNext(a);}
        }
);
    }
    public void detachFromNext()
    {
        if (_connectedTo == null)
        {
            return;
        }
        // Removal relies on FunctionDelegate matching this new delegate against the one created in
        // connectTo. Both pass this channel and the same method name.
        detachTarget(new MessageEventHandler(this, "Lorvotor.Controls.Charts.Messaging.MessageChannel.SendToNext") {
            public void invoke(Message a){MessageChannel.this.sendToNext(a);}
        }
);
        _connectedTo = null;
    }
    public void sendToNext(Message message)
    {
        // Copies the link to a local so the null check and the call use the same value. With no
        // link the message is dropped.
        MessageChannel connectedTo = _connectedTo;
        if (connectedTo != null)
        {
            connectedTo.sendMessage(message);
        }
    }
    public String toString()
    {
        return "MessageQueue";
    }


}
