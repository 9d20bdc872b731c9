/*
 * Routes document, image-preview and chat openings to application windows, and finds which window,
 * named by a context id, already shows a given document or chat. Most lookups collect every
 * context id of the user behind a reference context through CPContextManager, then read each
 * window's type and saved state through CPWindowManager. A document window is recognised by the
 * openDoc window type plus a url entry in its window state: openDocumentInWindow writes that entry
 * and isInOpenDocWindowForDoc reads it back. Many paths first check getSupportsMultiWindow and,
 * when it is off, return null, false or the incoming context, or open nothing.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMWindowManager {

    /**
     * Window type given to document windows. The url stored under openDocUrlKey in such a window's
     * state is what identifies the document it holds.
     */
    public static String openDocId = "openDoc";
    public static String openDocUrlKey = "url";

    public static String openImageViewerId = "openImageViewer";
    /**
     * Key for the list of serialized image cards that openImagePreview builds, one card per image
     * delegate.
     */
    public static String openImageViewerCardsKey = "cards";
    public static String openImageViewerSelectedImageIdKey = "selectedImage";

    public static String openAIChatId = "openAIChat";

    public static String openPrivateChatId = "openPChat";

    /**
     * Asks CPWindowManager for an openDoc-type window tied to contextId. Returns that window's own
     * context id, or null when there is none.
     */
    public static String checkForDocContext(String contextId) {
        CPWindowBase window = CPWindowManager.checkForWindow(EMWindowManager.openDocId, contextId);
        if (window != null) {
            return window.getContextId();
        }
        return null;
    }

    /**
     * Follows app, then display area, then current navigation item, then its current view item.
     * Returns null at whichever link is missing, so callers must handle null.
     */
    public static EMPrimaryNavigationViewItem getCurrentlyDisplayedViewItem(String contextId) {
        EMApplicationBase ref = EMApplicationBase.app(contextId);
        if (ref != null && ref.getDisplayArea() != null) {
            EMPrimaryNavigationItem currNav = ref.getDisplayArea().getCurrentNavItem();
            if (currNav != null) {
                return currNav.getCurrentViewItem();
            }
        }
        return null;
    }

    /**
     * Returns false when no view item is displayed.
     */
    public static boolean doesCurrentViewItemSupportPushingOtherContent(String contextId) {
        EMPrimaryNavigationViewItem currentViewItem = getCurrentlyDisplayedViewItem(contextId);
        if (currentViewItem != null) {
            return currentViewItem.getSupportsAnyChildViewItem();
        }
        return false;
    }

    /**
     * A main window always gets false here. Only other windows are asked whether their current
     * view item accepts the child type.
     */
    public static boolean doesCurrentViewItemSupportPushingContentOfType(String contextId, String childType) {
        if (!CPWindowManager.isMainWindow(contextId)) {
            EMPrimaryNavigationViewItem currentViewItem = getCurrentlyDisplayedViewItem(contextId);
            if (currentViewItem != null) {
                return currentViewItem.supportsChildViewItemOfType(childType);
            }
        }
        return false;
    }

    public static boolean isDocOpenInAnyWindow(String refContext, String docId) {
        return getContextIdForDocIfOpenAnywhere(refContext, docId) != null;
    }

    /**
     * Scans every window context of the user. A non-main window that displays the doc wins at
     * once, and so does any window that is the dedicated openDoc window for it. A main window that
     * displays the doc is only remembered as a fallback. Example: with contexts [main, w2], if
     * only main displays the doc the result is main; if w2 also displays it the result is w2.
     */
    public static String getContextIdForDocIfOpenAnywhere(String refContext, String docId) {
        ArrayList<String> contextIds = getAllContextIdsForUserFromRefContext(refContext);
        String result = null;
        if (contextIds != null) {
            for (int i = 0; i < contextIds.size(); i++) {
                String windowContext = contextIds.get(i);
                EMPrimaryNavigationViewItem currentViewItem = getCurrentlyDisplayedViewItem(windowContext);
                // Windows with no current view item are skipped entirely, even if they are openDoc
                // windows for this doc.
                if (currentViewItem != null) {
                    if (currentViewItem.isDisplayingDocument(docId)) {
                        if (CPWindowManager.isMainWindow(windowContext)) {
                            //keep looking for a better match, but keep the main window as a possible fallback.
                            result = windowContext;
                            continue;
                        }
                    } else {
                        // When the window does not display the doc, it counts only if it is the
                        // dedicated openDoc window for this doc.
                        if (!isInOpenDocWindowForDoc(windowContext, docId)) {
                            continue;
                        }
                    }
                    // Reached for a non-main window that displays the doc, or for the doc's own
                    // openDoc window.
                    return windowContext;
                }
            }
        }
        return result;
    }

    /**
     * Unlike getContextIdForDocIfOpenAnywhere, ignores what each window displays and only looks
     * for a dedicated doc window.
     */
    public static String getContextIdIfDocIsInOpenDocWindow(String refContext, String docId) {
        if (!EMUtility.appInfo(refContext).getSupportsMultiWindow()) {
            return null;
        }
        ArrayList<String> contextIds = getAllContextIdsForUserFromRefContext(refContext);
        if (contextIds != null) {
            for (int i = 0; i < contextIds.size(); i++) {
                String windowContext = contextIds.get(i);
                if (isInOpenDocWindowForDoc(windowContext, docId)) {
                    return windowContext;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when no user can be resolved, and callers treat null as having no windows.
     */
    private static ArrayList<String> getAllContextIdsForUserFromRefContext(String refContext) {
        String userId = CPContextManager.resolveUserId(refContext);
        if (userId != null) {
            return CPContextManager.getAllContextIdsForUser(userId);
        }
        return null;
    }

    public static String resolveWindowToOpenDocIn(String refContext, String docId) {
        //prefer a window already displaying this doc, otherwise fall back to the main window.
        String windowContext = getContextIdForDocIfOpenAnywhere(refContext, docId);
        if (windowContext != null) {
            return windowContext;
        }
        return CPWindowManager.getMainWindowContextId(refContext);
    }

    /**
     * Splits the url stored under openDocUrlKey with CPNavigatorManager and compares the part at
     * index 1 with the doc id. If the resolved parts are [a, d, ...], it matches when d equals
     * docIdToCheck. A path with fewer than two parts never matches.
     */
    public static boolean isInOpenDocWindowForDoc(String context, String docIdToCheck) {
        if (!EMUtility.appInfo(context).getSupportsMultiWindow()) {
            return false;
        }
        if (docIdToCheck == null) {
            return false;
        }
        CPWindowBase window = CPWindowManager.getWindowForContext(context);
        if (window != null && CPStringUtility.areStringsEqual(window.getWindowType(), openDocId)) {
            String urlPath;
            urlPath = window.getWindowInfoState().resolveStringForKey(openDocUrlKey);
            if (urlPath != null) {
                ArrayList<String> parts = CPNavigatorManager.resolvePartsForPath(urlPath);
                if (parts != null && parts.size() > 1) {
                    return CPStringUtility.areStringsEqual(parts.get(1), docIdToCheck);
                }
            }
        }
        return false;
    }

    public static void openDocumentInWindow(String context, String docType, String docId) {
        // Passes no sub-path, so the window url is the manager's local url unchanged.
        openDocumentInWindow(context, docType, docId, null);
    }

    /**
     * The manager is looked up by the second argument, which the shorter overload passes as a doc
     * type. The window opens only when that manager exists and resolves a local url; otherwise
     * nothing happens. Each subPath segment is appended with "/", so a url "/a/b" with subPath [x,
     * y] becomes "/a/b/x/y".
     */
    public static void openDocumentInWindow(String context, String fileName, String docId, ArrayList<String> subPath) {
        EMLinkedDocumentManager manager = EMManager.managerForDocType(context, fileName);
        if (manager != null) {
            LinkedDocument doc = manager.getDocumentOrInfo(docId);
            // The title stays null when the manager has no document or info for docId.
            String name = null;
            if (doc != null) {
                name = doc.getName();
            }
            CPWindowState window = new CPWindowState(EMWindowManager.openDocId, docId, name, context);
            String urlPath = manager.resolveLocalUrlForDocument(docId);
            if (urlPath != null) {
                if (subPath != null) {
                    for (int i = 0; i < subPath.size(); i++) {
                        urlPath = urlPath + "/" + subPath.get(i);
                    }
                }
                window.setValueForKey(EMWindowManager.openDocUrlKey, urlPath);
                CPWindowManager.openWindow(window);
            }
        }
    }

    public static void openAIChatWindow(String context) {
        // No multi-window check is done here; the window gets a fixed id and a localized title.
        CPWindowState window = new CPWindowState(openAIChatId, "aichat", NativeEMLocalizeUtil.localize(EMLocalizationKeys.aIChat), context);
        CPWindowManager.openWindow(window);
    }

    public static void openPrivateChatWindow(String context) {
        CPWindowState window = new CPWindowState(openPrivateChatId, "pchat", NativeEMLocalizeUtil.localize(EMLocalizationKeys.chat), context);
        CPWindowManager.openWindow(window);
    }

    /**
     * True only when multi-window is supported and the context's own window has the image viewer
     * type.
     */
    public static boolean isImagePreviewWindow(String context) {
        if (EMUtility.appInfo(context).getSupportsMultiWindow()) {
            CPWindowBase window = CPWindowManager.getWindowForContext(context);
            if (window != null && CPStringUtility.areStringsEqual(window.getWindowType(), openImageViewerId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The window is looked up by openWithId; fromContext is used only for the multi-window check.
     */
    public static CPWindowBase checkForImagePreviewWindow(String fromContext, String openWithId) {
        if (EMUtility.appInfo(fromContext).getSupportsMultiWindow()) {
            return CPWindowManager.checkForWindow(openImageViewerId, openWithId);
        }
        return null;
    }

    /**
     * Returns false and opens nothing when multi-window is off. Otherwise it stores the serialized
     * cards and the selected image id in the window state, opens the window and returns true.
     */
    public static boolean openImagePreview(String refContext, ArrayList<EMImageProviderDelegate> imageDelegates, String selectedImageId, String windowId) {
        if (EMUtility.appInfo(refContext).getSupportsMultiWindow()) {
            CPWindowState window = new CPWindowState(openImageViewerId, windowId, NativeEMLocalizeUtil.localize(EMLocalizationKeys.preview), refContext);

            ArrayList<Object> cardsValue = new ArrayList<Object>();
            // imageDelegates must not be null; an empty list yields an empty cards list.
            for (int i = 0; i < imageDelegates.size(); i++) {
                EMImageProviderDelegate provider = imageDelegates.get(i);
                CPJSONObject obj = provider.serializeInfo();
                // Each card is tagged with its provider type alongside the provider's own
                // serialized info.
                obj.setValueForKey(EMImagePreviewView.imageProviderTypeKey, provider.getImageProviderType());
                cardsValue.add(obj.getJSONObject());
            }
            window.setValueForKey(openImageViewerCardsKey, cardsValue);
            window.setValueForKey(openImageViewerSelectedImageIdKey, selectedImageId);
            CPWindowManager.openWindow(window);
            return true;
        }
        return false;
    }

    public static String getPrivateChatContextId(String context) {
        return getChatContextId(context, openPrivateChatId);
    }

    public static String getEmilyChatContextId(String context) {
        return getChatContextId(context, openAIChatId);
    }

    /**
     * Returns the first user window whose type equals chatWindowId. Failing that, it returns the
     * last main-type window seen. Failing that, or when multi-window is off, it returns the given
     * context unchanged.
     */
    public static String getChatContextId(String context, String chatWindowId) {
        if (EMUtility.appInfo(context).getSupportsMultiWindow()) {
            String userId = CPContextManager.resolveUserId(context);
            ArrayList<String> contextIds = CPContextManager.getAllContextIdsForUser(userId);
            String mainWindow = null;
            for (int i = 0; i < contextIds.size(); i++) {
                String currContext = contextIds.get(i);
                CPWindowBase window = CPWindowManager.getWindowForContext(currContext);
                if (window != null) {
                    CPWindowState windowInfo = window.getWindowInfoState();
                    String windowType = windowInfo.getWindowType();
                    if (CPStringUtility.areStringsEqual(windowType, chatWindowId)) {
                        return currContext;
                    } else if (CPStringUtility.areStringsEqual(windowType, CPWindowManager.mainWindowType)) {
                        mainWindow = currContext;
                    }
                }
            }
            if (mainWindow != null) {
                return mainWindow;
            }
        }
        return context;
    }

    /**
     * Without multi-window, the chat opens in the caller's own app. Otherwise chat ids that
     * EMChatManager.isEmilyChatId accepts go to the AI chat window and all others go to the
     * private chat window, each falling back as getChatContextId does.
     */
    public static void openPrivateChat(String fromContext, String chatId, String chatTitle, String userId) {
        if (!EMUtility.appInfo(fromContext).getSupportsMultiWindow()) {
            EMApplicationBase app = EMApplicationBase.app(fromContext);
            app.openChat(chatId, chatTitle, userId);
            return;
        }
        String windowContext;
        if (EMChatManager.isEmilyChatId(chatId)) {
            windowContext = getEmilyChatContextId(fromContext);
        } else {
            windowContext = getPrivateChatContextId(fromContext);
        }
        if (windowContext != null) {
            EMApplicationBase app = EMApplicationBase.app(windowContext);
            app.openChat(chatId, chatTitle, userId);
            // Focus moves only when the chat was routed to a different window from the caller's.
            if (!CPStringUtility.areStringsEqual(windowContext, fromContext)) {
                CPWindowManager.giveFocusToWindow(windowContext);
            }
        } else {
            EMApplicationBase app = EMApplicationBase.app(fromContext);
            app.openChat(chatId, chatTitle, userId);
        }
    }

    /**
     * For every other window context of the same user, refContext excluded, finds the manager that
     * owns the group id. When it is a group manager, it removes the group from the user file and
     * then notifies that the document was removed, in that order.
     */
    public static void notifyGroupBeingRemoved(String refContext, String groupId) {
        if (EMUtility.appInfo(refContext).getSupportsMultiWindow()) {
            String userId = CPContextManager.resolveUserId(refContext);
            ArrayList<String> contextIds = CPContextManager.getAllContextIdsForUser(userId);
            for (int i = 0; i < contextIds.size(); i++) {
                String currContext = contextIds.get(i);
                if (!CPStringUtility.areStringsEqual(currContext, refContext)) {
                    EMLinkedDocumentManager manager = EMManager.managerByDocIdWithSuffix(currContext, groupId);
                    if (manager != null && manager instanceof EMGroupBaseManager) {
                        ((EMGroupBaseManager)manager).removeGroupFromUserFile(groupId);
                        manager.notifyDocumentRemoved(groupId);
                    }
                }
            }
        }
    }
}
