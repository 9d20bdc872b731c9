/*
 * A navigation entry for one chat within a team, which can point at a specific log and message. On
 * construction it registers with EMChatManager for chat updates; it takes the chat's name as its
 * title when chatUpdated arrives, and it unregisters with the returned key in unload. navigateTo
 * reads a log id and a message id from the sub-path, moves an open chat view to that message and
 * pops the navigator back to the log; shorter paths go to EMManager. createDisplayView builds the
 * chat view from the ids currently stored.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMChatNavigationViewItem extends EMTeamNavigationViewItem implements EMChatDelegate {
    String _chatTitle;
    String _logId;
    String _messageId;
    String _chatId;
    /**
     * The key returned by register, needed to unregister in unload.
     */
    String _registryKey;

    public EMChatNavigationViewItem(final String teamId, final String chatId, final String logId, final String messageId)
    {
        super(teamId);
        _logId = logId;
        _messageId = messageId;
        _chatId = chatId;
        _registryKey = EMChatManager.register(chatId, this);
    }

    public String getPath()
    {
        return _chatId;
    }

    public String getTitle()
    {
        // Null until the first chatUpdated call.
        return _chatTitle;
    }

    public String getUniqueIdentifier()
    {
        return _chatId;
    }

    public String getDocType()
    {
        return DocumentLink.documentTypeChat;
    }

    public String getDocumentId()
    {
        return _chatId;
    }

    @Override
    public void chatUpdated(final EMChat chat) {
        _chatTitle = chat.getName();
        notifyTitleReady();
    }

    @Override
    public boolean navigateTo(int subPathIndex, ArrayList subPath) {
        // Cleared first, so a path without ids leaves no old target for the next view.
        _messageId = null;
        _logId = null;

        // Needs two entries from subPathIndex onward: for example, index 2 in a path of four
        // entries uses entries 2 and 3 as the log id and the message id.
        if (subPath.size() > (subPathIndex + 1))
        {
            _logId = (String)subPath.get(subPathIndex);
            _messageId = (String)subPath.get(subPathIndex + 1);

            if (getCurrentView() != null)
            {
                EMDiscussionChatView chatView = (EMDiscussionChatView)getCurrentView();

                // The open view is redirected only if it shows this same chat.
                if (CPStringUtility.areStringsEqual(_chatId, chatView.getChatId()))
                {
                    chatView.setMessage(_logId, _messageId);
                }
            }

            CPNavigatorManager navigator = getNavigator();

            if (navigator == null)
                navigator = CPNavigatorManager.getNavigator();

            // After the pop, the caller's subPath is replaced with the navigator's resulting path,
            // so the list passed in is changed.
            navigator.popTo(_logId, true, false, false);
            subPath.clear();
            ArrayUtility.addToCPReadOnlyList(subPath, navigator.pathParts());
            resetCurrentChild();
        }
        else if (subPathIndex < subPath.size())
        {
            navigate(subPathIndex, subPath);
        }

        // Always reports the path as handled.
        return true;
    }
    protected boolean navigate(int subPathIndex, ArrayList subPath) {
        return EMManager.interceptNavigation(getGroupId(), subPathIndex, subPath, this);
    }

    @Override
    public void chatNeedsReload(EMChat chat) {

    }

    @Override
    public void failedToGetChat(String chatId, CloudError error) {

    }

    @Override
    public EMPrimaryNavigationViewBase createDisplayView() {
        EMDiscussionChatView chatView = new EMDiscussionChatView(this, _chatId, _logId, _messageId);
        return chatView;
    }

    public String getAnalyticsPath()
    {
        return "discussionTopic";
    }

    public boolean getRequiresChromeInSmallScreen()
    {
        return false;
    }

    public void chatActivityUpdated()
    {
    }

    @Override
    public void unload() {
        super.unload();
        EMChatManager.unregister(_registryKey, _chatId);
    }
}
