package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * This manager is responsible for utilizing the close window, and notifying that the window will close.
 */
public class CPWindowClosingManager implements IContextualManager {

    /** The key to resolve this manager by. */
    public final static String ContextManagerKey = "CPWindowClosingManager";
    /** A constant object key used to define the window is closing type. */
    static String closedAppItemId = "closed";

    public static CPWindowClosingManager manager(String contextId) {
        return (CPWindowClosingManager)CPContextManager.resolveManager(contextId, ContextManagerKey);
    }

    public String getContextId() {
        return _contextId;
    }

    public CPWindowClosingManager(String contextId) {
        _contextId = contextId;
        _appRegistrations = new CPKeyedRegistrationManager();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Method that allows u to add a close window registration, i.e. a delegate that will be notified when close
     * window happens.
     * @param contextId The context id of the operation your window wishes to know about.
     * @param listener The delegate to notify.
     * @return The registration id.
     */
    public static String registerCloseAppListener(String contextId, CPWindowClosingDelegate listener) {
        // Every call gets a fresh id, so registering the same listener twice produces two
        // registrations.
        String registrationId = NativeStringUtility.generateUID();
        // All listeners share the single item key closedAppItemId. The registration id is what
        // tells them apart.
        manager(contextId)._appRegistrations.register(registrationId, closedAppItemId, listener);
        return registrationId;
    }

    /**
     * Unregisters a close window registration.
     * @param contextId The context for the registration.
     * @param registrationId The registration to remove.
     */
    public static void unregisterClosingAppListener(String contextId, String registrationId) {
        manager(contextId)._appRegistrations.unregister(registrationId, closedAppItemId);
    }

    /**
     * Call this method when the app is really going to be closing (that means the user wants to close for sure, and we're actually stopping the operation).
     */
    private static void notifyApplicationClosing(String contextId) {
        ArrayList listeners = manager(contextId)._appRegistrations.getCallbackObjectsToNotify(closedAppItemId);
        // Listeners are visited from the last entry of the list back to the first.
        for (int i = listeners.size()-1; i >= 0; i--) {
            CPWindowClosingDelegate delegate = (CPWindowClosingDelegate)listeners.get(i);
            delegate.applicationIsClosing();
        }
    }

    /**
     * Asks each delegate whether the user should be asked before closing. If any delegate responds with true,
     * the close dialog is shown and this method returns true, otherwise it returns false.
     * @param view A view we can use to make the popup manager show popups if necessary.
     */
    public static boolean shouldAskToClose(CPViewBase view) {
        ArrayList listeners = manager(view.getContextId())._appRegistrations.getCallbackObjectsToNotify(closedAppItemId);
        // we'll take the first one that wants to ask
        for (int i = listeners.size()-1; i >= 0; i--) {
            CPWindowClosingDelegate delegate = (CPWindowClosingDelegate)listeners.get(i);
            // The first listener returning true stops the loop. The remaining listeners are not
            // asked, and the dialog is shown once.
            if (delegate.shouldApplicationAskToClose()) {
                // show our close popup
                manager(view.getContextId()).showAskToCloseDialog(view);
                // true means the dialog is now showing. The close only goes ahead if its confirm
                // button is clicked.
                return true;
            }
        }
        return false;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // private properties
    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    String _title, _question, _cancelText;
    String _otherWindowTitle, _otherWindowQuestion, _otherWindowCancelText;
    String _contextId;
    CPKeyedRegistrationManager _appRegistrations;

    ////////////////////////////////////////////////////////////////////////////////////////////////////////
    // public properties
    ////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Provide the title, question and "please stay" text to display for when the window is asked to close.
     */
    public void registerMainWindowStrings(String title, String question, String cancelText) {
        _title = title;
        _question = question;
        _cancelText = cancelText;
    }

    /**
     * Provide the title, question and "please stay" text to display for when a non-main window is asked to close.
     */
    public void registerOtherWindowStrings(String title, String question, String cancelText) {
        _otherWindowTitle = title;
        _otherWindowQuestion = question;
        _otherWindowCancelText = cancelText;
    }

    /**
     * Shows the poup dialog asking to close or not.
     */
    private void showAskToCloseDialog(CPViewBase view) {

        String title = _title;
        String question = _question;
        String cancel = _cancelText;
        // Non-main windows use the "other" strings. If registerOtherWindowStrings was never
        // called, these are null.
        if (!CPWindowManager.isMainWindow(view.getContextId())) { // then use the "other" windows text
            title = _otherWindowTitle;
            question = _otherWindowQuestion;
            cancel = _otherWindowCancelText;
        }

        // make the mgr, we need the "confirm" button to attempt to close the application
        CPPopupMessageBoxManager boxMgr = new CPPopupMessageBoxManager(title, null, question, null, cancel, ThemeManager.theme(getContextId()).getAccentColor().getNative(), true, false, null, null, new ObjectBlock() {
            public void invoke(Object originatingChild) {
                // the confirm button has been clicked (i.e. to close)
                closeApplication(); // this should execute the close application, which notifies the registered delegates
            }
        },
                new ObjectBlock() {
                    public void invoke(Object originatingChild) {
                        // the cancel button has been clicked (i.e. to cancel the close), nothing to clean up here
                    }
                });
        // turn off animations since the window is about to close
        boxMgr.setShouldAnimateOnClosing(false);

        CPPopupManager.showPopup(view, boxMgr);
    }

    /**
     * Call this method to close the application (if possible).
     */
    private void closeApplication() {
        // try to find the window for this context
        CPWindowBase mainWindow = CPWindowManager.getWindowForContext(getContextId());
        if (mainWindow != null) {
            // The main window is only minimized. Listeners are not notified and registrations are
            // kept.
            if (CPWindowManager.isMainWindow(getContextId()))
                mainWindow.minimizeWindow(); // the main window is only minimized
            else { // do the full meal deal
                // Listeners are notified before contextReset clears the registrations, and both
                // happen before the window closes.
                notifyApplicationClosing(getContextId());
                contextReset(); // Call the context reset method now that the window is closing, so that any registrations are cleared
                mainWindow.closeWindow();
            }
        } // else can't
    }


    @Override
    public void contextRemoved() {
        // nothing
    }

    @Override
    public void contextReset() {
        // This drops every close listener registered in this context.
        _appRegistrations.reset();
    }
}
