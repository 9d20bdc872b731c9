/*
 * Turns dropped files, links and attachment-picker choices into cards for one owning document and
 * hands them to an outer callback together with the drop identifier. handleDroppedFiles sorts each
 * file into one of three kinds: a URL-only file becomes a link card, an image within the size
 * limit becomes an image card built straight from its bytes, and every other file is uploaded
 * through the upload provider and then pinned. A chosen provider is saved as the user's default
 * before uploading. Pinning can first go through an outer pin block or a before-pin hook, and
 * cardsReadyToAttach stamps every resulting card with the document type and id. The attachment
 * picker is a popup list whose entries feed back into these same paths; the popup id is kept so
 * that the gallery and upload entries can close it first.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMExternalDropHandler extends CPExternalDropHandler
{
    public EMExternalDropHandler(String clientId, String docId, String docType, String imageCardType, GoogleAnalyticsPinPath pinPath, StringExecutionBlock teamIdResolver,
                                 ExecutionBlock preparingCards, ExecutionBlock cancelPinningFiles, ListStringBlock cardsReadyToAttach)
    {
        // Cards are pinned under the client id when one is given, and under the document id
        // otherwise.
        _pinId = clientId == null ? docId : clientId;
        _docId = docId;
        _docType = docType;
        _pinPath = pinPath;
        _imageCardType = imageCardType;

        _preparingToPinBlock = preparingCards;
        _cardsReadyBlock = cardsReadyToAttach;
        _teamIdResolver = teamIdResolver;
        _cancelPinBlock = cancelPinningFiles;

        _preferredPopupPos = CPPopupPosition.BELOW;
    }

    public void updateDocId(String docId)
    {
        // Both ids take the new document id, so any client id given at construction is no longer
        // used.
        _pinId = docId;
        _docId = docId;
    }

    GoogleAnalyticsPinPath _pinPath;
    StringExecutionBlock _teamIdResolver;
    ExecutionBlock _cancelPinBlock;

    private String getTeamId()
    {
        // With no resolver, the team id is null.
        return _teamIdResolver != null ? _teamIdResolver.invoke() : null;
    }

    private boolean _useDropIdAsPinId;
    public boolean setUseDropIdAsPinId(boolean value)
    {
        _useDropIdAsPinId = value;
        return value;
    }
    public boolean getUseDropIdAsPinId()
    {
        return _useDropIdAsPinId;
    }

    String _pinId;
    String _docId;
    String _docType;
    String _imageCardType;

    ExecutionBlock _preparingToPinBlock;
    private boolean getPrepareToPin()
    {
        // True only while cards are being prepared and someone is listening for that.
        return _preparingToPinBlock != null && _preparingCardsToAttach;
    }

    boolean _preparingCardsToAttach;
    public boolean getIsPreparingCards()
    {
        return _preparingCardsToAttach;
    }

    private StringObjectBlock _pinFilesBlock;
    public StringObjectBlock setPinFilesBlock(StringObjectBlock value)
    {
        _pinFilesBlock = value;
        return value;
    }
    private StringObjectBlock getPinFilesBlock()
    {
        return _pinFilesBlock;
    }

    @Override
    protected void handleDroppedFiles(String dropIdentifier, final CPDropInfo info)
    {
        // Collects the files that are neither link cards nor image cards; only these reach the
        // upload path.
        ArrayList<CPFile> toUpload = new ArrayList<CPFile>();

        // Where only one file may be attached, more than one is refused as a whole.
        if (_limitToOneCallback != null && info.getFiles() != null && info.getFiles().size() > 1)
        {
            _limitToOneCallback.invoke();
            return;
        }

        if (info.getFiles() != null)
        {
            for (int i = 0; i < info.getFiles().size(); i++)
            {
                CPFile file = (CPFile)info.getFiles().get(i);

                // A file with no data but a URL becomes a link card rather than an upload.
                if (file.getData() == null && file.getURL() != null)
                    addUrlCard(file.getURL(), file.getName(), dropIdentifier);
                else if (_imageCardType != null && file.isUploadableImage() && file.getSize() <= EMChatMessage.IMAGE_SIZE_LIMIT_MB * 1000 * 1000)
                {
                    EMImageCard image = (EMImageCard)EMCardsManager.createCard(_docType, _docId, _imageCardType);
                    image.setName(file.getName());
                    addImageToCard(dropIdentifier, image, (byte[])file.getData());
                }
                else
                    toUpload.add(file);
            }
        }

        if (toUpload.size() > 0)
        {
            // The drop info is reduced to the leftover files before it goes on, so link and image
            // files are not uploaded a second time.
            info.setFiles(toUpload);
            handleFiles(dropIdentifier, info);
        }
    }

    private void addImageToCard(String dropIdentifier, EMImageCard card, byte[] imageData)
    {
        _preparingCardsToAttach = true;
        // The image is kept on the card as a temporary image built from the raw dropped bytes.
        card.setTemporaryImage(CPImage.createWithRawData(imageData));
        cardReady(dropIdentifier, card);
        if (getPrepareToPin())
            _preparingToPinBlock.invoke();
    }

    private void cardReady(String dropIdentifier, EMDataCard card)
    {
        // A single card is sent through the same ready path as pinned files, so it also gets the
        // owner stamp.
        _preparingCardsToAttach = false;
        ArrayList<ActivityTrackingBackingStore> list = new ArrayList<ActivityTrackingBackingStore>();
        list.add(card);
        cardsReadyToAttach(dropIdentifier, list);
    }

    private void handleFiles(final String dropIdentifier, final CPDropInfo info)
    {
        info.setDismissPermissionsCheck(false);

        // When no upload provider exists yet, the user picks one first and the upload then
        // continues from fileProviderSelected.
        if (EMFileUploadManager.getUploadProvider() != null)
            uploadDroppedFiles(dropIdentifier, info);
        else
            new EMFileProviderSelectorView(false, new ObjectBlock() { public void invoke(Object value) { fileProviderSelected((ProviderBase)value, dropIdentifier, info); }}).show(true);
    }

    private void uploadDroppedFiles(final String dropIdentifier, CPDropInfo info)
    {
        EMFileUploadManager.uploadDroppedFiles(info, new ObjectBlock() { public void invoke(Object value) { pinUploadingFiles(dropIdentifier, (EMPinFilePermissionInfo)value); }});
    }

    private void pinUploadingFiles(String dropIdentifier, EMPinFilePermissionInfo permissionInfo)
    {
        // A null permission result counts as cancellation; a result with no files does nothing.
        if (permissionInfo == null)
        {
            if (_cancelPinBlock != null)
                _cancelPinBlock.invoke();
        }
        else if (permissionInfo.getFiles().size() > 0)
        {
            // An outer pin block, when set, takes over pinning completely.
            if (getPinFilesBlock() != null)
                getPinFilesBlock().invoke(dropIdentifier, permissionInfo);
            else
                pinFiles(dropIdentifier, permissionInfo);
        }
    }

    StringObjectBlock _beforePinFilesBlock;
    /**
     * When set, pinning waits for it: it gets the drop identifier and a StringBlock that pins under
     * the identifier it is handed (a board turns its placeholder section into a real one first).
     */
    public StringObjectBlock setBeforePinFilesBlock(StringObjectBlock value)
    {
        _beforePinFilesBlock = value;
        return value;
    }

    ExecutionBlock _limitToOneCallback;
    boolean _multiSelection = true;

    /**
     * When set, more than one file at a time is refused and the callback runs instead.
     */
    public void setLimitToOneCallback(ExecutionBlock callback)
    {
        _limitToOneCallback = callback;
    }

    /**
     * Whether the gallery lets the user pick several images at once.
     */
    public void setMultiSelection(boolean value)
    {
        _multiSelection = value;
    }

    public void unload()
    {
        // Clears the outer callbacks; every use of them is null-checked, so later results are
        // simply not passed on.
        _beforePinFilesBlock = null;
        _pinFilesBlock = null;
        _cardsReadyBlock = null;
        _preparingToPinBlock = null;
        _cancelPinBlock = null;
        _teamIdResolver = null;
    }

    public void pinFiles(final String dropIdentifier, final EMPinFilePermissionInfo permissionInfo)
    {
        // A null permission result skips the hook and goes straight to pinFilesNow, which reports
        // cancellation.
        if (_beforePinFilesBlock != null && permissionInfo != null)
        {
            _beforePinFilesBlock.invoke(dropIdentifier, new StringBlock() { public void invoke(String pinIdentifier) { pinFilesNow(pinIdentifier, permissionInfo); }});
            return;
        }
        pinFilesNow(dropIdentifier, permissionInfo);
    }

    private void pinFilesNow(final String dropIdentifier, final EMPinFilePermissionInfo permissionInfo)
    {
        if (permissionInfo == null)
        {
            if (_cancelPinBlock != null)
                _cancelPinBlock.invoke();
            return;
        }

        _preparingCardsToAttach = true;
        // Example: with the drop-id option on and a drop id of "s1", cards are pinned under "s1";
        // if the option is off or the drop id is null, _pinId is used.
        String id = getUseDropIdAsPinId() && dropIdentifier != null ? dropIdentifier : _pinId;

        EMPinFileManager.prepareFilesForPinning(permissionInfo, id, new ListBlock() { public void invoke(ArrayList value) { cardsReadyToAttach(dropIdentifier, value); }}, _pinPath);
        // The preparing block runs only if the flag set above is still set, that is, if the ready
        // callback has not already cleared it.
        if (getPrepareToPin())
            _preparingToPinBlock.invoke();
    }

    private void cardsReadyToAttach(String dropIdentifier, ArrayList<ActivityTrackingBackingStore> value)
    {
        _preparingCardsToAttach = false;

        // Every card is cast to EMDataCard and given the owner's type and id before it is passed
        // on.
        for (int i = 0; i < value.size(); i++)
        {
            ((EMDataCard)value.get(i)).setOwnerInfo(_docType, _docId);
        }

        if (_cardsReadyBlock != null)
            _cardsReadyBlock.invoke(value, dropIdentifier);
    }

    private void fileProviderSelected(ProviderBase provider, String dropIdentifier, final CPDropInfo info)
    {
        // The chosen provider becomes the user's saved default upload location, and the user file
        // update is sent before the upload starts.
        EMUserFile user = EMUserFileManager.getUserFile();
        EMDefaultUploadLocation uploadLocation = new EMDefaultUploadLocation();
        uploadLocation.setProviderId(provider.getIdentifier());
        user.setDefaultUploadLocation(uploadLocation);
        EMUserFileManager.updateUserFile(user, true);

        uploadDroppedFiles(dropIdentifier, info);
    }

    @Override
    protected void pinLink(String dropIdentifier, String url, String title)
    {
        EMUrlCard newCard = new EMUrlCard();
        newCard.setTitle(title);
        newCard.setUrl(url);
        cardReady(dropIdentifier, newCard);
    }

    @Override protected void scrapeUrl(String url) {}

    ListStringBlock _cardsReadyBlock;
    String _popupListId;
    CPPopupPosition _preferredPopupPos;

    public String showAttachmentPicker(CPViewBase view, final String dropIdentifier, boolean showPhotoGallery, boolean showUploadFile, boolean showContent, boolean showUrl, String actionVerb)
    {
        return showAttachmentPicker(view, view, dropIdentifier, showPhotoGallery, showUploadFile, showContent, showUrl, actionVerb);
    }

    public String showAttachmentPicker(CPViewBase view, CPViewBase relativeView, final String dropIdentifier, boolean showPhotoGallery, boolean showUploadFile, boolean showContent, boolean showUrl, String actionVerb)
    {
        // The list-based overload anchors the popup to the view given; the list holds only the
        // sections that are enabled and supported.
        ArrayList<CPPopupListItemBase> items = new ArrayList<CPPopupListItemBase>();
        addPopupItems(items, relativeView, dropIdentifier, showPhotoGallery, showUploadFile,showContent, showUrl, actionVerb);
        return showItems(items, view);
    }

    public void setPreferredPopupPosition(CPPopupPosition value)
    {
        _preferredPopupPos = value;
    }

    public String showItems(ArrayList<CPPopupListItemBase> items, CPViewBase view)
    {
        // The id is kept so the gallery and upload entries can close this popup before opening
        // their own pickers.
        _popupListId = CPPopupManager.showList(view, view, items, _preferredPopupPos, null, null);
        return _popupListId;
    }

    public void setPopupId(String value)
    {
        // Lets the caller name the popup that the gallery and upload entries will close.
        _popupListId = value;
    }

    private void addPopupItems(ArrayList<CPPopupListItemBase> items, final CPViewBase relView, final String dropId, boolean showPhotoGallery, boolean showUploadFile, boolean showContent, boolean showUrl, final String actionVerb)
    {
        // The gallery entry also needs platform support for a photo library; entries are added in
        // the order gallery, content, URL, upload, then any app-specific pin options.
        if (showPhotoGallery && PlatformInfo.getSupportsPhotoLibrary())
        {
            items.add(new CPPopupListItem(EMIcons.icons().getPhotoGalleryIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.accessPhotoLibrary), null, new CancellableObjectBlock() { public boolean invoke(Object value) { mainThreadOpenGallery(dropId, relView); return false; }}));
        }
        if (showContent)
        {
            items.add(new CPPopupListItem(EMContentIcons.icons().getTransparentFileIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.content), null, new CancellableObjectBlock() { public boolean invoke(Object value) { showFilePicker(dropId, actionVerb); return true; }}));
        }
        if (showUrl)
        {
            items.add(new CPPopupListItem(EMIcons.icons().getLinkIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.URL), null, new CancellableObjectBlock() { public boolean invoke(Object value) { showURLEditor(dropId); return true; }}));
        }
        if (showUploadFile)
        {
            items.add(new CPPopupListItem(EMIcons.icons().getUploadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFile), null, new CancellableObjectBlock() { public boolean invoke(Object value) { mainThreadUploadFile(dropId, relView); return false; }}));
        }
        if (showContent)
        {
            // App-specific pin options appear only with the content section, and their results go
            // through pinFiles like the content picker's.
            EMApplication.getAppInfo().addAdditionalPinOptions(items, getTeamId(), actionVerb, new ObjectBlock() { public void invoke(Object value) { additonalPinOptionUsed(dropId, value); } });
        }

        for (int i = 0; i < items.size(); i++)
        {
            // Every entry, including the app-specific ones, gets the focus-stealing flag set.
            items.get(i).setShouldSteaFocusFromTextEditors(true);
        }
    }

    private void showURLEditor(final String dropId)
    {
        EMEditURLView.show(new DoubleStringBlock() { public void invoke(String url, String title) { addUrlCard(url, title, dropId); }});
    }

    private void addUrlCard(String url, String title, String dropId)
    {
        EMUrlCard urlCard = new EMUrlCard();
        urlCard.setUrl(url);
        urlCard.setTitle(title);

        ArrayList<ActivityTrackingBackingStore> items = new ArrayList<ActivityTrackingBackingStore>();
        items.add(urlCard);
        // URL cards skip the ready-card path used by pinLink and go straight to
        // cardsReadyToAttach, which still stamps their owner.
        cardsReadyToAttach(dropId, items);
    }

    private void additonalPinOptionUsed(String dropId, Object value)
    {
        pinFiles(dropId, (EMPinFilePermissionInfo)value);
    }


    private void mainThreadUploadFile(final String dropId, final CPViewBase relView)
    {
        // The popup is closed first, and the picker then opens on the main thread.
        CPPopupManager.closePopup(_popupListId, false);
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() { public void invoke() { uploadFile(dropId, relView); }});
    }

    private void uploadFile(final String dropId, CPViewBase view)
    {
        EMFileUploadUtility.openFilePicker(view, null, new ListBlock() { public void invoke(ArrayList value) { uploadFilesSelected(dropId, value); }}, new ObjectBlock() { public void invoke(Object error) {
            // A CPError gets an alert with its own title and message; any other error gets the
            // generic upload-failure notice.
            if (error instanceof CPError)
            {
                CPError cpError = (CPError)error;
                CPPopupManager.alert(EMUtility.getRootView(), cpError.getErrorTitle(), cpError.getErrorMessage(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
            }
            else
            {
                CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError), null, null);
            }
        }}, null);
    }

    private void mainThreadOpenGallery(final String dropId, final CPViewBase relView)
    {
        CPPopupManager.closePopup(_popupListId, false);
        NativeThreadUtility.executeOnMainThread(new ExecutionBlock() { public void invoke() { openGallery(dropId, relView); }});
    }

    private void openGallery(final String dropId, CPViewBase view)
    {
        // The gallery lets the user pick several images only when multi-selection is on; any error
        // shows the generic upload-failure notice.
        EMFileUploadUtility.readImageFromGallery(view, _multiSelection, false, new ObjectBlock() { public void invoke(Object value) { uploadFilesSelected(dropId, (ArrayList<CPFile>)value); }}, new ObjectBlock() { public void invoke(Object error) { CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.uploadFileError), null, null); }}, null);
    }

    private void uploadFilesSelected(String dropId, ArrayList<CPFile> value)
    {
        // Picked files are wrapped as a fresh drop, so they follow the same rules as dropped
        // files: the one-file limit, link cards, image cards, then upload.
        CPDropInfo info = new CPDropInfo();
        info.setFiles(value);

        handleDroppedFiles(dropId, info);
    }

    private void showFilePicker(final String dropId, String actionVerb)
    {
        // The content picker is scoped to the resolved team id, and its result is pinned under
        // this drop id.
        EMPinContentNavigationItem popup = new EMPinContentNavigationItem(getTeamId(), new ObjectBlock() { public void invoke(Object value) { pinFiles(dropId, (EMPinFilePermissionInfo)value); }}, null, actionVerb);
        popup.show();
    }
}
