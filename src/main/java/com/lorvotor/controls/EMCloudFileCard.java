/*
 * Represents a cloud-stored file as a document card: it supplies a thumbnail and a full-size
 * image, builds overflow menu items for the file, and follows the file's pin state.
 * requestThumbnail first asks the thumbnail manager. If that finds nothing, the card fetches the
 * linked document and downloads the full image with itself as the callback, then shrinks the
 * result into a thumbnail and uploads it. Callers are held in a keyed registration manager under
 * the "thumb" or "full" key, and each notification runs that key's callbacks and then resets the
 * manager. documentLoaded records the file's path identifier and registers a pin listener, and
 * pinStateChanged turns pin states into loading, error and subtitle values.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMCloudFileCard
        extends EMDocumentCard
        implements EMImageProviderDelegate, EMImageCallbackDelegate, EMPinFileNotificationDelegate {


    /**
     * Cached thumbnail; once it is set, requestThumbnail answers from it at once with no fetch.
     */
    private CPImage _thumbnailImage;
    /**
     * Full-size image; it stays cached until releaseFullImage.
     */
    CPImage _fullImage;
    /**
     * Set by documentLoaded so that it starts at most one automatic thumbnail request for this
     * card instance.
     */
    boolean _hasRequestImage;

    /**
     * True while the pin manager reports uploading or pinning; getIsLoading ORs it with the
     * superclass value.
     */
    boolean _isPinLoading;
    /**
     * True after a pin error; it drives getCustomFailedToLoad and the error subtitle.
     */
    boolean _failedToPin;
    /**
     * Registration id returned by the pin manager, needed to unregister; null means no listener is
     * registered.
     */
    String _listenerPinId;
    /**
     * Path identifier of the linked cloud file, used as the key for every pin lookup; while it is
     * null, pinStateChanged does nothing.
     */
    String _pathId;
    /**
     * Subtitle override set while a pin moves the file to a new path; it is cleared at the start
     * of each pinStateChanged.
     */
    String _customDisplayTitle;

    /**
     * Title shown during a refresh-token error, taken from the error payload's document name.
     */
    String _errorTitle;
    PathIcon _errorIcon;
    /**
     * Last thumbnail failure; a non-null value makes every later requestThumbnail report failure
     * at once instead of retrying.
     */
    CloudError _failedToLoadThumbError;
    /**
     * First download phase: the linked document is being fetched before the full image can be
     * downloaded.
     */
    boolean _isRequestingFileForDownload;
    /**
     * Second download phase: the download manager is checking permissions and fetching the image.
     */
    boolean _isCheckingPermissionsForDownload;
    /**
     * Created on first request; it maps registration ids to callbacks under the "thumb" or "full"
     * key.
     */
    EMKeyedRegistrationManager _imageCallBackManager;

    /**
     * Id returned by the download manager; a non-null value marks a full-image download in flight,
     * and it is cleared on success or failure.
     */
    String _downloadRequestId;
    /**
     * True while a thumbnail fetch is outstanding, so concurrent requestThumbnail calls only
     * register their callbacks.
     */
    boolean _isRequesting;
    /**
     * Registration key for full-image callbacks.
     */
    static String fullImageCallbackId = "full";

    /**
     * Registration key for thumbnail callbacks.
     */
    static String thumbImageCallbackId = "thumb";
    /**
     * Cache key holding the file type, so the type is known before the linked document loads.
     */
    public static String cloudFileTypeKey = "cft";
    /**
     * Error recorded by processError; showFailedToLoadErrorMessage reads it to open the document
     * it describes.
     */
    private CloudError _cloudFileError;

    public EMCloudFileCard(CPJSONObject jsonObject) {
        super(jsonObject);
    }

    public EMCloudFileCard(String identifier, String name) {
        super(identifier, name);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject jsonObject) {
        return new EMCloudFileCard(jsonObject);
    }

    @Override
    protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
        // Builds with a null identifier and name, then assigns the requested identifier.
        EMCloudFileCard newCard = new EMCloudFileCard(null, null);
        newCard.setIdentifier(identifier);
        return newCard;
    }

    public CPImage getThumbnailImage() {
        return _thumbnailImage;
    }

    private void setThumbImage(CPImage image) {
        _thumbnailImage = image;
    }

    public CPImage getFullImage() {
        return _fullImage;
    }

    /**
     * Frees the image data and drops the reference, so the next requestFullImage downloads again.
     */
    public void releaseFullImage() {
        if (_fullImage != null) {
            _fullImage.releaseImage();
            _fullImage = null;
        }
    }

    private void setFullSizeImage(CPImage fullImage) {
        _fullImage = fullImage;
    }

    public String getImageName() {
        return getName();
    }

    public String getImageExtension() {
        return CPImageUtility.resolveExtensionForFileName(getName());
    }

    public String getImageProviderId() {
        return getIdentifier();
    }

    /**
     * Always false, so thumbnail fetches here depend only on getHasImageFile.
     */
    public boolean getHasVideoFile() {
        return false;
    }

    /**
     * Checks run in a fixed order: cached error, cached thumbnail, eligibility for a fetch, then
     * plain failure. A registration uid is returned only on the fetch path, for use with
     * unregisterThumbnailRequest. With a null identifier nothing happens, and the method returns
     * null without calling cb.
     */
    public String requestThumbnail(EMImageCallbackDelegate cb) {
        String callbackid = null;

        if (getIdentifier() != null) {
            if (_failedToLoadThumbError != null) {
                if (cb != null) {
                    cb.imageFailedToLoad(getIdentifier(), _failedToLoadThumbError, null);
                }
            } else if (getThumbnailImage() != null) {
                if (cb != null) {
                    cb.imageLoadedSuccessfully(getIdentifier(), getThumbnailImage());
                }
            } else if (getDocumentId() != null && (getHasImageFile() || getHasVideoFile())) {
                callbackid = NativeStringUtility.generateUID();
                if (_imageCallBackManager == null)
                    _imageCallBackManager = new EMKeyedRegistrationManager();
                // A null callback is not registered, but the fetch still runs so the thumbnail
                // gets cached; documentLoaded relies on this.
                if (cb != null)
                    _imageCallBackManager.register(callbackid, thumbImageCallbackId, cb);
                // Only the first caller starts the fetch; callers who arrive later are registered
                // and all are notified together when it completes.
                if (_isRequesting == false) {
                    _isRequesting = true;
                    EMThumbnailManager.manager().requestImageForDocument(getDocumentId(), getIdentifier(), new DoubleStringBlock() {
                        @Override
                        public void invoke(final String identifier, final String base64String) {
                            thumbReady(identifier, base64String);
                        }
                    },
                            new StringObjectBlock() {
                        @Override
                        public void invoke(final String identifier, final Object error) {
                            // The error object is ignored; a fetch error is treated the same as a
                            // missing thumbnail.
                            couldntFindThumb(identifier);
                        }
                    });
                }
            } else {
                // Reached for cards with no document id or non-image files; the failure carries no
                // error.
                if (cb != null)
                    cb.imageFailedToLoad(getIdentifier(), null, null);
            }
        }

        return callbackid;
    }

    /**
     * Fallback when the stored thumbnail is missing: image files are built from the full image,
     * and any other file fails with a null error. A missing linked document is fetched first.
     */
    private void couldntFindThumb(String identifier) {
        if (getHasImageFile()) {
            CloudFile doc = (CloudFile) getLinkedDoc();
            if (doc == null) {
                EMCloudFileManager.manager().requestDocument(getDocumentId(), new ObjectBlock() {
                    @Override
                    public void invoke(Object cbObject) {
                        loadImageThroughDocument((CloudFile) cbObject);
                    }
                }, new StringObjectBlock() {
                    @Override
                    public void invoke(String cbState, Object error) {
                        // The state string is ignored and the error is cast to CloudError before
                        // the thumbnail failure is recorded.
                        imageFailedToLoad(getIdentifier(), (CloudError) error, null);
                    }
                });
            } else {
                loadImageThroughDocument(doc);
            }
        } else {
            imageFailedToLoad(getIdentifier(), null, null);
        }
    }

    /**
     * A linear search for the document's provider among the user's providers; if there is no
     * match, the thumbnail fails instead of attempting a download.
     */
    private void loadImageThroughDocument(CloudFile doc) {
        ArrayList<ProviderBase> providers = EMUserFileManager.getUserFile().getProviders();
        boolean valid = false;
        for (int i = 0; i < providers.size(); i++) {
            if (CPStringUtility.areStringsEqual(providers.get(i).getIdentifier(), doc.getProviderId())) {
                valid = true;
                break;
            }
        }

        // Passes this card as the callback, so the downloaded full image returns through
        // imageLoadedSuccessfully, which builds the thumbnail from it.
        if (valid) requestFullImage(EMCloudFileCard.this);
        else imageFailedToLoad(getIdentifier(), null, null);
    }

    /**
     * Callback used when this card requested the full image itself: it turns the image into a
     * thumbnail and notifies the thumbnail callbacks.
     */
    public void imageLoadedSuccessfully(String uid, CPImage image) {
        _isRequesting = false;
        createAndUploadThumbnail(image);
        notifyImageLoaded(thumbImageCallbackId, image);
    }

    /**
     * Stores the error as the cached thumbnail failure; a null error clears that cache, so later
     * requests may retry.
     */
    public void imageFailedToLoad(String uid, CloudError error, EMFilePermissionsError permissionsError) {
        _isRequesting = false;
        _failedToLoadThumbError = error;
        notifyImageFailedToLoad(thumbImageCallbackId, error, permissionsError);
    }

    /**
     * Scales the image to fit a square of largeThumbnailSize, caches it, and attaches it to the
     * document so later thumbnail fetches can find it. The upload result is not acted on.
     */
    private void createAndUploadThumbnail(CPImage image) {
        if (getIdentifier() != null) {
            CPImage thumb = CPImage.createWithImage(NativeImageUtility.createThumbnail(
                    image.getImage(),
                    CPImageUtility.largeThumbnailSize,
                    CPImageUtility.largeThumbnailSize));
            setThumbImage(thumb);
            EMThumbnailManager.manager().attachFile(getDocumentType(),
                    getDocumentId(),
                    getIdentifier(),
                    thumb.resolveDataToUpload(),
                    new ExecutionBlock() {
                        @Override
                        public void invoke() {
                            //upload success
                        }
                    },
                    new ObjectBlock() {
                        @Override
                        public void invoke(Object cbObject) {
                            //upload failed
                        }
                    });
        }
    }

    /**
     * A null or empty base64 string counts as a miss and takes the full-image fallback.
     */
    private void thumbReady(String uid, String base64Thumb) {
        _isRequesting = false;

        if (CPStringUtility.isNullOrEmpty(base64Thumb)) {
            couldntFindThumb(uid);
        } else {
            setThumbImage(CPImage.createWithBase64String(base64Thumb));
            notifyImageLoaded(thumbImageCallbackId, getThumbnailImage());
        }
    }

    /**
     * Has the same effect as imageFailedToLoad but without a permissions error.
     */
    public void failedToLoadThumb(String uid, CloudError error) {
        _isRequesting = false;
        _failedToLoadThumbError = error;
        notifyImageFailedToLoad(thumbImageCallbackId, error, null);
    }

    /**
     * Returns at once if the image is cached. Otherwise the caller is registered, and a download
     * starts only if none of the three in-flight markers is set. For example, a second call made
     * while the document is still being fetched only registers, and both callers are notified when
     * the download finishes.
     */
    public String requestFullImage(EMImageCallbackDelegate cb) {
        String callbackId = null;

        if (getFullImage() != null) {
            if (cb != null) {
                cb.imageLoadedSuccessfully(getIdentifier(), getFullImage());
            }
        } else {
            callbackId = NativeStringUtility.generateUID();
            if (_imageCallBackManager == null)
                _imageCallBackManager = new EMKeyedRegistrationManager();
            if (cb != null)
                _imageCallBackManager.register(callbackId, fullImageCallbackId, cb);

            if (_downloadRequestId == null && _isCheckingPermissionsForDownload == false && _isRequestingFileForDownload == false) {
                LinkedDocument linkedDoc = getLinkedDoc();
                // With no linked document, the card fetches it first; that callback continues the
                // chain at checkPermissionsForDownload.
                if (linkedDoc == null) {
                    _isRequestingFileForDownload = true;
                    EMCloudFileManager.manager().requestDocument(getDocumentId(), new ObjectBlock() {
                        @Override
                        public void invoke(Object cbObject) {
                            checkPermissionsForDownload((CloudFile) cbObject);
                        }
                    }, new StringObjectBlock() {
                        @Override
                        public void invoke(String cbState, Object error) {
                            fullImageDownloadFailed((CloudError) error, null);
                        }
                    });

                } else {
                    checkPermissionsForDownload((CloudFile) linkedDoc);
                }
            }
        }

        return callbackId;
    }

    public void unregisterFullImageRequest(String uid) {
        unregisterCallback(uid, fullImageCallbackId);
    }

    public void unregisterThumbnailRequest(String uid) {
        unregisterCallback(uid, thumbImageCallbackId);
    }

    /**
     * Moves the download from the fetch phase to the permission phase. If a check is already
     * running, or the document has no identifier, no download starts and no callback is notified.
     */
    private void checkPermissionsForDownload(CloudFile cloudDoc) {
        _isRequestingFileForDownload = false;

        if (_isCheckingPermissionsForDownload == false) {
            if (cloudDoc.getIdentifier() != null) {
                _isCheckingPermissionsForDownload = true;
                _downloadRequestId = EMDownloadFileManager.downloadImageFromFile(
                        cloudDoc,
                        null,
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object result) {
                                checkPermissionsAndOpenImageSuccess((CPImage) result);
                            }
                        },
                        new ObjectBlock() {
                            @Override
                            public void invoke(Object error) {
                                checkingForPermissionsFailed((EMFilePermissionsError) error);
                            }
                        });
            }
        }
    }

    /**
     * Only the permission flag is cleared here; fullImageDownloaded clears the request id.
     */
    private void checkPermissionsAndOpenImageSuccess(CPImage result) {
        _isCheckingPermissionsForDownload = false;

        fullImageDownloaded(result);
    }

    private void checkingForPermissionsFailed(EMFilePermissionsError error) {
        fullImageDownloadFailed(null, error);
    }

    private void unregisterCallback(String registrationId, String callbackId) {
        if (_imageCallBackManager != null)
            _imageCallBackManager.unregister(registrationId, callbackId);
    }

    /**
     * Notifies every callback registered under the key, resets the manager, and asks the UI to
     * refresh because the displayed image may have changed.
     */
    private void notifyImageLoaded(String key, CPImage image) {
        ArrayList<Object> callbacks = _imageCallBackManager.getCallbackObjectsToNotify(key);
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                EMImageCallbackDelegate cb = (EMImageCallbackDelegate) callbacks.get(i);
                cb.imageLoadedSuccessfully(getIdentifier(), image);
            }
        }

        _imageCallBackManager.reset();
        notifyUIShouldUpdate();
    }

    /**
     * Unlike the success path, failure does not request a UI refresh.
     */
    private void notifyImageFailedToLoad(String key, CloudError error, EMFilePermissionsError permissionsError) {
        ArrayList<Object> callbacks = _imageCallBackManager.getCallbackObjectsToNotify(key);
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                EMImageCallbackDelegate cb = (EMImageCallbackDelegate) callbacks.get(i);
                cb.imageFailedToLoad(getIdentifier(), error, permissionsError);
            }
        }

        _imageCallBackManager.reset();
    }

    /**
     * Stores the image before notifying, so callbacks that read getFullImage see it; the request
     * id is cleared afterwards.
     */
    private void fullImageDownloaded(CPImage image) {
        setFullSizeImage(image);
        notifyImageLoaded(fullImageCallbackId, image);
        _downloadRequestId = null;
    }

    /**
     * Clears both phase flags and the request id, so the next requestFullImage can start a new
     * download.
     */
    private void fullImageDownloadFailed(CloudError error, EMFilePermissionsError permissionsError) {
        _isRequestingFileForDownload = false;
        _isCheckingPermissionsForDownload = false;

        notifyImageFailedToLoad(fullImageCallbackId, error, permissionsError);

        _downloadRequestId = null;
    }

    /**
     * True when the card has a document id and the file type is "Image", or when the image utility
     * recognises the name as an image file.
     */
    public boolean getHasImageFile() {
        boolean isImageCard = getDocumentId() != null && CPStringUtility.areStringsEqual(getFileType(), "Image");

        if (!isImageCard) {
            isImageCard = CPImageUtility.isImageFile(getName());
        }

        return isImageCard;
    }

    public boolean getIsImageCard() {
        return getHasImageFile();
    }

    public boolean getImageShouldLayoutAsIcon() {
        return false;
    }

    public boolean getRequiresFullDoc() {
        return true;
    }

    /**
     * Drops the "idata" and "ts" entries after the superclass processes the data, so they are not
     * kept with the card.
     */
    public void process(ObjectBlock block) {
        super.process(block);
        if (containsKey("idata")) {
            removeForKey("idata");
        }
        if (containsKey("ts")) {
            removeForKey("ts");
        }

    }

    /**
     * Adds one dashboard item for the two spreadsheet file types. The count is returned even when
     * itemsToInsert is null, so callers can count without building the items.
     */
    protected int insertTopExtendedOverflowItems(ArrayList itemsToInsert) {
        int count = 0;

        CloudFile file = (CloudFile) getLinkedDoc();
        if (file != null
                && getDocumentId() != null
                && file.getType() != null
                && (file.getType().equals("Excel")
                || file.getType().equals("GoogleSpreadSheet"))) {
            count = 1;
            if (itemsToInsert != null) {
                itemsToInsert.add(new CPPopupListItem(EMIcons.icons().getDashboardIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.createDashboard), file, new CancellableObjectBlock() {
                    @Override
                    public boolean invoke(Object val) {
                        dashboardFromExcel((CloudFile) val);
                        return true;
                    }
                }));
            }
        }

        return count;
    }


    /**
     * The dashboard is created only if the permission check succeeds; no failure callbacks are
     * given.
     */
    private void dashboardFromExcel(CloudFile file) {
        EMCloudFileManager.manager().checkPermissions(file, new ObjectBlock() {
            @Override
            public void invoke(Object cbObject) {
                createDashboardFromExcel(file);
            }
        }, null, null);
    }


    /**
     * Saves the file's JSON under its identifier before anything else. If the provider cannot be
     * resolved and the file is of the BOX provider type, an alert is shown and creation stops; an
     * unresolved provider of any other type goes ahead with a null provider. If the API call is
     * not available, only the save happens.
     */
    public static void createDashboardFromExcel(CloudFile file) {

        CPJSONObject json = CPJSONObject.createFromJSONObject(file.getJSONObject());
        CPLongTermMemoryStorageUtility.saveJson(file.getIdentifier(), json);

        ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(file.getProviderId());

        if (provider == null) {
            if (file.getProviderType() == CloudProviderType.BOX) {
                CPPopupManager.alertRich(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.dashboardFromBoxProviderMessage), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
                return;
            }
        }

        EMAPICall callApp = EMApplicationInfo.resolveAPICall(EMAPIConstants.createDashboardFromFile);

        if (callApp != null) {
            CreateFromFileAPIArgs args = new CreateFromFileAPIArgs();
            // A proxy provider is replaced by the provider it refers to, resolved through its
            // provider id.
            if (provider instanceof ProviderLorvotorWebProxy) {
                ProviderBase providerBase = null;
                String providerId = ((ProviderLorvotorWebProxy) provider).getProviderId();
                providerBase = EMUserFileManager.getUserFile().resolveProvider(providerId);
                args.setProvider(providerBase);
            } else {
                args.setProvider(provider);
            }
            args.setFileId(file.getIdentifier());
            callApp.execute(args);
        }
    }

    /**
     * Google files get one open item. For other files, the first item follows the user's default:
     * when the default is the browser, its title gets the online suffix. An optional second item
     * offers the opposite target; for example, with the browser off by default, the items are
     * "title" in the app and "title + online" in the browser.
     */
    public int overrideOpenActionOverflowItems(ArrayList itemsOut) {
        int openInParentCount = super.overrideOpenActionOverflowItems(itemsOut);
        int count = 0;

        CloudFile doc = (CloudFile) getLinkedDoc();
        if (doc != null && getDocumentId() != null) {
            String openInAppTitle = CloudProviderTypeUtility.getCloudFileOpenInAppTitle(doc);
            if (CloudFileUtility.supportsOpenInAppForFile(doc) && !CPStringUtility.isNullOrEmpty(openInAppTitle)) {
                if (CloudProviderTypeUtility.isGoogle(doc))
                    count += addItemForFileOpen(null, itemsOut, openInAppTitle, false, true);
                else {
                    boolean openInBrowser = EMUserFileManager.getUserFile().getDefaultOpenFilesInBrowser();
                    count += addItemForFileOpen(null, itemsOut, openInBrowser == false ? openInAppTitle : openInAppTitle + NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.online), openInBrowser, true);
                    if (EMApplicationInfo.getAppInfo().getSupportsOpenFilePreference()) {
                        count += addItemForFileOpen(null, itemsOut, openInBrowser == false ? openInAppTitle + NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.online) : openInAppTitle, openInBrowser == false, false);
                    }
                }
            }
        }


        return openInParentCount + count;
    }

    /**
     * Returns zero and adds no items, not even the superclass items, unless there is a linked
     * document and a document id. A spacer separates the superclass items only when there are any.
     */
    public int resolveOverflowItems(final CPViewBase overflowButton, boolean includeRemove, boolean canModifyGroup, ArrayList itemsOut) {
        int totalsCount = 0;
        CloudFile doc = (CloudFile) getLinkedDoc();
        if (doc != null && getDocumentId() != null) {
            int parentCount = super.resolveOverflowItems(overflowButton, includeRemove, canModifyGroup, itemsOut);
            totalsCount += parentCount;

            if (itemsOut != null && parentCount > 0) {
                itemsOut.add(new CPPopupListItemSpacer());
            }

            if (PlatformInfo.getSupportsFileDownload() && doc.getDownloadEnabled()) {
                if (itemsOut != null) {
                    itemsOut.add(new CPPopupListItem(EMIcons.icons().getDownloadIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.download), doc, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object val) {
                            downloadFile(overflowButton, doc);
                            return true;
                        }

                    }));
                }

                totalsCount += 1;
            }

            if (EMCloudFileManager.manager().hasFileOwnerPermissions(doc)) {
                if (itemsOut != null) {
                    itemsOut.add(new CPPopupListItem(EMIcons.icons().getLockIcon(), CloudFileUtility.resolveFilePermissionsTitle(doc), doc, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object val) {
                            EMCloudFileManager.manager().showFilePermissions(doc);
                            return true;

                        }
                    }));

                    itemsOut.add(new CPPopupListItem(EMIcons.icons().getShareIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.sharedWith), doc, new CancellableObjectBlock() {
                        @Override
                        public boolean invoke(Object val) {
                            EMCloudFileManager.manager().showCloudFileMembersPermissions(doc);
                            return true;
                        }
                    }));

                    totalsCount += 2;
                }
            }


            if (doc.getSupportsViewProperties()) {
                if (itemsOut != null) {
                    itemsOut.add(new CPPopupListItem(EMIcons.icons().getInformationIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewProperties), doc, new CancellableObjectBlock() {
                        public boolean invoke(Object val) {
                            displayViewProperties(doc);
                            return true;
                        }

                    }));
                }
                totalsCount += 1;
            }
        }


        return totalsCount;
    }

    private void downloadFile(CPViewBase overflowButton, CloudFile doc) {
        EMDownloadFileManager.downloadFile(overflowButton, doc, null);
    }

    /**
     * Always returns 1, so a null itemsOut still counts the item. The first item uses the
     * open-item style without an icon.
     */
    public int addItemForFileOpen(CPGridViewCellBase cell, ArrayList<CPPopupListItemBase> itemsOut, String title, final boolean openInBrowser, boolean isFirst) {
        if (itemsOut != null) {
            CancellableObjectBlock openExternal = new CancellableObjectBlock() {
                @Override
                public boolean invoke(Object val) {
                    openInExternalApp(openInBrowser);
                    return true;
                }
            };

            if (isFirst)
                itemsOut.add(new CPPopupListOpenItem(title, cell, openExternal));
            else
                itemsOut.add(new CPPopupListItem(UIPathIcons.icons().getOpenIcon(), title, cell, openExternal));

        }

        return 1;
    }

    protected void displayViewProperties(CloudFile doc) {
        EMContentViewPropertiesView propView = new EMContentViewPropertiesView(doc);
        propView.show();
    }


    /**
     * Reads the linked document when the item is tapped, not when the menu is built.
     */
    private void openInExternalApp(boolean openInBrowser) {
        EMOpenFileHelper.openCloudFileExternal(openInBrowser, (CloudFile) getLinkedDoc(), null);
    }

    /**
     * Returns null unless the linked document is a cloud file. A folder whose original type is
     * "aFolder" is labelled with the folder constant; any other file uses its original type.
     */
    public GoogleAnalyticsProperties getContentPropertiesForAnalytics() {
        GoogleAnalyticsProperties analyticsProperties = null;

        if (getLinkedDoc() != null && getLinkedDoc().getDocType().equals(DocumentLink.documentTypeCloudFile)) {
            CloudFile cloudDoc = (CloudFile) getLinkedDoc();
            analyticsProperties = new GoogleAnalyticsProperties();
            analyticsProperties.contentLocation = CloudProviderTypeUtility.convertTypeToString(cloudDoc.getProviderType());
            analyticsProperties.contentType = cloudDoc.getIsFolder() && cloudDoc.getOriginalType().equals("aFolder") ? EMGoogleAnalyticsConstants.labelFolder : cloudDoc.getOriginalType();
        }

        return analyticsProperties;
    }

    /**
     * Prefers the live document's original type and falls back to the value cached under
     * cloudFileTypeKey by updateMetaDataIfNeeded.
     */
    public String getFileType() {
        CloudFile file = (CloudFile) getLinkedDoc();
        if (file != null) {
            String fileType = file.getOriginalType();
            if (fileType != null) {
                return fileType;
            }
        }

        return getResolveCacheCardToUse().resolveStringForKey(cloudFileTypeKey);
    }

    /**
     * Caches the original type so getFileType works before the linked document is available.
     */
    public void updateMetaDataIfNeeded(boolean queueSave) {
        super.updateMetaDataIfNeeded(queueSave);

        CloudFile doc = (CloudFile) getLinkedDoc();
        if (doc != null) {
            getResolveCacheCardToUse().setStringProperty(cloudFileTypeKey, doc.getOriginalType(), null);
        }
    }


    /**
     * Returns its argument so the call can be used inline.
     */
    private CloudError setCloudFileError(CloudError error) {
        _cloudFileError = error;
        return error;
    }

    public CloudError getCloudFileError() {
        return _cloudFileError;
    }

    public String getDisplayTitle() {
        if (getIsRefreshErrorTokenError()) {
            return _errorTitle;
        }

        return super.getDisplayTitle();
    }

    /**
     * Precedence: pinning override, pin error, refresh-token error (no subtitle), the linked
     * document's subtitle, then the superclass subtitle.
     */
    public String getDisplaySubtitle() {
        if (_customDisplayTitle != null)
            return _customDisplayTitle;
        if (_failedToPin)
            return NativeEMLocalizeUtil.localize(EMLocalizationKeys.error);
        if (getIsRefreshErrorTokenError()) {
            return null;
        }

        CloudFile doc = (CloudFile) getLinkedDoc();
        if (doc != null) {
            return CloudFileUtility.resolveFileSubtitle(doc);
        }

        return super.getDisplaySubtitle();
    }

    /**
     * Returns null without a linked document, even if a file type is cached.
     */
    public PathIcon getDisplayIcon() {
        CloudFile doc = (CloudFile) getLinkedDoc();
        if (doc != null) {
            return CloudFileUtility.resolveIconForType(getFileType());
        }

        return null;
    }


    /**
     * Without a linked document, it shows the generic localized "file" label.
     */
    public String getDisplayType() {
        CloudFile doc = (CloudFile) getLinkedDoc();

        if (doc != null) {
            return CloudFileUtility.resolveDisplayNameForType(getFileType());
        }

        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.file);
    }

    public CPImage getDisplayImage() {
        return getThumbnailImage();
    }

    protected boolean getShouldAutoShareViewPermissions() {
        return true;
    }

    /**
     * A 500 error whose message parses as JSON containing a "document" object is treated as a
     * refresh-token error. It stores the error, the document name as the title, and a folder icon,
     * and skips the superclass handling. Every other error goes to the superclass.
     */
    protected void processError(CloudError error) {
        if (error.getErrorCode() == 500) {
            CPJSONObject errorInfo = CPJSONObject.createFromString(error.getErrorMessage());
            if (errorInfo != null) {
                CPJSONObject docJson = errorInfo.resolveJSONForKey("document");
                if (docJson != null) {
                    setCloudFileError(error);
                    setRefreshTokenError();
                    _errorTitle = docJson.resolveStringForKey("name");
                    _errorIcon = CloudFileUtility.resolveIconForType("aFolder");
                    return;
                }
            }
        }


        super.processError(error);
    }

    /**
     * If the stored error carries a document JSON object, that document is opened instead of
     * showing the standard failure message.
     */
    protected void showFailedToLoadErrorMessage() {
        if (getCloudFileError() != null) {
            CloudError error = getCloudFileError();
            CPJSONObject errorJson = error.getErrorMessage() != null ? CPJSONObject.createFromString(error.getErrorMessage()) : null;

            if (errorJson != null) {
                CPJSONObject docJson = errorJson.resolveJSONForKey("document");
                if (docJson != null) {
                    GenericCloudFile doc = new GenericCloudFile(docJson);
                    EMCloudFileManager.manager().openDoc(doc, null);
                    return;
                }
            }
        }

        super.showFailedToLoadErrorMessage();
    }

    /**
     * Removes the pin listener so the pin manager no longer calls back into an unloaded card.
     */
    public void unload() {
        super.unload();
        unregisterItemPinStateListener();
    }

    /**
     * Starts one thumbnail request for an image that has no thumbnail yet. It unregisters the pin
     * listener before overwriting _pathId, because unregistering needs the old path id.
     */
    protected void documentLoaded(LinkedDocument doc, boolean userTriggered) {
        super.documentLoaded(doc, userTriggered);
        if (getHasImageFile() && !_hasRequestImage && getThumbnailImage() == null) {
            _hasRequestImage = true;
            requestThumbnail(null);
        }
        unregisterItemPinStateListener();
        _pathId = ((CloudFile) doc).getPathIdentifier();
        registerItemPinStateListener();
    }

    /**
     * A listener is registered only when pin info exists, but the current state is always applied,
     * so the flags match the new path.
     */
    public void registerItemPinStateListener() {
        EMPinFileInfo pinInfo = getPinFileInfo();
        if (pinInfo != null) {
            _listenerPinId = EMPinFileManager.registerPinStateListener(_pathId, null, this);
        }

        pinStateChanged(pinInfo, false);
    }

    /**
     * Safe to call repeatedly; the id is cleared after the first unregistration.
     */
    public void unregisterItemPinStateListener() {
        if (_listenerPinId != null) {
            EMPinFileManager.unregisterPinStateListener(_pathId, _listenerPinId);
            _listenerPinId = null;
        }
    }

    public boolean hasPinFileInfo() {
        return getPinFileInfo() != null;
    }

    private EMPinFileInfo getPinFileInfo() {
        if (_pathId != null)
            return EMPinFileManager.getPinInfo(_pathId);

        return null;
    }

    public void pinStateChanged(EMPinFileInfo pinInfo) {
        pinStateChanged(pinInfo, true);
    }

    /**
     * Unregisters first, so cancelling triggers no further pin callbacks into this card.
     */
    public void cancelPinning() {
        unregisterItemPinStateListener();
        EMPinFileInfo pinInfo = getPinFileInfo();
        if (pinInfo != null) EMPinFileManager.cancelPinningFile(pinInfo.getFile().resolvedAlternateIdentifer());
    }

    public boolean getIsLoading() {
        return super.getIsLoading() || _isPinLoading;
    }

    protected boolean getCustomFailedToLoad() {
        return _failedToPin;
    }

    /**
     * Clears the override title and maps the state: uploading or pinning sets loading; error sets
     * failed; pinned clears both; any other state, or null info, leaves the flags as they are.
     * When pinning moves the file to a new alternate id, the listener follows it, and the pinned
     * file's data is copied into the linked document.
     */
    private void pinStateChanged(EMPinFileInfo pinInfo, boolean allowUIUpdate) {
        if (_pathId == null) return;

        getLinkedDoc();
        _customDisplayTitle = null;

        if (pinInfo != null) {
            pinInfo.getFile();
            if (pinInfo.getState() == PinFileState.UPLOADING || pinInfo.getState() == PinFileState.PINNING) {
                _isPinLoading = true;
                _failedToPin = false;

                if (!pinInfo.getFile().resolvedAlternateIdentifer().equals(_pathId)) {
                    unregisterItemPinStateListener();
                    _pathId = pinInfo.getFile().resolvedAlternateIdentifer();
                    // Re-registering runs this method again for the new path and clears the
                    // override title, so the title is set after this call.
                    registerItemPinStateListener();

                    ((GenericCloudFile) getLinkedDoc()).copy((GenericCloudFile) pinInfo.getFile());
                    _customDisplayTitle = NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinning);
                }
            } else if (pinInfo.getState() == PinFileState.ERROR) {
                _isPinLoading = false;
                _failedToPin = true;
            } else if (pinInfo.getState() == PinFileState.PINNED) {
                _isPinLoading = false;
                _failedToPin = false;
            }
        }

        this.notifyUIShouldUpdate();
    }


    /**
     * True whenever pin info exists for the document's path, whatever its state.
     */
    public boolean getIsBeingPinned() {
        boolean returnVal = false;

        if (getLinkedDoc() != null) {
            CloudFile pinFile = (CloudFile) getLinkedDoc();
            if (pinFile.getPathIdentifier() != null && EMPinFileManager.getPinInfo(pinFile.getPathIdentifier()) != null)
                returnVal = true;
        }

        return returnVal;
    }

    /**
     * Cancels by the linked document's path identifier without unregistering, unlike
     * cancelPinning, which uses the pin file's alternate id.
     */
    public void cancelPinOperation() {
        CloudFile pinFile = (CloudFile) getLinkedDoc();
        if (pinFile != null) {
            if (pinFile.getPathIdentifier() != null) {
                EMPinFileManager.cancelPinningFile(pinFile.getPathIdentifier());
            }
        }
    }
}
