/*
 * Holds one image in any of three forms: raw bytes, a base64 string or a Bitmap, chosen by the
 * factory that created it. Each getter derives its own form from whichever form is present, using
 * NativeImageUtility, and caches the result. Format, extension, MIME type and data URI are all
 * found by testing the raw bytes. Load state is tracked by ensureImageLoaded, and releaseImage
 * drops every cached form.
 */
package com.lorvotor.controls;

import android.graphics.Bitmap;

public class CPImage {
 byte[] _rawData;

    public static CPImage createWithRawData(byte[] rawData) {
        CPImage image = new CPImage();
        image._rawData = rawData;

        return image;
    }

    String _base64Data;
    public static CPImage createWithBase64String(String base64String) {
        CPImage image = new CPImage();
        // Any "data:image/" prefix is stripped before storing, so the stored value is only the
        // payload.
        image._base64Data = image.cleanBase64Data(base64String);

        return image;
    }

    Bitmap _image;
    public static CPImage createWithImage(Bitmap image) {
        CPImage image2 = new CPImage();
        image2._image = image;
        return image2;
    }

    private CPImage() {
    }

    /**
     * A failed decode sets _couldNotLoadImage and leaves _image null, so the next call tries to
     * decode again.
     */
    public Bitmap getImage(){
        if(_image == null){
            if (_rawData != null) {
                _image = NativeImageUtility.getImageFromData(_rawData);
                _couldNotLoadImage = _image != null ? false : true;
            }
            else if (_base64Data != null) {
                _image = NativeImageUtility.convertBase64StringToImage(_base64Data);
                _couldNotLoadImage = _image != null ? false : true;
            }
        }
        return _image;
    }

    public byte[] getRawData()
    {
        // Base64 data is preferred over the Bitmap when both are present.
        if(_rawData == null){
            if(_base64Data != null){
                _rawData = NativeImageUtility.byteArrayToBase64(_base64Data);
            }else if(_image != null){
                _rawData = NativeImageUtility.getImageFileData(_image);
            }
        }
        return _rawData;
    }

    public Bitmap getNativeImageData(){
        return NativeImageUtility.getImageData(this.getImage());
    }

    public String getBase64Data(){
        if(_base64Data == null){
            if(_rawData != null){
                _base64Data = cleanBase64Data(NativeImageUtility.base64EncodeByteArray(_rawData));
            }else if(_image != null){
                _base64Data = cleanBase64Data(NativeImageUtility.getBase64ImageData(_image));
            }
        }
        return _base64Data;
    }

    private String cleanBase64Data(String base64Data) {
        if (base64Data != null && NativeStringUtility.startsWith(base64Data, "data:image/")) {
            // need to strip this out and only give back the raw data since we add it in getDataUri
            int index = NativeStringUtility.indexOf(base64Data, ",") + 1;
            base64Data = NativeStringUtility.substring(base64Data, index, base64Data.length() - index);
        }
        return base64Data;
    }

    /**
     * Determines if the data is a PNG.
     */
    public boolean getIsPNG() {
        return NativeImageUtility.isPNG(this.getRawData());
    }

    /**
     * Determines if the data is a JPG.
     */
    public boolean getIsJPG() {
        return NativeImageUtility.isJPG(this.getRawData());
    }

    /**
     * Determines if the data is a GIF.
     */
    public boolean getIsGIF() {
        return NativeImageUtility.isGIF(this.getRawData());
    }

    /**
     * Determines if the data is a BMP.
     */
    public boolean getIsBMP() {
        return NativeImageUtility.isBMP(this.getRawData());
    }

    /**
     * Determines the image extension, if possible.
     */
    public String getExtension() {
        // Checks PNG, JPG, GIF and BMP in that order; each check reads the raw bytes. Returns null
        // when none match.
        if (this.getIsPNG()) {
            return CPImageUtility.extensionPNG;
        } else if (this.getIsJPG()){
            return CPImageUtility.extensionJPG;
        } else if (this.getIsGIF()) {
            return CPImageUtility.extensionGIF;
        } else if (this.getIsBMP()) {
            return CPImageUtility.extensionBMP;
        }
        return null;
    }

    /**
     * Determines the type of the image.
     */
    public String getImageType() {
        if (this.getIsPNG()) {
            return CPImageUtility.pNGImageType;
        } else if (this.getIsJPG()){
            return CPImageUtility.jPGImageType;
        } else if (this.getIsGIF()) {
            return CPImageUtility.gifImageType;
        } else if (this.getIsBMP()) {
            return CPImageUtility.bMPImageType;
        }
        return null;
    }

    /**
     * Determines the MIME type of the image.
     */
    public String getMimeType() {
        // Unlike the two methods above, GIF is checked first here.
        if (this.getIsGIF()) return "image/gif";
        else if (this.getIsJPG()) return "image/jpeg";
        else if (this.getIsPNG()) return "image/png";
        else if (this.getIsBMP()) return "image/bmp";
        return null;
    }

    /**
     * Determines the Data URI of the image.
     */
    public String getDataUri() {
        // Returns null when the format is not recognised; otherwise the data URI re-adds the
        // prefix that cleanBase64Data strips.
        String mimeType = this.getMimeType();
        if (!CPStringUtility.isNullOrEmpty(mimeType)) {
            return "data:" + mimeType + ";base64," + this.getBase64Data();
        }
        return null;
    }

    boolean _isLoaded;

    public boolean getIsLoaded() { return _isLoaded; }
	
	/**
	 * If the image is already loaded, the callback runs at once. Otherwise it runs after
	 * NativeImageUtility reports the image loaded, and _isLoaded is set first.
	 */
	public void ensureImageLoaded(final ObjectBlock callback) {
		if (_isLoaded){
            if(callback!=null){
                callback.invoke(this);
            }
        } else {
            NativeImageUtility.onLoad(getImage(), new ObjectBlock(){

                @Override
                public void invoke(Object arg1) {
                    imageLoaded(callback);
                }
            });
        }
	}

    private void imageLoaded(ObjectBlock callback){
        _isLoaded = true;
        if(callback != null){
            callback.invoke(this);
        }
    }

    public byte[] resolveDataToUpload(){
        byte[] dataToUpload = this.getRawData();
        return dataToUpload;
    }

    public int getWidth(){        
        return NativeImageUtility.resolveImageWidth(this.getImage());
    }
    
    public int getHeight()
    {		
        return NativeImageUtility.resolveImageHeight(this.getImage());
    }

    boolean _couldNotLoadImage;
    public boolean getCouldNotLoadImage(){ return _couldNotLoadImage; }

    public boolean getCanCopyToClipboard() {
        if (PlatformInfo.getSupportsCopyImageToClipboard()) return true;

        return false;
    }

    public boolean copyToClipboard() {
        NativeImageUtility.copyImageToClipboard(this.getImage());
        // Reports true regardless of what the copy call did.
        return true;
    }

    /**
     * Afterwards every getter returns null, while _isLoaded and _couldNotLoadImage keep their
     * values.
     */
    public void releaseImage(){
        if(this._image != null){
            this._image = null;
        }
        if(this._rawData != null){
            this._rawData = null;
        }
        if(this._base64Data != null){
            this._base64Data = null;
        }
    }
}
