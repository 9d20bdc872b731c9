/*
 * Supplies an image identified by a URL to callbacks, loading it once and caching both a full
 * image and a thumbnail. If the requested image is already cached, the callback runs at once and
 * null is returned. Otherwise the callback is registered under a fresh id in the "full" or
 * "thumbnail" scope, a load is started, and the id is returned so the caller can unregister it.
 * When loading finishes, the thumbnail is derived from the full image, thumbnail callbacks run
 * before full-image ones, and all registrations are reset.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class UrlImage implements EMImageProviderDelegate
{

	static String fullImageCallbackId = "full";
	static String thumbnailImageCallbackId = "thumbnail";

	private CPImage _thumbnailImage;
	public CPImage getThumbnailImage()
	{
		return _thumbnailImage;
	}

	private CPImage _fullImage;
	public CPImage getFullImage()
	{
		return _fullImage;
	}

	public String getImageProviderId()
	{
		// The URL itself serves as the provider id.
		return _url;
	}

	public String getImageExtension()
	{
		return CPImageUtility.resolveExtensionForFileName(_url);
	}

	private String _url;

	public static String imageProviderUrlType = "url";

	public String getImageProviderType()
	{
		return imageProviderUrlType;
	}

	public CPJSONObject serializeInfo()
	{
		CPJSONObject info = new CPJSONObject();
		info.setValueForKey("url", _url);
		return info;
	}

	public UrlImage(String url)
	{
		_url = url;
	}

	private String requestImage(EMImageCallbackDelegate callback, boolean fullSize)
	{
		CPImage image;

		if (fullSize)
		{
			image = getFullImage();
		}
		else
		{
			image = getThumbnailImage();
		}

		if (image != null)
		{
			if (callback != null)
			{
				callback.imageLoadedSuccessfully(_url, image);
			}
			return null;
		}
		else
		{
			// The id is generated and returned even when the callback is null, in which case
			// nothing is registered under it.
			String callbackTarget = NativeStringUtility.generateUID();
			if (_imageCallbacks == null)
			{
				_imageCallbacks = new EMKeyedRegistrationManager();
			}
	
			if (callback != null)
			{
				final String callbackScope = fullSize ? fullImageCallbackId : thumbnailImageCallbackId;
				_imageCallbacks.register(callbackTarget, callbackScope, callback);
			}
	
			// Called on every cache miss, but loadImage starts work only when no loader exists, so
			// overlapping requests share one load.
			loadImage();
			return callbackTarget;
		}
	}

	private void unregisterImageRequest(String callbackTarget, boolean fullSize)
	{
		if (_imageCallbacks != null)
		{
			final String callbackScope = fullSize ? fullImageCallbackId : thumbnailImageCallbackId;
			_imageCallbacks.unregister(callbackTarget, callbackScope);
		}
	}

	public String requestFullImage(EMImageCallbackDelegate callback)
	{
		return requestImage(callback, true);
	}

	public void unregisterFullImageRequest(String callbackTarget)
	{
		unregisterImageRequest(callbackTarget, true);
	}

	private RichTextImage _image;

	private void loadImage()
	{
		if (_image == null)
		{
			_image = new RichTextImage(_url);
			// Waits for ensureImageLoaded on the loaded object before storing it as the full
			// image.
			_image.getImage(new ObjectBoolBlock(){
					@Override
					public void invoke(Object image, boolean error) {
						((CPImage)image).ensureImageLoaded(new ObjectBlock(){
							@Override
							public void invoke(Object obj) {
								onCPImageLoaded(obj);
							}
						});
					}
				}
);
		}
	}

	private void onCPImageLoaded(Object image)
	{
		_fullImage = (CPImage)image;
		onImageLoaded();
	}

	private void onImageLoaded()
	{
		final int thumbnailSize = CPImageUtility.largeThumbnailSize;
		// small images serve as their own thumbnail
		if (_fullImage.getWidth() <= thumbnailSize && _fullImage.getHeight() <= thumbnailSize)
		{
			_thumbnailImage = _fullImage;
		}
		else
		{
			android.graphics.Bitmap thumbnail = NativeImageUtility.createThumbnail(_fullImage.getImage(), thumbnailSize, thumbnailSize);
			_thumbnailImage = CPImage.createWithImage(thumbnail);
		}
		notifyImageLoaded();
	}

	public String getImageName()
	{
		return null;
	}

	public String requestThumbnail(EMImageCallbackDelegate callback)
	{
		return requestImage(callback, false);
	}

	public void unregisterThumbnailRequest(String callbackTarget)
	{
		unregisterImageRequest(callbackTarget, false);
	}

	EMKeyedRegistrationManager _imageCallbacks;
	private void notifySuccess(boolean fullSize)
	{
		final String callbackScope = fullSize ? fullImageCallbackId : thumbnailImageCallbackId;
		// A null result means no callbacks are waiting in this scope.
		ArrayList<EMImageCallbackDelegate> callbacks = _imageCallbacks.getCallbackObjectsToNotify(callbackScope);

		if (callbacks != null)
		{
			CPImage image = fullSize ? getFullImage() : getThumbnailImage();
			for (int i = 0; i < callbacks.size(); i++)
			{
				EMImageCallbackDelegate call = callbacks.get(i);
				call.imageLoadedSuccessfully(_url, image);
			}
		}
	}

	private void notifyImageLoaded()
	{
		// Thumbnail callbacks run before full-image callbacks.
		notifySuccess(false);
		notifySuccess(true);
		// Clears all registrations, so callbacks from this load are not held for a later one.
		_imageCallbacks.reset();
	}

	public void releaseFullImage()
	{
		if (_fullImage != null)
		{
			_fullImage.releaseImage();
			_fullImage = null;
			// Dropping the loader as well lets the next full-image miss start a fresh load. The
			// thumbnail stays cached and keeps serving thumbnail requests.
			_image = null;
		}
	}
}
