/*
 * A topic message cell that shows a chat message card. When data is set, it registers with the
 * card for UI callbacks and uses the card's chat id as its topic. Both card callbacks refresh the
 * chat UI. A click marks the chat as read if the card failed to load; otherwise it invokes the
 * card's action. cleanup unregisters from the card using the stored registration id.
 */
package com.lorvotor.controls;

public class SPEvoMentionChatMessageCell extends EMTopicMessageCellBase implements EMCardUIDelegate
{
    /**
     * Registration id returned by card.register and passed back to unregister during cleanup.
     */
    String _cardRegId;

    public SPEvoMentionChatMessageCell(String reuseIdentifier)
    {
        super(reuseIdentifier);
    }

    protected void dataSet()
    {
        super.dataSet();

        EMChatMessageCard card = (EMChatMessageCard) this.getData();
        _cardRegId = card.register(this);
        this.setTopicId(card.getChatId());
    }

    /**
     * Passes the value to the base class and returns it. getFailedToLoad reads the card rather
     * than any stored flag.
     */
    protected boolean setFailedToLoad(boolean failedToLoad)
    {
        super.setFailedToLoad(failedToLoad);

        return failedToLoad;
    }

    protected boolean getFailedToLoad()
    {
        EMChatMessageCard card = (EMChatMessageCard) this.getData();
        return card.getFailedToLoad();
    }

    protected boolean getAllowUnfollow()
    {
        return false;
    }

    protected EMChatMessage resolveMessage()
    {
        EMChatMessageCard card = (EMChatMessageCard) this.getData();
        if (card != null)
            return (EMChatMessage) card.getFullDoc();
        else
            return null;
    }

    public void updateCardUI()
    {
        this.updateUIForChat();
    }

    public void cardDataLoaded()
    {
        this.updateCardUI();
    }

    protected void handleClick(int buttonIndex, int clicks)
    {
        super.handleClick(buttonIndex, clicks);

        // The data is cast and used without a null check, so a card must be set before clicks
        // arrive.
        EMChatMessageCard card = (EMChatMessageCard) this.getData();
        if (card.getFailedToLoad())
            EMSoftNotificationManager.manager().markAsRead(card.getChatId(), true);
        else
            card.invokeAction(null);
    }

    protected void cleanup()
    {
        super.cleanup();

        this.removeReferences();
    }

    private void removeReferences()
    {
        // unregister from the card when we're being cleaned up
        EMChatMessageCard card = (EMChatMessageCard) this.getData();
        // Unregistering is skipped when the cell has no data.
        if (card != null)
            card.unregister(_cardRegId);
    }
}
