/*
 * An abstract single-field view that shows a subclass-supplied content view beside copy and edit
 * icon buttons, plus an alternate label button that takes their place when the field has no value.
 * Subclasses supply the content, the value test, the copy and edit actions, the empty text, the
 * content layout and the reaction to document updates. updateUIWithField records edit permission
 * and schema-edit state and hands the document to the subclass, then toggleButtonStates recomputes
 * which buttons are visible. Mouse enter and leave keep a hover flag that drives the same
 * visibility pass and, in sizeChanged, whether the content stops short of the buttons. Touch
 * clicks either open a popup list of copy and edit items or go straight to the edit popup.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public abstract class EMDocumentMultiActionView extends CPInteractionView 
{
	String _docType;
	String _fieldId;
	/**
	 * Starts at the default mode, but the constructor always overwrites it with the caller's mode.
	 */
	EMDocumentFieldButtonMode _mode = EMDocumentFieldButtonMode.__DEFAULT;
	ObjectBlock _valueChangedBlock;
	/**
	 * When true, toggleButtonStates treats the view as hovered and sizeChanged keeps the content
	 * narrowed, so the buttons stay reachable while editing.
	 */
	boolean _isInEditMode;
	boolean _isInSchemaEditMode;
	boolean _canEdit;
	boolean _canCopyValue;
	/**
	 * Kept by handleMouseEnter and handleMouseLeave, and read again by updateUIWithField so a
	 * document refresh keeps the current hover visibility.
	 */
	boolean _isHovering;
	/**
	 * A guide name rather than a resolved guide, so getSizingGuide can look it up against whatever
	 * theme is current.
	 */
	String _buttonSizingGuide;
	
	CPView _contentView;
	CPIconButton _copyButton;
	CPIconButton _editButton;
	CPIconLabelButton _alternateButton;
	
	/**
	 * createContentView is called during this constructor, so under Java rules a subclass
	 * implementation runs before the subclass's own field initializers and must not depend on
	 * them.
	 */
	public EMDocumentMultiActionView(String contextId, String buttonSizingGuide, String fieldDocType, String fieldId, EMDocumentFieldButtonMode mode, ObjectBlock valueChangedBlock)
	{
	    super(contextId);
	    _buttonSizingGuide = buttonSizingGuide;
	    setClipToBounds(true);
	    _docType = fieldDocType;
	    _fieldId = fieldId;
	    _mode = mode;
	    _valueChangedBlock = valueChangedBlock;
	    // Copying is allowed by default, and setCanCopyValue can switch it off. Only the copy
	    // button consults this flag, not the touch popup.
	    _canCopyValue = true;
	
	    _contentView = createContentView();
	    addView(_contentView);
	
	    _copyButton = new CPIconButton(contextId, buttonSizingGuide, CPIconButtonStyle.STANDARD);
	    _copyButton.setIcon(EMIcons.icons().getCopyIcon());
	    _copyButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.copyToClipboard), null);
	    // The click only delegates to the subclass's copyButtonClicked. This class never reads the
	    // click position.
	    _copyButton.addMouseClickHandler(new PointExecutionBlock()
	    {
	        @Override
	        public void invoke(int x, int y) {
				EMDocumentMultiActionView.this.copyButtonClicked();
	        }
	    });
	    // Every button starts hidden, and toggleButtonStates later decides which ones show.
	    _copyButton.setIsHidden(true);
	    addView(_copyButton);
	
	    _editButton = new CPIconButton(contextId, buttonSizingGuide, CPIconButtonStyle.STANDARD);
	    _editButton.setIcon(EMIcons.icons().getEditIcon());
	    _editButton.setTooltip(NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null);
	    _editButton.addMouseClickHandler(new PointExecutionBlock()
	    {
	        @Override
	        public void invoke(int x, int y) {
	            showEditPopup();
	        }
	    });
	    _editButton.setIsHidden(true);
	    addView(_editButton);
	
	    _alternateButton = new CPIconLabelButton(contextId, buttonSizingGuide, CPIconButtonStyle.STANDARD);
	
	    // In the editor/schema edit modes the alternate button shows 'None'. Otherwise it shows
	    // the empty-state text and appears on hover.
	    if ((_mode == EMDocumentFieldButtonMode.EDITOR) || (_mode == EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE))
	    {
	        // In editor modes the caller's sizing guide is ignored in favour of the medium guide,
	        // and the 'None' label rests at the theme's disabled opacity over the item background.
	        _alternateButton = new CPIconLabelButton(getContextId(), CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.STANDARD);
	        _alternateButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.none));
	        _alternateButton.setRestOpacity(getCurrentTheme().getDisabledOpacity());
	
	        setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());
	    }
	    else
	    {
	        _alternateButton = new CPIconLabelButton(getContextId(), buttonSizingGuide, CPIconButtonStyle.STANDARD);
	        _alternateButton.setText(getEmtpyStateText());
	
	        _alternateButton.setIsHidden(true);
	
	        // Outside editor modes the empty-state button sits at zero rest opacity rather than
	        // the disabled opacity used in editor modes.
	        _alternateButton.setRestOpacity(0.0f);
	    }
	
	    // The alternate button opens the same edit popup as the edit button, so an empty field can
	    // be filled from its placeholder.
	    _alternateButton.addClickHandler(new PointExecutionBlock()
	    {
	        @Override
	        public void invoke(int x, int y) {
	            showEditPopup();
	        }
	    });
	    _alternateButton.setIsHidden(true);
	    addView(_alternateButton);
	
	    // Half the theme's very small hit size as corner radius gives rounded ends when the view
	    // is that tall.
	    setCornerRadius(getCalculatedHeight() / 2.0);
	}

	protected CPButtonLayoutGuide getSizingGuide()
	{
	    return getCurrentTheme().resolveButtonGuide(_buttonSizingGuide);
	}

	protected CPIconLabelButton getAlternateButton()
	{
	    return _alternateButton;
	}

	protected EMDocumentFieldButtonMode getMode()
	{
	    return _mode;
	}

	public int getCalculatedHeight()
	{
	    return getCurrentTheme().getVerySmallHitSize();
	}

	protected String getFieldId()
	{
	    return _fieldId;
	}

	protected String getDocType()
	{
	    return _docType;
	}

	protected boolean getIsInSchemaEditMode()
	{
	    return _isInSchemaEditMode;
	}

	/**
	 * Only records the flag. Button visibility and content width change at the next
	 * toggleButtonStates or sizeChanged call.
	 */
	protected boolean setIsInEditMode(boolean value)
	{
	    _isInEditMode = value;

	    return value;
	}

	protected boolean getIsInEditMode()
	{
	    return _isInEditMode;
	}

	/**
	 * Does nothing when the view was built without a callback.
	 */
	protected void triggerValueChanged(Object newValue)
	{
	    if (_valueChangedBlock != null)
	    {
	        _valueChangedBlock.invoke(newValue);
	    }
	}

	/**
	 * The order matters: the flags are stored first, then the whole view is disabled in
	 * schema-edit mode or enabled otherwise. Next the subclass receives the document, and only
	 * then are the buttons recomputed against the current hover state.
	 */
	public void updateUIWithField(EMLinkedDocument doc, EMDocumentField field, boolean canEdit, boolean isInSchemaEditMode)
	{
	    _canEdit = canEdit;
	    _isInSchemaEditMode = isInSchemaEditMode;
	
	    if (getIsInSchemaEditMode())
	    {
	        disable();
	    }
	    else
	    {
	        enable();
	    }
	
	    // Runs before toggleButtonStates so that the getHasValue check in the visibility pass is
	    // evaluated after the subclass has seen this document.
	    handleDocumentUpdate(doc, field);
	
	    toggleButtonStates(_isHovering);
	}

	public void updateUIWithSchema(EMLinkedDocument doc, EMDocumentSchema schema, boolean canEdit)
	{
	    // The field is found by this view's field id, and schema-edit mode is always passed as
	    // false on this path.
	    EMDocumentField field = schema.getFieldThatSupportsFieldKey(getFieldId());
	
	    updateUIWithField(doc, field, canEdit, false);
	}

	/**
	 * If the list already has entries, a spacer goes in first. The copy entry is always added, and
	 * the edit entry only when getCanEdit is true. For example, a list holding two items comes
	 * back with five: the two, a spacer, copy and edit.
	 */
	protected ArrayList gatherTouchPopupItems(ArrayList itemArray)
	{
	    if (itemArray != null && itemArray.size() > 0)
	    {
	        itemArray.add(new CPPopupListItemSpacer(getContextId()));
	    }
	
	    CPPopupListItem copyItem = new CPPopupListItem(getContextId(), EMIcons.icons().getCopyIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.copy), null, new CancellableObjectBlock()
	    {
	        @Override
	        public boolean invoke(Object param) {
	            EMDocumentMultiActionView.this.copyButtonClicked();

	            return true;
	        }
	    });
	
	    itemArray.add(copyItem);
	
	    if (getCanEdit())
	    {
	        CPPopupListItem editItem = new CPPopupListItem(getContextId(), EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.edit), null, new CancellableObjectBlock()
	        {
	            @Override
	            public boolean invoke(Object param) {
	                EMDocumentMultiActionView.this.showEditPopup();
	
	                return true;
	            }
	        });
	
	        itemArray.add(editItem);
	    }
	
	    return itemArray;
	}

	/**
	 * Returns true when the tap was handled. With a value, it shows the copy/edit list below the
	 * view, or declines in schema-edit mode. Without a value, it opens the edit popup directly if
	 * editing is allowed, and otherwise returns false.
	 */
	protected boolean handleTouchClick()
	{
	    if (getHasValue())
	    {
	        if (_isInSchemaEditMode)
	        {
	            return false;
	        }
	
	        ArrayList itemArray = gatherTouchPopupItems(new ArrayList());
	
	        CPPopupManager.showList(this, this, itemArray, CPPopupPosition.BELOW, null, null);
	
	        return true;
	    }
	    else if (getCanEdit())
	    {
	        showEditPopup();
	
	        return true;
	    }
	
	    return false;
	}

	protected void handleMouseEnter(int x, int y)
	{
	    // The flag is set before the superclass handler and the visibility pass so that both see
	    // the new hover state.
	    _isHovering = true;
	    super.handleMouseEnter(x,y);
	
	    toggleButtonStates(_isHovering);
	}

	protected void handleMouseLeave(int x, int y)
	{
	    _isHovering = false;
	    super.handleMouseLeave(x,y);
	
	    toggleButtonStates(_isHovering);
	}

	public boolean setCanCopyValue(boolean value)
	{
	    _canCopyValue = value;
	
	    return value;
	}

	public boolean getCanCopyValue()
	{
	    return _canCopyValue;
	}

	protected boolean getCanEdit()
	{
	    return _canEdit;
	}

	protected void applyFocusStyling()
	{
	    // The view itself only shows focus styling when it has a value.
	    if (getHasValue())
	    {
	        super.applyFocusStyling();
	    }
	}

	/**
	 * Edit mode forces showButtons to true. With a value, edit shows only if editable, hovered and
	 * not in schema-edit mode, and copy shows only if copyable, hovered and not in schema-edit
	 * mode. Without a value, both are hidden and the alternate button is enabled only when
	 * editable. It is always visible in editor modes and otherwise follows showButtons. Example: a
	 * value, canEdit true, not hovered and not editing hides both icon buttons.
	 */
	protected void toggleButtonStates(boolean showButtons)
	{
	    if (_isInEditMode == true && !showButtons)
	    {
	        showButtons = true;
	    }
	
	    if (getHasValue())
	    {
	        _editButton.setIsHidden(!getCanEdit() || !showButtons || getIsInSchemaEditMode());
	        _copyButton.setIsHidden(!showButtons || getIsInSchemaEditMode() || !getCanCopyValue());
	
	        _alternateButton.setIsHidden(true);
	
	        // With a value, background highlights are suppressed only in schema-edit mode. The
	        // empty branch below always suppresses them.
	        setDisableBackgroundHighlights(getIsInSchemaEditMode());
	    }
	    else
	    {
	        _editButton.setIsHidden(true);
	        _copyButton.setIsHidden(true);
	
	        if (!getCanEdit())
	        {
	            _alternateButton.disable();
	        }
	        else
	        {
	            _alternateButton.enable();
	        }
	
	        if ((_mode == EMDocumentFieldButtonMode.EDITOR) || (_mode == EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE))
	        {
	            _alternateButton.setIsHidden(false);
	        }
	        else
	        {
	            _alternateButton.setIsHidden(!showButtons);
	        }
	
	        setDisableBackgroundHighlights(true);
	    }
	}

	protected boolean getSupportsHighlightBackgroundView()
	{
	    return true;
	}

	protected abstract CPView createContentView();
	protected abstract boolean getHasValue();
	protected abstract void copyButtonClicked();
	protected abstract void showEditPopup();
	protected abstract String getEmtpyStateText();
	protected abstract void layoutContentView(int padding, int y, int width, int height);
	protected abstract void handleDocumentUpdate(EMLinkedDocument doc, EMDocumentField field);

	
	/**
	 * The buttons are packed against the right edge. For example, width 200, padding 8, a visible
	 * copy button of height 24 and an editable edit button of width 24 give startOfRightSide = 200
	 * - (8 + 24 + 24) = 144. Copy goes at 144 and edit at 168, and while hovering the content gets
	 * width 168.
	 */
	public void sizeChanged(int width, int height)
	{
	    super.sizeChanged(width, height);
	
	    int padding = getCurrentTheme().getPadding3();
	
	    _alternateButton.calculateSizeToFit();
	    int altSize = _alternateButton.getCalculatedWidth();
	    int altButtonHeight = _alternateButton.getCalculatedHeight();
	
	    // The editor and schema edit modes position the alternate button differently.
	    if ((_mode == EMDocumentFieldButtonMode.EDITOR) || (_mode == EMDocumentFieldButtonMode.EDIT_SCHEMA_MODE))
	    {
	        // The button's half horizontal inset and its label edge padding are subtracted,
	        // shifting it left so that its label, rather than its edge, starts at getEditorOffset.
	        measureView(_alternateButton, getEditorOffset() - (_alternateButton.getHInset() / 2 + _alternateButton.getLabelEdgePadding()), (height / 2) - (altButtonHeight / 2), Math.min(altSize, width), altButtonHeight, 1);
	    }
	    else
	    {
	        measureView(_alternateButton, padding, (height / 2) - (altButtonHeight / 2), Math.min(altSize, width), altButtonHeight, 1);
	    }
	
	    // Stays 0 while the copy button is hidden, so no space is reserved for it. This reads the
	    // hidden state left by the last toggleButtonStates call.
	    int hitSize = 0;
	
	    _copyButton.calculateSizeToFit();
	    if (!_copyButton.getIsHidden())
	    {
	        hitSize = _copyButton.getCalculatedHeight();
	    }
	
	    _editButton.calculateSizeToFit();
	    int editHitSize = (getCanEdit()) ? _editButton.getCalculatedWidth() : 0; // Edit Button is square as well
	    int startOfRightSide = (width - (padding  + editHitSize + hitSize));
	
	    // The copy button is still measured when hidden, at zero width and height.
	    measureView(_copyButton, startOfRightSide, (height - hitSize) / 2, hitSize, hitSize, 1);
	
	    startOfRightSide += hitSize;
	
	    // When editing is not allowed the edit button is not measured at all, and editHitSize of 0
	    // leaves no gap for it.
	    if (getCanEdit())
	    {
	        measureView(_editButton, startOfRightSide, (height - editHitSize) / 2, editHitSize, editHitSize, 1);
	    }
	
	    // While hovering or editing, the content stops short of the buttons.
	    int contentWidth = (!_isHovering && !getIsInEditMode()) ? width : startOfRightSide;
	
	    layoutContentView(padding, 0, contentWidth, height);
	}

	
	/**
	 * The default 0 puts the alternate button's label at the left edge in editor modes. An
	 * override moves it right.
	 */
	public int getEditorOffset()
	{
	    return 0;
	}

}
