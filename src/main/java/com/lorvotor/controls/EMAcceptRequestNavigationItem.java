/*
 * Non-visual navigation item that accepts an invitation-style path: it sends the rest of the
 * navigation path to the server, then navigates to the path the server returns. A full-screen
 * progress popup stays up from performAction until navigateToUrl or handleError hides it. When the
 * returned document is not yet in the local user file, it listens for user file updates and
 * refreshes, navigating once the document appears. Server errors are mapped to expiry, login,
 * redirect or generic messages, and unload drops any pending request and listener.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMAcceptRequestNavigationItem extends EMNonVisualNavigationItem implements EMUserFileDelegate {
    /**
     * Value of the "type" field in a 400 error's JSON message that marks an expired invitation.
     */
    public static final String ExpiredErrorKey = "expired";
    public static final String UserNotFoundErrorKey = "usernotfound";

    /**
     * Pending accept request; non-null only while one is in flight, which stops performAction from
     * starting a second.
     */
    LorvotorAcceptRequest _request;
    /**
     * Path awaiting navigation; cleared by navigateToUrl, so later user file notifications do
     * nothing.
     */
    String _navigateToUrl;
    /**
     * Registration id from EMUserFileManager, kept so the listener can be removed once and then
     * nulled.
     */
    String _userFileRegId;
    boolean _shouldListenToUserFile;

    public EMAcceptRequestNavigationItem(){
        super();
    }

    /**
     * Called on each user file update while registered; navigates and unregisters only once the
     * target document id resolves locally, otherwise waits for the next update.
     */
    @Override
    public void updatedUserFileReceived(EMUserFile userFile) {
        if (_navigateToUrl != null)
        {
            ArrayList parts = CPNavigatorManager.resolvePartsForPath(_navigateToUrl);
            if (parts != null && parts.size() > 0){
                //make sure its a valid object manager
                EMLinkedDocumentManager documentManager = EMManager.managerForOpenPathAction((String)parts.get(0));

                if (documentManager != null){
                    String documentId = (String)parts.get(1);
                    if (documentId != null && EMManager.getDocumentByIdWithSuffix(documentId) != null){
                        navigateToUrl(_navigateToUrl);
                        unregisterUserFile();
                    }
                }
            }
        }
    }

    private void unregisterUserFile(){
        if (_userFileRegId != null){
            EMUserFileManager.unregisterUserFileNotifications(_userFileRegId);
            _userFileRegId = null;
        }
    }

    @Override
    protected void performAction(final ArrayList pathParts, String action) {
        //our nav item should have something above it
        if (CPNavigatorManager.previousPath() == null)
        {
            CPNavigatorManager.navigateTo("", false, true);
        }

        // Progress shows even when a request is already pending; that request's callbacks will
        // hide it.
        CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, null);
        //accept it
        if (_request == null){
            // The list is copied so removing the first part leaves pathParts intact, since
            // handleError still needs the full parts to rebuild the path for sign-in.
            ArrayList urlParts = ArrayUtility.copyCPList(pathParts);
            urlParts.remove(0);
            //go to request to accept and then refresh before navigating

            String url = CPNavigatorManager.buildPathFromParts(urlParts);

            if (NativeStringUtility.startsWith(url, "/"))
            {
                //strip leading slash
                url = NativeStringUtility.substring(url, 1, url.length()-1);
            }

            // Success passes the server result on as a String path; errors keep the original
            // pathParts.
            _request = new LorvotorAcceptRequest(url, new RequestSuccessBlock() {
                @Override
                public void invoke(RequestBase requestBase, Object result) {
                    pathAccepted((String)result);
                }
            }, new RequestErrorBlock() {
                @Override
                public void invoke(RequestBase requestBase, CloudError error) {
                    handleError(error, pathParts);
                }
            });


            _request.execute();
        }
    }

    /**
     * Clears the request first so a later performAction can start a new one. Only paths whose
     * manager is a root navigation doc type and whose document id is not found locally wait for a
     * user file refresh; everything else navigates at once.
     */
    private void pathAccepted(String path){
        _request = null;

        //we need to wait for the userfile to refresh before doing anything because
        //the path may not exist right now.

        _navigateToUrl = path;

        // parse the name in case the accept response gave us a weird path
        ArrayList parts = CPNavigatorManager.resolvePartsForPath(_navigateToUrl);

        if (parts != null && parts.size() > 0) {

            String navPath = (String)parts.get(0);
            // make sure its a valid manager
            EMLinkedDocumentManager documentManager = EMManager.managerForOpenPathAction(navPath);

            if (documentManager != null && documentManager.getIsRootNavigationDocType()){
                String documentId = (String)parts.get(1);

                // is it in userfile?
                if (documentId != null && EMManager.getDocumentByIdWithSuffix(documentId) == null) {
                    // Registration uses a freshly generated id; the progress popup stays up until
                    // updatedUserFileReceived navigates.
                    _userFileRegId = EMUserFileManager.registerUserFileNotificationsQuietly(NativeStringUtility.generateUID(), this);
                    EMUserFileManager.refreshUserFile(true);
                    return;
                }
            }
        }

        navigateToUrl(_navigateToUrl);
    }

    /**
     * Hides progress and clears the request, then picks the outcome by code: 400 with type expired
     * shows the expired message; 400 with type usernotfound and a path asks to log in again; 409
     * or 410 whose message is a navigable path navigates there; otherwise 409 shows expired, 410
     * already used, and any other case a generic error.
     */
    private void handleError(CloudError error, final ArrayList parts){
        CPPopupManager.hideFullScreenProgress();
        String userMessage = null;
        _request = null;
        if (error != null && error.getErrorCode() == 400){
            String errorType = resolveErrorType(error);

            if (ExpiredErrorKey.equals(errorType))
            {
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.invitationExpired), null, null);
                return;
            }
            else if (UserNotFoundErrorKey.equals(errorType))
            {
                //get the path if we can resolve it from the error message
                String path = resolveErrorPath(error);

                if (!CPStringUtility.isNullOrEmpty(path))
                {
                    //now ask the user if they want to log in
                    String title = NativeEMLocalizeUtil.localize(EMLocalizationKeys.whoops);
                    // The localized text's %@ placeholder takes the path, and literal backslash-n
                    // pairs become real line breaks.
                    String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.whitelistingUserNotFoundErrorMessage),"%@",path);
                    message = NativeStringUtility.replace(message,"\\n","\n");
                    String logInAgain = NativeEMLocalizeUtil.localize(EMLocalizationKeys.loginAgain);

                    // Confirming signs out with the original parts as the startup path; the last
                    // callback does nothing, so declining just closes the dialog.
                    CPPopupManager.ask(EMUtility.getRootView(),title,message,logInAgain,null,ThemeManager.theme().getAccentColor().getNative(),null,new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {
                            handleSignOut(parts);
                        }
                    },null,new ObjectBlock() {
                        @Override
                        public void invoke(Object object) {

                        }
                    });
                    return;
                }
            }
        }else if (error != null && (error.getErrorCode() == 409 || error.getErrorCode() == 410)){
            //check the error message to see if its a url we can navigate to
            String errorMessage = error.getErrorMessage();
            if (!CPStringUtility.isNullOrEmpty(errorMessage)){
                //verify we understand the path
                ArrayList urlParts = CPNavigatorManager.resolvePartsForPath(errorMessage);

                if (urlParts != null && urlParts.size() > 0){
                //validate its a path we understand
                    String part = (String)urlParts.get(0);
                    // A path counts as navigable only if its first part maps to a manager for open
                    // path actions.
                    if (!CPStringUtility.isNullOrEmpty(part) && EMManager.managerForOpenPathAction(part) != null){
                        //navigate to the url
                        navigateToUrl(errorMessage);
                        return;//successfully navigated, dont show error message
                    }
                }
            }

            if (error.getErrorCode() == 409)
                userMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.invitationExpired);
            else if (error.getErrorCode() == 410)
                userMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.inviteAlreadyUsed);
        }

        //if we get here, show the error message
        if (userMessage == null) userMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.error);

        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(),userMessage, null, null);
    }

    /**
     * The error message is parsed as JSON; the path is the "path" string of the first entry in its
     * "errors" array, or null when that array is missing or empty.
     */
    private String resolveErrorPath(CloudError error){
        if (error == null)
            return null;

        CPJSONObject msgJSON = CPJSONObject.createFromString(error.getErrorMessage());

        ArrayList arr = msgJSON.resolveListForKey("errors");
        if (arr != null && arr.size() > 0){
            return CPJSONObject.createFromJSONObject(arr.get(0)).resolveStringForKey("path");
        }

        return null;
    }

    /**
     * Reads the "type" string from the error message parsed as JSON; null for a null error.
     */
    private String resolveErrorType(CloudError error) {
        if (error == null) return null;
        else {
            CPJSONObject msgJSON = CPJSONObject.createFromString(error.getErrorMessage());
            return msgJSON.resolveStringForKey("type");
        }
    }

    private void handleSignOut(ArrayList parts){
        // set the path in memory before calling sign out so the next sign in opens directly into the intended path
        String navPath = CPNavigatorManager.buildPathFromParts(parts);
        EMUtility.setStartupPathInMemory(navPath);
        EMUtility.signOut();
    }

    @Override
    public String getNavigationPath() {
        return "accept";
    }

    private void navigateToUrl(String urlToOpen){
        CPPopupManager.hideFullScreenProgress();

        CPNavigatorManager.navigateTo(urlToOpen, true);
        _navigateToUrl = null;
    }

    @Override
    public void unload(){
        super.unload();

        unregisterUserFile();

        if (_request != null)
        {
            _request.cancel();
            _request = null;
        }
    }


}
