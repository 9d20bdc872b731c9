/*
 * Card data for a quoted chat message inside a reply. Each field is stored as a string or long
 * property under a short key in the backing JSON object, and some getters fall back when a field
 * is missing. The card works out the display date, message text and icon, measures wrapped text to
 * size itself, and on click opens a URL built from the message, chat and log ids. Sizing reads
 * static padding and icon values that EMReplyToChatMessageCardView assigns in its constructor, so
 * those statics hold zero until such a view has been built.
 */
package com.lorvotor.controls;

class EMReplyToChatMessageCard extends EMDataCard {
	/**
	 * Every accessor reads and writes these short keys. Renaming one means cards already stored
	 * under the old key no longer resolve that field.
	 */
	public static String replyNameKey = "rn";
	/**
	 * Only resolveReplyDate reads this key. setReplyDate writes replyTimeStamp instead.
	 */
	public static String replyDateKey = "rd";
	public static String replyTimeStamp = "rts";
	public static String replyMessageIdKey = "rmid";
	public static String replyMessageTextKey = "rmt";
	public static String replyMessageLocalizedTextId = "rmlk";
	public static String replyOwnerIdKey = "roi";
	public static String replyChatIdKey = "rc";
	public static String replyLogIdKey = "rl";
	
	
	public EMReplyToChatMessageCard(String contextId) {
		this(contextId, null);
	}
	
    public EMReplyToChatMessageCard(String contextId, CPJSONObject obj) {
		super(contextId, obj);
		
		// The document type is set on every construction, including the copies made by the two
		// factory methods below.
		this.setDocumentType(DocumentLink.documentTypeChatMessage);
	
	}
	
	/**
	 * Returns this card type, so objects created from JSON keep the reply accessors.
	 */
	@Override protected ActivityTrackingBackingStore createNewBackingStoreObject(CPJSONObject obj) {
		return new EMReplyToChatMessageCard(this.getContextId(), obj);
	}
	
	@Override protected ActivityTrackingBackingStore createNewBackingStoreObjectWithId(String identifier) {
		EMReplyToChatMessageCard comment = new EMReplyToChatMessageCard(this.getContextId(), null);
		comment.setIdentifier(identifier);
		return comment;
	}
	
	@Override public String getCardSpecificRecyclingIdentifier() {
		return "replyCard";
	}
	
	/**
	 * Each setter stores the value under its key and returns the same value it was given.
	 */
	public String setReplyName(String newName)
	{ 
		setStringProperty(replyNameKey, newName, null); 
		 
		return newName; 
	}
	public String getReplyName() { return resolveStringForKey(replyNameKey); }
	
	/**
	 * resolveReplyDate reads this value back as local seconds, so it must be in seconds.
	 */
	public void setReplyDate(long date) {
		setLongProperty(replyTimeStamp, date, null);
	}
	
	public String resolveReplyDate() {
		// A preformatted date string under replyDateKey takes priority. Otherwise the timestamp is
		// formatted as a date or a time.
		if(containsKey(replyDateKey)) {
			return resolveStringForKey(replyDateKey);
		}
		
		return CPDateTime.createFromLocalSeconds(resolveLongForKey(replyTimeStamp)).getDisplayDateOrTime();
	}
	
	public String setReplyMessageId(String newMessageId)
	{ 
		setStringProperty(replyMessageIdKey, newMessageId, null); 
		 
		return newMessageId; 
	}
	public String getReplyMessageId() {
		String messageId = resolveStringForKey(replyMessageIdKey);
		// When the message id is null or empty, the getter falls back to the value under the
		// document card's file id key.
		if (CPStringUtility.isNullOrEmpty(messageId)) {
			messageId = this.resolveStringForKey(EMDocumentCard.fileIdKey);
		}
		return messageId; 
	}
	
	public String setReplyMessageText(String newMessageText)
    { 
        setStringProperty(replyMessageTextKey, newMessageText, null); 
         
        return newMessageText; 
    }
    public String getReplyMessageText() { return resolveStringForKey(replyMessageTextKey); }

    public String setReplyMessageLocalizedTextKey(String newMessageText)
	{ 
		setStringProperty(replyMessageLocalizedTextId, newMessageText, null); 
		  
		return newMessageText; 
	}
	public String getReplyMessageLocalizedTextKey() { 
		return resolveStringForKey(replyMessageLocalizedTextId); 
	}	
	
	public String setReplyOwnerId(String replyOwnerId)
    { 
        setStringProperty(replyOwnerIdKey, replyOwnerId, null); 
         
        return replyOwnerId; 
    }
    public String getReplyOwnerId() { return resolveStringForKey(replyOwnerIdKey); }

	
	public String setReplyChatId(String replyChatId)
    { 
        setStringProperty(replyChatIdKey, replyChatId, null); 
         
        return replyChatId; 
    }
    public String getReplyChatId() { return resolveStringForKey(replyChatIdKey); }

public String setReplyLogId(String replyLogId)
    { 
        setStringProperty(replyLogIdKey, replyLogId, null); 
         
        return replyLogId; 
    }
    public String getReplyLogId() { return resolveStringForKey(replyLogIdKey); }

    @Override
	public String getUniqueId() {
		return this.getIdentifier();
	}
    
    @Override public PathIcon getDefaultIcon() {
    	// Both icon lookups use the chat id, not the message id. The theme chooses between the
    	// color and plain variants.
    	if (ThemeManager.theme(this.getContextId()).getSupportsColorIconsInPopups()) {
			return EMChatMessageManager.manager(this.getContextId()).resolveColorIconForDocumentId(this.getReplyChatId());
		}
		else {
			return EMChatMessageManager.manager(this.getContextId()).resolveIconForDocumentId(this.getReplyChatId());
		}
    }
    
    @Override public PathIcon getDisplayIcon() { 
		return getDefaultIcon();
    }
    
    @Override public String getDisplayType() {
    	return EMChatMessageManager.manager(this.getContextId()).resolveDocumentTypeName(null, false);
	}
	
    @Override public String getDisplayTitle() {
    	return this.getReplyName();
    }
    @Override public String getDisplaySubtitle() {
    	return this.resolveReplyDate();
	}
    
	public String resolveMessageText() {
		String localizedId = this.getReplyMessageLocalizedTextKey();
		// A stored localization key takes priority and is resolved through localization. The raw
		// message text is used only when the key is null or empty.
		if (CPStringUtility.isNullOrEmpty(localizedId)) {
			return this.getReplyMessageText();
		}
		return NativeEMLocalizeUtil.localize(localizedId);
    }

	@Override public void triggerClick(final ExecutionBoolBlock onOpen) {

    	String messageId = this.getReplyMessageId();
    	String chatId = this.getReplyChatId();
    	String logId = getReplyLogId();
		
    	// A null URL means the click does nothing.
    	String messageUrl = EMChatMessageManager.manager(this.getContextId()).buildPublicUrlForDocument(messageId, chatId, logId);
    	if(messageUrl != null) {
	    	CPNavigatorManager.manager(this.getContextId()).navigateTo(messageUrl, true);
    	}
		
	}
	
	/**
	 * This label is created once and reused across sizing calls, only to measure the wrapped
	 * message text.
	 */
	CPLabel _dummyTextView;
    int _calcW, _calcH;

	@Override public void calculateSizeToFit() {
		super.calculateSizeToFit();
		
		// Width is the theme card width, capped by a positive max width. For example, a card width
		// of 360 with a max of 300 gives 300, and a max of 0 keeps 360.
		_calcW = ThemeManager.theme(this.getContextId()).getCardWidth();
		if (this.getMaxWidth() > 0) {
			_calcW = Math.min(this.getMaxWidth(), _calcW);
		}
		int vertPad = EMReplyToChatMessageCardView.verticalContainerPadding;
		int horzPad = EMReplyToChatMessageCardView.horizontalContainerPadding;
		// Height adds the top padding, the icon and the gap above the text, mirroring the vertical
		// layout in the view's sizeChanged.
		_calcH = vertPad + EMReplyToChatMessageCardView.iconSize + EMReplyToChatMessageCardView.messageTextTopPadding;
		
		// lazy create the label
		if (_dummyTextView == null) {
			_dummyTextView = new CPLabel(this.getContextId());
			_dummyTextView.setTextWrapping(true);
			_dummyTextView.setFont(ThemeManager.theme(this.getContextId()).getFontSizeSecondary(), ThemeManager.theme(this.getContextId()).getRegularFont());
		}
		_dummyTextView.setText(this.resolveMessageText());
		// Text is measured at the card width minus the horizontal padding on both sides, the same
		// width the view uses before any remove button adjustment.
		_dummyTextView.calculateSizeToFit(_calcW - horzPad * 2);
		
		// Text height is capped at densify(45). If the text measures 80 and the cap is 45, only 45
		// is added.
		_calcH += Math.min(_dummyTextView.getCalculatedHeight(), NativeUIUtility.utility().densify(45));
	}
	
	/**
	 * Both preferred sizes are valid only after calculateSizeToFit has run. Before that they
	 * return 0.
	 */
	@Override public int getPreferredWidth() { 
		return _calcW;
	}
	@Override public int getPreferredHeight() { 
		return _calcH;
	}
	
	@Override public EMCardViewBase createCardView(String recyclingIdentifier) {
		return new EMReplyToChatMessageCardView(this.getContextId(), recyclingIdentifier, this.getRecyclingIdentifier());
	}

}
