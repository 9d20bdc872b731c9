/*
 * A modal dialog view for entering a link's URL and title, either to add a new link or to edit an
 * existing one. The static show methods build the view around the caller's handler and give it to
 * the popup manager; from then on the text boxes' change, lost-focus and Enter callbacks drive all
 * behaviour. Typing an app URL swaps the title box for a card preview. Leaving the URL box
 * normalizes and validates the URL, and if the title is empty it fetches one through a scraper
 * request, either at once or after a debounce. updateLinkButton decides whether the accent button
 * is enabled, and submitting closes the popup before passing the URL and trimmed title to the
 * handler.
 */
package com.lorvotor.controls;

public class EMEditURLView extends CPViewBase implements CPPopupViewDelegate {
	
	/**
	 * close() passes this id to CPPopupManager.closePopup to dismiss the dialog.
	 */
	private String _popupId;
	public String setPopupId(String popupId) { _popupId = popupId; return popupId; }
	public String getPopupId() { return _popupId; }
	
	CPTimer _timerDebounce;
	CPDialogTextBox _urlTextBox;
	CPDialogTextBox _titleTextBox;
	String _url;
	/**
	 * Last title written by setTitleText, so checkAndSetTitleText can skip rewriting an identical
	 * scraped title into a non-empty box.
	 */
	String _currentTitle;
	CPIconLabelButton _addEditLinkButton;
	/**
	 * Pending scraper request; non-null only while a title fetch is in flight, and cancelled
	 * through resetRequest.
	 */
	SessionRequestBase _request;
	/**
	 * Non-null only while the URL is an app URL; its presence alone enables the button and skips
	 * validation and scraping on lost focus.
	 */
	EMUrlCard _urlCard;
	EMCardViewBase _cardView;
	/**
	 * Trimmed URL length at the previous lost focus. A growth of more than 10 characters (e.g. 3
	 * to 25) scrapes at once instead of waiting on the debounce timer.
	 */
	int _lastTextLength;
	/**
	 * Null means add mode; this picks the button label and the initial disabled state.
	 */
	String _editUrl;
	String _editTitle;
	String _dialogButtonTitleEdit;
	String _dialogButtonTitleAdd;
	CPButtonAreaView _buttonArea;
	private DoubleStringBlock _actionHandler;
	/**
	 * When true, the button may be enabled with an empty URL box as long as a non-blank title is
	 * present.
	 */
	private boolean _canRemoveUrl;
	
	/**
	 * Options are stored before setupViews because it reads _editUrl, _editTitle and both button
	 * titles.
	 */
	public EMEditURLView(DoubleStringBlock actionHandler, String editUrl, String editTitle, String dialogButtonTitleAdd, String dialogButtonTitleEdit, boolean canRemoveUrl) {
		_canRemoveUrl = canRemoveUrl;
		_timerDebounce = new CPTimer();
		_actionHandler = actionHandler;
		_editUrl = editUrl;
		_editTitle = editTitle;
		_dialogButtonTitleAdd = dialogButtonTitleAdd;
		_dialogButtonTitleEdit = dialogButtonTitleEdit;
		this.setupViews();
	}
	
	/**
	 * Trims only when the box has text; otherwise the raw text is returned unchanged.
	 */
	private String getTitle() {
		if (_titleTextBox.getHasText())
			return NativeStringUtility.trim(_titleTextBox.getText());
		return _titleTextBox.getText();
	}
	
	public void setupViews() {
		
		_urlTextBox = new CPDialogTextBox();
		_urlTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.URL));
		_urlTextBox.registerLostFocus(new ExecutionBlock() {
			@Override
			public void invoke() {
				EMEditURLView.this.urlTextLostFocus();
				
			}
		});
		_urlTextBox.registerTextChanged(new ExecutionBlock() {
			@Override
			public void invoke() {
				EMEditURLView.this.uRLTextChanged();
				
			}
		});
		_urlTextBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
			@Override
			public void invoke() {
				EMEditURLView.this.enterPressed();
				
			}
		});
		// Both boxes join the "linkEditor" group, which unload unregisters.
		_urlTextBox.register("linkEditor");
		addView(_urlTextBox);
		
		_titleTextBox = new CPDialogTextBox();
		_titleTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.title));
		_titleTextBox.registerTextChanged(new ExecutionBlock() {
			@Override
			public void invoke() {
				EMEditURLView.this.titleTextChanged();
				
			}
		});
		_titleTextBox.registerLostFocus(new ExecutionBlock() {
			@Override
			public void invoke() {
				EMEditURLView.this.titleTextLostFocus();
				
			}
		});
		_titleTextBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
			@Override
			public void invoke() {
				EMEditURLView.this.enterPressed();
				
			}
		});
		_titleTextBox.register("linkEditor");
		addView(_titleTextBox);
			
		_buttonArea = new CPButtonAreaView();
		addView(_buttonArea);
		// Add mode (no _editUrl) uses the caller's add title or the localized pinLink; edit mode
		// uses the edit title or updatePinLink.
		String buttonText = (_editUrl == null) ? _dialogButtonTitleAdd != null ? _dialogButtonTitleAdd : NativeEMLocalizeUtil.localize(EMLocalizationKeys.pinLink) : _dialogButtonTitleEdit != null ? _dialogButtonTitleEdit : NativeEMLocalizeUtil.localize(EMLocalizationKeys.updatePinLink);
		_addEditLinkButton = _buttonArea.addCenterButton(null, buttonText, new PointExecutionBlock() {
			@Override
			public void invoke(int xValue, int yValue) {
				EMEditURLView.this.addUpdateLink();
				
			}
		}, CPIconButtonStyle.ACCENT);
		// Starts disabled in add mode; updateLinkButton only triggers a size change when it flips
		// the state.
		if (_editUrl == null)
			_addEditLinkButton.disable();
			
		// Prefilled before updateLinkButton so the initial enabled state reflects the link being
		// edited.
		if (_editTitle != null)
			_titleTextBox.setText(_editTitle);
		if (_editUrl != null)
			_urlTextBox.setText(_editUrl);
		
		updateLinkButton();
	}
	
	/**
	 * The popup is closed first, then the handler receives the stored URL and the trimmed title.
	 */
	private void addUpdateLink() {
		this.close();
		_actionHandler.invoke(_url, this.getTitle());
	}
	
	/**
	 * Enter in either box submits only when the button is enabled, so it obeys the same rules as
	 * the button.
	 */
	private void enterPressed() {
		if (!_addEditLinkButton.isDisabled())
			addUpdateLink();
	}
	
	private void close() {
		CPPopupManager.closePopup(getPopupId(), true);
	}
	
	
	/**
	 * For an app URL the title is hidden and a disabled card preview is shown. The card is rebuilt
	 * only when its resolveUrl differs from the new URL, so repeated events for the same URL keep
	 * it. For any other URL the card is torn down and the title box is shown again.
	 */
	private void uRLTextChanged() {
		_url = NativeStringUtility.trim(_urlTextBox.getText());
		if (CPNavigatorManager.isAppUrl(_url)) {
	        //always hide title, dock card
	        _titleTextBox.setIsHidden(true);
	        if (_urlCard == null || !CPStringUtility.areStringsEqual(_urlCard.resolveUrl(), _url)) {
	        	if (_cardView != null) {
	        		this.removeView(_cardView);
	        		_cardView = null;
	        	}
	            _urlCard = new EMUrlCard();
	            _urlCard.setUrl(_url);
	            _cardView = _urlCard.createCardView(CPTheme.itemGuideStyleMedium);
	            _cardView.setData(_urlCard);
	            // Disabled so it only previews; setIgnoreDisabledOpacity keeps it from being drawn
	            // with the disabled opacity.
	            _cardView.disable();
	            _cardView.setIgnoreDisabledOpacity(true);
	            this.addView(_cardView);
	            // Re-runs the layout so sizeChanged can place the new card.
	            this.triggerSizeChanged();
	        }
		}
		else {
			if (_urlCard != null) {
				if (_cardView != null) {
					this.removeView(_cardView);
		    		_cardView = null;
				}
	        	
	        	_urlCard = null;
	        	_titleTextBox.setIsHidden(false);
	        }
    	}
    	this.updateLinkButton();
	}
	
	private void urlTextLostFocus() {
		_url = NativeStringUtility.trim(_urlTextBox.getText());
		if (_urlTextBox.getHasText() && NativeStringUtility.compare(_urlTextBox.getText(), _url) != 0) {
			_urlTextBox.setText(_url);
		}
		// Computed before _lastTextLength is updated, and on the trimmed length before the prefix
		// is added; e.g. a previous length of 5 and a new length of 16 gives 5+10<16, which is
		// true.
		boolean lengthHasChanged = (_lastTextLength + 10 < _url.length());
		_lastTextLength = _url.length();
		if (!NativeStringUtility.startsWith(_url.toLowerCase(), "http") && !CPStringUtility.isNullOrEmpty(_url)) {
	        _url = "http://" + _url;
	    }
	    if (NativeStringUtility.contains(_url, " ")) {
	        _url = NativeStringUtility.replace(_url," ", "%20");
	        _urlTextBox.setText(_url);
	    }
	    if (_urlCard == null) {
	        final boolean validUrl = NativeStringUtility.isValidUrl(_url);
	        // An empty URL clears the error rather than flagging it.
	        if (validUrl || CPStringUtility.isNullOrEmpty(_url))
	            _urlTextBox.clearError();
	        else
	            _urlTextBox.setError(NativeEMLocalizeUtil.localize(EMLocalizationKeys.invalidUrl));
	        // Runs only for a valid URL with an empty title. Any earlier request and pending timer
	        // are cancelled first, so only the latest URL gets scraped.
	        if ((validUrl) && (!_titleTextBox.getHasText())) {
	            this.resetRequest();
	            _timerDebounce.stop();
	            if (lengthHasChanged) {
	            	this.scrapeUrl(_url);
	            }else {
	                // The URL is captured because _url may change before the timer fires.
	                final String finalUrl = _url;
	                _timerDebounce.startAndFireOnce(.75, new ExecutionBlock() {
						@Override
						public void invoke() {
							EMEditURLView.this._titleTextBox.showProgress();
							EMEditURLView.this._titleTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.fetchingTitle));
							EMEditURLView.this.scrapeUrl(finalUrl);
						}
					});
	            }
	        }
	        this.updateLinkButton();
	        // For a URL longer than 7 characters that names an existing file, an empty title is
	        // filled with its file name.
	        if (_url.length() > 7 && !_titleTextBox.getHasText() && NativeFileUtility.fileExists(_url))
	        	this.checkAndSetTitleText(NativeFileUtility.extractFileName(_url));
	    }
	}
	
	/**
	 * Rewrites the box only when trimming actually changed the title.
	 */
	private void titleTextLostFocus() {
	    if (NativeStringUtility.compare(_titleTextBox.getText(), this.getTitle()) != 0)
	        this.setTitleText(this.getTitle());
	}

	/**
	 * Typing a title while a fetch is pending cancels the fetch and clears the progress hint.
	 */
	private void titleTextChanged() {
	    if (_request != null && _titleTextBox.getHasText())
	        this.reset();
	    this.updateLinkButton();
	    
	}
	
	/**
	 * Enabled when a card is shown, or when the URL box has text (or removal is allowed), the
	 * title is non-empty, the URL box has no error, and the trimmed title is non-empty; so a title
	 * of spaces keeps it disabled. Size changes are triggered only on a state flip.
	 */
	private void updateLinkButton() {
		if (_urlCard != null || ((_urlTextBox.getHasText() || _canRemoveUrl) && _titleTextBox.getHasText() && !_urlTextBox.getIsInErrorState() && this.getTitle().length() > 0)) {
	        if (_addEditLinkButton.isDisabled()) {
	            _addEditLinkButton.enable();
	            this.triggerSizeChanged();
	        }
	    }else {
	        if (!_addEditLinkButton.isDisabled()) {
	            _addEditLinkButton.disable();
	            this.triggerSizeChanged();
	        }
	    }
	}
	
	/**
	 * If a title appeared during the debounce, this only clears the progress state; otherwise the
	 * request is stored so it can be cancelled.
	 */
	private void scrapeUrl(final String url) {
	    if (_titleTextBox.getHasText()) {
	        this.reset();
	        return;
	    }
	    _request = new LorvotorToolsScraperRequest(url, new RequestSuccessBlock() {
				@Override
				public void invoke(RequestBase requestBase, Object jsonObject) {
					EMEditURLView.this.scrapeComplete((CPJSONObject)jsonObject);
					
				}
			}, new RequestErrorBlock() {
				@Override
				public void invoke(RequestBase requestBase, CloudError error) {
					EMEditURLView.this.scrapeFailed();
					
				}
			});
	    _request.execute();
	}
	
	/**
	 * Resets first to hide progress and drop the request; the title is read from the response's
	 * "t" key.
	 */
	private void scrapeComplete(CPJSONObject json) {
	    this.reset();
	    if (json != null) {
	        String title = json.resolveStringForKey("t");
	        this.checkAndSetTitleText(title);
	    }
	}
	
	private void scrapeFailed() {
	    this.reset();
	}

	/**
	 * Writes when the text differs from the last title set, or when the box is empty.
	 */
	private void checkAndSetTitleText(String text) {
	    if (_currentTitle == null || !_currentTitle.equals(text) || !_titleTextBox.getHasText())
	        this.setTitleText(text);
	}
	
	private void setTitleText(String text) {
	    _currentTitle = text;
	    _titleTextBox.setText(text);
	}
	
	/**
	 * Undoes what the debounce block set: the progress indicator and the fetching hint.
	 */
	private void reset() {
	    this.resetRequest();
	    _titleTextBox.hideProgress();
	    _titleTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.title));
	}
	
	private void resetRequest() {
	    if (_request != null) {
	        _request.cancel();
	        _request = null;
	    }
	}
	
	/**
	 * Stacks the URL and title boxes from the top with padding20 gaps, using the width minus twice
	 * the modal padding, centred horizontally. The button area is pinned to the bottom. E.g.
	 * newWidth 400 with modal padding 20 gives width 360 and startX 200-180=20.
	 */
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);
		
		int padding = ThemeManager.theme().getPadding20();
		int padding2 = ThemeManager.theme().resolvePaddingForModal(newWidth) * 2;
		
		int width = newWidth - padding2;
		
		int buttonAreaHeight = _buttonArea.getCalculatedHeight(newWidth);
		int itemHeight = _urlTextBox.getCalculatedHeight();
		int currentY = padding;
		int startX = (newWidth / 2) - (width / 2);
		
		this.measureView(_urlTextBox, startX, currentY, width, itemHeight, 1);
		currentY += (itemHeight + padding);
		
		this.measureView(_titleTextBox, startX, currentY, width, itemHeight, 1);
		currentY += (itemHeight + padding);
		
		// When the height is no more than the base height, the card is centred in the gap between
		// the title slot and the button area. E.g. newHeight 300, button area 60, currentY 100 and
		// card 80 give centeredHeight 140, so y = 70-40+100 = 130.
		if (_cardView != null) {
			itemHeight = _cardView.getCalculatedHeight();
			if (newHeight <= this.getCalculatedHeight()) {
				currentY -= padding; //remove margin that was added
				int centeredHeight = (newHeight - buttonAreaHeight - currentY);
				int centeredY = (centeredHeight / 2) - (itemHeight / 2); //center items
				centeredY += currentY; //offset by the space above
				currentY = centeredY;
			}
			this.measureView(_cardView, startX, currentY, width, itemHeight, 1);
		}
		
		this.measureView(_buttonArea, 0, newHeight - buttonAreaHeight, newWidth, buttonAreaHeight, 1);
	}
	
	/**
	 * Stops and drops the debounce timer, cancels any scrape, and unregisters the text box group.
	 */
	public void unload() {
		super.unload();
		if (_timerDebounce != null) {
			_timerDebounce.stop();
			_timerDebounce = null;
		}
		this.resetRequest();
		CPTextViewManager.unregisterGroup("linkEditor");
	}
	
	
	/**
	 * The shorter overloads pass null for the omitted titles and icon, and false for canRemoveUrl.
	 */
	public static String show(DoubleStringBlock actionHandler) {
		return show(actionHandler, null, null, null, null, null, null);
	}
	
	public static String show(DoubleStringBlock actionHandler, String editUrl, String editTitle) {
		return show(actionHandler, editUrl, editTitle, null, null, null, null);
	}
	
	public static String show(DoubleStringBlock actionHandler, String editUrl, String editTitle, String addButtonTitle, String editButtonTitle, String dialogButtonTitleAdd, String dialogButtonTitleEdit) {
		return EMEditURLView.show(actionHandler, editUrl, editTitle, addButtonTitle, editButtonTitle, dialogButtonTitleAdd, dialogButtonTitleEdit, null, false);
	}
	
	/**
	 * Chooses the dialog's header text and icon by add or edit mode, letting caller values
	 * override the defaults, and returns the popup manager's result.
	 */
	public static String show(DoubleStringBlock actionHandler, String editUrl, String editTitle, String addButtonTitle, String editButtonTitle, String dialogButtonTitleAdd, String dialogButtonTitleEdit, PathIcon icon, boolean canRemoveUrl) {
        EMEditURLView editView = new EMEditURLView(actionHandler, editUrl, editTitle, dialogButtonTitleAdd, dialogButtonTitleEdit, canRemoveUrl);
        PathIcon theIcon;
        String buttonText;
        
        if (editUrl == null) {
			buttonText = addButtonTitle != null ? addButtonTitle : NativeEMLocalizeUtil.localize(EMLocalizationKeys.addLink);
			theIcon = icon == null ? EMIcons.icons().getLinkIcon() : icon;
		}else {
			buttonText = editButtonTitle != null ? editButtonTitle : NativeEMLocalizeUtil.localize(EMLocalizationKeys.editLinkProperties);
			theIcon = icon == null ? EMIcons.icons().getEditIcon() : icon;
		}
        
        return CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), editView, buttonText, theIcon, false);
    }

    public int getCalculatedWidth() {
        return ThemeManager.theme().getSmallDialogMinimumHeight();
    }
    
	/**
	 * Base height with no card: header, button area, three paddings and two text boxes.
	 * sizeChanged compares against this to decide on centring the card.
	 */
	public int getCalculatedHeight() {
	    int width = this.getCalculatedWidth();
	    int buttonHeight = _buttonArea.getCalculatedHeight(width);
	    int padding = ThemeManager.theme().getPadding20();
	    int itemHeight = _urlTextBox.getCalculatedHeight();
	    return ThemeManager.theme().getHeaderHeight() + buttonHeight + padding * 3 + itemHeight * 2;
	}
	
	/**
	 * Focuses the URL box once the popup is visible.
	 */
	@Override
	public void popupFinishedShowing() {
		_urlTextBox.setFocus();		
	}
	
	@Override
	public void popupClosing() {
		
	}
	
	@Override
	public void cleanupAfterPopupCloses() {
		_urlTextBox.clearFocus();
		_titleTextBox.clearFocus();
		
	}
}
