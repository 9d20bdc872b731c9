/*
 * Coordinates downloads of cloud files and image data through one lazily created manager that
 * holds four EMParallelRequestManager queues, each paired with a map from a file key (identifier,
 * else path identifier) to its pending request or requests. downloadFile sends a file to an image
 * permission check, a direct provider download, or a two-stage flow that first gets a download
 * link and then fetches bytes from it, possibly through several providers at once. A key is
 * registered in its map before its request is queued, and callbacks remove it, so a key still
 * present blocks a duplicate start. The shared _hasProgress flag drives one full-screen progress
 * popup, whose cancel action clears every queue and map. Finished bytes or local files go to the
 * platform UI to be saved, shared or opened.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("all")
class EMDownloadFileManager {

	/**
	 * Created on the first call to manager() and kept afterwards; reset() empties its queues and
	 * maps but keeps this instance.
	 */
	private static EMDownloadFileManager _manager;

	/**
	 * Queue for image permission-check requests started by downloadImageFile.
	 */
	EMParallelRequestManager _downloadImageDataRequestManager;
	/**
	 * Queue for direct downloads from a resolved provider, used only for the user's own files.
	 */
	EMParallelRequestManager _downloadFileRequestManager;
	/**
	 * Queue for requests that fetch a download link, either from the provider or through a
	 * permission check.
	 */
	EMParallelRequestManager _getDownloadLinkRequestManager;

	/**
	 * Queue for requests that fetch bytes from a download link; one file key can have several of
	 * these running, one per candidate provider.
	 */
	EMParallelRequestManager _downloadLinkRequestManager;

	/**
	 * Values are the Request objects themselves, not identifiers; the cancel methods read
	 * request.identifier from them.
	 */
	HashMap _downloadImageDataRequestIdsByCloudId;
	HashMap _downloadFileRequestIdsByCloudId;
	HashMap _getDownloadLinkRequestIdsByCloudId;
	/**
	 * Unlike the other three maps, each value here is an ArrayList of Request objects for one file
	 * key.
	 */
	HashMap _downloadLinkRequestIdsByCloudId;

	/**
	 * True while the popup from startDownloadProgress is shown; it keeps a second start from
	 * opening another popup.
	 */
	boolean _hasProgress = false;

	/**
	 * All four queues and maps are built here, so later methods use them without null checks.
	 */
	private EMDownloadFileManager() {

		_downloadImageDataRequestManager = new EMParallelRequestManager();
		_downloadFileRequestManager = new EMParallelRequestManager();
		_getDownloadLinkRequestManager = new EMParallelRequestManager();
		_downloadLinkRequestManager = new EMParallelRequestManager();
		_downloadImageDataRequestIdsByCloudId = new HashMap();
		_downloadFileRequestIdsByCloudId = new HashMap();
		_getDownloadLinkRequestIdsByCloudId = new HashMap();
		_downloadLinkRequestIdsByCloudId = new HashMap();
	}

	public static EMDownloadFileManager manager() {
		if (_manager == null) {
			_manager = new EMDownloadFileManager();
		}
		return _manager;
	}

	/**
	 * Only the queues and maps are cleared; the progress popup and _hasProgress are left as they
	 * are.
	 */
	public static void reset() {
		manager().resetManager();
	}

	private void resetManager() {
		_downloadImageDataRequestManager.reset();
		_downloadFileRequestManager.reset();
		_getDownloadLinkRequestManager.reset();
		_downloadLinkRequestManager.reset();
		_downloadImageDataRequestIdsByCloudId.clear();
		_downloadFileRequestIdsByCloudId.clear();
		_getDownloadLinkRequestIdsByCloudId.clear();
		_downloadLinkRequestIdsByCloudId.clear();
	}

	/**
	 * Returns the value from the queue's add call when a request was queued, otherwise null.
	 */
	public static String downloadFile(
		CPViewBase relView, CloudFile file, String parentIdentifier) {
		return manager().downloadFileData(relView, file, parentIdentifier);
	}

	/**
	 * The root view is used as the view the saved or shared file is presented from.
	 */
	public static String downloadFile(CloudFile file, String parentIdentifier) {
		return downloadFile(EMUtility.getRootView(), file, parentIdentifier);
	}

	/**
	 * Chooses the download route for a file and returns the queue's value for the first request it
	 * starts, or null when nothing is queued.
	 */
	private String downloadFileData(final CPViewBase relView, final CloudFile file, final String parentIdentifier) {
		// When either the app or the file lacks file-permission support, nothing starts and null
		// is returned.
		if (EMApplication.getAppInfo().getSupportsFilePermissions() && file.getSupportsFilePermissions()) {
			// Files the user does not own never use a provider directly: images go through the
			// image permission check, everything else through the download-link flow, both with
			// progress shown.
			if (!EMUserFile.isMyFile(file)) {
				if (file.getType().equals("Image")) {
					// Here the success data is already a CPImage built by
					// imageDataDownloadSuccess, which saveAndOpenDownloadedFileBytes passes on
					// without converting again.
					return downloadImageFile(file, parentIdentifier, true, new ObjectBlock() {
						public void invoke(Object data) {
							EMDownloadFileManager.this.saveAndOpenDownloadedFileBytes(relView,
								data, file.getName(), "", null, null, null);
						}
					}, new ObjectBlock() {
						public void invoke(Object errorObject) {
							EMDownloadFileManager.this.downloadAndOpenFileError((EMFilePermissionsError)errorObject);
						}
					});
				}
				else {
					// The share info handed to the success block as its second argument is not
					// needed here.
					return downloadFileFromLink(file, parentIdentifier, true, new DoubleObjectBlock() {
						public void invoke(Object data, Object response) {
							EMDownloadFileManager.this.saveAndOpenDownloadedFileBytes(relView,
								data, file.getName(), "", null, null, null);
						}
					}, new ObjectBlock() {
						public void invoke(Object errorObject) {
							EMDownloadFileManager.this.downloadAndOpenFileError((EMFilePermissionsError)errorObject);
						}
					});
				}
			}
			else {
				// For the user's own file the provider is resolved from its id, and a web-proxy
				// provider is replaced by the provider it points to.
				ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(file.getProviderId());
				if (provider != null && provider instanceof ProviderLorvotorWebProxy) {
					provider = EMUserFileManager.getUserFile().resolveProvider(
						((ProviderLorvotorWebProxy)provider).getProviderId());
				}
				// With no provider, the failure goes to handleFileRequestErrors along with a block
				// that, if invoked, repeats this whole routing with the same arguments.
				if (provider == null) {
					String providerTypeName =
						CloudProviderTypeUtility.convertTypeToContentProviderTitle(file.getProviderType());
					String errorMessage = NativeEMLocalizeUtil.localize(
						EMLocalizationKeys.errorDownloadingFileFromProvider);
					errorMessage = NativeStringUtility.replace(errorMessage, "%@", providerTypeName);
					NativeEMLocalizeUtil.localize(errorMessage);

					EMCloudFileManager.manager().handleFileRequestErrors(
						file, null, new ExecutionBlock() {
							public void invoke() {
								EMDownloadFileManager.this.downloadFileData(relView, file, parentIdentifier);
							}
						}, null, false);
				}
				else {
					// Computed once and captured by both callbacks so they remove the same map
					// entry that was added below.
					final String fileId = resolveFileIdentifierKey(file);
					// The success block gets either bytes as data with a null path, or null data
					// with a local file path; for example (null, "/tmp/a.pdf") leads to
					// saveAndOpenDownloadedFile.
					Request request = getDownloadFileFromProviderRequest(
						file, provider, new DoubleObjectBlock() {
							public void invoke(Object data, Object path) {
								// Dropping the entry first frees the key for a later download of
								// the same file and stops the progress popup.
								EMDownloadFileManager.this.cancelDownloadFileRequestForCloudFileId(fileId);
								if (data != null) {
									EMDownloadFileManager.this.saveAndOpenDownloadedFileBytes(relView,
										(byte[])data, file.getName(), "", null, null, null);
								}
								else {
									String localPath = (String)path;
									if (!CPStringUtility.isNullOrEmpty(localPath)) {
										EMDownloadFileManager.this.saveAndOpenDownloadedFile(file.getName(), localPath);
									}
								}
							}
						}, new ObjectBlock() {
							// A direct download failure is retried through the download-link flow;
							// the popup reappears because the cancel above cleared _hasProgress.
							public void invoke(Object errorObject) {
								EMDownloadFileManager.this.cancelDownloadFileRequestForCloudFileId(fileId);
								// Fall back to downloading through a download link
								EMDownloadFileManager.this.downloadFileFromLink(file, parentIdentifier, true, new DoubleObjectBlock() {
									public void invoke(Object data, Object response) {
										EMDownloadFileManager.this.saveAndOpenDownloadedFileBytes(relView,
											(byte[])data, file.getName(), "", null, null, null);
									}
								}, new ObjectBlock() {
									public void invoke(Object errorObject) {
										EMDownloadFileManager.this.downloadAndOpenFileError((EMFilePermissionsError)errorObject);
									}
								});
							}
						});
					// A null request from the provider's file manager shows the generic
					// download-failed popup and returns null.
					if (request != null) {
						return addFileRequestToDownloadFile(fileId, request, true);
					}
					else {
						downloadAndOpenFileError(null);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Adapts the provider file manager's four callbacks to two: bytes become (data, null), a
	 * downloaded local file becomes (null, path), any CloudError becomes errorBlock(null), and
	 * progress reports are ignored.
	 */
	private Request getDownloadFileFromProviderRequest(
		CloudFile file, ProviderBase provider, DoubleObjectBlock successBlock, ObjectBlock errorBlock) {
		return CloudProviderTypeUtility.createFileManagerForProvider(provider)
			.downloadFileData(file.getPathIdentifier(), new ProgressFileBlock() {
				public void invoke(long loaded, long total) {

				}
			}, new RequestSuccessBlock() {
				public void invoke(RequestBase request, Object data) {
					DoubleObjectBlock block1 = successBlock;
					if (block1 != null) {
						block1.invoke(data, null);
					}
				}
			}, new FileDownloadedBlock() {
				public void invoke(String localPath) {
					DoubleObjectBlock block1 = successBlock;
					if (block1 != null) {
						block1.invoke(null, localPath);
					}
				}
			}, new CloudErrorBlock() {
				public void invoke(CloudError cloudError) {
					ObjectBlock block = errorBlock;
					if (block != null) {
						block.invoke(null);
					}
				}
			});
	}

	/**
	 * isFileDownload decides whether the progress popup starts; if the key is already present,
	 * nothing is queued and null is returned.
	 */
	private String addFileRequestToDownloadFile(String cloudId, Request request, boolean isFileDownload) {
		Boolean containsCloudId =
			NativeDictionaryUtility.containsKey(_downloadFileRequestIdsByCloudId, cloudId);
		if (!containsCloudId) {
			if (isFileDownload) {
				startDownloadProgress();
			}
			_downloadFileRequestIdsByCloudId.put(cloudId, request);
			return _downloadFileRequestManager.add(request);
		}
		return null;
	}

	/**
	 * Cancels the key's direct download in its queue, removes the map entry and stops progress; a
	 * null or unknown key does nothing.
	 */
	private void cancelDownloadFileRequestForCloudFileId(String cloudId) {
		if (cloudId != null) {
			Boolean containsCloudId =
				NativeDictionaryUtility.containsKey(_downloadFileRequestIdsByCloudId, cloudId);
			if (containsCloudId) {
				Request request = (Request)_downloadFileRequestIdsByCloudId.get(cloudId);
				_downloadFileRequestManager.cancel(request.identifier);

				containsCloudId = NativeDictionaryUtility.containsKey(_downloadFileRequestIdsByCloudId, cloudId);
				if (containsCloudId) {
					NativeDictionaryUtility.removeValue(_downloadFileRequestIdsByCloudId, cloudId);
				}
				stopDownloadProgress();
			}
		}
	}

	/**
	 * Order of handling: a download link in the error's info is opened as a URL, else the error's
	 * own view is shown, else the generic localized download-failed popup; a null error always
	 * gets the popup.
	 */
	private void downloadAndOpenFileError(EMFilePermissionsError errorObject) {
		if (errorObject != null && errorObject.getInfo() != null &&
			!CPStringUtility.isNullOrEmpty(errorObject.getInfo().getDownloadLink())) {
			NativeUIUtility.utility().openFileUrl(errorObject.getInfo().getDownloadLink());
		}
		else if (errorObject != null && errorObject.getErrorView() != null) {
			errorObject.showErrorView();
		}
		else {
			CPPopupManager.notifyErrorMessage(
				EMUtility.getRootView(), NativeEMLocalizeUtil.localize(
					EMLocalizationKeys.downloadFailed), null, null);
		}
	}

	/**
	 * First stage of the link flow: obtains a download URL, then startDownloadFileFromLink fetches
	 * the bytes. Every failure reaches errorBlock as an EMFilePermissionsError built by
	 * infoErrorBlock.
	 */
	private String downloadFileFromLink(
		final CloudFile file, final String parentIdentifier, final boolean showProgress, final DoubleObjectBlock successBlock, final ObjectBlock errorBlock) {
		// Calls errorBlock without a null check, so every shown caller passes a non-null
		// errorBlock.
		final ObjectBlock infoErrorBlock = new ObjectBlock() {
			public void invoke(Object errorInfo) {
				EMFilePermissionsError error = new EMFilePermissionsError((EMShareFileInfo)errorInfo,
					file, parentIdentifier, true, false, false, false, null, null, null, false);

				errorBlock.invoke(error);
			}
		};

		// For the user's own files the link comes from the provider itself; otherwise a permission
		// check returns an EMShareFileInfo holding the link.
		if (EMUserFile.isMyFile(file)) {
			final ProviderBase provider = resolveProviderFromFile(file);
			if (provider == null) {
				// fileId is null here, so handleDownloadError cancels no get-link entry.
				handleDownloadError(null, null, null, file, null, provider, infoErrorBlock);
			}
			else {
				final String fileId = resolveFileIdentifierKey(file);

				Request request = CloudProviderTypeUtility.createFileManagerForProvider(provider)
					.getDownloadLink(file.getPathIdentifier(), new RequestSuccessBlock() {
					public void invoke(RequestBase request, Object responseObject) {
						EMDownloadFileManager.this.startDownloadFileFromLink((String)responseObject, fileId,
							null, file, provider, showProgress, new ObjectBlock() {
								public void invoke(Object data) {
									if (successBlock != null) {
										successBlock.invoke(data, null);
									}
								}
							}, new ObjectBlock() {
								public void invoke(Object errorInfo) {
									EMDownloadFileManager.this.handleDownloadError(null, (EMShareFileInfo)errorInfo, null, file, fileId, provider, infoErrorBlock);
								}
							});
					}
				}, new RequestErrorBlock() {
					public void invoke(RequestBase request, CloudError cloudError) {
						EMDownloadFileManager.this.handleDownloadError(null, null, cloudError, file, fileId, provider, infoErrorBlock);
					}
				});
				if (request != null) {
					return addFileRequestToGetDownloadLink(fileId, request, showProgress);
				}
				else {
					// A null request is reported at once, and null is returned below.
					handleDownloadError(null, null, null, file, fileId, provider, infoErrorBlock);
				}
			}
		}
		else {
			final String fileId = resolveFileIdentifierKey(file);
			Request request = EMCloudFileManager.manager().checkFilePermissionsRequest(
				file, parentIdentifier, false, false, true, false, new ObjectBlock() {
					public void invoke(final Object responseObject) {
						// The share info travels along so a later failure can copy its JSON into
						// the error.
						EMDownloadFileManager.this.startDownloadFileFromLink(((EMShareFileInfo)responseObject).getDownloadLink(),
						 fileId, (EMShareFileInfo)responseObject, file, null, showProgress, new ObjectBlock() {
							 public void invoke(Object data) {
								 if (successBlock != null) {
									 successBlock.invoke(data, (EMShareFileInfo)responseObject);
								 }
							 }
						 }, new ObjectBlock() {
							 public void invoke(Object errorInfo) {
								 EMDownloadFileManager.this.handleDownloadError(null, (EMShareFileInfo)errorInfo, null, file, fileId, null, infoErrorBlock);
							 }
						 });
					}
				}, new ObjectBlock() {
					public void invoke(Object errorObject) {
						// A permission failure drops the get-link entry and passes the
						// EMFilePermissionsError to errorBlock without wrapping it again.
						EMDownloadFileManager.this.getDownloadLinkPermissionsError((EMFilePermissionsError)errorObject, fileId, errorBlock);
					}
				}, null, false);
			return addFileRequestToGetDownloadLink(fileId, request, showProgress);
		}
		return null;
	}

	/**
	 * Second stage: drops the get-link entry, which also stops progress, then builds one link
	 * download per candidate provider. Example: three providers of the file's type where one
	 * returns a null request gives two requests queued under fileId; the first success cancels the
	 * other.
	 */
	private void startDownloadFileFromLink(String downloadUrl, String fileId, EMShareFileInfo info, CloudFile file, ProviderBase provider, boolean showProgress, ObjectBlock successBlock, ObjectBlock errorBlock) {
		cancelGetDownloadLinkRequestForCloudFileId(fileId);
		ArrayList requests = null;
		if (!CPStringUtility.isNullOrEmpty(downloadUrl)) {
			requests = new ArrayList();
			if (provider == null) {
				// No known provider: try every provider of the file's type
				ArrayList<ProviderBase> providers = EMUserFileManager.getUserFile().getAllProvidersOfType(file.getProviderType());
				for (int i = 0; i < providers.size(); i++) {
					Request request = getDownloadFileFromLinkRequest(downloadUrl, fileId, info, file, providers.get(i), successBlock, errorBlock);
					if (request != null) {
						requests.add(request);
					}
				}
			}
			else {
				Request request = getDownloadFileFromLinkRequest(downloadUrl, fileId, info, file, provider, successBlock, errorBlock);
				if (request != null) {
					requests.add(request);
				}
			}
			// An empty list means no provider could build a request, so progress stops and the
			// failure is reported with the URL.
			if (requests.size() > 0) {
				setAndExecuteFileRequestsToDownloadLink(fileId, requests, showProgress);
			}
			else {
				if (showProgress) {
					stopDownloadProgress();
				}
				handleDownloadError(downloadUrl, info, null, file, fileId, null, errorBlock);
			}
		}
		else {
			if (showProgress) {
				stopDownloadProgress();
			}
			// An empty or null URL reaches handleDownloadError, which then adds no downloadLink
			// key.
			handleDownloadError(downloadUrl, info, null, file, fileId, null, errorBlock);
		}
	}

	/**
	 * Builds one provider's link download; success sends the bytes on, and failure passes the
	 * failing request so only that request is removed.
	 */
	private Request getDownloadFileFromLinkRequest(final String downloadUrl, final String fileId, final EMShareFileInfo info, final CloudFile file, final ProviderBase provider, final ObjectBlock successBlock, final ObjectBlock errorBlock) {
		return CloudProviderTypeUtility.createFileManagerForProvider(provider)
			.downloadFileFromLink(file.getPathIdentifier(), downloadUrl,
			new RequestSuccessBlock() {
				public void invoke(RequestBase request, Object responseObject) {
					EMDownloadFileManager.this.downloadFileFromLinkSuccess((byte[])responseObject, fileId, successBlock);
				}
			}, new RequestErrorBlock() {
				public void invoke(RequestBase request, CloudError cloudError) {
					EMDownloadFileManager.this.downloadFileFromLinkError((Request)request, fileId, downloadUrl, info, file, provider, errorBlock);
				}
			});
	}

	/**
	 * Only the first success acts: it removes the key and cancels the sibling requests, so a later
	 * success finds no key and is dropped.
	 */
	private void downloadFileFromLinkSuccess(byte[] data, String fileId, ObjectBlock successBlock) {
		Boolean requestExists = downloadLinkRequestsExist(fileId);
		if (requestExists) {
			cancelAllDownloadLinkRequestsForCloudFileId(fileId);
			if (successBlock != null) {
				successBlock.invoke(data);
			}
		}
	}

	/**
	 * Each failure removes just its own request, and the error is reported only when no request
	 * remains. Example: two requests; the first fails leaving one, so nothing is reported; the
	 * second fails, the key is removed and one error goes out.
	 */
	private void downloadFileFromLinkError(Request request, String fileId, String downloadLink, EMShareFileInfo info, CloudFile file, ProviderBase provider, ObjectBlock errorBlock) {
		cancelDownloadLinkRequestForCloudFileId(request.identifier, fileId);
		Boolean requestExists = downloadLinkRequestsExist(fileId);
		if (!requestExists) {
			handleDownloadError(downloadLink, info, null, file, fileId, provider, errorBlock);
		}
	}

	private void getDownloadLinkPermissionsError(EMFilePermissionsError errorObject, String fileId, ObjectBlock errorBlock) {
		cancelGetDownloadLinkRequestForCloudFileId(fileId);
		if (errorBlock != null) {
			errorBlock.invoke(errorObject);
		}
	}

	/**
	 * Builds the JSON for an EMShareFileInfo: a copy of info's JSON, or an empty object, plus
	 * error markers and the link, then hands it to errorBlock; it first drops any get-link entry
	 * for the key.
	 */
	private void handleDownloadError(String downloadLink, EMShareFileInfo info, CloudError error, CloudFile file, String fileId, ProviderBase provider, ObjectBlock errorBlock) {
		cancelGetDownloadLinkRequestForCloudFileId(fileId);
		CPJSONObject json = null;
		if (info != null) {
			json = info.cloneJSON();
		}
		else {
			json = new CPJSONObject();
		}

		// A refresh-token error with a known provider records that provider's identifier under
		// "ei"; otherwise a missing item sets "notFound" to true; only one of the two is ever set.
		if (provider != null && EMCloudFileManager.manager().fileHasRefreshTokenError(file, error)) {
			ArrayList expiredProviderIds = new ArrayList();
			if (provider != null) {
				expiredProviderIds.add(provider.getIdentifier());
			}
			json.setValueForKey("ei", expiredProviderIds);
		}
		else if (EMCloudFileManager.manager().fileHasItemNotFoundError(file, error)) {
			json.setValueForKey("notFound", true);
		}
		// A link already present in the copied info is kept; the given link fills in only when
		// that entry is null or empty.
		if (!CPStringUtility.isNullOrEmpty(downloadLink) &&
			CPStringUtility.isNullOrEmpty(json.resolveStringForKey("downloadLink"))) {
			json.setValueForKey("downloadLink", downloadLink);
		}
		if (errorBlock != null) {
			errorBlock.invoke(new EMShareFileInfo(json));
		}
	}

	/**
	 * Same rule as addFileRequestToDownloadFile, for the get-link queue and map.
	 */
	private String addFileRequestToGetDownloadLink(String cloudId, Request request, boolean showProgress) {
		Boolean containsCloudId =
			NativeDictionaryUtility.containsKey(_getDownloadLinkRequestIdsByCloudId, cloudId);
		if (!containsCloudId) {
			if (showProgress) {
				startDownloadProgress();
			}
			_getDownloadLinkRequestIdsByCloudId.put(cloudId, request);
			return _getDownloadLinkRequestManager.add(request);
		}
		return null;
	}

	/**
	 * Cancels the key's get-link request, removes its entry and stops progress; a null or unknown
	 * key does nothing.
	 */
	private void cancelGetDownloadLinkRequestForCloudFileId(String cloudId) {
		if (cloudId != null) {
			Boolean containsCloudId =
				NativeDictionaryUtility.containsKey(_getDownloadLinkRequestIdsByCloudId, cloudId);
			if (containsCloudId) {
				Request request = (Request)_getDownloadLinkRequestIdsByCloudId.get(cloudId);
				_getDownloadLinkRequestManager.cancel(request.identifier);

				containsCloudId =
					NativeDictionaryUtility.containsKey(_getDownloadLinkRequestIdsByCloudId, cloudId);
				if (containsCloudId) {
					NativeDictionaryUtility.removeValue(_getDownloadLinkRequestIdsByCloudId, cloudId);
				}
				stopDownloadProgress();
			}
		}
	}

	/**
	 * Stores the whole list under the key, then queues each request; if the key already exists,
	 * none of the requests are queued.
	 */
	private void setAndExecuteFileRequestsToDownloadLink(String cloudId, ArrayList requests, boolean showProgress) {
		Boolean containsCloudId =
			NativeDictionaryUtility.containsKey(_downloadLinkRequestIdsByCloudId, cloudId);
		if (!containsCloudId) {
			if (showProgress) {
				startDownloadProgress();
			}
			_downloadLinkRequestIdsByCloudId.put(cloudId, requests);

			for (int i = 0; i < requests.size(); i++) {
				Request downloadRequest = (Request)requests.get(i);
				_downloadLinkRequestManager.add(downloadRequest);
			}
		}
	}

	/**
	 * Cancels and removes only the request whose identifier matches; the key is removed when its
	 * list becomes empty. Progress stops on every call that finds the list, even while other
	 * requests for the key are pending.
	 */
	private void cancelDownloadLinkRequestForCloudFileId(String requestId,
		String cloudId) {
		if (cloudId != null) {
			Boolean containsCloudId =
				NativeDictionaryUtility.containsKey(_downloadLinkRequestIdsByCloudId, cloudId);
			if (containsCloudId) {
				ArrayList requests = (ArrayList)_downloadLinkRequestIdsByCloudId.get(cloudId);
				if (requests != null) {
					for (int i = 0; i < requests.size(); i++) {
						Request request = (Request)requests.get(i);
						if (request.identifier.equals(requestId)) {
							_downloadLinkRequestManager.cancel(requestId);
							requests.remove(i);
						}
					}
					if (requests.size() == 0) {
						NativeDictionaryUtility.removeValue(_downloadLinkRequestIdsByCloudId, cloudId);
					}
					stopDownloadProgress();
				}
			}
		}
	}

	/**
	 * The key is removed before its requests are cancelled, and progress stops once afterwards.
	 */
	private void cancelAllDownloadLinkRequestsForCloudFileId(String cloudId) {
		if (cloudId != null) {
			Boolean containsCloudId =
				NativeDictionaryUtility.containsKey(_downloadLinkRequestIdsByCloudId, cloudId);
			if (containsCloudId) {
				ArrayList requests = (ArrayList)_downloadLinkRequestIdsByCloudId.get(cloudId);
				NativeDictionaryUtility.removeValue(_downloadLinkRequestIdsByCloudId, cloudId);
				for (int i = 0; i < requests.size(); i++) {
					Request request = (Request)requests.get(i);
					_downloadLinkRequestManager.cancel(request.identifier);
				}
				stopDownloadProgress();
			}
		}
	}

	/**
	 * A null key always counts as having no link requests.
	 */
	private boolean downloadLinkRequestsExist(String cloudId) {
		if (cloudId != null) {
			return NativeDictionaryUtility.containsKey(_downloadLinkRequestIdsByCloudId, cloudId);
		}
		else {
			return false;
		}
	}

	/**
	 * Public image download; unlike downloadFileData's image path, no progress popup is shown.
	 */
	public static String downloadImageFromFile(
		CloudFile file, String parentId, ObjectBlock successBlock, ObjectBlock errorBlock) {
		return manager().downloadImageFile(file, parentId, false, successBlock, errorBlock);
	}

	/**
	 * The permission check answers with an EMShareFileInfo whose image data is read in
	 * imageDataDownloadSuccess; this path always passes null raw bytes.
	 */
	private String downloadImageFile(CloudFile file, final String parentId, boolean showProgress, final ObjectBlock successBlock, final ObjectBlock errorBlock) {
		String fileId = resolveFileIdentifierKey(file);

		final String fFileId = fileId;
		final CloudFile fFile = file;

		Request request = EMCloudFileManager.manager().checkImageFilePermissionsRequest(
			file, parentId, new ObjectBlock() {
				public void invoke(Object responseObject) {
					EMDownloadFileManager.this.imageDataDownloadSuccess(null, (EMShareFileInfo)responseObject, fFile, parentId, successBlock, errorBlock);
				}
			}, new ObjectBlock() {
				public void invoke(Object errorObject) {
					EMDownloadFileManager.this.imageDataDownloadError((EMFilePermissionsError)errorObject, fFileId, fFile, parentId, errorBlock);
				}
			}, null, false);

		if (request != null) {
			return addFileToDownloadImageData(fileId, request, showProgress);
		}
		return null;
	}

	/**
	 * Order: raw bytes become a CPImage, else base64 image data from info becomes one, else the
	 * call is turned into an image error. The entry for the file key is dropped first in every
	 * case.
	 */
	private void imageDataDownloadSuccess(byte[] data, EMShareFileInfo info, CloudFile file, String parentId, ObjectBlock successBlock, ObjectBlock errorBlock) {
		String fileId = resolveFileIdentifierKey(file);

		cancelImageDataRequestsForCloudFileId(fileId);
		if (data != null) {
			successBlock.invoke(CPImage.createWithRawData(data));
		}
		else if (info != null && info.getImageData() != null) {
			successBlock.invoke(CPImage.createWithBase64String(info.getImageData()));
		}
		else {
			EMFilePermissionsError error = new EMFilePermissionsError(info, file, parentId, true, false, false, false, null, null, null, false);
			imageDataDownloadError(error, fileId, file, parentId, errorBlock);
		}
	}

	/**
	 * The error always carries "imageDownloadFailed" set to true, merged into a copy of the
	 * incoming error's info JSON when there is one.
	 */
	private void imageDataDownloadError(EMFilePermissionsError errorObject, String fileId, CloudFile file, String parentId, ObjectBlock errorBlock) {
		cancelImageDataRequestsForCloudFileId(fileId);
		EMFilePermissionsError error = null;
		CPJSONObject json = new CPJSONObject();
		if (errorObject == null) {
			json.setValueForKey("imageDownloadFailed", true);
			error = new EMFilePermissionsError(new EMShareFileInfo(json), file, parentId, true, false, false, false, null, null, null, false);
		}
		else {
			if (errorObject.getInfo() != null) {
				json = errorObject.getInfo().cloneJSON();
			}
			json.setValueForKey("imageDownloadFailed", true);
			error = new EMFilePermissionsError(new EMShareFileInfo(json), file, parentId, true, false, false, false, null, null, null, false);
		}
		if (errorBlock != null) {
			errorBlock.invoke(error);
		}
	}

	/**
	 * Same rule as addFileRequestToDownloadFile, for the image-data queue and map.
	 */
	private String addFileToDownloadImageData(String cloudId, Request request, boolean showProgress) {
		Boolean containsCloudId =
			NativeDictionaryUtility.containsKey(_downloadImageDataRequestIdsByCloudId, cloudId);
		if (!containsCloudId) {
			if (showProgress) {
				startDownloadProgress();
			}
			_downloadImageDataRequestIdsByCloudId.put(cloudId, request);
			return _downloadImageDataRequestManager.add(request);
		}
		return null;
	}

	/**
	 * Cancels the key's image request, removes its entry and stops progress; a null or unknown key
	 * does nothing.
	 */
	private void cancelImageDataRequestsForCloudFileId(String cloudId) {
		if (cloudId != null) {
			Boolean containsCloudId =
				NativeDictionaryUtility.containsKey(_downloadImageDataRequestIdsByCloudId, cloudId);
			if (containsCloudId) {
				Request request = (Request)_downloadImageDataRequestIdsByCloudId.get(cloudId);
				_downloadImageDataRequestManager.cancel(request.identifier);

				containsCloudId =
					NativeDictionaryUtility.containsKey(_downloadImageDataRequestIdsByCloudId, cloudId);
				if (containsCloudId) {
					NativeDictionaryUtility.removeValue(_downloadImageDataRequestIdsByCloudId, cloudId);
				}
				stopDownloadProgress();
			}
		}
	}

	/**
	 * Shows the popup only once while _hasProgress is true; cancelling it empties all queues and
	 * maps and forces the popup closed.
	 */
	private void startDownloadProgress() {
		if (!_hasProgress) {
			_hasProgress = true;

			// Cancelling the progress popup drops all pending requests
			CPPopupManager.showFullScreenProgress(EMUtility.getRootView(), null, new ExecutionBlock() {
				public void invoke() {
					EMDownloadFileManager.this.resetManager();
					EMDownloadFileManager.this.stopDownloadProgress(true);
				}
			});
		}
	}

	private void stopDownloadProgress() {
		stopDownloadProgress(false);
	}

	/**
	 * cancel set to true hides the popup even when _hasProgress is already false.
	 */
	private void stopDownloadProgress(boolean cancel) {
		if (_hasProgress || cancel) {
			_hasProgress = false;
			CPPopupManager.hideFullScreenProgress();
		}
	}

	/**
	 * The identifier is preferred as the map key; the path identifier is used only when it is
	 * null.
	 */
	private String resolveFileIdentifierKey(CloudFile file) {
		if (file.getIdentifier() != null) {
			return file.getIdentifier();
		}
		return file.getPathIdentifier();
	}

	/**
	 * Stops progress, then takes the extension from the file name when none is given, which is the
	 * case for every shown caller. Example: "photo.png" with raw bytes is turned into a CPImage
	 * before saving; a CPImage, or a PDF's bytes, goes through as is.
	 */
	private void
		saveAndOpenDownloadedFileBytes(CPViewBase relView, Object data, String fileName, String fileExtension, ExecutionBlock didDismissBlock, ExecutionBlock showActionSheetBlock, ExecutionBlock errorBlock) {
		stopDownloadProgress();

		if (CPStringUtility.isNullOrEmpty(fileExtension)) {
			fileExtension = NativeRequestUtility.utility().getFileExtension(fileName);
		}
		if (CPImageUtility.isImageExtension(fileExtension) &&
			!(data instanceof CPImage)) {
			CPImage image = CPImage.createWithRawData((byte[])data);
			NativeUIUtility.utility().saveOrShareFile(
				relView, image, fileName, fileExtension, didDismissBlock, showActionSheetBlock, errorBlock);
		}
		else {
			NativeUIUtility.utility().saveOrShareFile(
				relView, data, fileName, fileExtension, didDismissBlock, showActionSheetBlock, errorBlock);
		}
	}

	/**
	 * Moves the file into the downloads path and opens it there; when no path is given or the move
	 * fails, the original local path is opened.
	 */
	private void saveAndOpenDownloadedFile(String fileName, String localPath) {
		stopDownloadProgress();

		String destPath = NativeRequestUtility.utility().getDownloadsPath(fileName);
		boolean moved = false;
		if (destPath != null) {
			moved = NativeFileUtility.moveFile(localPath, destPath);
		}
		String openPath = localPath;
		if (moved) {
			openPath = destPath;
		}
		NativeUIUtility.utility().openFileUrl(openPath);
	}

	/**
	 * Same proxy unwrapping as in downloadFileData: a web-proxy provider is replaced by the
	 * provider it refers to, which may be null.
	 */
	private ProviderBase resolveProviderFromFile(CloudFile file) {
		EMUserFile userFile = EMUserFileManager.getUserFile();
		ProviderBase provider = userFile.resolveProvider(file.getProviderId());
		if (provider != null && provider instanceof ProviderLorvotorWebProxy) {
			provider = userFile.resolveProvider(
				((ProviderLorvotorWebProxy)provider).getProviderId());
		}
		return provider;
	}

}
