/*
 * Drives file uploads to cloud providers through one lazily created shared instance that the
 * static entry points reach through manager(). A batch resolves a provider and its file manager,
 * checks a named folder with a queued lookup, then creates an EMFileUploadInfo per file, records
 * it in _uploads and in a memory-state list keyed by file manager and folder, and runs an upload,
 * overwrite or existence-check request tracked in _requestByFile. Progress, success, error and
 * cancel callbacks set the info's state and pass through notifyUploadStateChange, which removes
 * finished uploads and tells registered listeners. Once _uploads empties, listeners also get the
 * success and failure counts, which then restart at zero. With replacing on, files whose name
 * already exists wait in _replaceFilesInfo until each file of the batch is accounted for, and then
 * a replace dialog handles them one at a time or all at once.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class  EMFileUploadManager {

    /**
     * Shared instance, created on first use by manager(). reset() clears its state but keeps the
     * same object.
     */
    static EMFileUploadManager _manager;

     /**
      * Queue for the path lookups made by getFilePath; reset() empties it.
      */
     EMQueuedRequestManager _filePathRequestQueue;

     /**
      * Holds observer callbacks per file id; notify() asks it for the callbacks to call for one
      * file id.
      */
     EMKeyedRegistrationManager _uploadStateChangeCallbackManager;

     /**
      * File id to EMFileUploadInfo for uploads not yet in a final state. Entries are added when an
      * upload starts and removed by cleanUpFile, so an empty map means every tracked upload has
      * finished.
      */
     HashMap _uploads;

     /**
      * File id to the request now running for that file, whether existence check, upload or
      * overwrite. cancel() and clearRequests() use it to stop that request.
      */
     HashMap _requestByFile;

     /**
      * Pending replace decisions keyed by the existing cloud file's identifier, or its path
      * identifier when the identifier is empty. The replace-all branches set this to null, so
      * readers such as askToReplaceFile and reset() check for null first.
      */
     HashMap _replaceFilesInfo;

     /**
      * Uploads that reached UPLOADED since _uploads last emptied; cleanUpFile counts them and
      * uploadComplete reports them.
      */
     int _successfulUploadCount;

     /**
      * Uploads that reached ERROR since _uploads last emptied; CANCELLED uploads are counted in
      * neither this nor the success count.
      */
     int _failedUploadCount;

     /**
      * Files of the current batch still waiting for an existence-check outcome or a replace
      * decision. It is set to the batch size at the start and lowered as each file is uploaded
      * directly, kept, replaced or cancelled. askToReplaceFile opens its dialog only when the
      * number of parked entries equals this count.
      */
     int _expectedUploadFileCount;

     /**
      * Queue for the by-name lookups of the uploads folder made before a batch starts.
      */
     EMQueuedRequestManager _fileExistQueue;

     /**
      * Queue for creating the uploads folder when the lookup finds none.
      */
     EMQueuedRequestManager _createFolderQueue;

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    private static EMFileUploadManager manager()  {
        if (_manager == null) {
            _manager = new EMFileUploadManager();
        }
        return _manager;
    }

    private EMFileUploadManager() {
        _filePathRequestQueue = new EMQueuedRequestManager();
        _uploadStateChangeCallbackManager = new EMKeyedRegistrationManager();
        _uploads = new HashMap();
        _requestByFile = new HashMap();
        _replaceFilesInfo = new HashMap();
        _successfulUploadCount = 0;
        _failedUploadCount = 0;
        _expectedUploadFileCount = 0;
        _fileExistQueue = new EMQueuedRequestManager();
        _createFolderQueue = new EMQueuedRequestManager();
    }

    /**
     * Drops all tracked work: listeners, queued lookups, tracked uploads and running requests are
     * cleared, and the counters are zeroed. If manager() was never called, only the provider file
     * managers are cleared.
     */
    public static void reset() {
        if (_manager != null) {
            _manager._uploadStateChangeCallbackManager.reset();
            _manager._filePathRequestQueue.reset();
            _manager._uploads.clear();
            // clearRequests cancels each running request before emptying the map.
            _manager.clearRequests();
            _manager._successfulUploadCount = 0;
            _manager._failedUploadCount = 0;
            _manager._expectedUploadFileCount = 0;
            _manager._fileExistQueue.reset();
            _manager._createFolderQueue.reset();
            if (_manager._replaceFilesInfo != null) {
                _manager._replaceFilesInfo.clear();
            }
        }

        CloudProviderTypeUtility.clearFileProviderManagers();
    }

    /**
     * Registers callback for the file id held by uploadInfo. A null observerId is replaced with a
     * generated one. The id actually used is returned because the caller needs it to unregister
     * later.
     */
    public static String registerUploadStateListener(EMFileUploadInfo uploadInfo, 
    String observerId, 
    EMFileUploadNotificationDelegate callback)  {
        String finalObserverId = observerId;
        if (finalObserverId == null) {
            finalObserverId = NativeStringUtility.generateUID();
        }

        manager().register(uploadInfo, finalObserverId, callback);

        return finalObserverId;
    }

    private void register(EMFileUploadInfo uploadInfo, 
    String observerId, 
    EMFileUploadNotificationDelegate callback)  {
        _uploadStateChangeCallbackManager.register(observerId, uploadInfo.getFileId(), callback);
    }

    /**
     * Removes the callback that observerId registered for fileId.
     */
    public static void unregisterUploadStateListener(String observerId, 
    String fileId)  {
        manager().unregister(fileId, observerId);
    }

    private void unregister(String fileId, 
    String observerId)  {
        _uploadStateChangeCallbackManager.unregister(fileId, observerId);
    }

    /**
     * Returns the info while the upload is tracked. Returns null once cleanUpFile has removed it
     * after a final state, or for an id that never started.
     */
    public static EMFileUploadInfo getUploadInfo(String fileId)  {
        HashMap uploads = manager()._uploads;
        if (NativeDictionaryUtility.containsKey(uploads, fileId)) {
            return (EMFileUploadInfo)uploads.get(fileId);
        } else {
            return null;
        }
    }

    /**
     * True from the moment an info is recorded until cleanUpFile removes it, so an upload still
     * waiting on a replace decision counts as uploading.
     */
    public static boolean isFileUploading(String fileId)  {
        return getUploadInfo(fileId) != null;
    }

    public static void cancelFileUpload(String fileId)  {
        manager().cancel(fileId);
    }

     /**
      * Cancels each running request and then empties the map. The loop walks a key list taken
      * before it starts.
      */
     void clearRequests()  {
        ArrayList keys = NativeDictionaryUtility.getKeys(_manager._requestByFile);
        for (int x = 0; x < keys.size(); x++) {
            String key = (String)keys.get(x);
            ((RequestBase)_requestByFile.get(key)).cancel();
            _requestByFile.put(key,  null);
        }
        _manager._requestByFile.clear();
    }

    /**
     * When the upload is tracked, first releases the file manager's upload slot. Then, if a
     * request is running, removes it from _requestByFile and cancels it. Its canceled block marks
     * the upload CANCELLED and notifies listeners once the request reports the cancel. With no
     * running request, nothing is notified and the upload stays in _uploads.
     */
    private void cancel(String fileId)  {
        if (NativeDictionaryUtility.containsKey(_uploads, fileId)) {
            ((EMFileUploadInfo)_uploads.get(fileId)).getFileManager().finalizeFileUpload(fileId);
        }

        if (NativeDictionaryUtility.containsKey(_requestByFile, fileId)) {
            RequestBase req = (RequestBase)_requestByFile.get(fileId);
            NativeDictionaryUtility.removeValue(_requestByFile, fileId);
            req.setCanceledBlock(new ExecutionBlock() { 
              public void invoke() { finishCancelingUpload(fileId); } });
            req.cancel();
        }
    }

    /**
     * Acts only if the upload is still tracked. Because CANCELLED is a final state, notify then
     * removes it from _uploads through cleanUpFile.
     */
    private void finishCancelingUpload(String fileId)  {
        if (NativeDictionaryUtility.containsKey(_uploads, fileId)) {
            EMFileUploadInfo upload = (EMFileUploadInfo)_uploads.get(fileId);

            upload.setState(UploadState.CANCELLED);
            notifyUploadStateChange(upload);
        }
    }

    /**
     * Common path for state updates: the progress, success, error and cancel callbacks built here
     * all end in this call.
     */
    public static void notifyUploadStateChange(EMFileUploadInfo uploadInfo)  {
        manager().notify(uploadInfo);
    }

    /**
     * Clean-up runs before the callbacks, so a finished upload is already gone from _uploads and
     * the empty checks below can spot the last one. Example: two uploads. The first ends UPLOADED,
     * the size drops to 1, and listeners get only uploadStateChanged. The second ends ERROR, the
     * size drops to 0, listeners get uploadComplete(1, 1), and the counters reset.
     */
    private void notify(EMFileUploadInfo uploadInfo)  {
        cleanUpFile(uploadInfo);
        ArrayList callbacks = _uploadStateChangeCallbackManager.getCallbackObjectsToNotify(uploadInfo.getFileId());
        for (int x = 0; x < callbacks.size(); x++) {
            EMFileUploadNotificationDelegate callback = (EMFileUploadNotificationDelegate)callbacks.get(x);
            callback.uploadStateChanged(uploadInfo);
            // Checked inside the loop, so each listener of the file that emptied the map also
            // receives uploadComplete.
            if (_uploads.size() == 0) {
                callback.uploadComplete(_successfulUploadCount, _failedUploadCount);
            }
        }

        // Counters reset only after all listeners have been told, so each one saw the same totals.
        if (_uploads.size() == 0) {
            _successfulUploadCount = 0;
            _failedUploadCount = 0;
        }
    }

    /**
     * Returns the provider of the user's default upload location only when that provider resolves
     * and its actual provider has drop capability. Otherwise it returns null, and
     * prepareDroppedFiles then shows a provider picker.
     */
    public static ProviderBase getUploadProvider()  {
        EMUserFile userFile = EMUserFileManager.getUserFile();
        EMDefaultUploadLocation defaultUploadLocation = userFile.getDefaultUploadLocation();
        String providerId = null;
        if (defaultUploadLocation != null && defaultUploadLocation.getProviderId() != null) {
            ProviderBase provider = userFile.resolveProvider(defaultUploadLocation.getProviderId());
            if (provider != null) {
                if (CloudProviderTypeUtility.hasDropCapability(provider.getActualProvider())) {
                    providerId = defaultUploadLocation.getProviderId();
                }
            }
        }

        if (providerId == null) {
            return null;
        }

        ProviderBase actualProvider = userFile.resolveProvider(providerId);
        return actualProvider;
    }

    public static void uploadDroppedFiles(CPDropInfo dropInfo, 
    ObjectBlock onComplete)  {
        // A null provider from getUploadProvider sends prepareDroppedFiles to its provider
        // selector branch.
        manager().prepareDroppedFiles(getUploadProvider(), dropInfo, onComplete);
    }

    /**
     * With a provider, shows the permissions dialog first when the app supports file permissions
     * and the drop did not dismiss that check. The dialog's result continues to
     * finishPreparingDroppedFiles, and its cancel hands null to onComplete. Without a provider, a
     * selector view opens and the chosen provider re-enters this method.
     */
    private void prepareDroppedFiles(ProviderBase uploadProvider, CPDropInfo dropInfo, 
    ObjectBlock onComplete)  {

        if (uploadProvider != null) {
            final CloudFileManager fileManager = CloudProviderTypeUtility.resolveFileManagerForProvider(uploadProvider);
            if (EMApplication.getAppInfo().getSupportsFilePermissions() && !dropInfo.getDismissPermissionsCheck()) {
                EMCloudFileManager.manager().showFilePermissions(null, true, null, 
                new ObjectBlock() { 
                  public void invoke(Object o) { finishPreparingDroppedFiles((EMFileMembersPermissions)o, fileManager, uploadProvider, dropInfo, onComplete); } 
                }, 
                new ExecutionBlock() { 
                  public void invoke() {
                    if (onComplete != null) {
                        onComplete.invoke(null);
                    }
                } }, null);
            } else {
                finishPreparingDroppedFiles(null, fileManager, uploadProvider, dropInfo, onComplete);
            }
        } else {
            EMFileProviderSelectorView providerSelector = new EMFileProviderSelectorView(false,
            new ObjectBlock() { 
                  public void invoke(Object o) { prepareDroppedFiles((ProviderBase)o, dropInfo, onComplete); } 
                });
            providerSelector.show(true);
        }
    }

    /**
     * Closes the permissions popup when results came from one. It then looks up the uploads folder
     * by name with a null folder id. If the file manager needs authentication, the provider error
     * view is shown instead. On success that view re-enters this method with a new file manager
     * and provider.
     */
    private void finishPreparingDroppedFiles(EMFileMembersPermissions permissionsResults, 
    CloudFileManager fileManager, 
    ProviderBase uploadProvider, 
    CPDropInfo dropInfo, 
    ObjectBlock onComplete)  {

        if (permissionsResults != null) {
            CPPopupManager.closePopup(permissionsResults.getPopupId(), true);
        }

        // The folder name comes from the slingshotUploads localization key and is looked up and
        // created under that name.
        final String unpinFolderName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotUploads);
        if (fileManager.requiresAuthentication()) {
            showUploadProviderErrorView(true, uploadProvider,
            new DoubleObjectBlock() { 
              public void invoke(Object o1, Object o2) { finishPreparingDroppedFiles(permissionsResults, (CloudFileManager)o1, (ProviderBase)o2, dropInfo, onComplete); } 
            },
             new ExecutionBlock() { 
              public void invoke() { showNoUploadErrorMessage(); } });
        } else {
            Request fileExistsReq = getFileExistsRequest(fileManager, unpinFolderName, null,
             new CloudFilesBlock() { 
              // When the lookup returned results and the user file has an identifier,
              // ensureCloudFileParentLink ties the first result to that identifier as its root
              // folder.
              public void invoke(ArrayList files) { if (files != null) {
                for (int j = 0; j < files.size(); j++) {
                    if (files.get(j) instanceof CloudFile) {
                        EMUserFile userFile = EMUserFileManager.getUserFile();
                        String rootFolderName = userFile != null ? userFile.getIdentifier() : null;
                        if (rootFolderName != null) {
                            EMCloudFileManager.ensureCloudFileParentLink((CloudFile)files.get(0), rootFolderName);
                        }
                    }
                }
            }

            uploadFolderResults(permissionsResults, unpinFolderName, dropInfo, files, uploadProvider, onComplete); } 
            },
             new CloudErrorBlock() { 
              public void invoke(CloudError e) { handleUploadCloudError(fileManager, e, true, uploadProvider, 
                new DoubleObjectBlock() { 
                  public void invoke(Object o1, Object o2) { finishPreparingDroppedFiles(permissionsResults, (CloudFileManager)o1, (ProviderBase)o2, dropInfo, onComplete); } 
                }); } 
            });

            _fileExistQueue.queue(null, fileExistsReq);
        }

    }

    /**
     * An empty lookup result means the uploads folder is not there yet. It is created with a null
     * parent through _createFolderQueue, and the new folder's id is used. Otherwise the id of the
     * first match is used.
     */
    private void uploadFolderResults(EMFileMembersPermissions permissionsResults, 
    String unpinFolderName, 
    CPDropInfo dropInfo, 
    ArrayList folderFiles, 
    ProviderBase uploadProvider, 
    ObjectBlock onComplete)  {
        // The provider is the one passed to the earlier step.
        final CloudFileManager fileManager = CloudProviderTypeUtility.resolveFileManagerForProvider(uploadProvider);
        if (folderFiles.size() == 0) {
            Request createFolderReq = getCreateFolderRequest(unpinFolderName, fileManager,
            new CloudFileBlock() { 
              public void invoke(CloudFile folderFile) { uploadDroppedFilesToFolder(permissionsResults, folderFile.getIdentifier(), uploadProvider, dropInfo, onComplete); } 
            },
             new CloudErrorBlock() { 
              // When the folder cannot be created, the user sees the generic no-upload message and
              // onComplete gets null.
              public void invoke(CloudError createFolderError) { showNoUploadErrorMessage();
                if (onComplete != null) {
                    onComplete.invoke(null);
                }
              } 
            });

            _createFolderQueue.queue(null, createFolderReq);
        } else {
            uploadDroppedFilesToFolder(permissionsResults, ((CloudFile)folderFiles.get(0)).getIdentifier(), uploadProvider, dropInfo, onComplete);
        }
    }

    /**
     * Starts one upload per dropped file with replacing set, so each file goes through the
     * existence check first. The expected count is set to the batch size before any file starts
     * because askToReplaceFile compares parked entries against it. onComplete receives the upload
     * files built from each info, together with the permissions results.
     */
    private void uploadDroppedFilesToFolder(EMFileMembersPermissions permissionsResults, 
    String remoteFolderId, 
    ProviderBase uploadProvider, 
    CPDropInfo dropInfo, 
    ObjectBlock onComplete)  {

        _expectedUploadFileCount = dropInfo.getFiles().size();
        ArrayList fileUploadInfos = new ArrayList();
        for (int y = 0; y < dropInfo.getFiles().size(); y++) {
            EMFileUploadInfo uploadInfo = uploadDroppedFile(remoteFolderId, (CPFile)dropInfo.getFiles().get(y), uploadProvider, true);
            fileUploadInfos.add(EMFileUploadUtility.createUploadFile(uploadInfo));

            // Tells listeners about each new upload right after its request chain is started.
            notifyUploadStateChange(uploadInfo);
        }

        onComplete.invoke(new EMPinFilePermissionInfo(fileUploadInfos, permissionsResults, false));
    }

    /**
     * Creates and tracks the info, then starts the upload as a pin with no precomputed memory key,
     * so uploadFile derives the key from the file manager id and the folder id. The cancel
     * callback goes to uploadSuccess with cancelled set, which ends in CANCELLED.
     */
    private EMFileUploadInfo uploadDroppedFile(String remoteFolderId, CPFile file, ProviderBase uploadProvider, boolean replacing)  {
        CloudFileManager fileManager = CloudProviderTypeUtility.resolveFileManagerForProvider(uploadProvider);

        final EMFileUploadInfo uploadInfo = createFileUploadInfo(file, fileManager);
        _uploads.put(uploadInfo.getFileId(), uploadInfo);

        DoubleObjectBlock onSuccess = new DoubleObjectBlock() { 
                  public void invoke(Object uploadedCloudFile, Object results) { uploadSuccess((CloudFile)uploadedCloudFile, (EMFileUploadInfo)results, false); } 
                };

        DoubleObjectBlock onError = new DoubleObjectBlock() { 
                  public void invoke(Object err, Object info) { uploadError((CloudError)err, (EMFileUploadInfo)info); } 
                };

        DoubleObjectBlock onCancel = new DoubleObjectBlock() { 
                  public void invoke(Object f, Object info) { uploadSuccess((CloudFile)f, (EMFileUploadInfo)info, true); } 
                };

        uploadFile(true, fileManager, file, remoteFolderId, null, replacing, uploadInfo,
        new ProgressFileBlock() { 
                  // Progress is uploaded bytes divided by the size recorded from the local file,
                  // not the totalBytes the request reports; for example, 256 of 1024 bytes gives
                  // 0.25.
                  public void invoke(long uploadedBytes, long totalBytes) { uploadInfo.setState(UploadState.UPLOADING);
        uploadInfo.setProgress((double)uploadedBytes / uploadInfo.getSize());

        notifyUploadStateChange(uploadInfo);
        } 
        }, 
        onSuccess, 
        onError, 
        onCancel);

        return uploadInfo;
    }

    /**
     * Public entry for uploading a list of local files to a given provider and folder; the file
     * manager is resolved from the provider before the instance takes over.
     */
    public static void uploadFilesToProvider(ArrayList files, 
    ProviderBase uploadProvider, 
    String remoteFolderId, 
    boolean replacing, 
    ListBlock onUploaded)  {
        CloudFileManager fileManager = CloudProviderTypeUtility.resolveFileManagerForProvider(uploadProvider);

        manager().uploadFiles(files, fileManager, uploadProvider, remoteFolderId, replacing, onUploaded);
    }

    private void uploadFiles(ArrayList files, 
    CloudFileManager fileManager, 
    ProviderBase uploadProvider, 
    String remoteFolderId, 
    boolean replacing, 
    ListBlock onUploaded)  {

        // A null or empty list shows the generic message and returns without calling onUploaded.
        if (files == null || (files != null && files.size() == 0)) {
            showNoUploadErrorMessage();
            return;
        }

        if (fileManager.requiresAuthentication()) {
            showUploadProviderErrorView(false, uploadProvider,
            new DoubleObjectBlock() { 
              public void invoke(Object o1, Object o2) { uploadFiles(files, (CloudFileManager)o1, (ProviderBase)o2, remoteFolderId, replacing, onUploaded); } 
            },
             new ExecutionBlock() { 
              public void invoke() { showNoUploadErrorMessage(); } });
        } else {
            // A successful folder lookup leads straight to startUploadingFiles. A failed one goes
            // through handleUploadCloudError, which can re-authenticate and retry this method.
            Request fileExistsReq = getFileExistsRequest(fileManager, NativeEMLocalizeUtil.localize(EMLocalizationKeys.slingshotUploads), null,
             new CloudFilesBlock() { 
              public void invoke(ArrayList pinFolderFiles) { startUploadingFiles(files, fileManager, uploadProvider, remoteFolderId, replacing, onUploaded); } 
            },
             new CloudErrorBlock() { 
              public void invoke(CloudError e) { handleUploadCloudError(fileManager, e, false, uploadProvider,
                new DoubleObjectBlock() { 
                  public void invoke(Object o1, Object o2) { uploadFiles(files, (CloudFileManager)o1, (ProviderBase)o2, remoteFolderId, replacing, onUploaded); } 
                }); } 
            });

            _fileExistQueue.queue(null, fileExistsReq);
        }
    }

    /**
     * A target folder id equal to the provider's identifier means the provider root. The request
     * then gets a null folder id, while the memory key is built here from the original id.
     * Otherwise uploadFile would derive it from the null id. Example: file manager "fm" and root
     * "p1" give key "fm_p1" instead of "fm_null".
     */
    private void startUploadingFiles(ArrayList files, 
    CloudFileManager fileManager, 
    ProviderBase uploadProvider, 
    String remoteFolderId, 
    boolean replacing, 
    ListBlock onUploaded)  {
        boolean isRootFolder = uploadProvider.getIdentifier().equals(remoteFolderId);
        String folderId = remoteFolderId;
        String fileMemoryLookupKey = null;
        if (isRootFolder) {
            folderId = null;
            fileMemoryLookupKey = resolveMemoryKey(fileManager.getIdentifier(), remoteFolderId);
        }

        // Set before the loop; each file in this path is uploaded directly unless replacing is
        // set.
        _expectedUploadFileCount = files.size();
        ArrayList fileUploadInfos = new ArrayList();
        int i;
        for (i = 0; i < files.size(); i++) {
            CPFile file = null;
            file = (CPFile)files.get(i);

            final EMFileUploadInfo uploadInfo = createFileUploadInfo(file, fileManager);
            _uploads.put(uploadInfo.getFileId(), uploadInfo);

            DoubleObjectBlock onSuccess = new DoubleObjectBlock() { 
                  public void invoke(Object uploadedCloudFile, Object results) { uploadSuccess((CloudFile)uploadedCloudFile, (EMFileUploadInfo)results, false); } 
                };

            DoubleObjectBlock onError = new DoubleObjectBlock() { 
                  public void invoke(Object err, Object info) { uploadError((CloudError)err, (EMFileUploadInfo)info); } 
                };

            DoubleObjectBlock onCancel = new DoubleObjectBlock() { 
                  public void invoke(Object f, Object info) { uploadSuccess((CloudFile)f, (EMFileUploadInfo)info, true); } 
                };

            // isPin is false here, which makes cancelReplacingFile report a kept file as CANCELLED
            // rather than UPLOADED.
            uploadFile(false, fileManager, file, folderId, fileMemoryLookupKey, replacing, uploadInfo,
            new ProgressFileBlock() { 
                  public void invoke(long uploadedBytes, long totalBytes) { uploadInfo.setState(UploadState.UPLOADING);
            uploadInfo.setProgress((double)uploadedBytes / uploadInfo.getSize());

            notifyUploadStateChange(uploadInfo);
            } 
            }, 
            onSuccess, 
            onError, 
            onCancel);
            // The list holds the same info objects the callbacks later update.
            fileUploadInfos.add(uploadInfo);
        }

        // Called as soon as the requests are issued, not when they finish.
        if (onUploaded != null) {
            onUploaded.invoke(fileUploadInfos);
        }
    }

    /**
     * Joins the two values with an underscore; for example, "fm1" and "f9" give "fm1_f9", and a
     * null folder id gives "fm1_null".
     */
    public static String resolveMemoryKey(String fileManagerIdentifier, 
    String folderId)  {
        return fileManagerIdentifier + "_" + folderId;
    }

    /**
     * Acts only on final states (CANCELLED, ERROR, UPLOADED); start and progress notifications
     * return at once. It counts the outcome, releases the file manager's upload slot, drops the
     * request and the tracked upload, and removes the info from the memory-state list under its
     * lookup key.
     */
    private void cleanUpFile(EMFileUploadInfo fileInfo)  {
        if (fileInfo.getState() != UploadState.CANCELLED && fileInfo.getState() != UploadState.ERROR && fileInfo.getState() != UploadState.UPLOADED) {
            return;
        }

        if (fileInfo.getState() == UploadState.UPLOADED) {
            _successfulUploadCount += 1;
        } else if (fileInfo.getState() == UploadState.ERROR) {
            _failedUploadCount += 1;
        }

        String fileId = fileInfo.getFileId();
        CloudFileManager fileManager = fileInfo.getFileManager();
        fileManager.finalizeFileUpload(fileId);
        if (NativeDictionaryUtility.containsKey(_requestByFile, fileId)) {
            RequestBase req = (RequestBase)_requestByFile.get(fileId);
            NativeDictionaryUtility.removeValue(_requestByFile, fileId);
        }

        if (NativeDictionaryUtility.containsKey(_uploads, fileId)) {
            NativeDictionaryUtility.removeValue(_uploads, fileId);
        }

        ArrayList files;
        // Without a lookup key there is no list to search, so an empty one is used and the loop
        // below does nothing.
        if (fileInfo.getMemoryLookupKey() == null) {
            files = new ArrayList();
        } else {
            files = CPMemoryStateManager.getListValue(fileInfo.getMemoryLookupKey());
        }

        int i;
        for (i = 0; i < files.size(); i++) {
            EMFileUploadInfo curFileInfo = null;
            curFileInfo = (EMFileUploadInfo)files.get(i);
            // Matches by file id and removes only the first match before the list is written back
            // under the same key.
            if (curFileInfo.getFileId().equals(fileInfo.getFileId())) {
                files.remove(curFileInfo);
                break;
            }
        }

        CPMemoryStateManager.setValueNonSession(fileInfo.getMemoryLookupKey(),  files);
    }

    /**
     * Used for real successes and, with cancelled set, for cancels. Either way the returned cloud
     * file is wrapped as a GenericCloudFile carrying the file manager's identifier and provider
     * type.
     */
    private void uploadSuccess(CloudFile file, EMFileUploadInfo uploadInfo, boolean cancelled)  {

        CloudFileManager fileManager = uploadInfo.getFileManager();
        GenericCloudFile genericFile = EMCloudFileManager.createGenericCloudFile(file, fileManager.getIdentifier(), fileManager.getProviderType());
        fileManager.finalizeFileUpload(uploadInfo.getFileId());
        completeUpload(genericFile, uploadInfo, cancelled);
    }

    /**
     * The file is attached before the state changes, so listeners and cleanUpFile see both
     * together.
     */
    private void completeUpload(GenericCloudFile file, EMFileUploadInfo uploadInfo, boolean cancelled)  {
        uploadInfo.setFile(file);

        if (cancelled) {
            uploadInfo.setState(UploadState.CANCELLED);
        } else {
            uploadInfo.setState(UploadState.UPLOADED);

        }

        notifyUploadStateChange(uploadInfo);
    }

    /**
     * The state and error are set before notifying, so cleanUpFile counts this upload as failed
     * and removes it.
     */
    private void uploadError(CloudError err, EMFileUploadInfo uploadInfo)  {
        uploadInfo.setState(UploadState.ERROR);
        uploadInfo.setError(err);
        uploadInfo.getFileManager().finalizeFileUpload(uploadInfo.getFileId());
        notifyUploadStateChange(uploadInfo);
    }

    /**
     * Each call generates a fresh id, so the same local file uploaded twice gets two separate
     * entries. Name, MIME type and size are copied from the local file, and the size later drives
     * the progress fraction.
     */
    private static EMFileUploadInfo createFileUploadInfo(CPFile file, CloudFileManager fileManager)  {
        String uploadId = NativeStringUtility.generateUID();
        EMFileUploadInfo uploadInfo = new EMFileUploadInfo(uploadId);
        uploadInfo.setState(UploadState.STARTED);
        uploadInfo.setName(file.getName());
        uploadInfo.setType(file.getMimeType());
        uploadInfo.setSize(file.getSize());
        uploadInfo.setFileManager(fileManager);
        return uploadInfo;
    }

    /**
     * Skips a null or empty id or a null request. Otherwise it records the request before
     * executing it, so a later request for the same id replaces the earlier entry; an existence
     * check is followed this way by its upload.
     */
    private void registerAndExecuteRequest(String fileId, RequestBase request)  {
        if (CPStringUtility.isNullOrEmpty(fileId) || request == null) {
            return;
        }

        _requestByFile.put(fileId, request);

        request.execute();
    }

    /**
     * Calls initializeFileUpload before the request runs; cleanUpFile, uploadSuccess, uploadError
     * and cancel call finalizeFileUpload for the same id.
     */
    private void registerAndExecuteUploadRequest(String fileId, RequestBase request, CloudFileManager fileManager)  {
        if (CPStringUtility.isNullOrEmpty(fileId) || request == null || fileManager == null) {
            return;
        }

        fileManager.initializeFileUpload(fileId);

        registerAndExecuteRequest(fileId, request);
    }

    /**
     * Builds the lookup without running it; callers either queue it or register and execute it.
     */
    private static Request getFileExistsRequest(CloudFileManager fileManager, 
    String targetFileName, 
    String targetFolderId, 
    CloudFilesBlock onRetrieved, 
    CloudErrorBlock onError)  {
        return fileManager.getFileByName(targetFileName, targetFolderId, onRetrieved, onError);
    }

    private static Request getCreateFolderRequest(String folderName, 
    CloudFileManager fileManager, 
    CloudFileBlock onCreated, 
    CloudErrorBlock onError)  {
        return fileManager.createFolder(folderName, null, onCreated, onError);
    }

    /**
     * Adapts the file manager's single-argument callbacks to two-argument blocks that also carry
     * uploadInfo, skipping any block that is null. The name sent is read from the CPFile, so a
     * rename by uploadUniqueFile takes effect here.
     */
    private static Request getUploadFileRequest(String fileId, 
    CloudFileManager fileManager, 
    CPFile file, 
    EMFileUploadInfo uploadInfo, 
    String remoteFolderId, 
    ProgressFileBlock onProgress, 
    DoubleObjectBlock onComplete, 
    DoubleObjectBlock onError)  {
        return fileManager.uploadFile(fileId, file.getName(), file.getPath(), remoteFolderId, onProgress,
        new CloudFileBlock() { 
              public void invoke(CloudFile cloudFile) { if (onComplete != null) {
                onComplete.invoke(cloudFile, uploadInfo);
            }} 
            },
             new CloudErrorBlock() { 
              public void invoke(CloudError err) { if (onError != null) {
                onError.invoke(err, uploadInfo);
            }} 
            });
    }

    /**
     * Overwrites the existing remote file found by pathIdentifier with the contents at the local
     * file's path.
     */
    private static Request getOverwriteFileRequest(String fileId, 
    CloudFileManager fileManager, 
    CPFile file, 
    EMFileUploadInfo uploadInfo, 
    String remoteFolderId, 
    String pathIdentifier, 
    ProgressFileBlock onProgress, 
    DoubleObjectBlock onComplete, 
    DoubleObjectBlock onError)  {
        return fileManager.overwriteFile(fileId, file.getPath(), pathIdentifier, onProgress,
        new CloudFileBlock() { 
              public void invoke(CloudFile cloudFile) { if (onComplete != null) {
                onComplete.invoke(cloudFile, uploadInfo);
            }} 
            },
             new CloudErrorBlock() { 
              public void invoke(CloudError err) { if (onError != null) {
                onError.invoke(err, uploadInfo);
            }} 
            });
    }

    /**
     * Adds the info to the memory-state list under its lookup key before any request runs. Then it
     * either checks for a same-named file (replacing) or uploads directly.
     */
    private void uploadFile(boolean isPin, 
    CloudFileManager fileManager, 
    CPFile file, 
    String remoteFolderId, 
    String cloudMemoryKey, 
    boolean replacing, 
    EMFileUploadInfo uploadInfo, 
    ProgressFileBlock onProgress, 
    DoubleObjectBlock onComplete, 
    DoubleObjectBlock onError, 
    DoubleObjectBlock onCancel)  {
        // A caller-supplied key wins; otherwise the key comes from the file manager id and the
        // target folder id.
        String memKey = cloudMemoryKey;
        if (memKey == null) {
            memKey = resolveMemoryKey(fileManager.getIdentifier(), remoteFolderId);
        }

        uploadInfo.setMemoryLookupKey(memKey);

        ArrayList files = CPMemoryStateManager.getListValue(memKey);
        ArrayList _uploadInfos = new ArrayList();
        _uploadInfos.add(uploadInfo);
        ArrayUtility.addToCPReadOnlyList(files, _uploadInfos);
        CPMemoryStateManager.setValueNonSession(memKey,  files);

        if (replacing) {
            checkIfFileAlreadyExists(isPin, fileManager, file, remoteFolderId, uploadInfo, onProgress, onComplete, onError, onCancel);
        } else {
            Request uploadFileReq = getUploadFileRequest(uploadInfo.getFileId(), fileManager, file, uploadInfo, remoteFolderId,
            onProgress, 
            onComplete, 
            onError);

            registerAndExecuteUploadRequest(uploadInfo.getFileId(), uploadFileReq, fileManager);
        }
    }

    /**
     * Looks up file.getName() in remoteFolderId. With no match, it lowers the expected count and
     * uploads directly; with a match, it parks the file and its callbacks. Either way
     * askToReplaceFile runs, and it opens the dialog only once each file is accounted for.
     * Example: three files, one new, gives count 2; when both other lookups have parked, there are
     * 2 entries, 2 equals 2, and the dialog opens.
     */
    private void checkIfFileAlreadyExists(boolean isPin, 
    CloudFileManager fileManager, 
    CPFile file, 
    String remoteFolderId, 
    EMFileUploadInfo uploadInfo, 
    ProgressFileBlock onProgress, 
    DoubleObjectBlock onComplete, 
    DoubleObjectBlock onError, 
    DoubleObjectBlock onCancel)  {
        Request checkFileExistsReq = getFileExistsRequest(fileManager, file.getName(), remoteFolderId,
         new CloudFilesBlock() { 
              public void invoke(ArrayList files) { if (files.size() == 0) {
                _expectedUploadFileCount -= 1;
                Request uploadFileReq = getUploadFileRequest(uploadInfo.getFileId(), fileManager, file, uploadInfo, remoteFolderId,
                        onProgress, 
                        onComplete, 
                        onError);

                registerAndExecuteUploadRequest(uploadInfo.getFileId(), uploadFileReq, fileManager);
            } else {
                // Only the first match is kept as the existing file.
                setUpReplacingFile(fileManager, file, remoteFolderId, uploadInfo, onProgress, onComplete, onError, onCancel, (CloudFile)files.get(0));
            }

            askToReplaceFile(isPin); } 
        },
         new CloudErrorBlock() { 
              // A lookup error reports through onError, which ends the upload as ERROR.
              public void invoke(CloudError e) { if (onError != null) {
                onError.invoke(e, uploadInfo);
            }} 
        });

        // Registered under the upload's id so cancel() can stop the lookup; the upload request
        // registered later takes its place.
        registerAndExecuteRequest(uploadInfo.getFileId(), checkFileExistsReq);
    }

    /**
     * Bundles everything needed to resume this upload once the user decides, keyed by the existing
     * remote file.
     */
    private void setUpReplacingFile(CloudFileManager fileManager, 
    CPFile file, 
    String remoteFolderId, 
    EMFileUploadInfo uploadInfo, 
    ProgressFileBlock onProgress, 
    DoubleObjectBlock onComplete, 
    DoubleObjectBlock onError, 
    DoubleObjectBlock onCancel, 
    CloudFile existingFile)  {
        // Recreated here because the replace-all branches leave the map null.
        if (_replaceFilesInfo == null) {
            _replaceFilesInfo = new HashMap();
        }

        EMReplaceFileUploadInfo info = new EMReplaceFileUploadInfo(fileManager, file, existingFile, remoteFolderId, uploadInfo, onProgress, onComplete, onError, onCancel);

        _replaceFilesInfo.put(resolveUploadingFileKey(existingFile),  info);
    }

    /**
     * Prefers the cloud identifier and falls back to the path identifier when the identifier is
     * null or empty.
     */
    private String resolveUploadingFileKey(CloudFile cloudFile)  {
        if (!CPStringUtility.isNullOrEmpty(cloudFile.getIdentifier())) {
            return cloudFile.getIdentifier();
        } else {
            return cloudFile.getPathIdentifier();
        }
    }

    /**
     * Returns the entry under the first key in the key list, or null when the map is null or
     * empty. HashMap order is unspecified, so which file the dialog asks about first is arbitrary.
     */
    private EMReplaceFileUploadInfo resolveNextReplaceFileInfo()  {
        EMReplaceFileUploadInfo info = null;
        if (_replaceFilesInfo != null) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_replaceFilesInfo);
            if (keys.size() > 0) {
                String firstKey = (String)keys.get(0);
                info = (EMReplaceFileUploadInfo)_replaceFilesInfo.get(firstKey);
            }
        }

        return info;
    }

    /**
     * After a single choice, the handler removes one entry and lowers the expected count, so
     * equality still holds and the dialog reopens for the next file. Example: 2 parked and count
     * 2; keep one gives 1 and 1, so ask again; keep another gives 0 and 0, and the count > 0 test
     * stops it.
     */
    private void askToReplaceFile(boolean isPin)  {

        if (_expectedUploadFileCount > 0 && _replaceFilesInfo != null && _replaceFilesInfo.size() == _expectedUploadFileCount) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_replaceFilesInfo);
            String fileName = resolveNextReplaceFileInfo().getFile().getName();
            // Passed to the view as its second flag; true when more than one file is waiting.
            boolean replaceDirectly = keys.size() > 1;
            ObjectBlock onKeepBoth = new ObjectBlock() { 
              public void invoke(Object replaceAll) { keepBothFiles((Boolean)replaceAll, isPin); } 
            };

            ObjectBlock onReplace = new ObjectBlock() { 
              public void invoke(Object replaceAll) { replaceFiles((Boolean)replaceAll, isPin); } 
            };

            ObjectBlock onCancel = new ObjectBlock() { 
              public void invoke(Object replaceAll) { cancelReplacingFiles((Boolean)replaceAll, isPin); } 
            };

            EMCloudStorageReplaceUploadView replaceUploadView = new EMCloudStorageReplaceUploadView(fileName, replaceDirectly, onKeepBoth, onReplace, onCancel);
            replaceUploadView.show();
        }
    }

    /**
     * With replaceAll, each waiting file is uploaded under a new name, walking a key list taken
     * before the loop and reading entries from replaceFilesDict while uploadUniqueFile removes
     * each from _replaceFilesInfo. The count and map are then cleared. Otherwise only the next
     * file is handled and the dialog is asked again.
     */
    private void keepBothFiles(boolean replaceAll, boolean isPin)  {

        if (replaceAll) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_replaceFilesInfo);
            HashMap replaceFilesDict = NativeDictionaryUtility.copyDictionary(_replaceFilesInfo);
            int i;
            for (i = 0; i < keys.size(); i++) {
                EMReplaceFileUploadInfo replaceInfo = (EMReplaceFileUploadInfo)replaceFilesDict.get((String)keys.get(i));
                uploadUniqueFile(replaceInfo);
            }

            _expectedUploadFileCount = 0;
            _replaceFilesInfo = null;
        } else {
            EMReplaceFileUploadInfo replaceFileInfo = resolveNextReplaceFileInfo();

            uploadUniqueFile(replaceFileInfo);
            askToReplaceFile(isPin);
        }

    }

    /**
     * Renames the local upload file to the existing file's name with a date added and uploads it
     * as a new file. The existing remote file is left in place, and the entry leaves the pending
     * map.
     */
    private void uploadUniqueFile(EMReplaceFileUploadInfo replaceFileInfo)  {

        CloudFile existingFile = replaceFileInfo.getFile();
        String fileNameWithDate = NativeRequestUtility.utility().getFileNameWithDate(existingFile.getName());
        replaceFileInfo.getUploadFile().setName(fileNameWithDate);
        Request uploadNewVersionReq = getUploadFileRequest(replaceFileInfo.getUploadInfo().getFileId(), replaceFileInfo.getFileManager(), replaceFileInfo.getUploadFile(),
        replaceFileInfo.getUploadInfo(), replaceFileInfo.getRemoteFolderId(), replaceFileInfo.getProgressBlock(), replaceFileInfo.getSuccessBlock(),
        replaceFileInfo.getErrorBlock());
        registerAndExecuteUploadRequest(replaceFileInfo.getUploadInfo().getFileId(), uploadNewVersionReq, replaceFileInfo.getFileManager());
        _expectedUploadFileCount -= 1;
        _replaceFilesInfo.remove(resolveUploadingFileKey(existingFile));
    }

    /**
     * Same structure as keepBothFiles, but each waiting file overwrites the existing remote file.
     */
    private void replaceFiles(boolean replaceAll, boolean isPin)  {
        if (replaceAll) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_replaceFilesInfo);
            HashMap replaceFilesDict = NativeDictionaryUtility.copyDictionary(_replaceFilesInfo);
            int i;
            for (i = 0; i < keys.size(); i++) {
                EMReplaceFileUploadInfo replaceInfo = (EMReplaceFileUploadInfo)replaceFilesDict.get((String)keys.get(i));
                replaceFile(replaceInfo);
            }

            _expectedUploadFileCount = 0;
            _replaceFilesInfo = null;
        } else {
            EMReplaceFileUploadInfo replaceFileInfo = resolveNextReplaceFileInfo();
            replaceFile(replaceFileInfo);
            askToReplaceFile(isPin);
        }
    }

    /**
     * Overwrites the existing file through its path identifier, then lowers the count and removes
     * the pending entry.
     */
    private void replaceFile(EMReplaceFileUploadInfo replaceFileInfo)  {
        CloudFile existingFile = replaceFileInfo.getFile();
        Request fileReq = getOverwriteFileRequest(replaceFileInfo.getUploadInfo().getFileId(), replaceFileInfo.getFileManager(), replaceFileInfo.getUploadFile(),
        replaceFileInfo.getUploadInfo(), replaceFileInfo.getRemoteFolderId(), existingFile.getPathIdentifier(), replaceFileInfo.getProgressBlock(), replaceFileInfo.getSuccessBlock(),
        replaceFileInfo.getErrorBlock());

        registerAndExecuteUploadRequest(replaceFileInfo.getUploadInfo().getFileId(), fileReq, replaceFileInfo.getFileManager());
        _expectedUploadFileCount -= 1;
        _replaceFilesInfo.remove(resolveUploadingFileKey(existingFile));
    }

    /**
     * Same structure as keepBothFiles, but each waiting file is dropped without uploading.
     */
    private void cancelReplacingFiles(boolean replaceAll, boolean isPin)  {

        if (replaceAll) {
            ArrayList keys = NativeDictionaryUtility.getKeys(_replaceFilesInfo);
            HashMap replaceFilesDict = NativeDictionaryUtility.copyDictionary(_replaceFilesInfo);
            int i;
            for (i = 0; i < keys.size(); i++) {
                EMReplaceFileUploadInfo replaceInfo = (EMReplaceFileUploadInfo)replaceFilesDict.get((String)keys.get(i));
                cancelReplacingFile(replaceInfo, isPin);
            }

            _expectedUploadFileCount = 0;
            _replaceFilesInfo = null;
        } else {
            EMReplaceFileUploadInfo replaceFileInfo = resolveNextReplaceFileInfo();
            cancelReplacingFile(replaceFileInfo, isPin);
            askToReplaceFile(isPin);
        }
    }

    /**
     * Pins report through the success block with the existing file, so the drop ends as UPLOADED
     * pointing at that file. Other uploads use the cancelled block and end as CANCELLED. In both
     * cases the upload is removed from _uploads.
     */
    private void cancelReplacingFile(EMReplaceFileUploadInfo replaceFileInfo, boolean isPin)  {
        CloudFile existingFile = replaceFileInfo.getFile();
        if (isPin) {
            replaceFileInfo.getSuccessBlock().invoke(replaceFileInfo.getFile(), replaceFileInfo.getUploadInfo());
        } else {
            replaceFileInfo.getCancelledBlock().invoke(replaceFileInfo.getFile(), replaceFileInfo.getUploadInfo());
        }
        _expectedUploadFileCount -= 1;
        _replaceFilesInfo.remove(resolveUploadingFileKey(existingFile));
    }

    /**
     * Puts the existing file's name in place of %F in the message. The first block reports the
     * existing file through onCancel, and the second overwrites it through its path identifier.
     * The third cancels the upload stored under the existing file's path identifier and reports a
     * CloudError with errorCanceled through onError.
     */
    private void askForPinOrOverwrite(CloudFileManager fileManager, 
    CPFile file, 
    String remoteFolderId, 
    EMFileUploadInfo uploadInfo, 
    ProgressFileBlock onProgress, 
    DoubleObjectBlock onComplete, 
    DoubleObjectBlock onError, 
    DoubleObjectBlock onCancel, 
    CloudFile existingFile)  {
        String message = NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileExistsText);
        message = NativeStringUtility.replace(message, "%F", existingFile.getName());

        final CloudFile finalExistingFile1 = existingFile;
        CPPopupManager.ask(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileExists), message, NativeEMLocalizeUtil.localize(EMLocalizationKeys.fileExistsKeep), NativeEMLocalizeUtil.localize(EMLocalizationKeys.replace), 
        ThemeManager.theme().getAccentColor().getNative(), existingFile,
                new ObjectBlock() { 
              public void invoke(Object o) { onCancel.invoke(finalExistingFile1, uploadInfo); } 
            },
                new ObjectBlock() { 
              public void invoke(Object o) { CloudFile cf = (CloudFile)o;
            Request fileRequest = getOverwriteFileRequest(uploadInfo.getFileId(), fileManager, file, uploadInfo, remoteFolderId, existingFile.getPathIdentifier(), onProgress, onComplete, onError);
            registerAndExecuteUploadRequest(uploadInfo.getFileId(), fileRequest, fileManager); } 
            },
            new ObjectBlock() { 
              public void invoke(Object o) { EMFileUploadManager.cancelFileUpload(finalExistingFile1.getPathIdentifier());
            CloudError error = new CloudError("Canceled", null);
            error.setErrorCode(CloudError.errorCanceled);
            onError.invoke(error, uploadInfo); } 
            });
    }

    /**
     * Resolves the file's provider; with none, the file goes back unchanged. Otherwise a path
     * request goes on _filePathRequestQueue, and a null request means the file is passed through
     * as is. On success and on error alike, the original file object reaches a non-null
     * onRetrieved.
     */
    private void getFilePath(GenericCloudFile file, 
    CloudFileBlock onRetrieved)  {
        ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(file.getProviderId());
        if (provider != null) {
            final ArrayList drives = new ArrayList();
            final GenericCloudFile genericFile = file;

            CloudFileManager fileManager = CloudProviderTypeUtility.resolveFileManagerForProvider(provider);

            final CloudFileBlock successHandler = onRetrieved;
            Request req = fileManager.getFilePath(genericFile,
            new CloudFileBlock() { 
              public void invoke(CloudFile f) { filePathSuccess((GenericCloudFile)f, genericFile, successHandler); } 
            },
             new CloudErrorBlock() { 
              public void invoke(CloudError e) { filePathError(e, genericFile, successHandler); } 
            });

            if (req != null) {
                _filePathRequestQueue.queue(null, req, fileManager, false);
            } else {
                filePathSuccess(file, file, onRetrieved);
            }
        } else {
            if (onRetrieved != null) {
                onRetrieved.invoke(file);
            }
        }
    }

    /**
     * Copies only the location path onto the original file; when onRetrieved is null, nothing is
     * copied.
     */
    private void filePathSuccess(GenericCloudFile resolvedFile, 
    GenericCloudFile file, 
    CloudFileBlock onRetrieved)  {
        if (onRetrieved != null) {
            if (resolvedFile != null) {
                file.setLocationPath(resolvedFile.getLocationPath());
            }

            onRetrieved.invoke(file);
        }
    }

    /**
     * The error is shown to the user, yet the caller still receives the file without a resolved
     * path.
     */
    private void filePathError(CloudError e, 
    GenericCloudFile file, 
    CloudFileBlock onRetrieved)  {
        EMUtility.handleError(null, null, e);
        if (onRetrieved != null) {
            onRetrieved.invoke(file);
        }
    }

    /**
     * Refresh-token errors open the provider error view, whose success re-runs successBlock. Any
     * other error just shows the generic message, with no retry.
     */
    public static void handleUploadCloudError(CloudFileManager fileManager, 
    CloudError e, 
    final boolean isPin, 
    final ProviderBase uploadProvider, 
    final DoubleObjectBlock successBlock)  {
        if (EMCloudFileManager.manager().hasRefreshTokenError(fileManager, e)) {
            manager().showUploadProviderErrorView(isPin, uploadProvider, successBlock,
             new ExecutionBlock() { 
              public void invoke() { manager().showNoUploadErrorMessage(); } });
        } else {
            manager().showNoUploadErrorMessage();
        }
    }

    /**
     * On success the provider is resolved again: pins take the default upload location's provider
     * through getUploadProvider, and others resolve the same id. A new file manager is created for
     * it, and both are passed to successBlock.
     */
    private void showUploadProviderErrorView(final boolean isPin, 
    final ProviderBase uploadProvider, 
    final DoubleObjectBlock successBlock, 
    final ExecutionBlock cancelBlock)  {
        EMUploadProviderErrorView providerErrorView = new EMUploadProviderErrorView(isPin, uploadProvider, 
        new ExecutionBlock() { 
              public void invoke() { if (successBlock != null) {
                ProviderBase provider = null;
                if (isPin) {
                    provider = getUploadProvider();
                } else {
                    provider = EMUserFileManager.getUserFile().resolveProvider(uploadProvider.getIdentifier());
                }
                successBlock.invoke(CloudProviderTypeUtility.createFileManagerForProvider(provider), provider);
            } } 
            }, cancelBlock);

        providerErrorView.show();
    }

    /**
     * The text comes from getItemsPinnedNotificationMessage with an empty list and false.
     */
    private void showNoUploadErrorMessage()  {
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), EMPinFileManager.getItemsPinnedNotificationMessage(new ArrayList(), false), null, null);
    }
}
