/*
 * Holds one log document of a chat and turns its stored "messages" list into EMChatMessage objects
 * on first access. It also keeps an identifier-to-position lookup for those messages. The offset
 * that the grid data source sets maps a position in the log to a grid row. Static helpers build
 * and split the joined "chatId-:-logId-:-messageId" strings used as grid row data. Info logs do
 * not keep messages; they only count them in the stored "mc" value, which getMessageCount also
 * falls back to when no messages are in memory.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatLog extends EMLinkedDocument
{

    /**
     * Factories for the backing store that create log instances, either from a JSON object or from
     * a bare identifier.
     */
    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj)
    {

        return new EMChatLog( obj );
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String objId)
    {
        EMChatLog inst = new EMChatLog();
        inst.setIdentifier( objId );
        return inst;
    }


    public EMChatLog(CPJSONObject obj)
    {
        super(obj);

        this.setDocType( DocumentLink.documentTypeChatLog );
    }

    public EMChatLog()
    {
        this.setDocType( DocumentLink.documentTypeChatLog );

    }

    @Override
    protected String getFallbackDocType()
    {
        return DocumentLink.documentTypeChatLog;

    }

    public String getChatId()
    {
        return this.resolveStringForKey("chatId");
    }

    public ArrayList getMessages()
    {
        this.ensureMessages();
        return this._messages;
    }

    private void ensureMessages()
    {
        if (this._messages == null)
        {

            this.initializeMessages();

        }

    }

    /**
     * Gives the in-memory message count, or the stored "mc" value when the list is empty, so
     * placeholder rows can be counted before a log is loaded.
     */
    public int getMessageCount()
    {

        int mc = this.getMessages().size();

        // fall back to the stored count when the messages are not loaded
        if (mc == 0)
        {
            mc = this.resolveIntegerForKey("mc");
        }

        return mc;

    }

    ArrayList _messages;
    CPJSONObject _messageLookup;

    /**
     * Runs once per instance, or again after unload, and builds the list and the lookup from the
     * "messages" key, each message tagged with this log's chat and log ids.
     */
    private void initializeMessages()
    {
        this._messages = new ArrayList();
        this._messageLookup = new CPJSONObject();

        if (this.containsKey("messages"))
        {
            ArrayList list = this.resolveListForKey("messages");

            if (list != null)
            {
                for (int i = 0, ct = list.size(); i < ct; i++)
                {

                    CPJSONObject obj = CPJSONObject.createFromJSONObject(list.get(i));

                    EMChatMessage mObj = new EMChatMessage(this.getChatId(), this.getIdentifier(), obj);

                    this.add(mObj);
                }
            }
        }

    }

    private boolean _isInfo;

    /**
     * Separator used by joinMessageLogId and by the split helpers that read joined ids.
     */
    public static String logMessageIdSep = "-:-";

    public boolean setIsInfo(boolean isInfo)
    {
        this._isInfo = isInfo;
        return isInfo;
    }

    public boolean getIsInfo()
    {
        return this._isInfo;
    }

    /**
     * An info log only increases "mc": a stored 4 becomes 5, and with no messages in memory
     * getMessageCount keeps reading that value. Other logs record the position, stamp the log id
     * and keep the message.
     */
    private void add(EMChatMessage message)
    {
        if (this.getIsInfo())
        {
            this.setValueForKey("mc", this.getMessageCount() + 1);
        }
        else
        {
            // The stored value is the index the message gets on the next line.
            this._messageLookup.setValueForKey(message.getIdentifier(), this._messages.size());
            message.setLogId(this.getIdentifier());
            this._messages.add(message);
        }

    }

    /**
     * Returns null for an unknown identifier.
     */
    public EMChatMessage findMessage(String identifier)
    {
        this.ensureMessages();

        if (this._messageLookup.containsKey(identifier))
        {
            int indx = this._messageLookup.resolveIntegerForKey(identifier);

            EMChatMessage obj = (EMChatMessage)this._messages.get(indx);

            return obj;

        }
        return null;
    }

    /**
     * Gives the row across the whole chat: a message at position 2 in a log with offset 10 gives
     * 12; an unknown identifier gives -1.
     */
    public int resolveIndexForMessage(String identifier)
    {
        this.ensureMessages();

        if (this._messageLookup.containsKey(identifier))
        {
            int indx = this._messageLookup.resolveIntegerForKey(identifier);

            return indx + this.getOffset();
        }
        return -1;
    }

    public void addMessage(EMChatMessage message)
    {
        this.ensureMessages();
        this.add(message);

    }

    /**
     * Replaces a known message in place, keeping its position; it returns false and stores nothing
     * when the identifier is not in the lookup.
     */
    public boolean updateMessage(EMChatMessage message)
    {
        this.ensureMessages();
        if (this._messageLookup.containsKey(message.getIdentifier()))
        {
            int indx = this._messageLookup.resolveIntegerForKey(message.getIdentifier());

            message.setLogId(this.getIdentifier());

            this._messages.set(indx, message);

            return true;
        }

        return false;
    }

    /**
     * For example, chat "c", log "l" and message "m" join to "c-:-l-:-m".
     */
    public static String joinMessageLogId(String chatId, String logId, String messageId)
    {
        return chatId + logMessageIdSep + logId + logMessageIdSep + messageId;
    }

    /**
     * Returns null for a null or empty id, for an id that does not split into exactly three parts,
     * or when the chat does not resolve; otherwise the chat looks up the message by log id and
     * message id.
     */
    public static EMChatMessage resolveMessage(String joinedMessageId)
    {
        if (CPStringUtility.isNullOrEmpty( joinedMessageId ))
            return null;

        String[] components = NativeStringUtility.split(joinedMessageId, logMessageIdSep);

        if (components.length != 3)
            return null;

        String chatId = components[0];

        EMChat chatObj = EMChatManager.resolveChat(chatId);

        if (chatObj == null)
            return null;

        return chatObj.findMessage(components[1], components[2]);
    }

    /**
     * contextId is not used.
     */
    public static EMChatMessage resolveMessage(String contextId, String joinedMessageId) { return resolveMessage(joinedMessageId); }

    public static String getChatId(String messageId)
    {
        if (messageId != null)
        {
            String[] components = NativeStringUtility.split(messageId, logMessageIdSep);

            if (components.length != 3)
                return null;

            String chatId = components[0];
            return chatId;

        }

        return null;

    }

    /**
     * Returns the third part of a joined id, or null when the id does not have exactly three
     * parts.
     */
    public static String getMessageId(String messageId)
    {
        String[] components = NativeStringUtility.split(messageId, logMessageIdSep);

        if (components.length != 3)
            return null;

        String mId = components[2];
        return mId;
    }

    /**
     * Returns the middle part of a joined id, or null when the id does not have exactly three
     * parts.
     */
    public static String getLogId(String messageId)
    {
        String[] components = NativeStringUtility.split(messageId, logMessageIdSep);

        if (components.length != 3)
            return null;

        String mId = components[1];
        return mId;
    }

    /**
     * Unloads each message held in memory and drops the list and lookup, so the next access parses
     * "messages" again.
     */
    @Override
    public void unload()
    {
        super.unload();

        if (this._messages != null)
        {

            for (int i = 0; i < this._messages.size(); i++)
            {
                EMChatMessage obj = (EMChatMessage)this._messages.get(i);

                if (obj != null)
                    obj.unload();
            }
        }

        this._messageLookup = null;
        this._messages = null;
    }

    /**
     * Row index of this log's first message in the grid, assigned by the data source during a
     * rebuild.
     */
    private int _offset;

    public int setOffset(int offset)
    {
        this._offset = offset;
        return offset;
    }

    public int getOffset()
    {
        return this._offset;
    }
}
