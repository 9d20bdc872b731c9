/*
 * Models a link card that, when its URL points into the app, resolves either a wrapped document
 * card or a navigation item and hands names, icons, images, views and owner settings to it;
 * otherwise it uses its own stored properties. ensureDocCard fills _docCard or _navItem on demand
 * from the resolved URL, and setUrl clears both and re-resolves so the cache follows the current
 * URL. For other links, process starts an EMUrlCardLoader while the state is "new". The loader's
 * callbacks copy the fetched content in, set the state to done or error, call the caller's block
 * and drop the loader. The state string then drives getIsLoading and getDisplayIcon.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMUrlCard extends EMSingleImageCard
{
	/**
	 * Type string set by both constructors; copyFromCard compares a source card's type against it
	 * to decide whether to copy the text fields.
	 */
	public static String typeName = "url";
	/**
	 * Same key string as the literal "u" that setUrl and getUrl use.
	 */
	public static String urlKey = "u";
	
	/**
	 * Non-null only while a fetch started by process is pending; process starts no second fetch
	 * while it is set, and cardUpdated clears it.
	 */
	EMUrlCardLoader _loader;
	/**
	 * Cache filled by ensureDocCard and cleared only by setUrl; when set, most getters below
	 * answer from this card instead of from this object's own properties.
	 */
	EMDocumentCard _docCard;
	/**
	 * Set by ensureDocCard only when the app URL did not resolve to a document card, so at most
	 * one of the two cache fields is non-null.
	 */
	EMPrimaryNavigationItem _navItem;
	
	public EMUrlCard(CPJSONObject json)
	{
		super(json);
		setType(EMUrlCard.typeName);
	}

	/**
	 * contextId is not used; this behaves like the JSON constructor.
	 */
	public EMUrlCard(String contextId, CPJSONObject json)
	{
		this(json);
	}
	
	protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject json)
	{
		EMUrlCard card = new EMUrlCard(json);
		
		return card;
	}
	
	/**
	 * Builds an empty card through the no-arg constructor, so the type is set before the
	 * identifier is assigned.
	 */
	protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier)
	{
		EMUrlCard card = new EMUrlCard();
		
		card.setIdentifier(identifier);
		
		return card;
	}
	
	/**
	 * Order of preference: the wrapped document's icon, then the navigation item's icon, then the
	 * generic link icon.
	 */
	public PathIcon getDefaultIcon()
	{
		this.ensureDocCard();
		
		if(_docCard != null)
			return _docCard.getDefaultIcon();
		else if(_navItem != null)
			return _navItem.getIcon();
		
		return EMIcons.icons().getLinkIcon();
	}
	
	public EMUrlCard()
	{
		super();
		
		this.setType(EMUrlCard.typeName);
	}
	
	public String getDisplayType()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.URL);
	}
	
	public String setTitle(String title)
	{
		this.setName(title);
		
		return title;
	}
	
	public String getTitle()
	{
		return this.getName();
	}
	
	public String setName(String value)
	{
		super.setName(value);
		
		return value;
	}

	/**
	 * For app links the stored name is hidden: the document's name or the navigation item's
	 * primary title wins, so getName may not return what setName stored.
	 */
	public String getName()
	{
		this.ensureDocCard();
		
		if(_docCard != null)
			return _docCard.getName();
		else if (_navItem != null)
			return _navItem.getPrimaryTitle();
		
		return super.getName();
	}
	
	/**
	 * Keeps the wrapped card's identifier in step; ensureDocCard copies it only once, when the
	 * wrapped card is created.
	 */
	protected void identifierChanged()
	{
		super.identifierChanged();
		
		if(_docCard != null)
			_docCard.setIdentifier(this.getIdentifier());
	}
	
	public String setDescription(String desc)
	{
		this.setStringProperty("d", desc, null);
		
		return desc;
	}
	
	public String  getDescription()
	{
		return this.resolveStringForKey("d");
	}
	
	/**
	 * The original URL shares the "u" property with setUrl, so setting it also refreshes the
	 * document-card cache.
	 */
	public String setOriginalUrl(String originalUrl)
	{
		this.setUrl(originalUrl);
		
		return originalUrl;
	}
	
	public String getOriginalUrl()
	{
		return this.getUrl();
	}

	/**
	 * ensureDocCard runs first only to learn whether the old URL mapped to a document. After
	 * storing the new URL the cache is rebuilt; if the new URL maps to a document its type and
	 * file id are stored, and if only the old one did, both keys are blanked. Example: switching
	 * from a document link to a plain web link leaves isDocCard true and _docCard null, so both
	 * keys become "".
	 */
	public String setUrl(String value)
	{
		this.ensureDocCard();
		boolean isDocCard = _docCard != null;
		
		this.setStringProperty("u", value, null);
		
		// Both fields must be cleared, because ensureDocCard does nothing while either one is set.
		_docCard = null;
		_navItem = null;
		this.ensureDocCard();
		
		if (_docCard != null)
		{
			this.setStringProperty(EMDocumentCard.documentTypeKey, _docCard.getDocumentType(), null);
			this.setStringProperty(EMDocumentCard.fileIdKey, _docCard.getDocumentId(), null);
		}
		else if (isDocCard && containsKey(EMDocumentCard.documentTypeKey))
		{
			this.setStringProperty(EMDocumentCard.documentTypeKey, "", null);
			this.setStringProperty(EMDocumentCard.fileIdKey, "", null);
		}
		
		return value;
	}
	
	public String getUrl()
	{
		return this.resolveStringForKey("u");
	}
	
	public boolean getShowCardInMessageBox()
	{
		return !this.getIsGeneratedFromText();
	}
	
	/**
	 * Returns "" rather than null when no URL is stored; otherwise the result comes from
	 * NativeStringUtility.find with "//" and "/" as its markers.
	 */
	public String getDomainURL()
	{
		if (this.getUrl() != null)
		{
			return NativeStringUtility.find(this.getUrl(), "//", "/");
		}
		
		return "";
	}

	public String setState(String value)
	{
		this.setStringProperty("state", value, null);
		
		return value;
	}
	
	public String getState()
	{
		// A card with no stored state reads as "new", so a freshly built card qualifies for
		// process.
		String state = this.resolveStringForKey("state");
		if (state == null)
			state = STATE_NEW;
		
		return state;
	}
	
	/**
	 * Values stored under the "state" key; process only starts work in STATE_NEW.
	 */
	public static String STATE_NEW = "new";
	public static String STATE_PROCESSING = "processing";
	public static String STATE_PROCESSED = "done";
	public static String STATE_ERROR = "error";
	
	public String resolveUrl()
	{
		String urlToUser = this.getOriginalUrl();
		if (urlToUser == null)
		{
			urlToUser = this.getUrl();
		}
		
		return urlToUser;
	}
	
	/**
	 * Does nothing when no URL is stored, matching getIsClickable.
	 */
	public void invokeAction(ExecutionBoolBlock clickedProc)
	{
		String url = this.resolveUrl();
		if (url != null)
		{
			UIUtility.openUrl(url);
		}
	}
	
	/**
	 * A match needs the same type string and an equal original URL.
	 */
	public boolean cardMatches(EMDataCard card)
	{
		// The && short-circuits, so the cast only runs once the card is a url card of the same type.
		return card instanceof EMUrlCard && card.getType().equals(this.getType()) && ((EMUrlCard)card).getOriginalUrl().equals(this.getOriginalUrl());
	}
	
	/**
	 * Starts a fetch only when the URL resolves to no document card, the state is "new", no loader
	 * is pending and a URL is stored; on every other path callback is not invoked.
	 */
	public void process(final ObjectBlock callback)
	{
		this.ensureDocCard();

		if (_docCard == null)
		{
			String state = this.getState();
			if (state.equals(STATE_NEW))
			{
				if (_loader == null)
				{
					String url = this.getUrl();
					if (url != null)
					{
						_loader = new EMUrlCardLoader();
						// The loader debounces, then fetches; success copies the result in and
						// marks the card done, while a failed page request marks it error.
						_loader.loadCardFromUrl(this, new ObjectBlock()
						{
							public void invoke(Object card)
							{
								// the loader reports pages without metadata with a null card
								if (card != null)
									EMUrlCard.this.copyFromCard((EMSingleImageCard)card);
								// The card is marked done even when no metadata came back, so
								// process will not fetch it again. This also overwrites the state
								// that copyFromCard copied from the source card.
								EMUrlCard.this.cardUpdated(STATE_PROCESSED, callback);
							}
						}, new RequestErrorBlock()
						{
							public void invoke(RequestBase request, CloudError error)
							{
								EMUrlCard.this.cardUpdated(STATE_ERROR, callback);
							}
						});
					}
				}
			}
		}
	}
	
	/**
	 * Image fields and type are taken from any source. Text fields, URL and state are copied only
	 * when the source has the url type, so copying from an image card changes this card's type but
	 * keeps its title and description.
	 */
	public void copyFromCard(EMSingleImageCard card)
	{
		this.setImageData(card.getImageData());
		this.setImageUrl(card.getImageUrl());

		this.setType(card.getType());
		if (card.getType().equals(EMUrlCard.typeName))
		{
			EMUrlCard urlCard = (EMUrlCard)card;
			this.setDescription(urlCard.getDescription());
			this.setTitle(urlCard.getTitle());
			// setUrl re-resolves the document-card cache for the copied URL.
			this.setUrl(urlCard.getUrl());
			this.setOriginalUrl(urlCard.getOriginalUrl());
			this.setState(urlCard.getState());
		}
	}
	
	/**
	 * The resolved URL doubles as the id, so two cards with the same link share an id.
	 */
	public String getUniqueId()
	{
		return this.resolveUrl();
	}
	
	/**
	 * Cancels the loader's pending requests but leaves _loader set, so a later process call starts
	 * no new fetch.
	 */
	public void cancelProcessing()
	{
		if (_loader != null)
		{
			_loader.reset();
		}
	}
	
	/**
	 * The state is stored before the callback runs, so the callback sees the final state; the
	 * loader is dropped only afterwards.
	 */
	private void cardUpdated(String state, ObjectBlock callback)
	{
		this.setState(state);

		if (callback != null)
			callback.invoke(this);

		_loader = null;
	}
	
	public EMDocumentCard getDocumentCard()
	{
		this.ensureDocCard();
		
		return _docCard;
		
	}
	
	/**
	 * A resolved document card is returned in place of this card.
	 */
	public EMDataCard getActualCard()
	{
		EMDocumentCard docCard = this.getDocumentCard();
		
		if (docCard != null)
			return docCard;
		
		return super.getActualCard();
	}
	
	private void ensureDocCard()
	{
		// The lookup runs again on every call while both fields are null, which includes every
		// call for a link that is not an app link.
		if (_docCard == null && _navItem == null)
		{
			String url = this.resolveUrl();
			if (url != null && CPNavigatorManager.isAppUrl(url))
			{
				String originalUrl = CPNavigatorManager.resolveBaseAppUrl(url);
				_docCard = EMManager.resolveDocumentCardForUrl(originalUrl);
				if (_docCard != null)
				{
					// The wrapped card receives this card's container, view delegate, identifier,
					// overflow setting and owner info; the change hooks below keep most of these
					// in step later on.
					_docCard.setParentContainer(this.getParentContainer());
					_docCard.setWeakViewDelegate(this.getViewDelegate());
					_docCard.setParentCard(this);
					_docCard.setRecyclingIdentifierPrefix("url_");
					_docCard.setIdentifier(this.getIdentifier());
					_docCard.setOverrideSupportsOverflowItems(this.getOverrideSupportsOverflowItems());
					_docCard.setOwnerInfo(this.getOwnerDocType(), this.getOwnerId());
				}
				else
				{
					// not a document: the first path segment names the app
					String[] urlComps = NativeStringUtility.split(originalUrl, "/");
					ArrayList<String> appParts = new ArrayList<String>();
					String appId = null;
					// Empty segments, such as those from a leading or doubled slash, are skipped;
					// for components ["", "notes", "123"], appId becomes "notes".
					for (int i = 0; i < urlComps.length; i++)
					{
						String part = urlComps[i];
						if (!CPStringUtility.isNullOrEmpty(part))
						{
							if (appId == null)
							{
								appId = part;
							}
							
							appParts.add(part);
						}
					}

					// With no non-empty segment both fields stay null, and the lookup repeats on
					// the next call.
					if (appId != null)
					{
						_navItem = EMApplicationInfo.resolveNavItemForUrl(appId);
					}
				}
			}
		}
	}
	
	protected void parentContainerChanged()
	{
		super.parentContainerChanged();
		this.ensureDocCard();
		
		if(_docCard != null)
			_docCard.setParentContainer(this.getParentContainer());
	}
	
	protected void viewDelegateChanged()
	{
		super.viewDelegateChanged();
		
		this.ensureDocCard();
		
		if(_docCard != null)
			_docCard.setWeakViewDelegate(this.getViewDelegate());
	}
	
	public String getRecyclingIdentifier()
	{
		this.ensureDocCard();
		if(_docCard != null)
			return _docCard.getRecyclingIdentifier();
		
		return super.getRecyclingIdentifier();
	}
	
	/**
	 * The value goes to both the wrapped card and the own property, but the getter reads only the
	 * own property.
	 */
	public String setPreferredImageAnnotationType(String value)
	{
		this.ensureDocCard();
		if(_docCard != null)
		{
			_docCard.setPreferredImageAnnotationType(value);
			
		}
		
		super.setPreferredImageAnnotationType(value);
		
		return value;
	}
	
	public String getPreferredImageAnnotationType()
	{
		return super.getPreferredImageAnnotationType();
	}
	
	public void setOverrideOwnerInfo(String ownerDocType, String ownerId)
	{
		super.setOverrideOwnerInfo(ownerDocType, ownerId);
		
		this.ensureDocCard();
		
		if(_docCard != null)
			_docCard.setOverrideOwnerInfo(ownerDocType, ownerId);
	}
	
	public EMCardViewBase createCardView(String popoverId)
	{
		this.ensureDocCard();
		if (_docCard != null)
		{
			return this.loadDocCardView(popoverId);
		}
		
		return super.createCardView(popoverId);
	}
	
	protected EMCardViewBase loadDocCardView(String popoverId)
	{
		return _docCard.createCardView(popoverId);
	}

	/**
	 * The base class's override flag alone decides this.
	 */
	public boolean getSupportsOverflowItems()
	{
		return this.getOverrideSupportsOverflowItems();
	}
	
	public boolean setOverrideSupportsOverflowItems(boolean value)
	{
		super.setOverrideSupportsOverflowItems(value);
		
		this.ensureDocCard();
		
		if(_docCard != null)
			_docCard.setOverrideSupportsOverflowItems(value);
		
		return value;
	}
	
	public boolean getOverrideSupportsOverflowItems()
	{
		return super.getOverrideSupportsOverflowItems();
	}
	
	/**
	 * Unlike the other setters this does not call ensureDocCard, so it reaches only a document
	 * card that is already resolved; ensureDocCard copies owner info when it creates one.
	 */
	public void setOwnerInfo(String ownerDocType, String ownerId)
	{
		super.setOwnerInfo(ownerDocType, ownerId);

		if(_docCard != null)
			_docCard.setOwnerInfo(ownerDocType, ownerId);
	}

	protected boolean getSupportsCopyUrl()
	{
		return true;
	}

	protected boolean getSupportsBookmarks()
	{
		return true;
	}
	
	/**
	 * count tallies entries even when overflowItems is null, so the method also works as a pure
	 * count. Example: super returns 2 and showTaskInfo is true, giving 3 with the edit item, then
	 * 4 once the leading spacer is added, plus any additional items.
	 */
	public int resolveOverflowItems(CPViewBase source, boolean showTaskInfo, boolean isExtendedWebLink, ArrayList overflowItems)
	{
		int count = super.resolveOverflowItems(source, showTaskInfo, isExtendedWebLink, overflowItems);
	
		if (showTaskInfo)
		{
			if (overflowItems != null)
			{
				overflowItems.add(new CPPopupListItem(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.editWebLink), null, new CancellableObjectBlock()
				{
					public boolean invoke(Object obj)
					{
						EMUrlCard.this.showEditLink();
						
						return true;
					}

				}));
			}
			
			count++;
		}
		
		if (count > 0)
		{
			count++;

			if (overflowItems != null)
			{
				overflowItems.add(0, new CPPopupListItemSpacer());
			}
		}
		
		count += this.addAdditionalOverflowItems(overflowItems);
		
		return count;
	}
	
	/**
	 * The spacer goes at size - webLinkCount, just before the last webLinkCount entries; with 5
	 * entries and webLinkCount 2 it lands at index 3, and it is counted.
	 */
	public int resolveExtendedOveflowItems(CPViewBase source, boolean showTaskInfo, boolean isExtendedWebLink, ArrayList overflowItems)
	{
		int count = super.resolveExtendedOveflowItems(source, showTaskInfo, isExtendedWebLink, overflowItems);
	
		String teamId;

		if (isExtendedWebLink)
		{
			teamId = this.resolveTeamId();
			int webLinkCount = EMApplication.getAppInfo().extendWebLinkOverflowItems(source, overflowItems, (EMUrlCard)this.cloneObject(true), teamId);
			if (overflowItems != null && webLinkCount > 0 && overflowItems.size() > 0)
			{
				overflowItems.add(overflowItems.size() - webLinkCount, new CPPopupListItemSpacer());
				count++;
			}
			
			count += webLinkCount;
		}
		
		return count;
	}
	
	public String resolveUrlToCopy()
	{
		return this.resolveUrl();
	}

	/**
	 * The bookmark receives a new card rebuilt from this card's serialized string, not this
	 * instance.
	 */
	protected void createBookmark()
	{
		EMLinkedDocumentManager.addBookmark(new EMUrlCard(CPJSONObject.createFromString(this.convertToString())), EMGoogleAnalyticsConstants.categoryURL, null);
	}
	
	private void showEditLink()
	{
		EMEditURLView.show(new DoubleStringBlock()
		{
			public void invoke(String url, String title)
			{
				EMUrlCard.this.linkUpdated(url, title);
			}
			
		}, this.getUrl(), this.getTitle());
	}
	
	/**
	 * Nothing happens unless the URL or title changed. A change resets the state to "new" and
	 * clears the description and image, so a later process call fetches metadata again; this
	 * method does not call process itself.
	 */
	private void linkUpdated(String url, String title)
	{
		if (!url.equals(this.getUrl())
				|| !title.equals(this.getTitle()))
		{
			this.setUrl(url);
			this.setTitle(title);
			this.setState(STATE_NEW);
			
			//clear description and image
			this.setDescription("");
			this.setImageData("");
			this.setThumbImage(null);
			
			EMCardViewDelegate viewDelegate = this.getViewDelegate();
			if (viewDelegate != null)
				viewDelegate.cardDataUpdated();
		}
	}

	public GoogleAnalyticsProperties getContentPropertiesForAnalytics()
	{
		GoogleAnalyticsProperties props = new GoogleAnalyticsProperties();
		props.contentType = "Url";
		
		return props;
	}
	
	public void unload()
	{
		super.unload();
		
		if(_loader != null)
			_loader.reset();
		
		if(_docCard != null)
			_docCard.unload();
	}
	
	public void updateMetaDataIfNeeded(boolean forceUpdate)
	{
		super.updateMetaDataIfNeeded(forceUpdate);

		this.ensureDocCard();
		
		if(_docCard != null)
			_docCard.updateMetaDataIfNeeded(forceUpdate);
	}
	
	public boolean getIsImageCard()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return _docCard.getIsImageCard();
		
		return super.getIsImageCard();
	}
	
	public DocumentLink createChildLink()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return _docCard.createChildLink();
		
		return super.createChildLink();
	}
	
	public int getPreferredHeight()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return _docCard.getPreferredHeight();
		
		return super.getPreferredHeight();
	}
	
	/**
	 * The image methods cast the wrapped card to EMImageProviderDelegate; a document card that
	 * does not implement it throws ClassCastException here.
	 */
	public CPImage getFullImage()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return ((EMImageProviderDelegate)_docCard).getFullImage();
		
		return super.getFullImage();
	}
	
	public void releaseFullImage()
	{
		super.releaseFullImage();
		
		this.ensureDocCard();
		if (_docCard != null)
			((EMImageProviderDelegate)_docCard).releaseFullImage();
	}
	
	public String getImageExtension()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return ((EMImageProviderDelegate)_docCard).getImageExtension();
		
		return super.getImageExtension();
	}
	
	public String getImageName()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return ((EMImageProviderDelegate)_docCard).getImageName();
		
		return super.getImageName();
	}
	
	/**
	 * Navigation-item links get no thumbnail rather than the card's own.
	 */
	public CPImage getThumbnailImage()
	{
		this.ensureDocCard();
		if (_docCard != null)
			return ((EMImageProviderDelegate)_docCard).getThumbnailImage();
		else if (_navItem != null)
			return null;
		
		return super.getThumbnailImage();
	}
	
	public String requestFullImage(EMImageCallbackDelegate callbackDelegate)
	{
		this.ensureDocCard();
		if (_docCard != null)
			return ((EMImageProviderDelegate)_docCard).requestFullImage(callbackDelegate);
		
		return super.requestFullImage(callbackDelegate);
	}
	
	/**
	 * The returned id is always the base class's, even when the wrapped card was also asked.
	 */
	public String requestThumbnail(EMImageCallbackDelegate callbackDelegate)
	{
		this.ensureDocCard();
		if (_docCard != null)
			((EMImageProviderDelegate)_docCard).requestThumbnail(callbackDelegate);
		
		return super.requestThumbnail(callbackDelegate);
	}
	
	public void unregisterFullImageRequest(String requestId)
	{
		this.ensureDocCard();
		if (_docCard != null)
			((EMImageProviderDelegate)_docCard).unregisterFullImageRequest(requestId);
		else
			super.unregisterFullImageRequest(requestId);
	}
	
	public void unregisterThumbnailRequest(String requestId)
	{
		this.ensureDocCard();
		if (_docCard != null)
			((EMImageProviderDelegate)_docCard).unregisterThumbnailRequest(requestId);
		else
			super.unregisterThumbnailRequest(requestId);
	}

	public String getDisplayTitle()
	{
		return this.getTitle();
	}
		
	/**
	 * Reads _navItem without calling ensureDocCard, so it reflects only an earlier resolution.
	 */
	public String getDisplaySubtitle()
	{
		if (_navItem != null)
		{
			return null;
		}
		
		return this.getDomainURL();
	}
	
	public boolean getIsClickable()
	{
		return this.resolveUrl() != null;
	}

	/**
	 * Loading means there is no image yet and the state is new or processing.
	 */
	public boolean getIsLoading()
	{
		return this.getImage() == null 
				&& (this.getState().equals(STATE_PROCESSING)
						   || this.getState().equals(STATE_NEW));
	}
	
	/**
	 * An icon is offered only once loading has finished without an image; URLs containing
	 * "powerbi.com" get their own icon, and null otherwise lets the view show the image or loading
	 * state.
	 */
	public PathIcon getDisplayIcon()
	{
		if ((this.getState().equals(STATE_PROCESSED)
				|| this.getState().equals(STATE_ERROR))
				&& this.getImage() == null)
		{
			if (this.getUrl() != null
					&& NativeStringUtility.contains(this.getUrl(), "powerbi.com"))
			{
				return EMIcons.icons().getPowerBiIcon();
			}
			
			return this.getDefaultIcon();
		}
		
		return null;
	}

	protected boolean getIsUrlCard()
	{
		return true;
	}
	
	protected String getNameKey()
	{
		return "t";
	}
}
