/*
 * A shared cache and loader for member profile thumbnails, held as base64 strings keyed by member
 * id. In-memory image and version maps are seeded from long-term storage. A caller that registers
 * a callback either gets the cached image at once or has the member's image id queued, and a
 * half-second one-shot timer sends all queued ids as one cloud download. Results update the
 * in-memory and stored caches and notify the registered callbacks, while ids with no result are
 * cached as empty. When the current user has no cloud image, the photo is fetched from the
 * Microsoft or Google login provider, shrunk to a 64x64 thumbnail and uploaded through
 * setMyImageString.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;

class EMProfilePictureManager {

	static EMProfilePictureManager _manager;
	static String longTermStorageKey = "ProfileImages";
	static String iconKey = "icon";
	static String idKey = "id";
	/**
	 * An image id is the member id plus this suffix, and it is stripped off again when results
	 * come back.
	 */
	static String personalTeamImmageSuffix = "_icon";
	
	/**
	 * Both maps are keyed by member id; imageExpired compares the version map against the member's
	 * current version.
	 */
	BackingStoreObjectBase _memberImageCache = new BackingStoreObjectBase();
	BackingStoreObjectBase _memberImageVersionCache = new BackingStoreObjectBase();
	
	/**
	 * Image ids waiting for the next batch; getBatchImageForId keeps them unique.
	 */
	ArrayList _imageIdQueue = new ArrayList();
	CPTimer _imageBatchTimer;
	
	EMKeyedRegistrationManager _callbackManager = new EMKeyedRegistrationManager();
	
	EMMemberImageCache _longTermCache;
	EMQueuedRequestManager _photoRequestQueue = new EMQueuedRequestManager();
	
	public static EMProfilePictureManager manager() {
		if (EMProfilePictureManager._manager == null) {
			EMProfilePictureManager._manager = new EMProfilePictureManager();
		}
		
		return EMProfilePictureManager._manager;
	}

	/**
	 * contextId is ignored, and the call returns the single shared manager.
	 */
	public static EMProfilePictureManager manager(String contextId) { return manager(); }
	
	public EMProfilePictureManager(String contextId) { this(); }

	public EMProfilePictureManager() {
		this.ensureLongTermCache();
	}
		
	/**
	 * resetStorage also removes a second stored key, "ProfilePictures", along with the current
	 * one.
	 */
	public void reset(boolean resetStorage) {
		if (resetStorage) {
			CPLongTermMemoryStorageUtility.removeItem(EMProfilePictureManager.longTermStorageKey);
			CPLongTermMemoryStorageUtility.removeItem("ProfilePictures");
		}
		
		_callbackManager.reset();
		_photoRequestQueue.reset();
		
		// While this is null, updateCache does nothing; the cache is rebuilt from storage by the
		// next ensureLongTermCache, which imageExpired, isMyPhotoSet and batchRequestCompleted
		// call.
		_longTermCache = null;
		_memberImageCache = new BackingStoreObjectBase();
		_memberImageVersionCache = new BackingStoreObjectBase();
		_imageIdQueue.clear();
		
		if (_imageBatchTimer != null) {
			_imageBatchTimer.stop();
			_imageBatchTimer = null;
		}
	}
	
	/**
	 * This runs only while the long-term cache is null, and it copies into memory only the entries
	 * whose image is not null.
	 */
	private void ensureLongTermCache() {
		if (_longTermCache == null) {
			_longTermCache = new EMMemberImageCache(CPLongTermMemoryStorageUtility.getJson(EMProfilePictureManager.longTermStorageKey));
			
			ArrayList ids = _longTermCache.getKeys();
			for(int i = 0; i < ids.size(); i++) {
				String memberId = (String)ids.get(i);
				
				String image = _longTermCache.resolveImageForMemberId(memberId);
				long version = _longTermCache.resolveImageVersionForMemberId(memberId);
				
				if (image != null) {				
					_memberImageCache.setValueForKey(memberId, image);
					_memberImageVersionCache.setValueForKey(memberId, version);
				}
			}
		}
	}
		
	/**
	 * A null callback registers nothing and returns null. Otherwise the callback is resolved at
	 * once, so it may be called before this method returns.
	 */
	public String registerCallback(String memberId, EMImageThumbnailDelegate callback) {
		String cid = null;
		
		if (callback != null) {
			cid = NativeStringUtility.generateUID();
			_callbackManager.register(cid, memberId, callback);
			this.getImageForMember(memberId, callback);
		}
		
		return cid;
	}
	
	public void unregisterCallback(String memberId, String cid) {
		if (memberId != null) {
			_callbackManager.unregister(memberId, cid);
		}
	}
	
	private void notifyImageUpdated(String memberId, String newImage) {
		ArrayList callbacks = _callbackManager.getCallbackObjectsToNotify(memberId);
		
		for(int i = callbacks.size() - 1; i >= 0; i--) {
			EMImageThumbnailDelegate callback = (EMImageThumbnailDelegate)callbacks.get(i);
			
			callback.imageUpdated(memberId, newImage);
		}
	}
	
	private void executeBatchImageRequest() {
		// Clearing the timer lets the next queued id start a fresh timer.
		if (_imageBatchTimer != null) {
			_imageBatchTimer.stop();
			_imageBatchTimer = null;
		}
		
		EMUserFile userFile = EMUserFileManager.getUserFile();
		// Without a user file the queue is left intact, so the ids are retried with the next
		// batch.
		if (userFile != null) {
			EMCloudFileManager.manager().downloadCloudFiles(10, _imageIdQueue,
					new RequestSuccessBlock() {
			
						@Override
						public void invoke(RequestBase x, Object result) {
							batchRequestCompleted((LorvotorDownloadBatchCloudFilesRequest)x, (CPJSONObject)result);
						}
					}, 
					new RequestErrorBlock() {
			
						@Override
						public void invoke(RequestBase x, CloudError error) {
							//Failed batch requests are ignored
						}
					});
	
			_imageIdQueue.clear();
		}
	}
	
	/**
	 * Matches returned items to requested ids, caches each result, caches an empty image for ids
	 * that got nothing back, then saves the cache to storage once.
	 */
	private void batchRequestCompleted(LorvotorDownloadBatchCloudFilesRequest request, CPJSONObject result) {
		ArrayList items = result.resolveListForKey("items");
		ArrayList missedIds = ArrayUtility.copyCPList(request.getIds());
		
		boolean cacheChanged = false;
		
		//Check to see if the first id was the current user
		if (request.getIds().size() > 0) {
			// Only the first requested id is checked for being the current user.
			String id = request.getIds().get(0);
			String memberId = this.convertMemberImageIdToMemberId(id);
			EMUserFile user = EMUserFileManager.getUserFile();
			
			if (user != null && memberId.equals(user.getIdentifier())) {
				boolean needsProviderRequest = false;
				
				if (items.size() == 0) {
					needsProviderRequest = true;
				}
				
				if (needsProviderRequest == false) {
					CPJSONObject json = new CPJSONObject((HashMap)items.get(0));
					if (json.resolveStringForKey(EMProfilePictureManager.iconKey) == null) {
						needsProviderRequest = true;
						
						// The item is dropped so the loop below does not cache a null icon. Its id
						// is also taken out of missedIds below, leaving the provider photo to fill
						// it in.
						items.remove(0);
					}					
				}
				
				if (needsProviderRequest) {
					missedIds.remove(id);
					
					this.requestUserPhoto();
				}
			}
		}
		
		for(int i = 0; i < items.size(); i++) {
			cacheChanged = true;
			
			CPJSONObject item = new CPJSONObject((HashMap)items.get(i));
			
			String image = item.resolveStringForKey(EMProfilePictureManager.iconKey);
			String id = item.resolveStringForKey(EMProfilePictureManager.idKey);
			
			//This shouldn't happen
			if (CPStringUtility.isNullOrEmpty(id)) {
				 continue;
			}
			
			String memberId = this.convertMemberImageIdToMemberId(id);
			// The id is rebuilt from the member id so it matches the format in missedIds; for
			// example, "abc_icon" gives "abc" and then "abc_icon" again.
			id = this.getMemberImageId(memberId);
			long version = this.getImageVersion(memberId);
			
			// A version of -1 means the member is unknown. The item is skipped and its id stays in
			// missedIds, so it is cached as empty with version 0.
			if (version < 0) {
				continue;
			}
			
			//Remove this from the missed request
			missedIds.remove(id);
			
			this.updateCache(memberId, image, version, false);
			this.notifyImageUpdated(memberId, image);
		}
		
		//Handle the ids that had nothing returned
		for(int i = 0; i < missedIds.size(); i++) {
			cacheChanged = true;
			
			String id = (String)missedIds.get(i);
			String memberId = this.convertMemberImageIdToMemberId(id);
			// Caching an empty image at version 0 records "no image"; imageExpired then treats it
			// as expired only if the member's current version is not 0.
			this.updateCache(memberId, "", 0, false);
		}
		
		//Let's save the cache to long term storage
		if (cacheChanged) {
			// The cache is recreated from storage if a reset cleared it, so the save has an object
			// to write.
			this.ensureLongTermCache();
			CPLongTermMemoryStorageUtility.saveJson(EMProfilePictureManager.longTermStorageKey, _longTermCache);
		}
	}
	
	/**
	 * Ids queued within the 0.5-second window join one request, because a new timer starts only
	 * when none is active.
	 */
	private void getBatchImageForId(String id) {
		if (!_imageIdQueue.contains(id)) {
			_imageIdQueue.add(id);
		}
		if (_imageBatchTimer == null || _imageBatchTimer.getIsActive() == false) {
			_imageBatchTimer = new CPTimer();
			
			final EMProfilePictureManager selfHack = this;
			
			_imageBatchTimer.startAndFireOnce(.5, new ExecutionBlock() {

				@Override
				public void invoke() {
					selfHack.executeBatchImageRequest();
				}});
		}
	}
	
	/**
	 * With save set to false, the caller is expected to write the long-term cache itself, as
	 * batchRequestCompleted does once per batch.
	 */
	private void updateCache(String memberId, String image, long version, boolean save) {
		if (_longTermCache != null) {
			_memberImageCache.setValueForKey(memberId, image);
			_memberImageVersionCache.setValueForKey(memberId, version);
			_longTermCache.setImageForMemberId(memberId, image, version);
			
			if (save) {
				CPLongTermMemoryStorageUtility.saveJson(EMProfilePictureManager.longTermStorageKey, _longTermCache);
			}
		}
	}
	
	/**
	 * An image is expired when no version is cached, or when the cached version differs from the
	 * user's icon version or the member's image version. An unknown member with a cached version
	 * counts as current.
	 */
	private boolean imageExpired(String memberId) {
		boolean expired = false;
		this.ensureLongTermCache();
		
		if (_memberImageVersionCache.containsKey(memberId)) {
			long imageVersion = _memberImageVersionCache.resolveLongForKey(memberId);
			long currentVersion;
			
			if (EMUserFile.isMyUserId(memberId)) {
				EMUserFile user = EMUserFileManager.getUserFile();
				currentVersion = user.getIconVersion();
				
				if (currentVersion != imageVersion) {
					expired = true;
				}
			} else {
				EMMember member = EMMemberManager.getMember(memberId);
				if (member != null) {
					if (member.getImageVersion() != imageVersion) {
						expired = true;
					}
				}
			}
		} else {
			expired = true;
		}
		
		return expired;
	}
	
	/**
	 * On a cache hit the callback is called directly. When the image has expired it is reached
	 * later through its registration in notifyImageUpdated.
	 */
	private void getImageForMember(String memberId, EMImageThumbnailDelegate callback) {
		String id = this.getMemberImageId(memberId);
		boolean expired = this.imageExpired(memberId);
		
		if (expired) {
			this.getBatchImageForId(id);
		} else {
			String value = _memberImageCache.resolveStringForKey(memberId);
			callback.imageUpdated(memberId, value);
		}
	}
	
	/**
	 * Every occurrence of the suffix is removed; for example, "abc_icon" becomes "abc".
	 */
	private String convertMemberImageIdToMemberId(String id) {
		//_icon
		return NativeStringUtility.replace(id, EMProfilePictureManager.personalTeamImmageSuffix, "");
	}
	
	private String getMemberImageId(String memberId) {
		return memberId + EMProfilePictureManager.personalTeamImmageSuffix;
	}
	
	public void setMyImageString(String base64Image, final boolean quietly) {
		CPJSONObject json = new CPJSONObject();
		
		GenericCloudFile cloudFile = new GenericCloudFile(json);
		EMUserFile userFile = EMUserFileManager.getUserFile();
		String memberId = userFile.getIdentifier();
		// Read before updateMyImageString bumps the version, so the upload is a create only when
		// the cached version was 0.
		boolean isCreate = _memberImageVersionCache.resolveLongForKey(memberId) == 0;
		// The local version, cache and callbacks are updated before the upload, so the screen
		// shows the new image even if the upload later fails.
		this.updateMyImageString(base64Image);
		String imageId = this.getMemberImageId(memberId);
		
		cloudFile.setIdentifier(imageId);
		cloudFile.setStringProperty(EMProfilePictureManager.iconKey, base64Image, null);
		// The image file is linked to the user's file as its parent.
		cloudFile.addSingleLinkToAdd(DocumentLink.createParentLink(DocumentLink.documentTypeUserFile, memberId));
		
		
		 EMCloudFileManager.updateCloudFile(cloudFile, isCreate,
				 new StringBlock() {

					@Override
					public void invoke(String x) {
						if (!quietly) {
							CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.photoUpdated), null, null);
						}
					}
		}, new CloudErrorBlock() {

			@Override
			public void invoke(CloudError error) {
						if (!quietly) {
							CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorUploadingImage), null, null);
						}
			}
		});
	}
	
	/**
	 * Only Microsoft and Google login providers lead to a request. For any other provider, or with
	 * no provider, nothing is fetched and the cached entry is left as it is.
	 */
	private void requestUserPhoto() {
		RequestSuccessBlock success = new RequestSuccessBlock() {
			
			@Override
			public void invoke(RequestBase x, Object result) {
				processLoginProviderUserPhoto((byte[])result);
			}
		};
		
		RequestErrorBlock error = new RequestErrorBlock() {

			@Override
			public void invoke(RequestBase x, CloudError error) {
				//Clear out the image
				EMProfilePictureManager.this.updateCache(EMUserFileManager.getUserFile().getIdentifier(), "", 0, false);
			}};
			
		ProviderTokenState ts = EMUserFileManager.getUserFile().loginProvider();
		if (ts != null) {
			TokenState state = ts.getTokenState();
			
			if (state.getProvider() == CloudProviderType.MICROSOFT || state.getProvider() == CloudProviderType.MICROSOFT_PROVIDER) {
				MicrosoftGetUserPhoto microsoftUserPhoto = new MicrosoftGetUserPhoto(state, success, error);
				_photoRequestQueue.queue(null, microsoftUserPhoto);
			}
			else if (state.getProvider() == CloudProviderType.GOOGLE || state.getProvider() == CloudProviderType.GOOGLE_PROVIDER) {
				GoogleGetPersonalPhotoRequest googleUserPhoto = new GoogleGetPersonalPhotoRequest(state, success, error);
				_photoRequestQueue.queue(null, googleUserPhoto);
			}
		}
	}
	
	private void processLoginProviderUserPhoto(byte[] imageData)
	{
		NativeImageUtility.onLoad(NativeImageUtility.getImageFromData(imageData), new ObjectBlock() {
			
			@Override
			public void invoke(Object obj) {
				EMProfilePictureManager.this.finishedLoadingProviderUserPhoto((Bitmap)obj);
			}
		});
	}
	
	private void finishedLoadingProviderUserPhoto(Bitmap bitmapObject) {
		// The provider photo is shrunk to a 64x64 thumbnail before encoding, and it is uploaded
		// quietly with no popups.
		Bitmap thumbnail = NativeImageUtility.createThumbnail(bitmapObject, 64, 64);
		byte[] thumbnailData = NativeImageUtility.getImageFileData(thumbnail);
		
		this.updateMyPhoto(thumbnailData, true);
	}
	
	public void updateMyPhoto(byte[] imageData, boolean quietly) {
		String base64String = NativeRequestUtility.utility().base64EncodeByteArray(imageData);
		
		if (base64String != null) {
			this.setMyImageString(base64String, quietly);
		}
	}
	
	public void deleteMyPhoto() {
		// Deleting uploads an empty image string, which still bumps the version and shows a popup.
		this.setMyImageString("", false);
	}
	
	private void updateMyImageString(String image) {
		String memberId = EMUserFileManager.getUserFile().getIdentifier();
		
		long version = this.updateImageVersion(memberId);
		this.updateCache(memberId, image, version, true);
		this.notifyImageUpdated(memberId, image);
	}
	
	private long getImageVersion(String memberId) {
		long version = -1;
		EMMember member = EMMemberManager.getMember(memberId);
		
		if (member != null) {
			if (member.getIsMe()) {
				EMUserFile user = EMUserFileManager.getUserFile();
				version = user.getIconVersion();
			} else {
				version = member.getImageVersion();
			}
		}
		
		return version;
	}
	
	/**
	 * For the current user the icon version is incremented and saved to the user file. For other
	 * members the current version is returned unchanged, or 0 if the member is unknown.
	 */
	private long updateImageVersion(String memberId) {
		long version = 0;
		
		if (EMUserFile.isMyUserId(memberId)) {
			EMUserFile user = EMUserFileManager.getUserFile();
			version = user.getIconVersion();
			version++;
			
			user.setIconVersion(version);
			user.updateNow(true);
		} else {
			EMMember member = EMMemberManager.getMember(memberId);
			
			if (member != null) {
				version = member.getImageVersion();
			}
		}
		
		return version;
	}
	
	public boolean isMyPhotoSet() {
		boolean isSet = false;
		EMUserFile user = EMUserFileManager.getUserFile();
		String meId = user.getIdentifier();
		
		// With no identifier, nothing can be looked up, so the photo counts as unset.
		if (meId == null) {
			return isSet;
		}
		
		String image = _memberImageCache.resolveStringForKey(meId);
		// An empty string counts as unset, so after deleteMyPhoto this returns false.
		if (!CPStringUtility.isNullOrEmpty(image)) {
			isSet = true;
		} else {
			this.ensureLongTermCache();
			image = _longTermCache.resolveImageForMemberId(meId);
			if (!CPStringUtility.isNullOrEmpty(image)) {
				isSet = true;
			}
		}
		
		return isSet;
	}
	
}
