/*
 * Builds the view side of the dashboards widget, choosing its data source from the widget's
 * dashboard mode. In filter mode createViewInfo returns a RevealDashboardProviderViewInfo, and
 * createProvider returns a RevealDashboardProvider over the current user file. In selection mode
 * it returns a plain view info and an EMBoardProvider over the widget's section. createProvider
 * records the section id it used, and the widget's isViewProviderValid compares that id with its
 * current section to reject a provider built on an older one.
 */
package com.lorvotor.controls;

public class RVOverviewDashboardsWidgetViewProvider extends EMOverviewWidgetViewProviderWithDocumentProvider
{
	/**
	 * Section id the board provider was built on; null in filter mode or before createProvider has
	 * run.
	 */
	String _selectionSectionId;
	
	public RVOverviewDashboardsWidgetViewProvider(String contextId, String overviewId, String visType, EMOverviewWidget widget)
	{
		super(contextId, overviewId, visType, widget);
	}
	
	public EMLinkedDocumentProviderViewInfo createViewInfo(EMOverviewWidget widget, String userStatePrefix, boolean cleanBeforeAdd)
	{
		RVOverviewDashboardsWidget overviewWidget = (RVOverviewDashboardsWidget)widget;
		
		// Filter mode also shows each dashboard's location and turns off predefined filters; both
		// branches block adding, hide section headers and lone empty groups, and turn off actions
		// while in the editor.
		if(CPStringUtility.areStringsEqual(RVOverviewDashboardsWidget.dashboardModeFilter, overviewWidget.getDashboardMode()))
		{
			RevealDashboardProviderViewInfo viewInfoToUse = new RevealDashboardProviderViewInfo();
			viewInfoToUse.setMyAnalyticsMode(true);
			
			viewInfoToUse.setFilterMode(true);
			viewInfoToUse.setPredefinedFilterMode(false);
			viewInfoToUse.setShowLocation(true);
			viewInfoToUse.disableAdding = true;
			viewInfoToUse.alwaysHideSectionHeaders = true;
			viewInfoToUse.alwaysHideEmptySingleGroup = true;
			viewInfoToUse.disableActions = this.getIsInEditor();
			
			return viewInfoToUse;
		}
		else
		{
			EMLinkedDocumentProviderViewInfo viewInfoToUse = new EMLinkedDocumentProviderViewInfo();
			viewInfoToUse.disableAdding = true;
			viewInfoToUse.alwaysHideSectionHeaders = true;
			viewInfoToUse.alwaysHideEmptySingleGroup = true;
			viewInfoToUse.disableActions = this.getIsInEditor();
			
			return viewInfoToUse;
		}
	}

	@Override
	protected EMLinkedDocumentProvider createProvider(String workspaceOrActivityOverview, EMLinkedDocumentProviderViewInfo viewInfo, boolean isWorkspaceOverview)
	{
		EMLinkedDocumentProvider returnValue = null;
		RVOverviewDashboardsWidget overviewWidget = (RVOverviewDashboardsWidget)this.getWidget();
		
		if(overviewWidget != null)
		{
			if(CPStringUtility.areStringsEqual(RVOverviewDashboardsWidget.dashboardModeSelection, overviewWidget.getDashboardMode()))
			{
				// getSectionId may create and register a draft section when the widget has none
				// stored, so the board provider gets an id to show.
				this._selectionSectionId = overviewWidget.getSectionId();
				returnValue = new EMBoardProvider(this.getContextId(), DocumentLink.documentTypeRevealBoardSection, DocumentLink.documentTypeRevealBoardSection, this._selectionSectionId, viewInfo);
			}
			else
			{
				this._selectionSectionId = null;
				// The cast relies on viewInfo coming from createViewInfo's filter branch, which is
				// the branch chosen by the same mode check.
				returnValue = new RevealDashboardProvider(this.getContextId(), null, DocumentLink.documentTypeUserFile, EMUserFileManager.getUserFile(this.getContextId()).getIdentifier(), (RevealDashboardProviderViewInfo)viewInfo);
			}
		}
		
		return returnValue;
	}
	
	public String getSelectionSectionId()
	{
		return this._selectionSectionId;
	}
   
	public String getEmptyStateTitle()
   {
      return NativeEMLocalizeUtil.localize(EMLocalizationKeys.noDashboards);
   }
   
	public String getEmptyStateMessage()
   {
      // The filter message is the default and is also used when no widget is attached; only
      // selection mode swaps in its own key.
      String key = EMLocalizationKeys.noDashboardsFilterDescription;

      if(this.getWidget() != null)
      {
      	RVOverviewDashboardsWidget overviewWidget = (RVOverviewDashboardsWidget)this.getWidget();   
      	if(CPStringUtility.areStringsEqual(RVOverviewDashboardsWidget.dashboardModeSelection, overviewWidget.getDashboardMode()))
         {
         	key = EMLocalizationKeys.noDashboardsSelectionDescription;
         }
      }

      return NativeEMLocalizeUtil.localize(key);
   }
   
	protected PathIcon getEmptyStateIcon()
   {
      return EMIcons.icons().getNoDashboardIcon();
   }
   
    
   protected EMLinkedDocumentProviderUserState createExpandedCustomProviderState(EMOverviewWidgetWithVisualization widget)
   {
	return null;
   }

}
