package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class which provides common functionality for the various dashboard vis
 * item types.
 */
public abstract class RVOverviewDashboardVisualizationItemBase extends EMOverviewVisualizationDocumentProviderItem
{
	/** 
	 * Specifies whether this item applies to the Favorites dashboards section or not. 
	 */
	boolean _isFavs;
	
	
    /**
     * Used to initialize a new instance of the
     *        RVOverviewDashboardVisualizationItemBase.
     * 
     * @param contextId Specifies the context id for the Reveal instance.
     * 
     * @param isFavs  Specifies whether this item belongs to the "Favorites" view.
     */
	public RVOverviewDashboardVisualizationItemBase(String contextId, boolean isFavs)
    {
        // The favorites flag is fixed at construction. Every later settings decision in this class
        // reads it.
        super(contextId);
        _isFavs = isFavs;
    }
	
	
    /**
     * Adds  any type settings that are commmon to all vis types.
     * 
     * @param settings Provides the list of settings items we are building up.
     * 
     * @param overviewWidget Provides the EMOverviewWidget provider which
     *        implements the settings.
     * 
     * @param widgetEditorProvider Provides the EMOverviewWidgetEditorProvider
     *        that contains this vis item.
     */
	protected void addTypeSettings(ArrayList settings, EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider widgetEditorProvider)
	{
		// The mode stays null for favorites. That null reaches addVisTypeSettings, so overrides
		// must handle a null mode.
		String dashboardMode = null;

		// The favorites item is
		// sort of a special case since it only allows favs to be shown
		// in whatever layout and therefore has no dashboard view setting.
		if (!_isFavs)
		{
			// This cast assumes a non-favorites widget is an RVOverviewDashboardsWidget. Any other
			// widget type throws ClassCastException here.
			dashboardMode = ((RVOverviewDashboardsWidget)overviewWidget).getDashboardMode();
			
			// A separator goes first, then the dashboard view item.
			settings.add(new EMOverviewWidgetEditorSettingsSeparatorItem(widgetEditorProvider.getContextId()));
			// The view item reads and writes the mode through these callbacks. The widget and
			// provider are taken from each invoke call, not from this method's arguments.
			settings.add(
				new RVOverviewWidgetEditorSettingsDashboardViewItem(widgetEditorProvider.getContextId(),							
					new TwoObjectsBlock()
					{
						public Object invoke(Object overviewWidget, Object widgetEditorProvider)
						{
							return resolveDashboardMode((EMOverviewWidget)overviewWidget, (EMOverviewWidgetEditorProvider)widgetEditorProvider);
						}
					},
					new TripleObjectBlock()
					{
						public void invoke(Object newMode, Object overviewWidget, Object widgetEditorProvider)
						{
							changedDashboardMode((String)newMode, (EMOverviewWidget)overviewWidget, (EMOverviewWidgetEditorProvider)widgetEditorProvider);
						}
					}));
		}
		
		// The vis-type items sit between the dashboard view item and the mode-specific items that
		// follow.
		addVisTypeSettings(settings, dashboardMode, overviewWidget, widgetEditorProvider);
		

		// If not favorites, include common settings items
		if (!_isFavs)
		{
			// Filter mode adds a location picker and a filter menu, and selection mode adds the
			// selection item. Any other mode, or favorites, adds nothing here.
			if (CPStringUtility.areStringsEqual(RVOverviewDashboardsWidget.dashboardModeFilter, dashboardMode))
			{
				// Location picker.
				EMOverviewWidgetIncludeFromDropDownItem dd = widgetEditorProvider.createLocationPickerDropDownItem(overviewWidget);
				// The provider may offer no location picker, and a null result is left out of the
				// list.
				if (dd != null)
					settings.add(dd);
					
				// Filter menu.
				settings.add(new EMOverviewDocumentsWidgetFilterDropDownItem(getContextId()));
			}
			else if (CPStringUtility.areStringsEqual(RVOverviewDashboardsWidget.dashboardModeSelection, dashboardMode))
			{
				// The selection item
				settings.add(new RVOverviewWidgetEditorSettingsDashboardSelectionViewItem(widgetEditorProvider.getContextId()));
			}
		}
	}


	/**
     * Gets a value indicating whether this vis applies to the Favorites dashboard
     *        section or not.
     */
	protected boolean getIsFavorites()
	{
		return _isFavs;
	}

	
    /**
     * Gets the dashboard mode for the widget instance.
     * 
     * @return The dashboard mode.
     * @see RVOverviewDashboardsWidget.dashboardModeFilter
     *      RVOverviewDashboardsWidget.dashboardModeSelection
     */
	private String resolveDashboardMode(EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider widgetEditorProvider)
	{
		String mode = null;

		// Casting null gives null, so a null widget reaches the check below and yields a null mode
		// instead of failing.
		RVOverviewDashboardsWidget w = (RVOverviewDashboardsWidget)overviewWidget;

		if (w != null)
			mode = w.getDashboardMode();
		
		return mode;
	}


    /**
     * Handles the case where the dashboard mode settings for the widget are
     *        changed by the user.
     */
	private void changedDashboardMode(String newMode, EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider widgetEditorProvider)
	{
		RVOverviewDashboardsWidget w = (RVOverviewDashboardsWidget)overviewWidget;

		// The mode is stored before ensureSection runs, so the section is ensured with the widget
		// already in selection mode.
		w.setDashboardMode(newMode);

		// Entering selection mode makes sure a section value exists. This lets the selection item
		// show something.
		if (CPStringUtility.areStringsEqual(newMode, RVOverviewDashboardsWidget.dashboardModeSelection))
		{
			// Display the selection item by ensuring a value has been set.
			w.ensureSection();
		}
	}

	/**
     * Determines whether the settings items created from its corresponding
     *        resolveSettingsItems call are still valid.  This is used to determine
     *        if the settings need to be regenerated after modifications to the
     *        overview widget or if the existing settings items in the widgetEditor
     *        object can be reused.
     * 
     * 
     * The base implementation of this method verifies that the generated settings
     *        items contains all of the same items that would be generated if
     *        resolveSettingsItems were called on the overviewWidget parameter and
     *        they are both in the same order.
     * 
     * @param overviewWidget Specifies the widget to associate with this settings
     *        panel.
     * 
     * @param widgetEditorProvider Specifies the widget editor provider using for
     *        the current edit panel.
     * 
     * @return True if the specified settings can currently be used.  False if new
     *         settings must be built.
     */
	public boolean areSettingsItemsValid(EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider widgetEditorProvider)
	{
		// The favorites settings never depend on the dashboard mode, so they never need
		// rebuilding.
		if (_isFavs)
			return true;
		else
		{
			// The mode the current items were built for is inferred. The default is filter, and it
			// becomes selection if the selection item is present.
			String dashboardModeNew = RVOverviewDashboardsWidget.dashboardModeFilter;

			// Determine which dashboard mode is active by looking at the presence
			// of the section-selection settings item.
			widgetEditorProvider.getItems();
			// Example: items were built in filter mode and the user then picks selection. There is
			// no selection item, so the inferred mode is filter, the check fails, and the items
			// are rebuilt.
			if (widgetEditorProvider.containsItem(RVOverviewWidgetEditorSettingsDashboardSelectionViewItem.dashboardSelectionKey))
				dashboardModeNew = RVOverviewDashboardsWidget.dashboardModeSelection;
			
			// This cast assumes a non-favorites widget is an RVOverviewDashboardsWidget, the same
			// as in addTypeSettings.
			RVOverviewDashboardsWidget w = (RVOverviewDashboardsWidget)overviewWidget;
			
			// Only the mode is compared. Any other difference between widget and items is not
			// detected here.
			return CPStringUtility.areStringsEqual(w.getDashboardMode(), dashboardModeNew);
		}
	}


    /**
     * Adds any settings items specific to a vis type.  Does nothing by default;
     *        derived vis items override this to add their own settings.
     * 
     * @param settings Provides the list of settings we are building up.
     * 
     * @param dashboardMode Specifies the mode for the dashboard widget, or null
     *        for the favorites item.
     * 
     * @param overviewWidget Provides the EMOverviewWidget provider which
     *        implements the settings.
     * 
     * @param widgetEditorProvider Provides the EMOverviewWidgetEditorProvider
     *        that contains this vis item.
     */
	protected void addVisTypeSettings(ArrayList settings, String dashboardMode, EMOverviewWidget overviewWidget, EMOverviewWidgetEditorProvider widgetEditorProvider)
	{
	}
}
