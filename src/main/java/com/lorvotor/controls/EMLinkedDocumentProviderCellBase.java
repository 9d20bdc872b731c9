/*
 * Shows one linked document, whose id is the cell data, as a grid cell in one of several forms
 * picked by getCellContentType: an overflow button, a label, a custom or member button, or a
 * schema overview card. dataSet registers a listener with the manager for the document type. Each
 * received document is referenced once so it stays loaded, and updateUI refreshes the views. A
 * provider looked up by _providerId supplies the document type, edit rights, selection mode, click
 * callback, drop keys and the id being dragged, which shouldHideCell uses to hide that cell. A
 * cell with no document id is covered by an empty view.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

//
//EMLinkedDocumentProviderCellBase - This is the custom item cell that is used for linked and related documents.  
//
public abstract class EMLinkedDocumentProviderCellBase extends CPGridViewItemCellBase implements LinkedDocumentDelegate, LinkedInfoDocumentDelegate {
	
	/**
	 * Each subclass returns one of these from getCellContentType. The value picks which views the
	 * constructor creates, which branch layoutCenterContentArea runs and whether the button opens
	 * the overflow menu.
	 */
	public static int CELL_CONTENT_TYPE_OVERFLOW = 0;
	public static int CELL_CONTENT_TYPE_LABEL = 1;
	public static int CELL_CONTENT_TYPE_CUSTOM = 2;
	public static int CELL_CONTENT_TYPE_CUSTOM_BUTTON = 3;
	public static int CELL_CONTENT_TYPE_LAST_MODIFIED = 4;
	public static int CELL_CONTENT_TYPE_TEXTBOX = 5;
	/**
	 * The cell shows the document's schema overview card.
	 */
	public static int CELL_CONTENT_TYPE_SCHEMA_OVERVIEW = 6;
	
	/**
	 * Once switchToCheckBox has run, this takes the place of _contentButton, including in the
	 * overflow layout.
	 */
	CPCheckBox _checkBox;
	/**
	 * Registration id returned by the manager. A non-null value means a listener is active, and
	 * unregisterDocumentListener uses it with _regDocId and _regDocType.
	 */
	String _regId;
	String _providerId;
	String _groupId;
	CPLabel _contentLabel;
	CPIconButton _contentButton;
	/**
	 * Type and id of the document passed to addRef, kept so cleanUpRef can release that same
	 * reference. _hasRef makes sure addRef runs at most once per registration.
	 */
	String _refDocType;
	String _refDocId;
	boolean _hasRef;
	/**
	 * Document type at registration time. It is used to find the manager again when unregistering
	 * and is the last fallback in getDocType.
	 */
	String _regDocType;
	String _regDocId;
	ExecutionBlock _updateSizeCallback;
	/**
	 * Set during layout when the label or button had to be clipped, and read by
	 * getSupportsTooltips and resolveTooltipContent.
	 */
	boolean _needsToolTipForLabel;
	boolean _needToolTipForButton;
	/**
	 * Preferred card size recorded in resolveDraggingView. A value of zero makes the dragging-view
	 * size fall back to the superclass.
	 */
	int _draggingCardWidth;
	int _draggingCardHeight;
	CPViewBase _emptyCoverView;
	private boolean _isNonVisualCell;
	/**
	 * False while registration runs in dataSet, so a callback made during registerDocumentListener
	 * updates the views but skips documentUpdated and triggerSizeChanged.
	 */
	boolean _needsTrigger;

	public static int getRowSpacing() {
		return ThemeManager.theme().getPadding5();
	}

	public static int getColumnSpacing() {
		return ThemeManager.theme().getDisplayAreaPadding();
	}
	
	public boolean setIsNonVisualCell(boolean value) {
		_isNonVisualCell = value;
		return value;
	}

	public boolean getIsNonVisualCell() {
		return _isNonVisualCell;
	}

	/**
	 * The views are created through overridable factories and getCellContentType while this
	 * constructor runs, before any subclass constructor body. The order is button, then label
	 * (with its sublabel), then overview card.
	 */
	public EMLinkedDocumentProviderCellBase(String itemStyle, String identifier) {
		super(itemStyle, identifier);
		
		setCornerRadius(0);
		
		_contentButton = createButton();
		if (_contentButton != null) {
			// Clicks go through buttonClicked, which only acts for overflow cells.
			_contentButton.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
                buttonClicked();
            }});
			getContentContainer().addView(_contentButton);
		}
		
		_contentLabel = createLabel();
		if (_contentLabel != null) {
			getContentContainer().addView(_contentLabel);
			// A sublabel exists only when a label was created, so only label cells can have one.
			if (getSupportsSublabel()) {
				_sublabel = new CPLabel();
				_sublabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
				_sublabel.setTextClipping(true);
				getContentContainer().addView(_sublabel);
			}
		}
		
		// Only schema overview cells get a card. calculateCellHeight and layoutCenterContentArea
		// both check for it before the other content types.
		if (getCellContentType() == CELL_CONTENT_TYPE_SCHEMA_OVERVIEW) {
			_overviewView = createOverviewCard();
			if (_overviewView != null) {
				getContentContainer().addView(_overviewView);
			}
		}
	}

	EMDocumentSchemaOverviewCard _overviewView;

	public EMDocumentSchemaOverviewCard getOverviewView() {
		return _overviewView;
	}

	/**
	 * Made in the constructor, before the subclass's fields are set. A click on the card opens
	 * the document as a click on the cell does, an edit in it saves the document, and a change of
	 * its size lays the cell out again.
	 */
	public EMDocumentSchemaOverviewCard createOverviewCard() {
		return new EMDocumentSchemaOverviewCard(getContextId(), new ExecutionBlock() { public void invoke() {
				providerCellClicked();
			}}, new ObjectBlock() { public void invoke(Object anchorView) {
				// The overflow menu is anchored at whatever view the card passes in.
				showDocumentOverflow((CPViewBase) anchorView);
			}}, new ExecutionBlock() { public void invoke() {
				// When the document or its manager does not resolve, the edit is not saved and
				// nothing is reported.
				LinkedDocument doc = getDocument();
				if (doc != null && getDocManager() != null) {
					getDocManager().updateDocument(doc, null, true, null, null);
				}
			}}, new ExecutionBlock() { public void invoke() {
				triggerSizeChanged();
			}});
	}

	/**
	 * A card cell's height is whatever the card needs at this width. Other cells use the
	 * superclass height.
	 */
	@Override
	public int calculateCellHeight(int width) {
		if (_overviewView != null) {
			return _overviewView.getCalculatedHeight(width);
		}
		return super.calculateCellHeight(width);
	}

	CPLabel _sublabel;

	/**
	 * Whether a label cell shows a second line under its label; the subclass fills it.
	 */
	public boolean getSupportsSublabel() {
		return false;
	}

	protected CPLabel getSublabel() {
		return _sublabel;
	}

	/**
	 * _contextId is assigned only after this(...) returns, so the card built there read
	 * getContextId() too early. It is removed and rebuilt here, but only if one was created.
	 */
	public EMLinkedDocumentProviderCellBase(String contextId, String itemStyle, String identifier) {
		this(itemStyle, identifier);
		_contextId = contextId;
		if (_overviewView != null) {
			getContentContainer().removeView(_overviewView);
			_overviewView = createOverviewCard();
			if (_overviewView != null) {
				getContentContainer().addView(_overviewView);
			}
		}
	}
	
	protected CPCheckBox getCheckBox() {
		return _checkBox;
	}
	
	/**
	 * Running this again has no effect. With isMultiSelect false the box acts as a radio button,
	 * and a click on it runs providerCellClicked just as a click on the cell does. The content
	 * button is removed and set to null, so getContentButton returns null from then on.
	 */
	public void switchToCheckBox(boolean isMultiSelect) {
		if (_checkBox == null) {
			_checkBox = new CPCheckBox(getButtonSizingGuideName());
			_checkBox.isRadioButton = !isMultiSelect;
			_checkBox.setIgnoreDisabledOpacity(true);
			_checkBox.addClickHandler(new PointExecutionBlock() { public void invoke(int x, int y) {
                providerCellClicked();
            }});
			getContentContainer().addView(_checkBox);
			if (_contentButton != null) {
				getContentContainer().removeView(_contentButton);			
				_contentButton = null;
			}
		}
	}
	
	protected CPIconButton getContentButton() {
		return _contentButton;
	}

	/**
	 * The widest a content view may be: the width of the cell's content container.
	 */
	public int resolveMaxWidthForContentView() {
		return getContentContainer().getCurrentWidth();
	}

	/**
	 * This cast holds when the button came from createMemberdButton, which createButton uses only
	 * for last-modified cells.
	 */
	protected EMTeamIconButton getLastModifiedButton() {
		return (EMTeamIconButton)_contentButton;
	}

	/**
	 * The last-modified button shows the member recorded as the document's author.
	 */
	protected void setLastModified() {
		EMLinkedDocument doc = (EMLinkedDocument)getDocument();
		// A missing document gives a null member, which clears both the member and the text on the
		// button.
		EMMember member = doc != null ? doc.getCreatedBy() : null;
		getLastModifiedButton().setDirectMember(member);
		getLastModifiedButton().setText(member != null ? member.getName() : null);
	}
	
	protected String getFallbackDocType() {
		return null;
	}
	
	protected void buttonClicked() {
		if (getCellContentType() == CELL_CONTENT_TYPE_OVERFLOW) {
			showDocumentOverflow(_contentButton);
		}
	}
	
	protected abstract int getCellContentType();
	
	/**
	 * Only label cells get a label. All other types get null and skip the label layout.
	 */
	protected CPLabel createLabel() {
		if (getCellContentType() == CELL_CONTENT_TYPE_LABEL) {
			CPLabel result = new CPLabel();
			result.setFont(getDefaultLabelFontSize(), ThemeManager.theme().getRegularFont());
			result.setTextClipping(true);
			return result;
		}
		return null;
	}
	
	protected float getDefaultLabelFontSize() {
		return ThemeManager.theme().getFontSizeSecondary();
	}
	
	protected CPLabel getContentLabel() {
		return _contentLabel;
	}
	
	/**
	 * Overflow cells get a small button with the overflow icon. Custom-button cells get an empty
	 * button sized by getButtonSizingGuideName, and last-modified cells get the member button. The
	 * other content types get no button.
	 */
	protected CPIconButton createButton() {
		if (getCellContentType() == CELL_CONTENT_TYPE_OVERFLOW) {
			CPIconLabelButton btn = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
			btn.setIcon(UIPathIcons.icons().getOverflowIcon());
			return btn;			
		}
		if (getCellContentType() == CELL_CONTENT_TYPE_CUSTOM_BUTTON) {
			return new CPIconLabelButton(getButtonSizingGuideName(), CPIconButtonStyle.STANDARD);
		}
		if (getCellContentType() == CELL_CONTENT_TYPE_LAST_MODIFIED) {
			return createMemberdButton();
		}
		return null;
	}

	/**
	 * The member button of a last-modified cell; subclasses may style their own.
	 */
	public EMTeamIconButton createMemberdButton() {
		return new EMTeamIconButton(getButtonSizingGuideName());
	}
	
	@Override
	protected CPViewBase getPopupHightlightView() {
		if (getCellContentType() == CELL_CONTENT_TYPE_OVERFLOW) {
			return _contentButton;
		}
		return super.getPopupHightlightView();
	}
	
	@Override
	protected boolean getSupportsFixedBorderShadow() {
		if (getCellContentType() == CELL_CONTENT_TYPE_OVERFLOW) {
			return true;
		}
		return super.getSupportsFixedBorderShadow();
	}
	
	int _viewOffset;

	/**
	 * The view showing the cell's content (its button), or null.
	 */
	public CPViewBase resolveContentView() {
		return _contentButton;
	}

	/**
	 * The width of the cell around its content area, as of the last layout.
	 */
	public int resolveViewOffset() {
		return _viewOffset;
	}

	@Override
	protected void layoutCenterContentArea(int originX, int usableWidth, int usableHeight, CPItemLayoutGuide guide) {
		super.layoutCenterContentArea(originX, usableWidth, usableHeight, guide);
		// This is the cell width minus the usable width. For example, a width of 300 with a usable
		// width of 260 gives 40.
		_viewOffset = getCurrentWidth() - usableWidth;
		// Cleared on every layout so an earlier clip does not leave a stale tooltip. The branches
		// below set it again when needed.
		_needToolTipForButton = false;
		if (_overviewView != null) {
			// The card fills the whole usable area from the top.
			getContentContainer().measureView(_overviewView, originX, 0, usableWidth, usableHeight, 1.0f);
		}
		else if (getCellContentType() == CELL_CONTENT_TYPE_OVERFLOW) {
			CPViewBase overflow = _checkBox != null ? _checkBox : _contentButton;
			// figure out the button width
			overflow.calculateSizeToFit();
			
			int width = overflow.getCalculatedWidth();
			int height = overflow.getCalculatedHeight();
			// A control wider than the area is clipped to it and gets a tooltip. Centring then
			// places it at originX + usable/2 - width/2; for example 10 + 100 - 20 = 90 for a
			// usable width of 200 and a width of 40.
			if (width > usableWidth) {
				_needToolTipForButton = true;
				width = usableWidth;
			}
			getContentContainer().measureView(overflow, originX + usableWidth/2 - width/2,
					usableHeight/2 - height/ 2, width, height, 1.0f);
		}
		else if (getCellContentType() == CELL_CONTENT_TYPE_CUSTOM_BUTTON || getCellContentType() == CELL_CONTENT_TYPE_LAST_MODIFIED) {
			_contentButton.calculateSizeToFit();
			int width = _contentButton.getCalculatedWidth();
			int height = _contentButton.getCalculatedHeight();
			
			if (getShouldCenterButton()) {
				if (width > usableWidth) {
					_needToolTipForButton = true;
					width = usableWidth;
				}
				getContentContainer().measureView(_contentButton, originX + usableWidth/2 - width/2,
						usableHeight/2 - height/ 2, width, height, 1.0f);
			}
			else {
				// The inset is the sizing guide's inset plus its icon edge padding. It is applied
				// only when getUseOffsetForCustomButtonLayout is true; otherwise it is 0.
				int insetAmount = 0;
				if (getUseOffsetForCustomButtonLayout()) {
					insetAmount = _contentButton.getSizingGuide().getInset() +
							_contentButton.getSizingGuide().getIconEdgePadding();
				}
				// Full-width layout also sets the tooltip flag, even when the button fits. The
				// width becomes usable - 2*inset; for example 200 - 2*8 = 184.
				if (getShouldLayoutButtonFullWidth() || width > usableWidth) {
					_needToolTipForButton = true;
					width = usableWidth - insetAmount*2;
				}
				
				// The button is left-aligned after the inset and centred vertically. Its height is
				// not clamped to usableHeight.
				getContentContainer().measureView(_contentButton, originX + insetAmount,
						usableHeight/2 - height/ 2, width, height, 1.0f);
			}			
		}
		else if (getCellContentType() == CELL_CONTENT_TYPE_LABEL) {
			_contentLabel.calculateSizeToFit();
			int width = _contentLabel.getCalculatedWidth();
			int height = _contentLabel.getCalculatedHeight();
			
			// The label starts after the guide's left indent and left padding. That offset is
			// taken off the usable width before the fit check.
			int offset = resolveLabelXOffset(guide);
			usableWidth -= offset;
			// The label needs a tooltip when it is wider than the remaining width. Otherwise this
			// copies _needToolTipForButton, which was cleared above, so the result is false.
			_needsToolTipForLabel = width > usableWidth ? true : _needToolTipForButton;
			int top = usableHeight/2 - height/ 2;
			if (_sublabel != null) {
				// The label and the line under it are centred together.
				_sublabel.calculateSizeToFit();
				int subHeight = _sublabel.getCalculatedHeight();
				// The two lines are centred as one block. For example, with usable height 60,
				// label 20 and sublabel 16, top = 30 - 18 = 12, and the sublabel sits at 32. Both
				// widths are clamped to the remaining width.
				top = usableHeight/2 - (height + subHeight)/2;
				getContentContainer().measureView(_sublabel, originX + offset, top + height, Math.min(_sublabel.getCalculatedWidth(), usableWidth), subHeight, getRestOpacity());
			}
			getContentContainer().measureView(_contentLabel, originX + offset,
					top, Math.min(width, usableWidth), height, getRestOpacity());
		}
	}
	
	@Override
	protected boolean getSupportsTooltips() {
		// These flags come from the most recent layout pass.
		if (_needsToolTipForLabel) {
			return true;
		}
		if (_needToolTipForButton) {
			return true;
		}
		return super.getSupportsTooltips();
	}
	
	@Override
	protected CPViewBase resolveTooltipContent() {
		// The label case is checked first and shows the label's full text. A clipped button shows
		// its own tooltip content instead.
		if (_needsToolTipForLabel) {
			return new CPLabelTooltip(_contentLabel.getTextValue(), null, null);
		}
		if (_needToolTipForButton) {
			return _contentButton.getTooltipContent();
		}
		return super.resolveTooltipContent();
	}
	
	protected int resolveLabelXOffset(CPItemLayoutGuide guide) {
		return guide.getLeftEdgeIndentPadding() + guide.getLeftEdgePadding();
	}

	@Override
	protected void dataSet() {
		super.dataSet();
		// Any earlier listener and document reference are released before the cell registers for
		// its new id.
		unregisterDocumentListener();
		
		String docId = getDocId();
		if (docId != null) {
			// hide the cover before registering, the listener may be called right away
			if (_emptyCoverView != null) {
				_emptyCoverView.setIsHidden(true);
			}
			// _needsTrigger is turned back on only after registration, so only callbacks that
			// arrive later trigger documentUpdated and triggerSizeChanged.
			_needsTrigger = false;
			// With no provider and no fallback type, getDocType returns the previous _regDocType,
			// so the earlier type carries over.
			_regDocType = getDocType();
			// If no type resolves, no listener is registered and the cell waits with _regId still
			// null.
			if (_regDocType != null) {
				registerDocumentListener(docId);
			}
			_needsTrigger = true;
		}
		else {
			// The cover is created once and given the item background colour. After that it is
			// only hidden or shown.
			if (_emptyCoverView == null) {
				_emptyCoverView = new CPViewBase();
				_emptyCoverView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
				getContentContainer().addView(_emptyCoverView);
			}
			if (_emptyCoverView.getIsHidden()) {
				// ensure the view is on top of drop target views
				getContentContainer().removeView(_emptyCoverView);
				getContentContainer().addView(_emptyCoverView);
			}
			_emptyCoverView.setIsHidden(false);
		}
		// The cell is hidden by opacity, not removed, so it keeps its place in the grid.
		if (shouldHideCell()) {
			updateFrameOpacity(0);
		}
		else {
			updateFrameOpacity(1);
		}
		// The checked state is read again from the provider every time the data changes.
		ensureChecked();
	}
	
	public void ensureChecked() {
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {
			// The callback receives the cell data as a string id and decides whether the cell
			// counts as checked.
			CancellableStringBlock checkedCallback = provider.getViewInfo().checkedCallback;
			if (checkedCallback != null) {
				// ensure that the proper checked state is set
				boolean checked = checkedCallback.invoke((String)getData());
				setCheckedState(checked);
			}
		}
	}
	
	protected void setCheckedState(boolean value) {
		if (_checkBox != null) {
			_checkBox.setChecked(value ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);			
		}
		
		// The selected state is set even when there is no check box.
		setSelectedState(value);
	}
	
	protected boolean shouldHideCell() {
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {
			// An empty cell is hidden while the provider has a drop section. Otherwise the cell is
			// hidden when its id matches the provider's current dragging id, which dragStarted
			// sets.
			if (getDocId() == null && provider.getDropSectionId() != null) {
				return true;
			}
			else {
				return CPStringUtility.areStringsEqual(getDocId(), provider.getCurrentDraggingId());
			}
		}
		return false;
	}
	
	/**
	 * Returns the corner radius it applied. A shadow is added only when the cell supports one.
	 */
	protected double applyCardStyling() {
		double result = ThemeManager.theme().getItemCornerRadius();
		setCornerRadius(result);
		if (getSupportsShadow()) {
			ThemeManager.theme().applyCardShadow(getShadowView());
		}
		return result;
	}
	
	protected void removeCardStyling() {
		setCornerRadius(0);
		hideShadow();
	}
	
	@Override
	protected void layoutContent(int width, int height) {
		// While the cover is visible it fills the cell and the normal content layout is skipped.
		// Once hidden, it is measured to zero size and the normal layout runs.
		if (_emptyCoverView != null) {
			if (_emptyCoverView.getIsHidden()) {
				getContentContainer().measureView(_emptyCoverView, -1, -1, 0, 0, 0);
				super.layoutContent(width, height);
			}
			else {
				getContentContainer().measureView(_emptyCoverView, 0, 0, width, height, 1.0f);
			}
		}
		else {
			super.layoutContent(width, height);
		}
	}
	
	public void setProviderId(String providerId, String groupId) {
		_providerId = providerId;
		_groupId = groupId;
		// The card needs the provider id, so it gets it here rather than at construction.
		if (_overviewView != null) {
			_overviewView.setProviderId(providerId);
		}
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {
			// When the provider's view is already in selection mode, the cell switches as soon as
			// its provider is known.
			if (provider.getViewInfo().selectionMode) {
				switchToSelectionMode(provider.getViewInfo().isMultiSelect ? EMProviderSelectionType.MULTI : EMProviderSelectionType.SINGLE);
			}
		}
	}
	
	/**
	 * A single or multi selection gets the check box of the boolean form; subclasses show a
	 * preview for PREVIEW_AND_SELECT.
	 */
	protected void switchToSelectionMode(EMProviderSelectionType selectionType) {
		// Only MULTI takes the multi-select path. Any other value, PREVIEW_AND_SELECT included,
		// gets the single-select form here.
		switchToSelectionMode(selectionType == EMProviderSelectionType.MULTI);
	}

	/**
	 * Hook for cells that can preview their document; plain cells show no preview.
	 */
	protected void switchToPreview() {
	}

	protected void switchToSelectionMode(boolean isMultiSelect) {
		// Only overflow cells swap their button for a check box. Other content types do not react
		// to selection mode.
		if (getCellContentType() == CELL_CONTENT_TYPE_OVERFLOW) {
			switchToCheckBox(isMultiSelect);
		}
	}
	
	public String getGroupId() {
		return _groupId;
	}
	
	protected EMLinkedDocumentProvider getDocumentProvider() {
		// The provider is looked up from _providerId on every call, not cached.
		return EMLinkedDocumentProvider.resolveProvider(_providerId);
	}
	
	protected String getProviderId() {
		return _providerId;
	}
	
	public String getButtonSizingGuideName() {
		return CPTheme.buttonGuideStyleSmall;
	}
	
	protected boolean getShouldCenterButton() {
		return false;
	}
	
	protected boolean getShouldLayoutButtonFullWidth() {
		return false;
	}
	
	protected boolean getUseCardAsDraggingView() {
		return true;
	}
	
	protected boolean getUseOffsetForCustomButtonLayout() {
		return false;
	}
	
	@Override
	protected boolean getHideCellWhileDraggingOutsideDraggableView() {
		return true;
	}
	
	@Override
	protected boolean getSupportsReordering() {
		return false;
	}
	
	@Override
	protected boolean getDraggable() {
		// Only cells holding data can be dragged.
		return getData() != null;
	}

	@Override
	protected ArrayList getDropRegistryKeys() {
		ArrayList dropRegistryKeys = super.getDropRegistryKeys();
		// The cards key is always added. Child drop keys are added only when the provider can edit
		// and the subclass allows provider drags.
		dropRegistryKeys.add(EMCardsDropHandler.DROP_KEY);
		if (getCanEditParent() && getCanDragForProvider()) {
			EMLinkedDocumentProvider provider = getDocumentProvider();
			if (provider != null) {
				String key = provider.getDropChildKey();			
				if (key != null) {
					dropRegistryKeys.add(key);
				}
				provider.addAdditionalChildDropKeys(dropRegistryKeys);
			}
		}
		return dropRegistryKeys;
	}
	
	@Override
	public double getDragOpacity() {
		return 0.00;
	}
	
	protected boolean getCanDragForProvider() {
		return true;
	}
	
	protected boolean getCanEditParent() {
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {			
			return provider.getCanEdit();
		}
		return false;
	}
	
	/**
	 * The provider's child type comes first, then the subclass fallback, then the type used at the
	 * last registration.
	 */
	protected String getDocType() {
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {
			return provider.getChildDocType();
		}
		String specificType = getFallbackDocType();
		return specificType != null ? specificType : _regDocType;
	}
	
	protected EMLinkedDocumentManager getDocManager() {
		String type = getDocType();
		if (type != null) {
			return EMManager.managerForDocType(type);
		}
		return null;
	}
	
	@Override
	public Object resolveDropContent(String key) {
		// For the cards key, the content is a clone of the provider's card for this document and
		// group. Every other key is passed to the provider.
		if (CPStringUtility.areStringsEqual(key, EMCardsDropHandler.DROP_KEY)) {
			EMDataCard card = getDocumentProvider().resolveCardForDoc(getDocId(), getGroupId());
			if (card != null) {
				return card.cloneObject(true);
			}
		}
		else {
			EMLinkedDocumentProvider provider = getDocumentProvider();
			if (provider != null) {
				return provider.resolveChildDropContentForKey(getDocId(), getGroupId(), key);
			}
		}
		return null;
	}
	
	@Override
	public double getResolveDraggingViewOpacity() {
		return ThemeManager.theme().getDraggingOpacity();
	}
	
	@Override
	public CPView resolveDraggingView() {
		// Records the card's preferred size so resolveDraggingViewWidth and
		// resolveDraggingViewHeight use it instead of the cell's own size.
		if (getUseCardAsDraggingView()) {
			EMDataCard card = getDocumentProvider().resolveCardForDoc(getDocId(), getGroupId());
			if (card != null) {
				EMCardViewBase view = card.createCardView(getSizingGuide().getName());
				view.setData(card);
				_draggingCardWidth = card.getPreferredWidth();
				_draggingCardHeight = card.getPreferredHeight();
				return view;
			}	
		}
		return super.resolveDraggingView();
	}
	
	@Override
	public int resolveDraggingViewWidth(CPView view) {
		if (getUseCardAsDraggingView() && _draggingCardWidth > 0) {
			return _draggingCardWidth;
		}
		return super.resolveDraggingViewWidth(view);
	}
	
	@Override
	public int resolveDraggingViewHeight(CPView view) {
		if (getUseCardAsDraggingView() && _draggingCardHeight > 0) {
			return _draggingCardHeight;
		}
		return super.resolveDraggingViewHeight(view);
	}

	@Override
	public void linkedDocumentReceived(LinkedDocument result, boolean isExternallyUpdated) {
		documentReceived(result);
	}
	
	/**
	 * Both the generic and the info callbacks end here.
	 */
	private void documentReceived(LinkedDocument result) {
		// The first document received after registration gets a reference. If no manager resolves
		// for its type, no reference is taken and the next receipt tries again.
		if (!_hasRef) {
			_refDocType = result.getDocType();
			_refDocId = result.getIdentifier();
			EMLinkedDocumentManager man = EMManager.managerForDocType(_refDocType);
			if (man != null) {
				// the ref ensures that the document is kept in memory
				_hasRef = true;
				man.addRef(result, man.getIsInfoUsedForSearchResults());
			}
		}
		// The views are always refreshed. The size-change trigger runs only outside registration.
		updateUI(result, getCanEditDocument());
		if (_needsTrigger) {
			documentUpdated();
			triggerSizeChanged();
		}
	}
	
	protected void documentUpdated() {
	}

	protected boolean getCanEditDocument() {
		LinkedDocument doc = getDocument();
		return doc != null ? EMUserFileManager.canEdit(doc) : false;
	}
	
	protected boolean getCanDelete() {
		LinkedDocument doc = getDocument();
		return doc != null ? EMUserFileManager.canDelete(doc) : false;
	}
	
	/**
	 * The menu order is: Open, the edit items if the document can be edited, the after-edit hook,
	 * a spacer, the manager's document items, the after-extension hook, then delete with its own
	 * spacer if it can be deleted.
	 */
	protected void showDocumentOverflow(CPViewBase anchorView) {
		ArrayList opts = new ArrayList();
		
		if (getDocType() != null) {
			
			if (getSupportsOpenItem()) {
			CPPopupListOpenItem openItem = new CPPopupListOpenItem(NativeEMLocalizeUtil.localize(EMLocalizationKeys.open), null, new CancellableObjectBlock() { public boolean invoke(Object a) {
				openDocument();
				return true;
			}});
			opts.add(openItem);
			}

			if (getCanEditDocument()) {
				fillEditOverflowItems(anchorView, opts);
			}
			fillItemsAfterEditOptions(anchorView, opts);

			opts.add(new CPPopupListItemSpacer());
			
			getDocManager().addDocumentOverflowItems(anchorView, getDocId(), getDocument().getParentWorkspaceIdFromPath(), opts);
	
			fillItemsAfterDocumentExtenstionOptions(anchorView, opts);
			if (getCanDelete()) {
				fillDeleteOverflowItem(opts);
			}
		}
		else {
			// With no document type, the menu contains only what fillItems adds. The popup is
			// shown even if that list is empty.
			fillItems(anchorView, opts);
		}
		showPopup(anchorView, opts);
	}
	
	/**
	 * Whether the overflow menu starts with an Open item.
	 */
	protected boolean getSupportsOpenItem() {
		return true;
	}

	protected void fillDeleteOverflowItem(ArrayList opts) {
		opts.add(new CPPopupListItemSpacer());
		
		opts.add(getDocManager().createDeleteItem(getDocId(), null, null));
	}
	
	protected void fillItems(CPViewBase anchorView, ArrayList opts) {
		
	}
	
	protected void fillItemsAfterEditOptions(CPViewBase anchorView, ArrayList opts) {
		// sub class
	}
	
	protected void fillEditOverflowItems(CPViewBase anchorView, ArrayList opts) {
		// sub class
	}
	
	protected void fillItemsAfterDocumentExtenstionOptions(CPViewBase anchorView, ArrayList opts) {
		// sub class
	}
	
    @Override
    protected void handleClick(int x, int y) {
    	super.handleClick(x, y);
    	providerCellClicked();
    }
	
	protected void providerCellClicked() {
		EMLinkedDocumentProvider provider = getDocumentProvider();
		// A provider click callback takes the place of the default action, which opens the
		// document.
		if (provider != null && provider.getViewInfo().cellClickedCallback != null) {
			provider.getViewInfo().cellClickedCallback.invoke(this);
		}
		else {
			openDocument();
		}
	}
	
	protected void openDocument() {
		// The document is previewed by its identifier. Nothing happens when the manager or the
		// document does not resolve.
		EMLinkedDocumentManager manager = getDocManager();
		if (manager != null) {
			LinkedDocument doc = getDocument();
			if (doc != null) {
				manager.previewDocument(doc.getIdentifier(), null);			
			}
		}
	}

	protected String getDocId() {
		String result = (String)getData();
		// The cell data comes first. When there is none, the id of the last registration is used.
		return result == null ? _regDocId : result;
	}
	
	protected LinkedDocument getDocument() {
		String docId = getDocId();
		if (docId != null) {
			EMLinkedDocumentManager manager = getDocManager();
			if (manager != null) {
				// The manager may return either the full document or its info record.
				return manager.getDocumentOrInfo(docId);
			}
		}
		return null;
	}

	protected void updateUI(LinkedDocument result, boolean canEdit) {
		if (getCellContentType() == CELL_CONTENT_TYPE_LAST_MODIFIED) {
			setLastModified();
		}
		// The card is updated only with EMLinkedDocument results.
		if (_overviewView != null && result instanceof EMLinkedDocument) {
			_overviewView.setDocument((EMLinkedDocument) result, canEdit);
		}
	}
	
	@Override
	protected boolean getSupportsEdgePadding() {
		return false;
	}

	@Override
	public boolean getHasCenterContentArea() {
		return true;
	}
	
	@Override
	protected void dragStarted(final ExecutionBlock finished) {
		super.dragStarted(finished);
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {
			// Recording the dragged id and section and then refreshing the rows lets
			// shouldHideCell hide this cell during the drag. dragFinished clears both values and
			// refreshes again.
			provider.setCurrentDraggingId(getDocId());
			provider.setCurrentDraggingSectionId(getGroupId());
			refreshRowData();
		}
	}
	
	@Override
	protected void dragFinished(boolean dropped) {
		super.dragFinished(dropped);
		EMLinkedDocumentProvider provider = getDocumentProvider();
		if (provider != null) {
			provider.setCurrentDraggingId(null);
			provider.setCurrentDraggingSectionId(null);
			refreshRowData();
		}
	}

	@Override
	protected boolean getCanDraggingCellAnimateAfterFinishedDragging() {
		return false;
	}
	
	@Override
	protected void cleanup() {
		super.cleanup();
		// Releases the listener and the document reference when the cell is cleaned up.
		unregisterDocumentListener();
	}
	
	/**
	 * This pairs with the addRef in documentReceived and uses the type and id stored at that time.
	 */
	private void cleanUpRef() {
		if (_hasRef) {
			EMManager.managerForDocType(_refDocType).removeReference(_refDocId);
			_refDocType = null;
			_refDocId = null;			
			_hasRef = false;
		}
	}
	
	protected void registerDocumentListener(String docId) {
		_regDocId = docId;
		EMLinkedDocumentManager man = getDocManager();
		// The kind of callback registered follows the manager's getIsInfoUsedForSearchResults, and
		// unregisterDocumentListener checks the same flag to undo it.
		if (man.getIsInfoUsedForSearchResults()) {
			_regId = man.registerInfoDocumentCallback(docId, this);
		}
		else {
			_regId = man.registerGenericCallback(docId, this);
		}
	}
	
	protected void unregisterDocumentListener() {
		if (_regId != null) {
			getDocumentProvider();
			// The manager is found through the type stored at registration, not the current type.
			EMLinkedDocumentManager man = EMManager.managerForDocType(_regDocType);
			if (man.getIsInfoUsedForSearchResults()) {
				man.unregisterInfoDocumentCallback(_regId, _regDocId);
			}
			else {
				man.unregisterGenericCallback(_regId, _regDocId);
			}
			cleanUpRef();
			_regDocId = null;
			_regId = null;
		}
	}

	/**
	 * Only one callback is kept. A new call replaces the previous one.
	 */
	public void registerCellSizeChangedCallback(ExecutionBlock callback) {
		_updateSizeCallback = callback;
	}

	protected void updateCellSize() {
		// The grid row at this cell's path is refreshed before the registered callback runs.
		gridView.updateRowAtIndex(path.sectionIndex, path.rowIndex, true);
		if (_updateSizeCallback != null) {
			_updateSizeCallback.invoke();
		}
	}
	
	@Override
	public void unload() {
		super.unload();
		// The content button is unloaded together with the cell.
		if (_contentButton != null) {
			_contentButton.unload();
		}
	}
	
	@Override
	public void linkedDocumentRemoved(String message) {
	}

	@Override
	public void linkedDocumentRequestFailed(String message, CloudError error) {
	}
	
	@Override
	public void linkedInfoDocumentReceived(LinkedDocument result) {
		documentReceived(result);
	}
	
	@Override
	public void linkedInfoDocumentError(String message, CloudError error) {
		
	}
}
