/*
 * Fetches the page behind a url card's original URL and turns it into card content.
 * loadCardFromUrl waits 0.75 seconds on one reused timer, then loadUrl issues the page request. If
 * the response decodes as an image, an image card is built from the bytes; otherwise at most the
 * first 10000 bytes are decoded as UTF-8 and parsed for HTML metadata. The metadata's description,
 * title and favicon or preview image are written onto the card, with a second request fetching
 * that image. That path reports through updateCard, with null when the page yields no metadata; a
 * failed page request goes to onRequestError instead.
 */
package com.lorvotor.controls;

class EMUrlCardLoader
{
	private LoadDataRequest _loadUrlRequest;
	/**
	 * Metadata from the last parsed page, kept so a repeat load can skip refetching an unchanged
	 * image.
	 */
	HtmlMetadata _htmlMetadata;
	SimpleHtmlParser _simpleHtmlParser;
	Request _loadDataReq;
	/**
	 * Reused, so a repeated loadCardFromUrl stops the pending wait and restarts the 0.75 second
	 * delay.
	 */
	CPTimer _timerDebounce;

	/**
	 * Cancels both the page and the image request, while cancel stops only the page request.
	 */
	public void reset()
	{
		if (_loadUrlRequest != null)
		{
			_loadUrlRequest.cancel();
			_loadUrlRequest = null;
		}

		if (_loadDataReq != null)
		{
			_loadDataReq.cancel();
			_loadDataReq = null;
		}
	}

	public void loadCardFromUrl(final EMUrlCard card, final ObjectBlock updateCard,
							  final RequestErrorBlock onRequestError)
	{
		if (_simpleHtmlParser != null)
			_simpleHtmlParser.cancel();
		
		if (_timerDebounce == null)
			_timerDebounce = new CPTimer();
		else
			_timerDebounce.stop();
		
		_timerDebounce.startAndFireOnce(0.750, new ExecutionBlock()
		{
			public void invoke()
			{
				EMUrlCardLoader.this.loadUrl(card, updateCard, onRequestError);
			}
		});
	}
	
	public void loadUrl(final EMUrlCard card, final ObjectBlock updateCard,
							  final RequestErrorBlock onRequestError)
	{
		_loadUrlRequest = new LoadDataRequest(card.getOriginalUrl(), new RequestSuccessBlock()
		{

			@Override
			public void invoke(RequestBase sender, Object data)
			{
				EMUrlCardLoader.this.loadUrlSuccess(card, updateCard, (byte[])data);
				
			}

		}, new RequestErrorBlock()
		{

			@Override
			public void invoke(RequestBase sender, CloudError error)
			{
				EMUrlCardLoader.this.loadUrlError(sender, error, onRequestError);
			}

		});
		
		_loadUrlRequest.execute();
	}
	
	private void loadUrlError(RequestBase sender, CloudError error, RequestErrorBlock onRequestError)
	{
		if (onRequestError != null)
			onRequestError.invoke(sender, error);
		
		_loadUrlRequest = null;
	}

	private void loadUrlSuccess(EMUrlCard card, ObjectBlock updateCard, byte[] data)
	{
		HtmlMetadata meta = new HtmlMetadata();
		// A response that decodes as an image skips HTML parsing entirely.
		if (NativeImageUtility.getImageFromData(data) == null)
		{
			String decodedString;
			byte[] hdata;

			// Only the first 10000 bytes are decoded, so metadata placed later in a long page is
			// not seen.
			if (NativeCoreUtility.getLength(data) > 10000)
			{
				hdata = NativeCoreUtility.copyNativeData(data, 0, 10000);

			}
			else
			{
				hdata = data;
			}

			decodedString = NativeRequestUtility.utility().uTF8DecodeString(hdata);

			_simpleHtmlParser = new SimpleHtmlParser();
			meta = _simpleHtmlParser.extractMetadataFromString(decodedString);
			
			if (meta.isEmpty())
			{
				updateCard.invoke(null);
			}
			else 
			{
				meta.originalUrl = card.getOriginalUrl();
				this.loadImageToCard(meta, card, updateCard);
			}
		}
		else
		{
			// The new image card takes the url card's owner, identifier and original URL, and
			// updateCard is handed on to addImageData.
			EMImageCard imageCard = (EMImageCard) EMCardsManager.createCard(card.getOwnerDocType(), card.getOwnerId(), EMImageCard.typeName);
			imageCard.setIdentifier(card.getIdentifier());

			imageCard.setImageUrl(card.getOriginalUrl());
			imageCard.addImageData(CPImage.createWithRawData(data), updateCard, null);
		}
		
		_loadUrlRequest = null;
	}

	public void cancel()
	{
		if (_loadUrlRequest != null)
		{
			_loadUrlRequest.cancel();
			_loadUrlRequest = null;
		}
	}
	
	private void loadImageToCard(HtmlMetadata meta, final EMUrlCard card, final ObjectBlock updateCard)
	{
		// Captured before the overwrite so needsUpdate can compare against the previous load.
		HtmlMetadata oldMeta = _htmlMetadata;

		_htmlMetadata = meta;
		if (meta == null)
		{
			return;
		}
		
		card.setDescription(NativeRequestUtility.utility().hTMLDecodeString(meta.description));
		card.setImageUrl(meta.imageUrl);
		// A title already on the card, for example one the user entered, is kept.
		if(CPStringUtility.isNullOrEmpty(card.getTitle()))
			card.setTitle(NativeRequestUtility.utility().hTMLDecodeString(meta.title));
		
		// A favicon is preferred over the preview image; a first load, with no previous metadata,
		// always needs an update.
		boolean hasFavIcon = meta.favIconUrl != null;
		String imageUrl = hasFavIcon ? meta.favIconUrl : meta.imageUrl;
		
		boolean needsUpdate;
		if (hasFavIcon)
		{
			needsUpdate = (oldMeta == null || !meta.favIconUrl.equals(oldMeta.favIconUrl));
		}
		else
		{
			needsUpdate = (oldMeta == null || (meta.imageUrl != null && !meta.imageUrl.equals(oldMeta.imageUrl)));
		}
		
		if (imageUrl != null && needsUpdate)
		{
			String urlScheme = NativeStringUtility.getUrlScheme(meta.originalUrl).toLowerCase();
			String lowercaseUrl = imageUrl.toLowerCase();
			if (NativeStringUtility.startsWith(lowercaseUrl,  "//"))
			{
				imageUrl = urlScheme + ":" + imageUrl;
			}
			else if (NativeStringUtility.startsWith(lowercaseUrl, "/"))
			{
				String domain = NativeStringUtility.getUrlDomain(meta.originalUrl);
				imageUrl = urlScheme + "://" + domain + imageUrl;
			}
			else if (!lowercaseUrl.contains("://"))
			{
				String base = meta.originalUrl;
				int pathStart = base.indexOf('/', base.indexOf("://") + 3);
				imageUrl = (pathStart < 0 ? base + "/" : base.substring(0, base.lastIndexOf('/') + 1)) + imageUrl;
			}
			
			_loadDataReq = new LoadDataRequest(imageUrl, new RequestSuccessBlock()
			{
				public void invoke(RequestBase sender, Object data)
				{
					EMUrlCardLoader.this.loadDataSuccess(card, updateCard, (byte[])data);
				}
			}, new RequestErrorBlock()
			{
				public void invoke(RequestBase sender, CloudError error)
				{
					EMUrlCardLoader.this.loadDataError(card, updateCard);
				}
				
			});
			
			_loadDataReq.execute();
		}
		else
		{
			updateCard.invoke(card);
		}
	}
	
	/**
	 * A failed image fetch still reports the card, so its text metadata is kept.
	 */
	void loadDataError(EMUrlCard card, ObjectBlock updateCard)
	{
		updateCard.invoke(card);
		_loadDataReq = null;
	}
	
	void loadDataSuccess(EMUrlCard card, ObjectBlock updateCard, byte[] data)
	{
		card.addImageData(CPImage.createWithRawData(data), updateCard, null);
		_loadDataReq = null;
	}
}
