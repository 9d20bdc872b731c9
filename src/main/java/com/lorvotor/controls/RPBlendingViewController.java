/*
 * Shows an RPBlendingView as a full screen with a navigation bar, a title, the data-blend icon and
 * a close button. The constructor builds the blending view from the caller's arguments.
 * loadSubviews attaches it, viewDidLoad sets up the bar and then calls viewLoaded on it, and
 * layoutSubviews stretches it over the whole area. The escape key mode is ASK, and askToClose
 * shows a yes/no popup before closing.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.AdditionalTable;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RPBlendingViewController extends ViewControllerBase
{
	@Override
	public void loadSubviews()
	{
		super.loadSubviews();
		
		// Relies on _blendingView having been created in the constructor, which runs before any
		// load callback.
		this.getView().addView(this._blendingView);
	}
	
	@Override
	public void viewDidLoad()
	{
		super.viewDidLoad();
		
		this.setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataBlending));
		this.setTitleIcon(EMIcons.icons().getDataBlendIcon());
		// The close button calls close() directly, without the confirmation popup that askToClose
		// shows.
		CPIconLabelButton closeNavBarButton = ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
				{
					@Override
					public void invoke(int point1, int point2)
					{
						RPBlendingViewController.this.close();
					}
				});
		this.addRightBarButtonItem(closeNavBarButton);

		// The blending view is told it has loaded only after the title and bar buttons are in
		// place.
		this._blendingView.viewLoaded();
	}	
	
	@Override
	public void layoutSubviews(int width, int height)
	{
		super.layoutSubviews(width, height);
		
		// The blending view takes the controller's full width and height and does its own internal
		// layout from there.
		this.getView().measureView(this._blendingView, 0, 0, width, height);
	}
	
	@Override
	protected EscapeKeyCloseMode getEscapeKeyMode()
	{
		return EscapeKeyCloseMode.ASK;
	}
	
	@Override
	protected void askToClose()
	{
		// The single ObjectBlock passed closes the controller; the other callback slots are left
		// null.
		CPPopupManager.ask(this.getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), null, 
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), 
				ThemeManager.theme().getErrorColor().getNative(), null,
				new ObjectBlock()
				{
					@Override
					public void invoke(Object firstValue)
					{
						RPBlendingViewController.this.close();
					}
				}, null);
	}

	@Override
	protected boolean getCustomNavBarExeperience()
	{
		return true;
	}

	@Override
	public boolean getHasNavBar()
	{
		return true;

	}
	
	@Override
	protected boolean getHasTitleIcon()
	{
		return true;
	}

	
	public RPBlendingViewController(DashboardDocument dashboardDocument, ArrayList dashboards, Widget sourceWidget, SelectedDataSourceItemInfo selectedDataSource, AdditionalTable additionalTable, DoubleObjectBlock joinCompleted, ProviderMetadata providerMetadata, WidgetEditorDelegate delegate, WidgetWrapper wrapper)
	{
		// The blending view is built eagerly and receives every argument unchanged, including the
		// joinCompleted block that it invokes when a join finishes.
		this._blendingView = new RPBlendingView(dashboardDocument, dashboards, sourceWidget, selectedDataSource, additionalTable, joinCompleted, providerMetadata, delegate, wrapper);
	}
	
	RPBlendingView _blendingView;
}
