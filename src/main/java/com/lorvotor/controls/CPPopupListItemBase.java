package com.lorvotor.controls;

/**Object used as data source for CPPopupList
  * another core UI object used by CPPopupList but cannot be used on its own
  *
 */
public abstract class CPPopupListItemBase {

	// Initializes a new instance of the <code><see cref="CPPopupListItemBase"/></code> class.
	public CPPopupListItemBase(Object tag,CancellableObjectBlock action) {
		
    	this.tag = tag;
    	this.action = action;
    	
    	// Every item starts unmeasured (0 by 0), in RADIAL mode and able to take auto focus; the
    	// indicator flag stays false unless the four-argument constructor sets it.
    	this.calculatedHeight = 0;
    	this.calculatedWidth = 0;
    	this.isSelected = false;
    	this.selectionMode = CPPopupListItemSelectionMode.RADIAL;
    	
    	this._canHaveAutoFocus = true;
	}
	
	/**
	 * An item made for a window (app) context; an item made without one has a null id, which
	 * the managers resolve to the one app.
	 */
	public CPPopupListItemBase(String contextId, Object tag, CancellableObjectBlock action) {
		this(tag, action);
		_contextId = contextId;
	}

	String _contextId;

	public String getContextId() { return _contextId; }

	/**
	 * Keys of the groups that overflow items belong to.
	 */
	public static final String overflowItemGroupGeneric = "generic";
	public static final String overflowItemGroupDocument = "document";
	public static final String overflowItemGroupOpenActions = "openActions";
	public static final String overflowItemGroupDeleteAndJoin = "deleteAndJoin";

	String _groupInfo;

	/**
	 * Puts the item in the given overflow group and returns it, so it can be added in one line.
	 */
	public CPPopupListItemBase withGroupInfo(String groupInfo) {
		_groupInfo = groupInfo;
		return this;
	}

	public CPTheme getCurrentTheme() { return ThemeManager.theme(getContextId()); }

	/**
	 * Runs when the list showing the item is cleaned up.
	 */
	public void unload() {
	}


	public CPPopupListItemBase(boolean isSelected, Object tag,CancellableObjectBlock action) {

    	this.isSelected = isSelected;
    	this.tag = tag;
    	this.action = action;
    	
    	this.calculatedHeight = 0;
    	this.calculatedWidth = 0;
    	this.selectionMode = CPPopupListItemSelectionMode.RADIAL;
    	this._canHaveAutoFocus = true;
	}

	// Initializes a new instance of the <code><see cref="CPPopupListItemBase"/></code> class.
	public CPPopupListItemBase(boolean isSelected, Object tag, CancellableObjectBlock action, boolean showRadialSelection) {

    	this.isSelected = isSelected;
    	this.tag = tag;
    	this.action = action;
    	
    	this.calculatedHeight = 0;
    	this.calculatedWidth = 0;
    	this.selectionMode = CPPopupListItemSelectionMode.RADIAL;
    	this.alwaysShowRadialSelectionIndicator = showRadialSelection;
    	this._canHaveAutoFocus = true;
	}
  
	//! @private
	private boolean _shouldSteaFocusFromTextEditors;
	//! @private
	public boolean setShouldSteaFocusFromTextEditors(boolean value) { return _shouldSteaFocusFromTextEditors = value; }
	public boolean getShouldSteaFocusFromTextEditors() { return _shouldSteaFocusFromTextEditors; }
	
	//! @private
	private boolean _supportsDrillDown;
	//! @private
	public boolean setSupportsDrillDown(boolean value) { return _supportsDrillDown = value; }
	//! @private
	public boolean getSupportsDrillDown() { return _supportsDrillDown; }
	
		//! The title of the view associated with the list item after drill down
	private String _drillDownTitle;

	// Gets or sets the title of the view associated with the list item after drill down
	public String setDrillDownTitle(String value) { return _drillDownTitle = value; }
	/**
	 * The setters here return the value just assigned.
	 */
	public String getDrillDownTitle() { return _drillDownTitle; }

	// When set, the view drilled into from the item has no back button
	private boolean _hideDrillDownBackButton;
	public boolean setHideDrillDownBackButton(boolean value) { return _hideDrillDownBackButton = value; }
	public boolean getHideDrillDownBackButton() { return _hideDrillDownBackButton; }
    
    // Property field used to check whether the item has focus.
	public boolean hasFocus;
	
	// Integer value representing the height of the cell.
	public int calculatedHeight;

	// Integer value representing the width of the cell.
	public int calculatedWidth;
	  
    // Property field used to check whether the item is selected.
    public boolean	isSelected;

	/**
	 * Items of one selection group select one at a time, apart from the other items.
	 */
	public String selectionGroup;

	public boolean setIsSelected(boolean value) { return isSelected = value; }
	public boolean getIsSelected() { return isSelected; }

	/** An item that never shows its selection takes the NONE selection mode. */
	public boolean setNeverShowSelectedView(boolean value) {
		selectionMode = value ? CPPopupListItemSelectionMode.NONE : CPPopupListItemSelectionMode.RADIAL;
		return value;
	}
    
    // Property field used to check if multiple selection is allowed.
    public boolean allowMultipleSelection;
    
    // Selection mode of the item.
    public CPPopupListItemSelectionMode selectionMode;
	
	
	/**
	 * Stretching items are measured apart by the list manager: their width can exceed one column
	 * but is not multiplied by the column count.
	 */
	public boolean shouldStretch;
	/**
	 * Opaque value carried with the item; no code here reads it.
	 */
	public Object tag;
    
	// Action associated with the item.
	public CancellableObjectBlock action;
	
	public boolean setCanHaveAutoFocus(boolean value) { return _canHaveAutoFocus = value; }
	public boolean getCanHaveAutoFocus() { return _canHaveAutoFocus; }
	
	boolean _canHaveAutoFocus;
	
	// abstract methods
	public abstract String getCellIdentifier();
	
	/**
	 * Must set both calculatedWidth and calculatedHeight; the manager reads them right after this
	 * call.
	 */
	public abstract void calculateSizeToFit(CPLabel measureLabel);
	
	// region virtual methods
	
	public boolean getDoesItemSupportsDrillDown() {
		// Subclasses may override this to report drill-down regardless of the flag, as the drill
		// item does.
		return getSupportsDrillDown();
	}
	/**
	 * May return null, as the spacer does when it has no separator.
	 */
	public abstract CPPopupListViewCellBase createNewCell(String ident);
	// endregion
	
	public boolean returnCellInCallback;
	
	// Marks whether the item should always display the radial selection indicator.
	public boolean alwaysShowRadialSelectionIndicator;
}
