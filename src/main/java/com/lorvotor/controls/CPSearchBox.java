/*
 * Implements a search text cell that works in two modes. An anchor cell shows in the layout. When
 * it is clicked or focused, it opens a popup through CPPopupManager. The popup holds a second
 * CPSearchBox, built in popup mode, where the typing happens. The anchor stores the popup id and
 * uses it to find the CPSearchPopupManager. It then forwards getText, setText and clearFocus to
 * the embedded box. In the embedded box, text changes ask the cancellable callback whether to
 * refresh the popup's items. An optional add button is shown only when the shouldEnableButton
 * predicate accepts the current text. The open and closed states are reported through the
 * visibility callback.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class CPSearchBox extends CPGridViewItemTextBoxCell {
    CancellableStringBlock _cancellableTextChanged;
    boolean _inPopup;
    boolean _isPopupOpen;
    CPViewBase _sep;
    StringBlock _onTextBoxTextChanged;
    boolean _ignoreTextChanged;

    ExecutionBlock _addButtonClicked;
    String _addButtonTooltip;
    PathIcon _addButtonIcon;
    CPIconButton _addButton;

    StringBlock _addButtonClickedAction;

    String _popupListId;

    CPInteractionView _captureView;

    ExecutionBlock _clickedAction;


    CPViewBase _bv;
    public CPViewBase setBlackoutView(CPViewBase value) {
        _bv = value;
        return value;
    }

    /**
     * Falls back to this cell when no blackout view has been set. updatePopup copies the result to
     * the embedded box.
     */
    public CPViewBase getBlackoutView() {
        return _bv != null ? _bv : this;
    }

    private boolean _disableBlackoutArea;

    /**
     * Returns the value it was given. Here the flag is only copied onto the embedded box in
     * updatePopup.
     */
    public boolean setDisableBlackoutArea(boolean value) {
        _disableBlackoutArea = value;
        return value;
    }

    public boolean getDisableBlackoutArea() {
        return _disableBlackoutArea;
    }

    public CPSearchBox(String sizingGuide,
                       String hintText,
                       CancellableStringBlock cancellableTextChanged,
                       ExecutionBlock addButtonClicked,
                       String addButtonTooltip,
                       PathIcon addButtonIcon,
                       StringBlock onTextBoxTextChanged,
                       ExecutionBoolBlock onPopupVisibilityChanged){
        // The public constructor always builds an anchor. Only updatePopup creates popup-mode
        // boxes, through the private constructor.
        this(sizingGuide, hintText, cancellableTextChanged, addButtonClicked, addButtonTooltip, addButtonIcon, onTextBoxTextChanged, onPopupVisibilityChanged, false);
    }

    private CPSearchBox(String sizingGuide,
                       String hintText,
                       CancellableStringBlock cancellableTextChanged,
                       ExecutionBlock addButtonClicked,
                       String addButtonTooltip,
                       PathIcon addButtonIcon,
                       StringBlock onTextBoxTextChanged,
                       ExecutionBoolBlock onPopupVisibilityChanged,
                       boolean inPopup){
        super(sizingGuide, "x");

        this._cancellableTextChanged = cancellableTextChanged;
        this._addButtonClicked = addButtonClicked;
        this._addButtonTooltip = addButtonTooltip;
        this._addButtonIcon = addButtonIcon;
        this._onTextBoxTextChanged = onTextBoxTextChanged;
        this._onPopupVisibilityChanged = onPopupVisibilityChanged;
        this._inPopup = inPopup;

        this.getTextView().turnOffAutoCapitalization();

        this.setIcon(UIPathIcons.icons().getSearchIcon());
        this.setHintText(hintText);
        this.getTextView().turnOffAutoCapitalization();
        this.getTextView().useAutoCorrect(false);
        
        // Only in popup mode: a hidden bottom divider, square corners, and key commands allowed at
        // the same level. updatePopup shows the divider when there are items.
        if(this._inPopup)
        {
        	_sep = new CPViewBase();
        	_sep.setIsHidden(true);
        	_sep.setBackgroundColor(ThemeManager.theme()
                     .getDividerColorOverMain()
                     .getNative());
        	this.getContentContainer().addView(_sep);
        	
        	this.setCornerRadius(0.0);
        	this.getTextView().allowOutsideKeyCommandsAtSameLevel = true;
        }
        
        // Escape closes the popup in both modes. close does nothing while no popup id has been
        // stored.
        this.getTextView().registerEscapeKeyPressed(new ExecutionBlock(){
            @Override
            public void invoke() {

                CPSearchBox.this.close();
            }
        });

        // The anchor covers its content with a capture view that has a text cursor, so clicks land
        // here. With no clicked action registered, a click opens the popup with an empty list.
        // Otherwise the click runs that action and no popup opens.
        if (!this._inPopup)
        {
	        _captureView = new CPInteractionView();
	        _captureView.setIsCaptureView(true);
	        _captureView.setCursor(CPCursors.TEXT);
	        _captureView.addClickHandler(new PointExecutionBlock(){
	            @Override
	            public void invoke(int x, int y) {
	                if (_clickedAction == null){
	                    CPSearchBox.this.updatePopup(new ArrayList<>());
	                } else {
	                    CPSearchBox.this.onClicked();
	                }            
	            }    
	        });
	        
	        this.getContentContainer().addView(_captureView);
        } else {
        	
        	// In popup mode, Enter sends the current text to the enter action. updatePopup copies
        	// that action from the anchor.
        	this.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					if(CPSearchBox.this._enterAction != null)
					{
						CPSearchBox.this._enterAction.invoke(CPSearchBox.this.getTextView().getText());
					}
				}
			});
        	
        }

        // The add button exists only when a click callback is given. It starts disabled and hidden
        // until textViewTextChanged finds text that the predicate accepts. A click first runs the
        // string action with the current text, then the plain callback.
        if (this._addButtonClicked != null){
            this._addButton = new CPIconButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
            this._addButton.setShouldSteaFocusFromTextEditors(false);
            this._addButton.setTooltip(addButtonTooltip, null);
            this._addButton.setIcon(addButtonIcon);
            this._addButton.addClickHandler(new PointExecutionBlock() {
                @Override
                public void invoke(int x, int y) {
                    CPSearchBox.this.onAddButtonClicked();
                    CPSearchBox.this._addButtonClicked.invoke();
                }
            });
            this.addView(this._addButton);

            this._addButton.disable();
            this._addButton.setIsHidden(true);
        }
    }

    public void onAddButtonClicked(){

        if (this._addButtonClickedAction != null){
            this._addButtonClickedAction.invoke(this.getText());
        }
    }
    
    StringBlock _enterAction;

    public void enterPressed(){
        if (this._enterAction != null){
            this._enterAction.invoke(this.getText());
        }    
    }
    
    String _hintText;
    
    public double getHintTextOpacity(){
        return ThemeManager.theme().getRestOpacity();
    }

    /**
     * The hint is kept so that updatePopup can give the embedded box the same hint.
     */
    public void setHintText(String value){
    	this._hintText = value;
        super.setHintText(value);
    }

    ExecutionBoolBlock _onPopupVisibilityChanged;

    public void close() {
        if (_popupListId != null) {
            CPPopupManager.closePopup(_popupListId, false);
        }
    }

    public void registerEnterAction(StringBlock enterAction){
        this._enterAction = enterAction;
    }
    
    /**
     * The order is: the plain text callback, then the add-button state, and then, only in popup
     * mode when not suppressed, the cancellable callback. A true result refreshes the popup with
     * an empty item list.
     */
    protected void textViewTextChanged(){
        super.textViewTextChanged();

        String searchText = this.getTextView().getText();

        if (this._onTextBoxTextChanged != null){
            this._onTextBoxTextChanged.invoke(searchText);
        }

        if (this._addButton != null){
            // A missing predicate keeps the button hidden and disabled, just as a false result
            // does.
            if (this.getShouldEnableButton() != null && this.getShouldEnableButton().invoke(searchText)){
                this._addButton.enable();
                this._addButton.setIsHidden(false);
            } else {
                this._addButton.setIsHidden(true);
                this._addButton.disable();
            }
        }

        if (this._inPopup) {
            // updatePopup sets this flag while it seeds the copied text. Seeding therefore skips
            // the cancellable query, though the callbacks above still run.
            if (!this._ignoreTextChanged) {
                if (this._cancellableTextChanged != null) {
                    if (this._cancellableTextChanged.invoke(this.getTextView().getText())) {
                        this.updatePopup(new ArrayList<>());
                    }
                }
            }
        }
    }

    public void updatePopup(ArrayList<CPPopupListItemBase> items) {
        updatePopup(items, true);
    }

    /**
     * When focus is wanted, only the first item whose getCanHaveAutoFocus is true gets hasFocus.
     * For items [a(false), b(true), c(true)], only b is marked.
     */
    public void updatePopup(ArrayList<CPPopupListItemBase> items, boolean shouldSetFocus) {
        if (shouldSetFocus && items != null && items.size() > 0){

            for (int i = 0; i < items.size(); i++){

                CPPopupListItemBase item = items.get(i);
                if (item.getCanHaveAutoFocus()){
                    item.hasFocus = true;
                    break;
                }
            }
        }

        CPSearchPopupManager manager = ((CPSearchPopupManager)CPPopupManager.getPopupManagerById(_popupListId));
        // When no manager is registered under the stored id, a popup-mode copy is built and shown.
        // Otherwise only the existing manager's items are replaced.
        if (manager == null) {
            // The copy shares the sizing guide name, the hint and the callbacks. Its visibility
            // callback is null, so only the anchor reports open and close.
            CPSearchBox searchBox = new CPSearchBox(this.getSizingGuide().getName(),
                    this._hintText,
                    this._cancellableTextChanged,
                    this._addButtonClicked,
                    this._addButtonTooltip,
                    this._addButtonIcon,
                    this._onTextBoxTextChanged,
                    null, true);

            searchBox.setBlackoutView(getBlackoutView());
            searchBox.setDisableBlackoutArea(getDisableBlackoutArea());
            searchBox._ignoreTextChanged = true;
            searchBox.getTextView().setText(this.getTextView().getText());
            searchBox._ignoreTextChanged = false;
            searchBox.registerEnterAction(this._enterAction);
            searchBox.registerAddButtonClickedAction(this._addButtonClickedAction);
            searchBox.setShouldEnableButton(this.getShouldEnableButton());

            manager = new CPSearchPopupManager(this, searchBox, items);

            // The open state and the visibility callback are set before showPopup returns the id.
            this._isPopupOpen = true;

            if (this._onPopupVisibilityChanged != null) {
                this._onPopupVisibilityChanged.invoke(true);
            }

            // Both boxes store the same id, so either one finds this manager, including the
            // embedded box when it refreshes from textViewTextChanged.
            this._popupListId = searchBox._popupListId = CPPopupManager.showPopup(this, manager);
            // Closing the popup resets the open state through onPopupClosed.
            CPPopupManager.subscribeToBeNotifiedWhenPopupCloses(this._popupListId, new ExecutionBlock() {
                @Override
                public void invoke() {
                    CPSearchBox.this.onPopupClosed();
                }
            });

            // Hands the newly shown embedded box to the caller, for example to focus it or style
            // it.
            if (this._embeddedSearchBoxCreatedAction != null) {
                this._embeddedSearchBoxCreatedAction.invoke(searchBox);
            }
        } else {

            manager.updateItems(items);
        }
        
        // The embedded box's divider shows only while the item list is non-empty.
        if(manager.getSearchBox()._sep != null)
        {
        	manager.getSearchBox()._sep.setIsHidden((items.size() == 0) ? true : false);
        }
    }

    private void onPopupClosed() {
        this._isPopupOpen = false;
        if (this._onPopupVisibilityChanged != null)
            this._onPopupVisibilityChanged.invoke(false);
    }

    public boolean getIsPopupOpen() {
        return this._isPopupOpen;
    }

    @Override
    public String getText() {
        // While the popup's manager is found, the anchor reports the embedded box's text instead
        // of its own.
        if (!this._inPopup) {
            CPSearchPopupManager manager = ((CPSearchPopupManager) CPPopupManager.getPopupManagerById(_popupListId));
            if (manager != null) {
                if (manager.getSearchBox() != this) {
                    return manager.getSearchBox().getText();
                }
            }
        }
        return super.getText();
    }

    @Override
    public void setText(String text) {
        // On the anchor, text goes only to the embedded box. If no manager is found, the call
        // changes nothing.
        if (!this._inPopup) {
            CPSearchPopupManager manager = ((CPSearchPopupManager) CPPopupManager.getPopupManagerById(_popupListId));
            if (manager != null) {
                manager.getSearchBox().setText(text);
            }
        } else {
            super.setText(text);
        }
    }

    @Override
    public void clearFocus() {
        // Clearing focus on the anchor closes the popup when one is found, instead of clearing the
        // text view's focus.
        if (!this._inPopup) {
            CPSearchPopupManager manager = ((CPSearchPopupManager) CPPopupManager.getPopupManagerById(_popupListId));
            if (manager != null) {
                this.close();
            }
        } else {
            super.clearFocus();
        }
    }

    public boolean getHasRightContent(){
        return this.getNumberOfItemsInRightContentArea() > 0;
    }

    /**
     * One right-side slot when the add button exists, otherwise none.
     */
    public int getNumberOfItemsInRightContentArea(){
        return this._addButton != null ? 1 : 0;
    }

    protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide guide){
        super.layoutRightContentArea(contentIndex, rightArea, guide);

        this._addButton.calculateSizeToFit();

        final int buttonWidth = this._addButton.getCalculatedWidth();
        final int buttonHeight = this._addButton.getCalculatedHeight();
        // Centres the button vertically: a guide height of 44 and a button height of 24 give
        // startY = 22-12 = 10.
        int startY = (guide.getHeight() / 2) - (buttonHeight / 2);

        this.getContentContainer().measureView(this._addButton, rightArea, startY, buttonWidth, buttonHeight);
    }

    protected void layoutCenterContentArea(int baseX, int width, int cellHeight, CPItemLayoutGuide guide){
        super.layoutCenterContentArea(baseX, width, cellHeight, guide);
    }

    public void sizeChanged(int width, int height){
        super.sizeChanged(width, height);

        if(this._sep != null)
        {
        	// The divider is one theme border width tall, at the bottom of the content. The
        	// capture view below covers the whole cell.
        	int borderWidth = ThemeManager.theme().getBorderWidth1();
        	
        	this.getContentContainer().measureView(this._sep, 0, height - borderWidth, width, borderWidth, 1.0);
        }

        if (this._captureView != null){
        	this.getContentContainer().measureView(this._captureView, 0, 0, width, height, 1.0);
        }
    }

    protected void textboxGotFocus(){
        super.textboxGotFocus();

        // Focusing the anchor's text box opens the popup, or refreshes its items, with an empty
        // list.
        if (!this._inPopup) {
            this.updatePopup(new ArrayList<>());
        }
    }

    protected void textboxLostFocus(){
        super.textboxLostFocus();

        if (_inPopup) {

        }
    }

    /**
     * Changes the anchor's click from opening the popup to running this action.
     */
    public void registerClickedAction(ExecutionBlock clickedAction){
        this._clickedAction = clickedAction;
    }

    public void onClicked(){
        if (this._clickedAction != null){
            this._clickedAction.invoke();
        }
    }

    /**
     * A predicate on the current text that decides the add button's state. updatePopup passes it
     * on to the embedded box.
     */
    private CancellableStringBlock _shouldEnableButton;

    public CancellableStringBlock setShouldEnableButton(CancellableStringBlock value) {
        _shouldEnableButton = value;
        return value;
    }

    public CancellableStringBlock getShouldEnableButton() {
        return _shouldEnableButton;
    }

    public boolean getHasCenterContentArea(){ return true; }

    /**
     * Called with the embedded box each time updatePopup creates and shows a new popup.
     */
    public void registerEmbeddedSearchBoxCreatedAction(ObjectBlock embeddedSearchBoxCreatedAction){
        this._embeddedSearchBoxCreatedAction = embeddedSearchBoxCreatedAction;
    }


    ObjectBlock _embeddedSearchBoxCreatedAction;

	public void registerAddButtonClickedAction(StringBlock addButtonClickedAction) {
		this._addButtonClickedAction = addButtonClickedAction;		
	}
}
