/*
 * Abstract grid cell with a single-line, left-aligned label and a non-radio checkbox in its
 * content container, styled from the current theme when constructed. Subclasses define how
 * selection looks through applySelectedCellStyle, which runs after every select and unselect, and
 * what a checkbox click does through checkBoxClicked. The cell also carries a checkbox state
 * delegate with a getter and setter.
 */
package com.lorvotor.controls;

public abstract class ThumbnailCell extends CPGridViewItemCellBase {

	ThumbnailCellCheckBoxStateDelegate _checkBoxStateDelegate;
	protected int 				_smallPadding = NativeUIUtility.utility().densify(5);
    protected int 				_padding = NativeUIUtility.utility().densify(10);
    
	protected boolean		_isSmallScreen;
    protected CPOverflowLabel _textLabel;
    protected CPCheckBox _checkBox;
    
    /**
     * Returns the delegate just assigned.
     */
    public ThumbnailCellCheckBoxStateDelegate setCheckBoxStateDelegate(ThumbnailCellCheckBoxStateDelegate delegate) {
		return this._checkBoxStateDelegate = delegate;
	}
    
    public ThumbnailCellCheckBoxStateDelegate getCheckBoxStateDelegate() {
		return this._checkBoxStateDelegate;
	}
    
    public ThumbnailCell(String cellGuideIdentifier, boolean isSmallScreen, String checkBoxSizingGuide) {
        super(CPTheme.itemGuideStyleExtraLarge, cellGuideIdentifier);
        this._isSmallScreen = isSmallScreen;
        
        this._textLabel = new CPOverflowLabel();
        this._textLabel.setShouldSteaFocusFromTextEditors(this.getShouldSteaFocusFromTextEditors());
        // Font and color are read from the theme once, here; nothing in this class reapplies them
        // after a theme change.
        this._textLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        // left alignment
        this._textLabel.setTextAlignment(3);
        this._textLabel.setTextWrapping(false);
        this._textLabel.setClipToBounds(true);
        this._textLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());

        this.getContentContainer().addView(this._textLabel);
        
        this._checkBox = new CPCheckBox(checkBoxSizingGuide);
        this._checkBox.setSupportsInteractionOpacity(true);
		this._checkBox.isRadioButton = false;
		this._checkBox.setClipToBounds(true);
        // The click coordinates are ignored; every click on the checkbox goes to checkBoxClicked.
        this._checkBox.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
				ThumbnailCell.this.checkBoxClicked();
            }
        });
        this.getContentContainer().addView(this._checkBox);
    }
    
    @Override
    protected int getIndentPadding() {
        return this._padding;
    }
    
    @Override
    public void onSelected() {
    	super.onSelected();
    	// Restyles after the base class has updated the selection state, so the subclass sees the
    	// new state.
    	this.applySelectedCellStyle();
    }
    
    @Override
    public void onUnselected() {
    	super.onUnselected();
    	this.applySelectedCellStyle();
    }
    
    protected abstract void applySelectedCellStyle();
    
    public abstract void checkBoxClicked();
    
    @Override
    protected boolean getSupportsEdgePadding() {
        return false;
    }
    
    @Override
    public boolean getHasCenterContentArea() {
        return true;
    }
}
