/*
 * Decides how to report a failed attempt to open or share a cloud file, based on the flags in an
 * EMShareFileInfo and on whether the file belongs to the current user. The error message, the
 * button title and the error view all test conditions in a similar priority order, so the first
 * matching condition wins. errorView builds the view and, in preview mode, shows it or opens the
 * file at once. The stored permission-check arguments and callbacks are passed to the views that
 * offer a retry, so the check can be run again with the same arguments.
 */
package com.lorvotor.controls;

class EMFilePermissionsError {

    /**
     * Set only by errorView: false when the item was not found, true when only the image download
     * failed; other branches leave the earlier value in place.
     */
    boolean _showErrorButton;
    
    EMShareFileInfo _info;
    CloudFile _file;
    String _parentIdentifier;
    boolean _isBackgroundProcess;
    boolean _getInAppLink;
    boolean _getDownloadLink;
    boolean _getImage;
    /**
     * These three callbacks and the flags above are the arguments of checkPermissions, kept so a
     * retry from an error view repeats the same check.
     */
    ObjectBlock _successBlock;
    ObjectBlock _permissionsErrorBlock;
    CloudErrorBlock _cloudErrorBlock;
    /**
     * Passed on as the showFullScreenProgress argument of checkPermissions.
     */
    boolean _showError;
    
    public EMFilePermissionsError(EMShareFileInfo info, CloudFile file, String parentIdentifier, boolean isBackgroundProcess, boolean getInAppLink, boolean getDownloadLink, boolean getImage, ObjectBlock successBlock, ObjectBlock permissionsErrorBlock, CloudErrorBlock cloudErrorBlock, boolean showError) {
        // A null info is replaced by an empty one, so later code can read _info without a null
        // check.
        _info = info != null ? info : new EMShareFileInfo();
        _file = file;
        _parentIdentifier = parentIdentifier;
        _isBackgroundProcess = isBackgroundProcess;
        _getInAppLink = getInAppLink;
        _getDownloadLink = getDownloadLink;
        _getImage = getImage;
        _successBlock = successBlock;
        _permissionsErrorBlock = permissionsErrorBlock;
        _cloudErrorBlock = cloudErrorBlock;
        _showError = showError;
    }

    /**
     * Preview mode: the chosen view is shown, or for an image-only failure the file is opened
     * directly.
     */
    public void showErrorView() {
        errorView(true);
    }

    /**
     * Builds the view without showing it, though it still updates _showErrorButton.
     */
    public CPViewBase getErrorView() {
        return errorView(false);
    }
    
    public boolean getShowErrorButton() {
        // Builds a view just to test it; when there is none, the flag set during that build
        // decides (true for an image-only failure, false for a missing item).
        return getErrorView() != null ? true : _showErrorButton;
    }

    /**
     * Only owners can be disconnected here: true when the user's file data cannot resolve the
     * file's provider id.
     */
    protected boolean getIsYourProviderNoLongerConnected() {
        if (getIsNonOwner()) {
            return false;
        }
        return EMUserFileManager.getUserFile().resolveProvider(_file.getProviderId()) == null;
    }

    private boolean getIsNonOwner() {
        return !EMUserFile.isMyFile(_file);
    }

    public EMShareFileInfo getInfo() {
        return _info;
    }

    /**
     * Counts as failed when info reports it, or when an image was requested but no image data
     * arrived.
     */
    public boolean getImageDownloadFailed() {
        return _info != null ? (_info.getImageDownloadFailed() || (_getImage && CPStringUtility.isNullOrEmpty(_info.getImageData()))) : false;
    }

    /**
     * A file owned by the current user never has an opening error.
     */
    public static boolean hasErrorOpeningFile(EMShareFileInfo info, CloudFile file, boolean checkForDirectLink) {
        boolean hasAccessLink = !CPStringUtility.isNullOrEmpty(info.getAccessLink());
        boolean sharedWithLink = info.getIsShared() && hasAccessLink;
        boolean hasDownloadLink = checkForDirectLink && !CPStringUtility.isNullOrEmpty(info.getDownloadLink());
        // && binds tighter than ||, so for another user's file this is an error when there is no
        // permission and no access link, or when a direct link is required but missing. Example:
        // no permission, access link present, checkForDirectLink false gives false. sharedWithLink
        // needs hasAccessLink, so it adds nothing to the first clause.
        return !EMUserFile.isMyFile(file) && (!info.getHasPermission() && !sharedWithLink && !hasAccessLink || !hasDownloadLink && checkForDirectLink);
    }

    public String resolveErrorMessage(String defaultMessage) {
        // The conditions are tested in a fixed order, and the first match picks the message.
        if (_info.getHasItemNotFound()) {
            String msgTemplate = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileCannotBeFound);
            String message = NativeStringUtility.replace(msgTemplate, "%@", CloudProviderTypeUtility.convertTypeToContentProviderTitle(_file.getProviderType()));
            message = CloudFileUtility.replaceFileTypeInTitle(message, _file, false);
            // The finished message, with provider title and file type already filled in, goes
            // through localize a second time.
            return NativeEMLocalizeUtil.localize(message);
        }
        
        // Unlike errorView, this check also counts a requested image that came back empty.
        if (getImageDownloadFailed()) {
            if (!hasErrorOpeningFile(_info, _file, _getDownloadLink)) {
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.imageDownloadFailedMessage);
            }
        }
        
        if (_info.getHasProviderNotFoundError()) {
            String providerTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(_file.getProviderType());
            if (getIsNonOwner()) {
                String msg = EMLocalizationKeys.notifyAccountOwnerNoProviderFullMessage;
                // Here updateStringWithParams fills in the product name and provider title, and
                // the literal two-character sequence backslash-n is turned into a real line break.
                return NativeStringUtility.replace(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(msg), EMUtility.getProductName(), providerTitle), "\\n", "\n");
            } else {
                String msg = EMLocalizationKeys.providerGrantAccessNoProviderFullMessage;
                return NativeStringUtility.replace(CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(msg), EMUtility.getProductName(), providerTitle), "\\n", "\n");
            }
        }

        if (_info.getHasOwnerTokenExpiredError()) {
            String msg = NativeEMLocalizeUtil.localize(EMLocalizationKeys.notifyOwnerTokenExpiredMessage);
            return NativeStringUtility.replace(msg, "%@", EMUtility.getProductName());
        } else if (_info.getHasMatchingProviderError()) {
            String providerTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(_file.getProviderType());
            String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.openFileProviderErrorMessage), "%@", providerTitle);
            message = CloudFileUtility.replaceFileTypeInTitle(message, _file, true);
            return message;
        } else if (_info.getExpiredIds().size() > 0) {
            String providerTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(_file.getProviderType());
            String message = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessHintMessage), "%@", providerTitle);
            return message;
        } else if (getIsYourProviderNoLongerConnected()) {
            String providerTitle = CloudProviderTypeUtility.convertTypeToContentProviderTitle(_file.getProviderType());
            String message = CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerAccountDisconnected), providerTitle, EMUtility.getProductName());
            return message;
        } else if (_info.getCanRequestAccess() && !_info.getHasGrantError() && _file != null && !CPStringUtility.isNullOrEmpty(_file.getUserId())) {
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.youNeedAccessDescription);
            return CloudFileUtility.replaceFileTypeInTitle(message, _file, true);
        } else if (getIsNonOwner()) {
            String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filePermissionsGrantErrorMessage);
            return CloudFileUtility.replaceFileTypeInTitle(message, _file, true);
        }
        
        // Reached for an owner whose provider is still connected and who has no other flagged
        // error.
        return defaultMessage;
    }

    /**
     * Only an image-only failure on a file that can still be opened changes the title; the
     * provider-specific text needs a file.
     */
    public String resolveErrorButtonTitle(String defaultTitle) {
        if (_info.getImageDownloadFailed()) {
            if (!hasErrorOpeningFile(_info, _file, _getDownloadLink)) {
                if (_file != null) {
                    String viewInCloudStorage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewInCloudStorageType);
                    return NativeStringUtility.replace(viewInCloudStorage, "%@", CloudProviderTypeUtility.convertTypeToContentProviderTitle(_file.getProviderType()));
                }
                return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewInCloudStorage);
            }
        }
        
        return defaultTitle;
    }

    /**
     * Follows the same order as resolveErrorMessage, but returns null in the cases that need no
     * view.
     */
    private CPViewBase errorView(boolean preview) {
        if (_info.getHasItemNotFound()) {
            _showErrorButton = false;
            return null;
        }
        
        if (_info.getImageDownloadFailed()) {
            if (!hasErrorOpeningFile(_info, _file, _getDownloadLink)) {
                if (preview) {
                    // Nothing blocks opening except the image, so preview opens the file instead
                    // of showing a view.
                    CloudFileUtility.openFile(_info, _file, _parentIdentifier);
                }
                _showErrorButton = true;
                return null;
            }
        }
        
        // A non-owner is asked to involve the owner, while an owner gets the same re-grant view as
        // for expired tokens.
        if (_info.getHasProviderNotFoundError()) {
            return getIsNonOwner() ?
                    resolveOwnerProviderNotFoundView(preview) :
                    resolveProviderTokenExpiredView(preview, _info, _file, _parentIdentifier, _isBackgroundProcess, _getInAppLink, _getDownloadLink, _getImage, _successBlock, _permissionsErrorBlock, _cloudErrorBlock, _showError);
        }
        
        if (_info.getHasOwnerTokenExpiredError()) {
            return resolveOwnerProviderTokenExpiredView(preview);
        } else if (_info.getHasMatchingProviderError()) {
            return resolveMatchingProviderErrorView(preview, _info, _file, _parentIdentifier, _isBackgroundProcess, _getInAppLink, _getDownloadLink, _getImage, _successBlock, _permissionsErrorBlock, _cloudErrorBlock, _showError);
        } else if (_info.getExpiredIds().size() > 0) {
            return resolveProviderTokenExpiredView(preview, _info, _file, _parentIdentifier, _isBackgroundProcess, _getInAppLink, _getDownloadLink, _getImage, _successBlock, _permissionsErrorBlock, _cloudErrorBlock, _showError);
        } else if (getIsYourProviderNoLongerConnected()) {
            // This case has a message but no view.
            return null;
        } else if (_info.getCanRequestAccess() && !_info.getHasGrantError() && _file != null && !CPStringUtility.isNullOrEmpty(_file.getUserId())) {
            return resolveFileOwnerRequestAccessView(preview);
        }
        
        return getIsNonOwner() ?
                resolveFileSharingErrorView(preview) : null;
    }
    
    /**
     * The retry block runs checkPermissions again with the captured arguments, replacing nothing.
     */
    private static CPViewBase resolveMatchingProviderErrorView(boolean preview, final EMShareFileInfo info, final CloudFile file, final String parentIdentifier, final boolean isBackgroundProcess, final boolean getInAppLink, final boolean getDownloadLink, final boolean getImage, final ObjectBlock successBlock, final ObjectBlock permissionsErrorBlock, final CloudErrorBlock cloudErrorBlock, final boolean showFullScreenProgress) {
        EMOpenFileMatchingProviderErrorView view = EMCloudFileManager.manager().resolveMatchingProviderErrorView(info, file, new ExecutionBlock() {
            @Override
            public void invoke() {
                EMCloudFileManager.manager().checkPermissions(file, parentIdentifier, isBackgroundProcess, getInAppLink, getDownloadLink, getImage, successBlock, permissionsErrorBlock, cloudErrorBlock, showFullScreenProgress);
            }
        });
        
        if (preview) {
            view.show();
        }
        return view;
    }
    
    /**
     * The expired provider ids from info decide what the view asks to renew; the retry block works
     * as in the matching-provider view.
     */
    private static CPViewBase resolveProviderTokenExpiredView(boolean preview, final EMShareFileInfo info, final CloudFile file, final String parentIdentifier, final boolean isBackgroundProcess, final boolean getInAppLink, final boolean getDownloadLink, final boolean getImage, final ObjectBlock successBlock, final ObjectBlock permissionsErrorBlock, final CloudErrorBlock cloudErrorBlock, final boolean showFullScreenProgress) {
        EMOpenFileExpiredTokenErrorView view = EMCloudFileManager.manager().resolveProviderTokenExpiredView(file, info.getExpiredIds(), new ExecutionBlock() {           
            @Override
            public void invoke() {
                EMCloudFileManager.manager().checkPermissions(file, parentIdentifier, isBackgroundProcess, getInAppLink, getDownloadLink, getImage, successBlock, permissionsErrorBlock, cloudErrorBlock, showFullScreenProgress);
            }
        }, null, false);
        if (preview) {
            view.show();
        }
        return view;
    }
    
    /**
     * These four builders differ only in which manager factory they call for the current file.
     */
    private CPViewBase resolveOwnerProviderNotFoundView(boolean preview) {
        EMTeamMemberSelectionView view = EMCloudFileManager.manager().resolveOwnerProviderNotFoundView(_file);
        if (preview) {
            view.show();
        }
        return view;
    }
    
    private CPViewBase resolveOwnerProviderTokenExpiredView(boolean preview) {
        EMTeamMemberSelectionView view = EMCloudFileManager.manager().resolveOwnerProviderTokenExpiredView(_file);
        if (preview) {
            view.show();
        }
        return view;
    }
    
    private CPViewBase resolveFileOwnerRequestAccessView(boolean preview) {
        EMTeamMemberSelectionView view = EMCloudFileManager.manager().resolveFileOwnerRequestAccessView(_file);
        if (preview) {
            view.show();
        }
        return view;
    }
    
    private CPViewBase resolveFileSharingErrorView(boolean preview) {
        EMTeamMemberSelectionView view = EMCloudFileManager.manager().resolveFileSharingErrorView(_file);
        if (preview) {
            view.show();
        }
        return view;
    }
    
}
