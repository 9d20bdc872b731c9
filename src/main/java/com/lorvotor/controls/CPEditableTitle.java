/*
 * Shows a title as a pill-shaped clickable label with an edit icon after it, and shows a
 * placeholder at disabled opacity while the title is empty. A click on the view or the icon opens
 * a text-editor popup with the current title. A trimmed, non-empty, different result is stored
 * through setTitle and passed to the modified callback. calculateSize must run before layout: it
 * records the label and total sizes that getCalculatedWidth, getCalculatedHeight and sizeChanged
 * read. While it asks the parent to measure this view, the _ignoreSizeChanged flag makes
 * sizeChanged skip its child layout.
 */
package com.lorvotor.controls;

import android.graphics.Typeface;

public class CPEditableTitle extends CPInteractionView
{
    public CPEditableTitle(String placeHolderTitle, String editTitleDialogTitle, ObjectBlock titleModifiedCompleteAction,
                           PathIcon editIcon, String editToolTip, String renameButtonText, String cancelButtonText, PathIcon renameButtonIcon)
    {
        _tooltip = editToolTip;
        _titleColor = ThemeManager.theme().getForegroundColor().getNative();
        _titleModified = titleModifiedCompleteAction;
        _editPopupTitleText = editTitleDialogTitle;
        _placeHolderText = placeHolderTitle;
        _cancelEditText = cancelButtonText;
        _acceptEditText = renameButtonText;
        _acceptEditIcon = renameButtonIcon;

        _titleLabel = new CPOverflowLabel();
        _titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getRegularFont());
        _titleLabel.setText(_placeHolderText);
        addView(_titleLabel);
        // Starts at disabled opacity because the placeholder is shown until a title is set.
        _currentOpacity = ThemeManager.theme().getDisabledOpacity();
        _restOpacity = ThemeManager.theme().getRestOpacity();

        //Edit Button
        //Set this minimal button to visible when highlighting this view. Disable the button, however, so we will get the highlight background view.
        _editButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _editButton.setIcon(editIcon);
        _editButton.disable();
        _editButton.setIgnoreDisabledOpacity(true);
        _editButton.setRestOpacity(1.0);
        _editButton.setCursor(CPCursors.CLICKABLE);

        // An explicit tooltip is fixed here; without one, setTitle makes each new title the
        // tooltip.
        if (_tooltip != null)
        {
            setTooltip(_tooltip, null);
        }

        _editButton.addClickHandler(new PointExecutionBlock()
        {
            @Override
            public void invoke(int x, int y)
            {
                editTitle();
            }
        });

        addView(_editButton);

        setIsFocusable(false);
        setSupportsInteractionOpacity(true);

        _leftEdgePadding = ThemeManager.theme().getPadding20();
        _rightEdgePadding = ThemeManager.theme().getPadding10();
    }

    public CPEditableTitle(String contextId, String placeHolderTitle, String editTitleDialogTitle, ObjectBlock titleModifiedCompleteAction, PathIcon editIcon, String editToolTip, String renameButtonText, String cancelButtonText, PathIcon renameButtonIcon)
    {
        // Delegates to the main constructor, then also records the context id.
        this(placeHolderTitle, editTitleDialogTitle, titleModifiedCompleteAction, editIcon, editToolTip, renameButtonText, cancelButtonText, renameButtonIcon);
        _contextId = contextId;
    }

	CPOverflowLabel _titleLabel;
	double _currentOpacity;
	double _restOpacity;
	String _cancelEditText;
	String _acceptEditText;
	PathIcon _acceptEditIcon;
	boolean _canEdit = true;
	/**
	 * Set only while calculateSize has the parent measure this view, so that measure does not lay
	 * out the children.
	 */
	boolean _ignoreSizeChanged;
	String _tooltip;
	int _titleColor;
	String _text;
	int _labelHeight;
	int _labelWidth;
	int _calcHeight;
	int _calcWidth;

	public int getLeftEdgePadding()
    {
        return _leftEdgePadding;
    }

    @Override
    protected boolean getSupportsTooltips()
    {
        // Tooltips show for an explicit tooltip, or when the label is cut off so the full title
        // can be read.
        return _tooltip != null || _titleLabel.isOverflow();
    }

    @Override
    protected boolean getSupportsHighlightBackgroundView()
    {
        return true;
    }

    @Override
    protected void handleClick(int clickX, int clickY)
    {
        // View clicks open the editor only while editing is allowed.
        if (_canEdit)
        {
            editTitle();
        }
    }

    CPIconButton _editButton;
    String _editPopupTitleText;

	ObjectBlock _titleModified;
	String _placeHolderText;
    int _leftEdgePadding;
    int _rightEdgePadding;

    public void setPadding(int padding)
    {
        _leftEdgePadding = padding;
    }

    public void setRestOpacity(double restOpacity)
    {
        _restOpacity = restOpacity;
    }

    public void setFont(float fontSize, Typeface typeface)
    {
        _titleLabel.setFont(fontSize, typeface);
    }

    public void setTextColor(int color)
    {
        _titleColor = color;
        _titleLabel.setTextColor(_titleColor);
        // The edit icon gets the text color lightened or darkened by 0.2.
        _editButton.setColor(ColorUtility.convertToNative(ColorUtility.lightenOrDarkenColor(ColorUtility.convertToInt(color), 0.2)));
    }

    public void editTitle()
    {
        // Passes the current title, which is null until setTitle is called, and sends the applied
        // text to renameComplete.
        CPPopupManager.showTextEditorPopup(this, getTitle(), _editPopupTitleText, _acceptEditText, _cancelEditText,
        	_acceptEditIcon, new StringBlock()
        {
            public void invoke(String param)
            {
                renameComplete(param);
            }
        });
    }

    void renameComplete(String text)
    {
        String calculatedText = NativeStringUtility.trim(text);
        // Both empty and unchanged results are ignored, e.g. title "Draft" and input " Draft "
        // trim to the same string. While the title is null, any non-empty input counts as a
        // change.
        boolean characterCountChanged = !calculatedText.equals("") && !calculatedText.equals(getTitle());

        //The new title is not empty and differs from the current title
        if (characterCountChanged)
        {
            setTitle(calculatedText); //Will invoke sizeChanged and set the tooltip for us

            if (_titleModified != null)
            {
                _titleModified.invoke(calculatedText);
            }

            // Runs again after the callback, so changes the callback makes are included in the
            // layout.
            triggerSizeChanged();
        }
    }

    public int calculateSize(int withinWidth)
    {
        // The parent measures this view to 1 by 1 while sizeChanged is told to skip child layout;
        // the real sizes are computed below.
        _ignoreSizeChanged = true;
        CPViewBase parent = (CPViewBase)getParent();
        if (parent != null)
        {
            parent.measureView(this, 0, 0, 1, 1);
        }
        _ignoreSizeChanged = false;

        // With editing off the button takes no space. For withinWidth 300, button 40 and paddings
        // 20 and 10, the label gets 230; a natural width of 150 gives labelWidth 150 and calcWidth
        // 220.
        int maxButtonSize = _canEdit ? _editButton.getCalculatedHeight() : 0;
        int adjustedWidth = (withinWidth - maxButtonSize - _leftEdgePadding - _rightEdgePadding);
        _labelHeight = _titleLabel.calculateSize(adjustedWidth);
        _calcHeight = Math.max(maxButtonSize, _labelHeight);
        _labelWidth = Math.min(adjustedWidth, _titleLabel.getCalculatedWidth());
        _calcWidth = _labelWidth + maxButtonSize + _leftEdgePadding + _rightEdgePadding;
        return _calcHeight;
    }

    @Override
    public int getCalculatedWidth()
    {
        return _calcWidth;
    }

    @Override
    public int getCalculatedHeight()
    {
        return _calcHeight;
    }

    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);
        // Half the height as radius gives a pill shape; it is set even when the layout below is
        // skipped.
        setCornerRadius(newHeight / 2.0);

        if(_ignoreSizeChanged)
        {
            return;
        }

        int buttonSize = _editButton.getCalculatedHeight();
        // The button is hidden, not removed, when editing is off, and is still placed from its
        // calculated height.
        _editButton.setIsHidden(!_canEdit);

        // Label size comes from the last calculateSize; before that call both are 0.
        measureView(_titleLabel, _leftEdgePadding, (newHeight - _labelHeight) / 2,
        _labelWidth, _labelHeight, resolveOpacity(_currentOpacity, true));

        // The edit icon uses the theme rest opacity, not the one set through setRestOpacity.
        measureView(_editButton, _leftEdgePadding + _labelWidth, (newHeight - buttonSize) / 2,
        buttonSize, buttonSize, resolveOpacity(ThemeManager.theme().getRestOpacity(), true));
    }

    public void displayTooltip()
    {
        if (_tooltip != null)
        {
            // Only an explicit tooltip is shown on demand; a title-based tooltip is not.
            showTooltipForDuration(5);
        }
    }

    public void canEdit(boolean willEdit)
    {
        _canEdit = willEdit;

        // Turning editing off also drops the highlight background and interaction opacity.
        setDisableBackgroundHighlights(!_canEdit);
        setSupportsInteractionOpacity(_canEdit);

        if (willEdit)
        {
            setCursor(CPCursors.CLICKABLE);
        }
        else
        {
            setCursor(CPCursors.DEFAULT);
        }

        // Relayout applies the button width change that calculateSize makes from _canEdit.
        triggerSizeChanged();
    }

    public String setTitle(String value)
    {
        _text = value;

        if (_tooltip == null)
        {
            setTooltip(_text, null);
        }

        // A null or empty title shows the placeholder at disabled opacity; otherwise the title is
        // shown at _restOpacity.
        if (_text != null && !_text.equals(""))
        {
            _titleLabel.setText(getTitle());
            _currentOpacity = _restOpacity;
        }
        else
        {
            _titleLabel.setText(_placeHolderText);
            _currentOpacity = ThemeManager.theme().getDisabledOpacity();
        }

        triggerSizeChanged();

        return value;
    }

    public String getTitle()
    {
        return _text;
    }
}
