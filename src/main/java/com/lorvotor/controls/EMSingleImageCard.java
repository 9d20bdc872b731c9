/*
 * Keeps one image on a data card. A small base64 copy is stored inline in the card's properties,
 * and the full-size image is either that same inline data or a file attached to an owner document.
 * A new image goes through afterTheImageIsLoaded, which checks it against a thumbnail bound. Small
 * images are stored inline whole; larger ones get a scaled thumbnail inline, and their raw bytes
 * are uploaded at once or held as a pending upload until ownerDocumentIsUpdating runs. The "thumb"
 * flag records which case applies and decides where getFullImage rebuilds the image from.
 * Full-size loads are shared: requestFullImage starts at most one request at a time, and its
 * result reaches every registered callback on the main thread before the registrations are
 * cleared.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

abstract class EMSingleImageCard extends EMDataCard implements EMImageProviderDelegate
{
    /**
     * Cached decoded thumbnail. It is rebuilt on demand from the inline "idata" string, so it can
     * be dropped whenever the flag is set.
     */
    private CPImage _thumbnailImage;
	/**
	 * Raw bytes of a full image too large to store inline. They are held from
	 * afterTheImageIsLoaded until their upload succeeds or the card unloads, and getFullImage
	 * decodes from them while they are present.
	 */
	byte[] _localImageData;
	/**
	 * Thumbnail bound chosen by the caller; zero, the default, lets afterTheImageIsLoaded pick the
	 * bound by card kind.
	 */
	private int _preferredThumbnailSize;
	
	public EMSingleImageCard()
	{
	}
	
	public EMSingleImageCard(CPJSONObject object) 
	{
		super(object);
	}

	public String setImageData(String value)
	{
		setStringProperty("idata", value, null);
		
		return value;
	}
	
	public String getImageData()
	{
		return resolveStringForKey("idata");
	}

	public String getDisplayType() 
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.image);
	}
	
	public PathIcon getDefaultIcon()
	{
		return EMContentIcons.icons().getImageIcon();
	}
	
	public String setImageUrl(String value)
	{
		setStringProperty("iurl", value, null);
		
		return value;
	}
	
	public String getImageUrl()
	{
		return resolveStringForKey("iurl");
	}
	
	/**
	 * Two cards match here when they have the same type and equal URL and inline data strings;
	 * otherwise the base class decides. The cast relies on an equal type meaning the other card is
	 * also a single-image card.
	 */
	public boolean cardMatches(EMDataCard other)
	{
	    if (other.getType().equals(getType()))
	    {
	        EMSingleImageCard siCard = (EMSingleImageCard)other;
	        
	        if (CPStringUtility.areStringsEqual(siCard.getImageUrl(), getImageUrl()) && CPStringUtility.areStringsEqual(siCard.getImageData(), getImageData()))
	        {
	            return true;
	        }
	    }
	    
	    return super.cardMatches(other);
	}
	
	/**
	 * True when the inline data holds only a scaled thumbnail and the full image lives in local
	 * bytes or an attached file. False when the inline data is the full image itself.
	 */
	public boolean setIsNotThumbnail(boolean value)
	{
		setBoolProperty("thumb", value, null);
		
		return value;
	}
	
	public boolean getIsNotThumbnail()
	{
		return resolveBoolForKey("thumb");
	}
	
	public String setImageType(String value)
	{
		setValueForKey("itype", value);
		
		return value;
	}
	
	public String getImageType()
	{
		return resolveStringForKey("itype");
	}
	
	public int setImageWidth(int value)
	{
		setIntProperty("w", value, null);
		
		return value;
	}
	
	public int getImageWidth()
	{
		return resolveIntegerForKey("w");
	}
	
	public int setImageHeight(int value)
	{
		setIntProperty("h", value, null);
		
		return value;
	}
	
	public int getImageHeight()
	{
		return resolveIntegerForKey("h");
	}
	
	/**
	 * Guards releaseFullImage. It starts false and is set by the upload, pending-upload,
	 * thumbnail-flag and server-load paths; nothing here sets it back to false.
	 */
	boolean _fullImageCanRelease;
	
	private CPImage _fullImage;
	/**
	 * Builds the image lazily. With the flag set it decodes the pending local bytes; with the flag
	 * clear it decodes the inline base64 data. With the flag set, no local bytes and nothing
	 * loaded yet, it returns null, and requestFullImage then fetches the attached file.
	 */
	public CPImage getFullImage()
    {
        if (_fullImage == null && getIsNotThumbnail() && _localImageData != null)
        {
            _fullImage = CPImage.createWithRawData(_localImageData);
        }
        
        if (_fullImage == null && !getIsNotThumbnail() && getImageData() != null)
        {
            _fullImage = CPImage.createWithBase64String(getImageData());
        }
        
        return _fullImage;
    }
	
	public void releaseFullImage()
    {
	    if (_fullImageCanRelease && _fullImage != null)
	    {
	        _fullImage.releaseImage();
	        _fullImage = null;
	    }
    }
	
    /**
     * Drops the thumbnail only when the flag is set, because with the flag clear the thumbnail is
     * the full image itself. The next getThumbnailImage call decodes it again from the inline
     * data.
     */
    public void releaseThumbnailImage()
    {
        if (_thumbnailImage == null || !getIsNotThumbnail())
        {
            return;
        }
        _thumbnailImage = null;
    }
    
    public boolean getHasFullImage()
    {
        return _fullImage != null;
    }
    
    /**
     * Also true when nothing is decoded yet but getFullImage can decode the pending local bytes.
     */
    public boolean getHasFullImageData()
    {
        return getHasFullImage() || (getIsNotThumbnail() && _localImageData != null);
    }

    private void setFullSizeImage(CPImage image)
    {
       _fullImage = image;
    }

	String _name;
    /**
     * Computed once and cached. It is the card name if non-empty; otherwise the localized image
     * label, followed by an underscore and the identifier when there is one.
     */
    public String getImageName()
    {
        if (_name == null)
        {
            _name = getName();
            
            if (CPStringUtility.isNullOrEmpty(_name))
            {
                if (getIdentifier() != null)
                {
                    _name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.image) + "_" + getIdentifier();
                }
                else
                {
                    _name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.image);
                }
            }
        }
        
        return _name;
    }

    /**
     * A decoded full image reports its own extension; otherwise the extension is derived from the
     * stored image type.
     */
    public String getImageExtension()
    {
        if (_fullImage != null)
        {
            return _fullImage.getExtension();
        }
        
        return CPImageUtility.resolveExtensionForImageType(getImageType());
    }
    
    public CPImage getThumbnailImage()
    {
        if (_thumbnailImage == null && !CPStringUtility.isNullOrEmpty(getImageData()))
        {
            _thumbnailImage = CPImage.createWithBase64String(getImageData());
        }
        
        return _thumbnailImage;
    }
    
    public void setThumbImage(CPImage value)
    {
        _thumbnailImage = value;
    }
    
    public String getImageProviderId()
    {
        return getIdentifier();
    }
    
    public CPImage getImage()
    {
        return getThumbnailImage();
    }
    
    public CPImage getDisplayImage()
    {
        return getImage();
    }
	
    static String fullImageCallbackId = "full";
    EMKeyedRegistrationManager _fullImageCallbacks;
    private boolean _isLoadingImage = false;
	private Request _loadRequest;
	
	/**
	 * When the full image is already at hand, it calls back at once and returns null. Otherwise it
	 * registers the callback under a fresh id, which the caller later passes to
	 * unregisterFullImageRequest. It starts a load only if none is in flight, so concurrent
	 * callers share one request.
	 */
	public String requestFullImage(EMImageCallbackDelegate callback)
	{
	    String callbackId = null;
	    
	    if (getFullImage() != null)
	    {
	        if (callback != null)
	        {
	            callback.imageLoadedSuccessfully(getIdentifier(), getFullImage());
	        }
	    }
	    else
	    {
	        // The id is generated and returned even when callback is null, though nothing is
	        // registered under it then.
	        callbackId = NativeStringUtility.generateUID();
	        if (_fullImageCallbacks == null)
	        {
	            _fullImageCallbacks = new EMKeyedRegistrationManager();
	        }
	        
	        if (callback != null)
	        {
	            _fullImageCallbacks.register(callbackId, fullImageCallbackId, callback);
	        }
	        
			if (_loadRequest == null)
			{
				_loadRequest = loadFullImage(this, new ExecutionBlock() {
					public void invoke() {
						imageLoaded();
					}
                }, new RequestErrorBlock() {
                    public void invoke(RequestBase sender, CloudError error) {
                        imageError(error);
                    }
                });
			}
	    }
	    
	    return callbackId;
	}
	    
    public void unregisterFullImageRequest(String callbackId)
    {
        if (_fullImageCallbacks != null)
        {
            _fullImageCallbacks.unregister(callbackId, fullImageCallbackId);
        }
    }

    /**
     * Answers at once from the inline thumbnail, or reports failure with no error. Nothing is
     * registered, so it always returns null.
     */
    public String requestThumbnail(EMImageCallbackDelegate callback)
    {
		if (callback != null)
		{
			if (getThumbnailImage() != null)
			{
				callback.imageLoadedSuccessfully(getIdentifier(), getThumbnailImage());
			}
			else
			{
				callback.imageFailedToLoad(getIdentifier(), null, null);
			}
		}
		
		return null;
    }
	
	/**
	 * Clearing the request first lets a later requestFullImage start a new load; the callbacks
	 * themselves run on the main thread.
	 */
	private void imageLoaded()
	{
		_loadRequest = null;
		
		NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
			public void invoke() {
                        notifyFullImageLoaded();
                    }
                });
	}

	private void notifyFullImageLoaded()
	{
	    // Every registered callback gets the full image that fullImageDataLoaded stored. Reset
	    // then clears the registrations for the next load.
	    ArrayList callbacks = _fullImageCallbacks.getCallbackObjectsToNotify(fullImageCallbackId);
	    if (callbacks != null)
	    {
	        for (int i = 0; i < callbacks.size(); i++)
	        {
	            ((EMImageCallbackDelegate)callbacks.get(i)).imageLoadedSuccessfully(getIdentifier(), getFullImage());
	        }
	    }
	    
	    _fullImageCallbacks.reset();
	}
	
	private void imageError(final CloudError error)
	{
		_loadRequest = null;
		
		NativeThreadUtility.executeOnMainThread(new ExecutionBlock() {
			public void invoke() {
				        notifyFullImageFailedToLoad(error);
					}
				});
	}

    /**
     * Mirrors notifyFullImageLoaded but passes the request error. It then clears the
     * registrations, so a retry starts fresh.
     */
    private void notifyFullImageFailedToLoad(CloudError error)
    {
        ArrayList callbacks = _fullImageCallbacks.getCallbackObjectsToNotify(fullImageCallbackId);
        if (callbacks != null)
        {
            for (int i = 0; i < callbacks.size(); i++)
            {
                ((EMImageCallbackDelegate)callbacks.get(i)).imageFailedToLoad(getIdentifier(), error, null);
            }
        }
        
        _fullImageCallbacks.reset();
    }

    /**
     * An image with no type but with a native image is rewrapped with createWithImage before
     * loading. If loading finishes later, _isLoadingImage makes getIsLoading report true until
     * afterTheImageIsLoaded clears it and asks the UI to update. The image is processed with
     * uploadIfNeeded false, so a large one becomes a pending upload.
     */
    public void setTemporaryImage(CPImage image)
    {
        if (image != null && image.getImageType() == null && image.getImage() != null)
        {
            image = CPImage.createWithImage(image.getImage());
        }
        
        image.ensureImageLoaded(new ObjectBlock()
        {
            public void invoke(Object value)
            {
                tempImageLoaded((CPImage)value);
            }
        });
        
        if (!image.getIsLoaded())
        {
            _isLoadingImage = true;
        }
    }
    
    public boolean getIsLoading()
    {
        if (_isLoadingImage)
        {
            return true;
        }
        
        return super.getIsLoading();
    }

    private void tempImageLoaded(CPImage image)
    {
        afterTheImageIsLoaded(image, null, null, false);
    }
    
    /**
     * A null image, or one without a native image, leaves the card as is and only calls
     * updateCard. Otherwise the image is loaded and then processed with upload allowed.
     */
    public void addImageData(CPImage image, final ObjectBlock updateCard, final ExecutionBoolBlock uploadComplete)
    {
        if (image == null || image.getImage() == null)
        {
            updateCard.invoke(this);
        }
        else
        {
            image.ensureImageLoaded(new ObjectBlock()
			{
                public void invoke(Object value)
                {
                    afterTheImageIsLoaded((CPImage)value, updateCard, uploadComplete, true);
                }
            });
        }
    }
    
    public String setImageLocationDocType(String value)
    {
        setStringProperty("iodt", value, null);
        
        return value;
    }
    
    public String getImageLocationDocType()
    {
        return resolveStringForKey("iodt");
    }
    
    public String setImageLocationDocId(String value)
    {
        setStringProperty("iodid", value, null);
        
        return value;
    }
    
    public String getImageLocationDocId()
    {
        return resolveStringForKey("iodid");
    }

    /**
     * The explicit location written by attachFile wins; without one, the file is taken to sit on
     * the card's overridden owner document.
     */
    public String getResolveImageLocationDocType()
    {
        if (getImageLocationDocType() != null)
        {
            return getImageLocationDocType();
        }
        
        return getOverridenOwnerDocType();
    }
    
    /**
     * Same rule as the doc type: the recorded owner id first, else the overridden owner id.
     */
    public String getResolveImageLocationDocId()
    {
        if (getImageLocationDocId() != null)
        {
            return getImageLocationDocId();
        }
        
        return getOverridenOwnerId();
    }
    
    public int setPreferredThumbnailSize(int value)
    {
        _preferredThumbnailSize = value;
        
        return value;
    }
    
    public int getPreferredThumbnailSize()
    {
        return _preferredThumbnailSize;
    }

    /**
     * The thumbnail bound is the large size by default and the URL size for URL cards; any
     * positive preferred size overrides both. For example, a preferred size of 0 on a URL card
     * gives the URL size.
     */
    private void afterTheImageIsLoaded(CPImage image, final ObjectBlock updateCard, final ExecutionBoolBlock uploadComplete, boolean uploadIfNeeded)
    {
        final CPImage newImage = image;
        int thumbSize = CPImageUtility.largeThumbnailSize;
        
        if (getIsUrlCard())
        {
            thumbSize = CPImageUtility.uRLThumbnailSize;
        }
        
        if (getPreferredThumbnailSize() > 0)
        {
            thumbSize = getPreferredThumbnailSize();
        }
        
        // The image is stored and its size recorded before the branch, so the full image and
        // dimensions are set whichever branch runs.
        setFullSizeImage(newImage);
        setImageWidth(newImage.getWidth());
        setImageHeight(newImage.getHeight());
        
        // Fits inside the bound on both sides: the image itself serves as thumbnail and is stored
        // inline, and the flag is cleared together with any earlier local bytes.
        if (newImage.getWidth() <= thumbSize && newImage.getHeight() <= thumbSize)
        {
            setThumbImage(newImage);
            setImageData(newImage.getBase64Data());
            setIsNotThumbnail(false);
            _localImageData = null;
        }
        else
        {
            // Example with a bound of 200: a 300×100 image exceeds it in width and lands here,
            // while a 150×180 image would have been stored inline.
            _localImageData = newImage.resolveDataToUpload();
            
            // A missing owner id, a draft owner, or a caller that asked not to upload leaves the
            // bytes pending for uploadPendingImages.
            if (checkIsDraft() || !uploadIfNeeded)
            {
                _hasPendingUpload = true;
            }
            else
            {
                _isUploadingImage = true;
                
                // On success the bytes are dropped and the full image released, since it can now
                // be fetched from the attached file. On failure the bytes stay, but no pending
                // flag is set here.
                attachFile(_localImageData, new ExecutionBlock() {
                    public void invoke() {
                        _isUploadingImage = false;
                        if (uploadComplete != null)
                        {
                            uploadComplete.invoke(true);
                        }
                        
                        _localImageData = null;
                        _fullImageCanRelease = true;
                        releaseFullImage();
                    }
				}, new ObjectBlock() {
                    public void invoke(Object value)
                    {
                        _isUploadingImage = false;
                        if (uploadComplete != null)
                        {
                            uploadComplete.invoke(false);
                        }
                    }
                });
            }
            
            // The thumbnail is scaled from the full image to fit a square of the bound size, and
            // its base64 becomes the inline data. releaseThumbnailImage then drops the decoded
            // copy, because the flag is now set.
            setThumbImage(CPImage.createWithImage(NativeImageUtility.createThumbnail(newImage.getImage(), thumbSize, thumbSize)));
            
            setIsNotThumbnail(true);
            
            setImageData(getThumbnailImage().getBase64Data());
            
            releaseThumbnailImage();
        }
        
        setImageType(newImage.getImageType());
        
        // With the flag set, the full image can be rebuilt from local bytes or the attached file,
        // so it is released right away.
        if (getIsNotThumbnail())
        {
            _fullImageCanRelease = true;
            releaseFullImage();
        }
        
        if (updateCard != null)
        {
            updateCard.invoke(this);
        }
        
        // Set only by setTemporaryImage when loading finished later than the call.
        if (_isLoadingImage)
        {
            _isLoadingImage = false;
            notifyUIShouldUpdate();
        }
    }
    
    /**
     * No owner id counts as a draft, since there is no document to attach to. Otherwise the owner
     * type's manager decides, and a missing type or manager counts as not a draft.
     */
    private boolean checkIsDraft()
    {
        if (getOverridenOwnerId() == null)
        {
            return true;
        }
        
        if (getOverridenOwnerDocType() != null)
        {
            EMLinkedDocumentManager mgr = EMManager.managerForDocType(getOverridenOwnerDocType());
            
            if (mgr != null)
            {
                return mgr.isDraft(getOverridenOwnerId());
            }
        }
        
        return false;
    }
    
    boolean _hasPendingUpload;
    boolean _isUploadingImage;

    /**
     * Not ready only while an upload runs and getFullImage yields nothing.
     */
    public boolean getIsCardReady()
    {
        return !_isUploadingImage || getFullImage() != null;
    }
    
    /**
     * Runs from ownerDocumentIsUpdating and does nothing without both the pending flag and the
     * bytes. Decoded images are dropped first and later rebuilt from the bytes or the attached
     * file. On failure the pending flag stays, so the next owner update tries again.
     */
    private void uploadPendingImages()
    {
        if (_hasPendingUpload == false || _localImageData == null)
        {
            return;
        }
        
        releaseThumbnailImage();
        
        _isUploadingImage = true;
        _fullImageCanRelease = true;
        
        releaseFullImage();
        
        attachFile(_localImageData, new ExecutionBlock() {
            public void invoke() {
                _isUploadingImage = false;
                _hasPendingUpload = false;
                _localImageData = null;
            }
    	}, new ObjectBlock() {
            public void invoke(Object value) {
                _isUploadingImage = false;
            }
	    });
        }

	LorvotorAttachFileToLinkedDocumentRequest _attachReq;
    /**
     * Attaches to the card's overridden owner document, using the card identifier as the file id.
     */
    private void attachFile(byte[] data, final ExecutionBlock success, final ObjectBlock error)
    {
        attachFile(getOverridenOwnerDocType(), getOverridenOwnerId(), getIdentifier(), data, success, error);
    }
    
    /**
     * The location is recorded before the request runs, so later full-image loads resolve to this
     * owner even if the upload fails.
     */
    private void attachFile(String docType, String ownerId, String fileId, byte[] data, final ExecutionBlock success, final ObjectBlock error)
    {
        setImageLocationDocId(ownerId);
        setImageLocationDocType(docType);
        
        _attachReq = new LorvotorAttachFileToLinkedDocumentRequest(docType, ownerId, fileId, data, new RequestSuccessBlock() {
            public void invoke(RequestBase sender, Object value) {
                attachedFileSuccess(success);
            }
    	}, new RequestErrorBlock() {
            public void invoke(RequestBase sender, CloudError cloudError) {
                attachedFileError(error, cloudError);
		}
	    });
        _attachReq.execute();
	}
    
    /**
     * Callbacks are skipped once the card was unloaded, but the request reference is cleared
     * either way.
     */
    void attachedFileSuccess(ExecutionBlock success)
    {
        if (!getWasUnloaded() && success != null)
        {
            success.invoke();
        }
        
        _attachReq = null;
    }
    
    void attachedFileError(ObjectBlock error, CloudError errObj)
    {
        if (!getWasUnloaded() && error != null)
        {
            error.invoke(errObj);
        }
        
        _attachReq = null;
    }
    
    /**
     * Drops the pending bytes and decoded images, so nothing is uploaded or kept after unload.
     */
    public void unload()
    {
        super.unload();
        
        _hasPendingUpload = false;
        _localImageData = null;
        _fullImage = null;
        _thumbnailImage = null;
    }
    
    /**
     * Answers synchronously with a null request when the image is already there. Otherwise the
     * bytes come from the alternate source when one is set, or else from the resolved image
     * location under the card identifier, and fullImageDataLoaded decodes them.
     */
    private Request loadFullImage(final EMSingleImageCard card, final ExecutionBlock success, RequestErrorBlock error)
    {
		if (card.getFullImage() != null)
		{
			success.invoke();
			return null;
		}
		
		ObjectBlock success2 = new ObjectBlock() 
		{
            public void invoke(Object value) 
            {
                byte[] data = (byte[])value;
                    
                fullImageDataLoaded(data, card, success);
            }
        };
        
        if (_hasAltSource)
        {
        	return loadAttachedFile(_altOwnerType, _altOwnerId, _altFileId, success2, error);
        }
        
        return loadAttachedFile(card.getResolveImageLocationDocType(), card.getResolveImageLocationDocId(), card.getIdentifier(), success2, error);		
	}
    
    /**
     * Marks the image releasable, since it can be fetched again, and takes the image type from the
     * decoded bytes.
     */
    private void fullImageDataLoaded(byte[] data, EMSingleImageCard card, final ExecutionBlock success)
    {
        _fullImageCanRelease = true;
        CPImage image = CPImage.createWithRawData(data);
        setImageType(image.getImageType());
        card.setFullSizeImage(image);
        success.invoke();
    }
    
    /**
     * Like addImageData for an image already loaded: upload is allowed and there is no completion
     * callback.
     */
    public void addImage(CPImage image, ObjectBlock updateCard)
    {
        afterTheImageIsLoaded(image, updateCard, null, true);
    }

    /**
     * Both callbacks tolerate null. The started request is returned, so requestFullImage can tell
     * that a load is in flight.
     */
    private Request loadAttachedFile(String owner, String ownerId, String identifier, final ObjectBlock success, final RequestErrorBlock error)
    {
        LorvotorGetAttachedFileFromLinkedDocumentRequest req = new LorvotorGetAttachedFileFromLinkedDocumentRequest(owner, ownerId, identifier, new RequestSuccessBlock() {
            public void invoke(RequestBase sender, Object value) {
                if (success != null)
                {
                    success.invoke(value);
                }
                    }
                }, new RequestErrorBlock() {
                    public void invoke(RequestBase sender, CloudError error2) {
                        if (error != null)
                        {
                            error.invoke(sender, error2);
                        }            
                    }       
        });
        
        req.execute();
        
        return req;
    }

    /**
     * Set only by setAltImageSource. Once set, full-image loads read from the alternate owner and
     * file instead of the card's own location.
     */
    boolean _hasAltSource = false;
    String _altOwnerType;
    String _altOwnerId;
    String _altFileId;
    
    public void setAltImageSource(String altOwnerType, String altOwnerId, String altFileId)
    {
    	_hasAltSource = true;
    	_altOwnerType = altOwnerType;
    	_altOwnerId = altOwnerId;
    	_altFileId = altFileId;
    }
    
	public boolean getHasAltSource()
	{
		return _hasAltSource;
	}

	public String getAltOwnerType()
	{
		return _altOwnerType;
	}

	public String getAltOwnerId()
	{
		return _altOwnerId;
	}
	
	public String getAltFileId()
	{
		return _altFileId;
	}

	
    LorvotorCopyChatAttachmentRequest _transferReq;

    /**
     * With an alternate source, it copies that file to the card's owner document under the card
     * identifier, passing the alternate owner id and file id; the request reference is cleared on
     * either outcome. Pending local uploads then run.
     */
    public void ownerDocumentIsUpdating()
    {
        super.ownerDocumentIsUpdating();
        
        if (_hasAltSource)
        {
            _transferReq = new LorvotorCopyChatAttachmentRequest(_altOwnerId, _altFileId, getOwnerDocType(), getOwnerId(), getIdentifier(), new RequestSuccessBlock() {
                public void invoke(RequestBase sender, Object result) {
                    _transferReq = null;
                }
        	}, new RequestErrorBlock() {
                public void invoke(RequestBase sender, CloudError error) {
                    _transferReq = null;
        		}
        	});
            _transferReq.execute();
        }
        
        uploadPendingImages();
    }
    
    /**
     * Empty because requestThumbnail registers nothing.
     */
    public void unregisterThumbnailRequest(String callbackId)
    {        
    }

    /**
     * Returns true; here the identifier serves as both the attachment file id and the image
     * provider id.
     */
    protected boolean getAutoGenerateIdentifierIfNull()
    {
        return true;
    }

    /**
     * Subclasses returning true get the URL thumbnail bound in afterTheImageIsLoaded.
     */
    protected boolean getIsUrlCard()
    {
        return false;
    }
}
