/*
 * Styles a data source cell as the basic-settings header, using theme fonts, a 28-unit densified
 * icon, no background highlights and the default cursor. It creates a link-style action button
 * lazily. createActionButton may be called many times. The click handler is registered only on the
 * first call and reads the current block from a shared holder, so later calls change the action
 * without adding more handlers.
 */
package com.lorvotor.controls;

/**
* Displays the header cell for basic settings.
*/
public class RVDataSourceBasicSettingsHeaderCell extends RPDatasourceCell 
{
	/**
	* Defines the base constructor.
	*/
	public RVDataSourceBasicSettingsHeaderCell(String reuseIdentifier, RPSelectDatasourceCellData cellData)
	{
		super(reuseIdentifier, cellData);
		
		this.getTextLabel().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		this.getSubTextLabel().setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
		this.setOverrideDataSourceIconSize(true);
		this.setDataSourceIconSize(NativeUIUtility.utility().densify(28));
		
		this.setDisableBackgroundHighlights(true);
		
		this.setCursor(CPCursors.DEFAULT);
	}
	
	// Methods	
	@Override
	public void createActionButton(PathIcon icon, String script, final ExecutionBlock block)
	{
		// The first call is detected by the holder still being unset.
		final boolean firstCall = this.actionHolder == null;
		if(firstCall)
		{
			this.actionHolder = new ActionHolder();
		}
		final ActionHolder holder = this.actionHolder;
		// Each call replaces the block that the existing click handler will run.
		holder.action = block;
				
		// The button is created and added to the view only once. Later calls only update its text,
		// font and icon.
		if(this.getActionButton() == null)
		{
			this.setActionButton(new CPIconLabelButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.LINK));
			this.addView(this.getActionButton());
		}
		
		this.getActionButton().setText(script);
		this.getActionButton().setOverrideFontSize(ThemeManager.theme().getFontSizeSecondary());
		this.getActionButton().setFont(ThemeManager.theme().getBoldFont());		
		
		// A null icon leaves any icon set by an earlier call in place.
		if (icon != null)
		{
			this.getActionButton().setIcon(icon);
		}

		
		if(firstCall)
		{
			this.getActionButton().addClickHandler(new PointExecutionBlock() {
				@Override
				public void invoke(int clickCount, int modifierKeys) {
					// A click does nothing while the stored block is null.
					if(holder.action != null)
					{
						holder.action.invoke();
					}
				}
			});
		}
	}
	
	private ActionHolder actionHolder;
	
	class ActionHolder
	{
		public ExecutionBlock action;
	}
}
