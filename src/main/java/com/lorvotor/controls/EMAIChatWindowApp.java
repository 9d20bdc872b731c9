/*
 * Standalone application whose root view is a chat navigation view with its toolbar hidden and two
 * callbacks that do nothing. openChat runs the base behaviour and then forwards to that view once
 * a display area exists.
 */
package com.lorvotor.controls;

/**
 * Specific application used to render chat window of EMEmilyChatNavigationView
 */
public class EMAIChatWindowApp extends EMApplicationBase
{
    /**
     * Constructor
     * @param contextId Context id of the application
     */
    public EMAIChatWindowApp(String contextId) {
        super(contextId);
    }

    @Override
    protected EMRootNavigationViewBase createAppView() {
        // Both callbacks are empty, so events reported through them have no effect in this window.
        EMEmilyChatNavigationView chatView = new EMEmilyChatNavigationView(getContextId(), true, new ExecutionBlock() {
            @Override
            public void invoke() {
            }
        }, new ObjectBlock() {
            @Override
            public void invoke(Object o) {
            }
        });

        chatView.hideToolBar();

        return chatView;
    }

    @Override
    public void openChat(String contactId, String contactName, String initialMessage)
    {
        super.openChat(contactId, contactName, initialMessage);

        // Before a display area exists, only the base openChat runs.
        if (getDisplayArea() != null)
        {
            EMEmilyChatNavigationView view = (EMEmilyChatNavigationView) getDisplayArea();

            view.openChat(contactId, contactName, initialMessage);
        }
    }
}
