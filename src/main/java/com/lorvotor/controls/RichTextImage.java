/*
 * Holds an image source for rich text, either a url or a CPImage, and resolves it to a CPImage on
 * demand. getImage(block) hands over a held image at once, decodes a data:image url in place, or
 * downloads any other url on a background thread and posts the decoded bitmap back on the main
 * thread. The loading flag keeps a url from being fetched twice at once, and the error flag makes
 * every later call return without doing anything.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.net.URL;

public class RichTextImage {

	private String _url;
	private CPImage _image;
	private boolean _isLoading;
	private boolean _isError;
	
	public RichTextImage(String url) {
		_url = url;
	}
	
	public RichTextImage(CPImage image) {
		_image = image;
	}
	
	public String getUrl() {
		return _url;
	}
	
	public CPImage getImage() {
		return _image;
	}
	
	/**
	 * The image source for the editor: the url it came from, else the held image as a data uri.
	 */
	public String getDataUri() {
		// A url wins over the held image, even after a download has filled _image, so the original
		// source is kept.
		if (_url != null || _image == null)
			return _url;
		return _image.getDataUri();
	}

	public static boolean isDataUri(String url) {
        return !CPStringUtility.isNullOrEmpty(url) && NativeStringUtility.startsWith(url, "data:image/");
	}
	
	public void getImage(final ObjectBoolBlock block) {
		if (_isError) return;
		
		if (_image != null) {
			// true marks an image that was ready at once; false below marks one that arrived after
			// a download.
			block.invoke(_image, true);
		} else if (isDataUri(_url)) {
			_image = CPImage.createWithBase64String(_url);
			getImage(block);
		} else {
			if (_isLoading) return;
			_isLoading = true;
			
			NativeThreadUtility.executeOnBackgroundThread(null, new ExecutionBlock() {
				public void invoke() {
					try {
						final Bitmap bmp = BitmapFactory.decodeStream((new URL(_url)).openStream());
						
						NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
							public void invoke() {
								_image = CPImage.createWithImage(bmp);
								
								_isLoading = false;
								
								block.invoke(_image, false);
							}
						});
					} catch (IOException ex) {
						// On failure the callback is not invoked; only the flags change, and
						// _isError stops any further attempt.
						NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
							public void invoke() {
								_isError = true;
								_isLoading = false;
							}
						});
					}
				}
			});
		}
	}
}
