/*
 * Rebuilds window content from a saved CPWindowState. A subclass first creates a sign-in manager
 * for the state. An app is then chosen by window type and set as the custom root before launch,
 * and it is started only after the navigation controller exists. canOpenWindow rejects
 * open-document windows that lack their URL key.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMLoadWindowContentUtility extends CPLoadWindowContentDelegate
{
    public boolean canOpenWindow(CPWindowState state)
    {
        // Only open-document windows need openDocUrlKey; every other type passes.
        return (!state.getWindowType().equals(EMWindowManager.openDocId) ||
                state.containsKey(EMWindowManager.openDocUrlKey));
    }

    public CPNavigationViewController loadWindowContent(CPWindowState state)
    {
        EMSignInManager signInMan = createSignInManagerForWindowState(state);
        // App info is ensured before any branch, whatever the window type.
        signInMan.ensureAppInfo();

        EMApplicationBase app = null;

        if (state.getWindowType().equals(EMWindowManager.openDocId)) {

            // Only the open-document path registers the context for the state's user, and it does
            // so before the app is created.
            CPContextManager.registerContextForUser(signInMan.getContextId(), state.getUserId());

            String docUrl = state.resolveStringForKey(EMWindowManager.openDocUrlKey);
            app = new EMOpenDocApp(signInMan.getContextId(), docUrl);
        }
        else if (state.getWindowType().equals(EMWindowManager.openPrivateChatId))
        {
            app = new EMPrivateChatWindowApp(signInMan.getContextId());
        }
        else if (state.getWindowType().equals(EMWindowManager.openAIChatId))
        {
            app = new EMAIChatWindowApp(signInMan.getContextId());
        }
        else if (state.getWindowType().equals(EMWindowManager.openImageViewerId)) {
            ArrayList cards = new ArrayList();
            String selectedDocId = state.resolveStringForKey(EMWindowManager.openImageViewerSelectedImageIdKey);
            ArrayList childJsonObjects = state.resolveListForKey(EMWindowManager.openImageViewerCardsKey);
            // Each card's JSON is converted, and entries whose provider type is neither the card
            // type nor the URL type are skipped, so the list can be shorter than the input.
            for(int i=0; i< childJsonObjects.size(); i++)
            {
                CPJSONObject cardJsonObject = CPJSONObject.createFromJSONObject(childJsonObjects.get(i));
                String imageProviderType = cardJsonObject.resolveStringForKey(EMImagePreviewView.imageProviderTypeKey);
                if(CPStringUtility.areStringsEqual(imageProviderType, EMDataCard.imageProviderCardType)) {
                    cards.add(EMDataCard.deserializeImgCard(signInMan.getContextId(), cardJsonObject));
                }
                else if(CPStringUtility.areStringsEqual(imageProviderType, UrlImage.imageProviderUrlType))
                {
                    cards.add(new UrlImage(cardJsonObject.resolveStringForKey("url")));
                }
            }
            app = new EMImagePreviewApp(signInMan.getContextId(), cards, selectedDocId);
        }

        // For an unrecognised window type, app is still null here and is passed as such.
        signInMan.setCustomRootViewController(app);
        CPNavigationViewController nav = EMUtility.launchApp(signInMan);

        // Startup the app
        if (app != null)
        {
            // Startup runs after launchApp has returned and only when an app was chosen.
            app.startup();
        }

        return nav;
    }

    /**
     * Subclasses supply the sign-in manager for each window state.
     */
    protected abstract EMSignInManager createSignInManagerForWindowState(CPWindowState state);
}
