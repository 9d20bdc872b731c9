/*
 * Wraps a soft-notification JSON object and reads its type, ancestors, mention item ids, and
 * document id and type by key lookups.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMSoftNotification extends BackingStoreObjectBase
{
    /**
     * Cache for getMentionItemIds, which reads the key again only while this is still null.
     */
    ArrayList _mentionIds;

    public EMSoftNotification(CPJSONObject jobj)
    {
        super(jobj);
    }

    public String getNotificationType()
    {
        String type = resolveStringForKey("type");
        if (type == null)
        {
            // When the "type" key is missing, DEFAULT_TYPE is used, and getIsMention compares this
            // defaulted value with MENTION_TYPE.
            type = EMSoftNotificationManager.DEFAULT_TYPE;
        }

        return type;
    }

    public boolean getIsMention()
    {
        return getNotificationType().equals(EMSoftNotificationManager.MENTION_TYPE);
    }

    public ArrayList getAncestors()
    {
        return resolveListForKey("ancestors");
    }

    public ArrayList getMentionItemIds()
    {
        if (null == _mentionIds)
        {
            _mentionIds = resolveListForKey("mItemIds");
        }

        return _mentionIds;
    }

    public ArrayList getOriginalAncestors()
    {
        return resolveListForKey("oa");
    }

    public String getItemDocumentId()
    {
        return resolveStringForKey("documentId");
    }

    public String getItemDocType()
    {
        return resolveStringForKey("nDocType");
    }
}
