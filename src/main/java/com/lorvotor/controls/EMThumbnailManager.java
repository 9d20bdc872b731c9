/*
 * Lazily created shared thumbnail manager that fixes the storage key and id suffix for the base
 * class and supplies its request method. A thumbnail comes from the in-memory cache when present.
 * Otherwise the document's attached file is downloaded, base64-encoded, cached and passed to the
 * callback.
 */
package com.lorvotor.controls;

/**
 @exclude
 */
class EMThumbnailManager extends EMThumbnailManagerBase {
	
	static EMThumbnailManager _manager;
	
	public static EMThumbnailManager manager() {
		if (_manager == null) _manager = new EMThumbnailManager();
		return _manager;
	}
	
	public EMThumbnailManager(String contextId) { this(); }

	public EMThumbnailManager() {
	}
	
	protected String getLongTermStorageKey() {
		return "Thumbnails";
	}
	
	protected String getThumbnailIdSuffix() {
		return "_thumb";
	}
	
	protected String getThumbnailKey() {
		return "thumbnail";
	}
	
	public void requestImageForDocument(final String documentId, String fileName, final DoubleStringBlock callback, final StringObjectBlock error) {
		convertDocumentIdToImageId(documentId);
		// A failed download caches an empty string, so the document then counts as present. Later
		// calls return that empty string instead of retrying, until reset replaces the memory
		// cache.
		if (imageExpired(documentId)) {
			loadAttachedFile(DocumentLink.documentTypeCloudFile, documentId, fileName, new ObjectBlock(){ public void invoke(Object data) {
				// A null payload is cached as empty in memory only and reported to the callback
				// with null data.
				if (data == null) {
					updateCache(documentId, "", false);
					if (callback != null) 
						callback.invoke(documentId, null);
				} else {
					// Successful downloads are also written to long-term storage, so they survive
					// reloads of the memory cache.
					byte[] blob = (byte[])data;
					String base64 = NativeRequestUtility.utility().base64EncodeByteArray(blob);
					updateCache(documentId, base64, true);
					if (callback != null) 
						callback.invoke(documentId, base64);
				}
			}}, new RequestErrorBlock(){ public void invoke(RequestBase req, CloudError err) {
				updateCache(documentId, "", false);
				if (error != null) 
					error.invoke(documentId, err);
			}});
		} else {
			String imgData = getImageFromCache(documentId);
			if (callback != null) 
				callback.invoke(documentId, imgData);
		}
	}
}
