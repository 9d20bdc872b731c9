/*
 * Document card for a chat, with fixed answers for its behaviour flags and the chat icon for
 * display. Private chats differ in two places: members come from the linked chat's flattened
 * member list, and the subtitle is hidden. Copies made through the backing store factories are
 * also chat cards.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatCard extends EMDocumentCard
{
    protected boolean getCanRequestPermissions()
    {
        return false;
    }
    
    public boolean getExcludeMySelfFromMembers()
    {
        return true;
    }

    public boolean getRequiresFullDoc()
    {
        return true;
    }

    public boolean getSupportsFullPathInSubtitle()
    {
        return true;
    }

    public boolean getSupportsSoftNotifications()
    {
        return true;
    }

    public EMChatCard(CPJSONObject root)
    {
        super(root);
    }

    public EMChatCard(String documentType, String documentId)
    {
        super(documentType, documentId);
    }

    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject root)
    {
        return new EMChatCard(root);
    }
    
    /**
     * The copy has no document type or id; only its identifier is set.
     */
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String id)
    {
        EMChatCard newChatCard = new EMChatCard(null, null);
        newChatCard.setIdentifier(id);
        
        return newChatCard;
    }
    
    public ArrayList getMembers()
    {
        EMChat chat = (EMChat)this.getLinkedDoc();
        // A missing linked doc, or a chat that is not private, falls back to the base members.
        if (chat != null && chat.getIsPrivateChat())
        {
            return chat.getFlattenedMembers();
        }
        
        return super.getMembers();
    }

    public String getDisplaySubtitle()
    {
        String docId = this.getDocumentId();
        // A private chat id gives no subtitle, while a null id uses the base subtitle.
        if (docId != null && EMChatManager.isPrivateChatId(docId))
        {
            return null;
        }

        return super.getDisplaySubtitle();
    }

    public PathIcon getDisplayIcon()
    {
        return EMIcons.icons().getChatIcon();
    }
}
