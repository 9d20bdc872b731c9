/*
 * Two-level thumbnail cache for subclasses: an in-memory store keyed by document id, backed by an
 * EMKeyedImageCache persisted as JSON under the subclass's storage key. Construction copies each
 * persisted image into memory. imageExpired reloads from storage when the memory store is empty or
 * the persisted cache was dropped. updateCache writes to memory and, when asked, to storage. File
 * uploads and downloads go through one SimpleRequestManager, which reset also resets along with
 * the memory store.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 @exclude
 */
abstract class EMThumbnailManagerBase {
	
	EMKeyedRegistrationManager _callbackManager;
	static String idKey = "id";
	BackingStoreObjectBase _imageCache;
	ArrayList _imageIdQueue;
	EMKeyedImageCache _longTermCache;
	SimpleRequestManager _reqManager;
	CPTimer _imageBatchTimer;
	
	public EMThumbnailManagerBase() {
		_callbackManager = new EMKeyedRegistrationManager();
		_imageCache = new BackingStoreObjectBase();
		_imageIdQueue = new ArrayList();
		_reqManager = new SimpleRequestManager();
		
		
		// This calls the subclass's getLongTermStorageKey during construction, before subclass
		// fields are initialized, so overrides must not rely on them.
		ensureLongTermCache();
	}
	
	public abstract void requestImageForDocument(String documentId, String fileName, DoubleStringBlock callback, StringObjectBlock error);
	
	protected abstract String getLongTermStorageKey();
	
	protected abstract String getThumbnailIdSuffix();
	
	protected abstract String getThumbnailKey();
	
	/**
	 * When clearLongTermStorage is true, the persisted entry is removed and the cache object
	 * dropped. imageExpired then rebuilds the cache from the now-empty storage before the next
	 * lookup.
	 */
	public void reset(boolean clearLongTermStorage) {
		if (clearLongTermStorage) {
			CPLongTermMemoryStorageUtility.removeItem(getLongTermStorageKey());
			_longTermCache = null;
		}
		// A fresh, empty memory store makes the next imageExpired call reload whatever remains in
		// long-term storage.
		_imageCache = new BackingStoreObjectBase();
		_imageIdQueue.clear();
		_reqManager.reset();
		if (_imageBatchTimer != null) {
			_imageBatchTimer.stop();
			_imageBatchTimer = null;
		}
	}
	
	private void ensureLongTermCache() {
		// Each call builds a new long-term cache object. Existing memory entries are kept, and
		// persisted ones overwrite them key by key.
		_longTermCache = new EMKeyedImageCache(CPLongTermMemoryStorageUtility.getJson(getLongTermStorageKey()));
		ArrayList keys = _longTermCache.getKeys();
		int i = 0;
		while (i < keys.size()) {
			String thumbId = (String)keys.get(i);
			String img = _longTermCache.resolveImageForDocumentId(thumbId);
			// Keys whose image resolves to null are not copied, so they still count as expired.
			if (img != null) 
				_imageCache.setValueForKey(thumbId, img);
			i += 1;
		}
	}
	
	/**
	 * For example, with this subclass's suffix "doc1" becomes "doc1_thumb", and
	 * convertImageIdToDocumentId strips the suffix back off.
	 */
	protected String convertDocumentIdToImageId(String docId) {
		return docId + getThumbnailIdSuffix();
	}
	
	protected String convertImageIdToDocumentId(String thumbId) {
		return NativeStringUtility.replace(thumbId, getThumbnailIdSuffix(), "");
	}
	
	public void attachFile(String type, String docId, String fileName, byte[] fileData, final ExecutionBlock success, final ObjectBlock error) {
		LorvotorAttachFileToLinkedDocumentRequest attachRequest = new LorvotorAttachFileToLinkedDocumentRequest(type, docId, fileName, fileData, new RequestSuccessBlock(){ public void invoke(RequestBase req, Object data) {
			if (success != null) success.invoke();
		}}, new RequestErrorBlock(){ public void invoke(RequestBase req, CloudError err) {
			if (error != null) error.invoke(err);
		}});
		
		_reqManager.executeAndManage(attachRequest);
	}
	
	/**
	 * The started request is returned to the caller, and callbacks are forwarded only when
	 * non-null.
	 */
	public Request loadAttachedFile(String type, String docId, String fileName, final ObjectBlock success, final RequestErrorBlock error) {
		LorvotorGetAttachedFileFromLinkedDocumentRequest fileRequest = new LorvotorGetAttachedFileFromLinkedDocumentRequest(type, docId, fileName, new RequestSuccessBlock(){ public void invoke(RequestBase req, Object data) {
			if (success != null) success.invoke(data);
		}}, new RequestErrorBlock(){ public void invoke(RequestBase req, CloudError err) {
			if (error != null) error.invoke(req, err);
		}});
		
		_reqManager.executeAndManage(fileRequest);
		return fileRequest;
	}
	
	/**
	 * Failures are stored with updateLongTerm false, so they never reach storage. Each persisted
	 * update saves the whole long-term cache again.
	 */
	protected void updateCache(String docId, String imageData, boolean updateLongTerm) {
		_imageCache.setValueForKey(docId, imageData);
		if (updateLongTerm) {
			_longTermCache.setImageForDocumentId(docId, imageData);
			CPLongTermMemoryStorageUtility.saveJson(getLongTermStorageKey(), _longTermCache);
		}
	}
	
	protected boolean imageExpired(String docId) {
		// An empty memory store also triggers a reload from storage, so every lookup repeats the
		// read until something is cached.
		if (_longTermCache == null || _imageCache.getKeys().size() == 0) 
			ensureLongTermCache();
		return !_imageCache.containsKey(docId);
	}
	
	protected String getImageFromCache(String docId) {
		return _imageCache.resolveStringForKey(docId);
	}
}
