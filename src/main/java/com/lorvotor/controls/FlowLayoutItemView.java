package com.lorvotor.controls;

/**
 * Base view for one item in a flow layout. Subclasses override the empty hooks to react to edit
 * mode and maximizing, and to support overflow.
 */
public class FlowLayoutItemView extends CPInteractionView
{

	public FlowlayoutItemInfo info;

	/// <summary>
	/// An optional identifier that can be set for the FlowLayoutItemView. It is used for recycling item views in the flow layout.
	/// </summary>
	public String reuseIdentifier;

	/// <summary>
	/// The Flow Layout that the item is part of.
	/// </summary>
	public FlowLayoutView flowLayout;

	boolean _isEditMode;

	/// <summary>
	/// If set to true then the flow item view would go into edit mode, otherwise it would remain in display mode.
	/// </summary>
	public boolean setIsEditMode(boolean value)
	{
		// The hook runs only on a real change and after the field is updated. The method returns
		// the value passed in.
		if (_isEditMode != value)
		{
			_isEditMode = value;
			this.editModeChanged();
		}
		return value;
	}

	public boolean getIsEditMode()
	{
		return _isEditMode;
	}

	boolean _isMaximized;

	/// <summary>
	/// If set to true then the flow item view would go into maximized mode where it is taking up the whole UIContainer available to the flow layout.
	/// </summary>
	public boolean setIsMaximized(boolean value)
	{
		// As with edit mode, maximizedChanged runs only on a change and sees the new value.
		if (_isMaximized != value)
		{
			_isMaximized = value;
			this.maximizedChanged();
		}
		return value;
	}

	public boolean getIsMaximized()
	{
		return _isMaximized;
	}

	/// <summary>
	/// Creates a flow layout item view.
	/// </summary>
	/// <param name="reuseIdentifier">An optional identifier that will be used for recycling.</param>
	public FlowLayoutItemView(String reuseIdentifier)
	{
		this.reuseIdentifier = reuseIdentifier;
	}

	protected void maximizedChanged()
	{
	}

	protected void editModeChanged()
	{
	}

	/// <summary>
	/// Whether the item view handles user interaction.
	/// </summary>
	protected boolean handlesUIInteraction()
	{
		return false;
	}

	/// <summary>
	/// Whether the item view supports overflow, so that the overflow indicator can be shown.
	/// </summary>
	public boolean supportsOverflow()
	{
		return false;
	}

	/// <summary>
	/// Derived classes that support overflow need to overflow when this method is called.
	/// </summary>
	public void triggerOverflow()
	{
	}
}
