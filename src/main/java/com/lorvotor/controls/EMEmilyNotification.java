/*
 * Wraps a JSON-backed notification record. Its fields are read through short storage keys, and its
 * read state comes from a single state string. Callers read the message, title, template id and
 * timestamp, or check one of three state flags. createForUpdate builds a compact update payload
 * that carries only the id, the notification flag, the template id and the new state.
 */
package com.lorvotor.controls;

class EMEmilyNotification extends BackingStoreObjectBase {

    public EMEmilyNotification() { super(); }
    public EMEmilyNotification(CPJSONObject o) { super(o); }

    /**
     * Key strings name the fields in the backing JSON object. The template id and the notification
     * flag are stored under the short forms "tid" and "ien".
     */
    public static String actionText_Key = "actionText";
    public static String isEmilyNotification_Key = "ien";
    public static String message_Key = "message";
    public static String title_Key = "title";
    public static String templateId_Key = "tid";
    /**
     * State values are compared by string equality, so a state other than sent, actedOn or
     * dismissed makes all three state getters return false.
     */
    public static String state_Sent = "sent";
    public static String state_Key = "state";
    public static String state_ActedOn = "actedOn";
    public static String state_Dismissed  = "dismissed";
    public static String timestamp_Key = "timestamp";

    public String getIdentifier()
    {
        return resolveStringForKey("id");
    }

    public String getMessage()
    {
        return resolveStringForKey(message_Key);
    }

    public String getTitle()
    {
        return resolveStringForKey(title_Key);
    }

    public long getTimestamp()
    {
        return resolveLongForKey(timestamp_Key);
    }
    public String getTemplateId()
    {
        return resolveStringForKey(templateId_Key);
    }

    public String getActionText()
    {
        return resolveStringForKey(actionText_Key);
    }

    public boolean getIsClientNotification()
    {
        return false;
    }

    public String getState() {
        return resolveStringForKey(state_Key);
    }

    public boolean getDismissed() {
        return CPStringUtility.areStringsEqual(getState(), state_Dismissed);
    }

    public boolean getActedOn() {
        return CPStringUtility.areStringsEqual(getState(), state_ActedOn);
    }

    public boolean getUnread() {
        return CPStringUtility.areStringsEqual(getState(), state_Sent);
    }



    public CPDateTime getSentAt()
    {
        // The stored timestamp is taken as local ticks when building the date.
        return CPDateTime.createFromLocalTicks(getTimestamp());
    }

    static public boolean isEmilyNotification(CPJSONObject o) {
        // A null object counts as not being a notification instead of throwing.
        if(o == null) return false;
        return o.resolveBoolForKey(isEmilyNotification_Key);
    }

    static public Object createForUpdate(final EMEmilyNotification n, final String state)
    {
        // Starts from an empty record so that only the four fields set below go into the payload;
        // the source's message, title and timestamp are left out.
        EMEmilyNotification newN = new EMEmilyNotification(null);

        newN.setValueForKey("id", n.getIdentifier());
        newN.setValueForKey(isEmilyNotification_Key, true);
        newN.setValueForKey(templateId_Key, n.getTemplateId());
        newN.setValueForKey(state_Key, state);

        return newN.getJSONObject();
    }

}
