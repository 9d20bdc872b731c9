package com.lorvotor.controls;

/**
 * Class that implements a search cell
 */
public class CPSearchCell extends CPGridViewItemTextBoxCell {

	/**
	 * Action to be executed when text changes
	 */
	public StringBlock searchTextChanged;
	
	/**
	 * Constructs search cell
	 * 
	 * @param identifier Search cell name
	 * @param searchBlock Search block
	 * @param itemStyle Sizing guide name
	 */
	public CPSearchCell(String identifier, StringBlock searchBlock, String itemStyle){
		// Uses a default input delay of .5, passed unchanged to the search timer.
		this(identifier, searchBlock, .5d, itemStyle);
	}
	
	/**
	 * Constructs search cell
	 * 
	 * @param identifier Search cell name
	 * @param searchBlock Search block
	 * @param searchInputDelay Input delay
	 * @param itemStyle Sizing guide name
	 */
	public CPSearchCell(String identifier, StringBlock searchBlock, double searchInputDelay, String itemStyle){
		super(itemStyle, identifier);

		// The cell starts disabled, but disabled opacity is ignored so it is not drawn faded.
		this.disable();
		this.setIgnoreDisabledOpacity(true);
		this.setDisableBackgroundHighlights(true);
		
		final CPTheme theme = ThemeManager.theme();
		
		_searchBlock = searchBlock;

		_clearButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_clearButton.setIcon(UIPathIcons.icons().getCloseIcon());
		_clearButton.setIsHidden(true);
		_clearButton.addClickHandler(new PointExecutionBlock() {
			@Override public void invoke(int x, int y) {
				clearClicked();
			}
		});
		addView(_clearButton);
		
		_searchField = new CPTextView();
		_searchField.setHintText(CPSearchCell.searchHintText);
		_searchField.setTextColor(theme.getForegroundColor().getNative());
		_searchField.setHintTextColor(theme.getForegroundColor().getNative());
		_searchField.setBackgroundColor(theme.getItemBackgroundColor().getNative());
		_searchField.turnOffAutoCapitalization();
		_searchField.setFont(theme.getFontSizeBody(), theme.getRegularFont());
		_searchField.registerTextChanged(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				
				handleSearchTextChanged();
				
			}
		});
		_searchField.registerEnterKeyPressed(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				
				enterKeyPressed();
				
			}
		});
		_searchField.registerGotFocus(new ExecutionBlock() {
			
			@Override
			public void invoke() {
				
				// While focused, the hint uses the disabled opacity as alpha, e.g. 0.5 gives 127.
				// Lost focus restores full colour.
				_searchField.setHintTextColor(ColorUtility.applyAlphaToNativeColor((int) (theme.getDisabledOpacity()*255), theme.getForegroundColor().getNative()));
				
			}
		});
		_searchField.registerLostFocus(new ExecutionBlock() {
			
			@Override
			public void invoke() {
			
				_searchField.setHintTextColor(theme.getForegroundColor().getNative());
				
			}
		});
		
		// Stays hidden until enableSearch or disableSearch shows it.
		_searchField.setIsHidden(true);
		addView(_searchField);
		
		_searchInputTimer = searchInputDelay;
		
		_searchTimer = new CPTimer();
		
		this.setCustomRightEdgePadding(theme.getPadding10());
		
		this.setAutoSearchEnabled(true);
		
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		
	}
	
	private CPViewBase _extraRightView;
	
	/**
	 * Add extra right view to search cell
	 * 
	 * @param view View to be added
	 */
	public void addExtraRightView (CPViewBase view){
		
		// Replacing the view removes the previous one, and null removes it without adding another.
		if(_extraRightView != null){
			this.getContentContainer().removeView(_extraRightView);
		}
		
		_extraRightView = view;
		
		if(view != null){
			this.getContentContainer().addView(view);
		}
		
	}
	
	/**
	 * String to be displayed when the cell is empty
	 */
	public static String searchHintText;
	
	private boolean _autoSearchEnabled;
	
	/**
	 * Set this value to true to search automatically after the text changes
	 * 
	 * @param value
	 */
	public boolean setAutoSearchEnabled(boolean value){
		_autoSearchEnabled = value;
		return value;
	}
	
	public boolean getAutoSearchEnabled(){
		return _autoSearchEnabled;
	}
	
	/**
	 * Sets the background color of the cell
	 * 
	 * @param value
	 */
	public void setBackgroundColor(int value)
	{
		super.setBackgroundColor(value);
		
		// _searchField is null until the constructor assigns it, so earlier calls colour only the
		// cell.
		if(_searchField != null)
		{
			_searchField.setBackgroundColor(value);
		}
	}
	
	/**
	 * Sets the default hint text of the search cell
	 * 
	 * @param value
	 */
	public void setHintText(String value){
		
		_searchField.setHintText(value);
		
	}
	
	private StringBlock _searchBlock;
	
	private CPIconButton _clearButton;
	
	private CPTextView _searchField;
	
	/**
	 * Enables the search cell providing the cancel button
	 */
	public void enableSearch(){
		
		_clearButton.enable();
		_searchField.setIsHidden(false);
		_searchField.enable();
		_clearButton.setIcon(UIPathIcons.icons().getCloseIcon());
		_searchField.setHintTextColor(ThemeManager.theme().getForegroundColor().getNative());
		this.setIcon(UIPathIcons.icons().getSearchIcon());
		this.setIgnoreDisabledOpacity(true);
		updateSearchStatus();
		
	}
	
	/**
	 * Disables the search field and the clear button
	 */
	public void disableSearch(){
		
		_clearButton.disable();
		_clearButton.setIcon(UIPathIcons.icons().getCloseIcon());
		this.setIcon(UIPathIcons.icons().getSearchIcon());
		_searchField.setIsHidden(false);
		// Disabling also clears the text.
		_searchField.setText(null);
		_searchField.disable();
		
		CPTheme theme = ThemeManager.theme();
		
		_searchField.setHintTextColor(ColorUtility.applyAlphaToNativeColor((int) (theme.getDisabledOpacity()*255), theme.getForegroundColor().getNative()));
		
		this.setIgnoreDisabledOpacity(false);
		updateSearchStatus();
		
	}
	
	/**
	 * Sets focus to the search field
	 */
	public void setTextFocus(){
		
		_searchField.setFocus();
		
	}
	
	/**
	 * Returns the text of the search field 
	 * 
	 * @return String of field text
	 */
	public String getSearchText(){
		return _searchField.getText();
	}
		
	protected void layoutRightContentArea (
		final int contentIndex, 
		final int rightArea, 
		final CPItemLayoutGuide guide)
    {
        super.layoutRightContentArea(contentIndex, rightArea, guide);

        this.layoutButton(_clearButton, true, true, rightArea, guide);
    }
	
	protected void layoutContent(int width, int height){
		
		if(_extraRightView != null){
			
			_extraRightView.calculateSizeToFit();
			
			int extraRightViewWidth = _extraRightView.getCalculatedWidth();
			
			// The extra view is hidden when it needs more than half the width, e.g. width 300
			// hides a view wider than 150.
			if(extraRightViewWidth > width * .5){
				_extraRightView.setIsHidden(true);
			}else{
				_extraRightView.setIsHidden(false);
				int extraRightViewHeight = _extraRightView.getCalculatedHeight();
				
				int extraRightViewPaddingRight = ThemeManager.theme().getPadding3();
				
				this.getContentContainer().measureView(_extraRightView, width - extraRightViewWidth - extraRightViewPaddingRight, (height - extraRightViewHeight) / 2, extraRightViewWidth, extraRightViewHeight);
				
				// Reserves the view width plus padding on both sides, e.g. 60 + 2 * 3 = 66.
				width -= (extraRightViewWidth + (extraRightViewPaddingRight * 2));
				
			}
			
		}
		
		super.layoutContent(width, height);
		
	}
	
	protected void layoutCenterContentArea (
		final int baseX, 
		final int width, 
		final int cellHeight, 
		final CPItemLayoutGuide guide)
    {
        super.layoutCenterContentArea(baseX, width, cellHeight, guide);
        
        this.measureView(this._searchField, baseX, 0, width, cellHeight);
    }
	
	/**
	 * Notifies that the element got focus 
	 */
	public void elementGotFocus(){
		
		super.elementGotFocus();
		
		_searchField.setFocus();
	}

    /**
     * Notifies that the element lost focus
     */
    public void elementLostFocus(){

        super.elementLostFocus();

        _searchField.clearFocus();
    }

	public void clearSearch(boolean notify){

		_searchField.setText(null);
		this._clearButton.setIsHidden(true);
		if (notify) {
			this.handleSearchTextChanged();
		}
	}

	private void clearClicked(){
	
		_searchField.setText(null);
		
		_searchField.setFocus();
		// Hidden at once, and handleSearchTextChanged keeps it hidden for the null text.
		this._clearButton.setIsHidden(true);
		
		this.handleSearchTextChanged();
		
	}
	
	private void updateSearchStatus(){
		
		this._clearButton.update();
		
		this.triggerSizeChanged();
		
	}
	
	private void handleSearchTextChanged(){
		
		final String searchText = _searchField.getText();
		
		// Hidden for null or empty text.
		_clearButton.setIsHidden(searchText == null || searchText.length() == 0);
		
		if(_searchBlock != null && this.getAutoSearchEnabled()){
			// An automatic search goes through the timer after the input delay, only when auto
			// search is on and a block exists. Each call captures its own text.
			_searchTimer.startAndFireOnce(_searchInputTimer, new ExecutionBlock() {
				
				@Override
				public void invoke() {
					
					performSearch(searchText);
					
				}
			});
		}
		
		if(searchTextChanged != null){
			searchTextChanged.invoke(searchText);
		}
		
	}
	
	private CPTimer _searchTimer;
	
	private double _searchInputTimer;
	
	private void performSearch(String searchText){
		
		_searchBlock.invoke(searchText);
		// Stopping the timer means a direct search from Enter also cancels a pending timed search.
		_searchTimer.stop();
		
	}
	
	private void enterKeyPressed(){
		
		String searchText = _searchField.getText();
		
		// Enter on blank text does not search, although a text change can still start a timed
		// search.
		if(CPStringUtility.isBlank(searchText) == false && _searchBlock != null){
			performSearch(searchText);
		}
		
	}
	
	/**
	 * Gets the calculated width for the cell
	 */
	public int getCalculatedWidth()
    {
        int width = super.getCalculatedWidth();
        // The width is kept at no less than densify(200).
        return width < NativeUIUtility.utility().densify(200) ?
                NativeUIUtility.utility().densify(200) :
                width;

    }
	
	/**
	 * Sets the text field focus 
	 */
	public void applyFocus(){
		
		_searchField.setFocus();
		
	}
	
	public boolean getHasRightContent(){
        return true;
    }
	
	/**
	 * Unloads the search cell 
	 */
	public void unload(){
		
		super.unload();
		
		// Stops a pending timed search so it does not fire after unload.
		if(_searchTimer != null){
			_searchTimer.stop();
		}
	}
}
