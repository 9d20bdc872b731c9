/*
 * Shows a script visualization as a fixed error state saying scripts are not supported, with a
 * primary action that opens a download page in the browser. The error view fills the whole area
 * and takes the dashboard theme each time the theme is applied or updated, and a loading indicator
 * can be centered on top of it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.ScriptVisualizationSettings;

public class ScriptVisualization extends BaseVisualization {
	
	public ScriptVisualization()
	{
		this(new CPJSExtensionBrowser());
	}
	
	/**
	 * Builds the error view with a localized message and a hint to use the desktop app, wires the
	 * download action, and adds the view as a child.
	 */
	public ScriptVisualization(CPJSExtensionBrowserBase webView) {
		
		_errorStateView = new RPButtonErrorStateView(CPPopupPosition.AUTO);
		_errorStateView.setParameters(EMIcons.icons().getErrorAlertIcon(), EMLocalizationKeys.scriptNotSupported, NativeEMLocalizeUtil.localize(EMLocalizationKeys.scriptNotSupported), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.scriptUseDesktop), true);
		
		_downloadDesktop = new ExecutionBlock() {
			
			@Override
			public void invoke() {
				NativeUIUtility.utility().openUrl("https://www.dashboards.example/");
			}
		};
		_errorStateView.setPrimaryAction(EMIcons.icons().getRevealLogoIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.downloadRevealDesktop), _downloadDesktop);
		
		addView(_errorStateView);
	}
	
	private CPJSExtensionBrowserBase _browser;
	private RPButtonErrorStateView _errorStateView;
	private boolean _executingScript;
	private ProgressDisplayView _loadingIndicator;
	private ExecutionBlock _downloadDesktop;
	private ExecutionBlock _showInterpreterDialog;
	
	/**
	 * invoked when we decide to show an error for the visualization
	 */
	private void applyVisualizationErrorTheme() {
		// Skips theming when the error view has not been created; the theme is looked up by the
		// widget's theme id.
		if (_errorStateView != null) {
			_errorStateView.setTheme(DashboardThemeManager.getTheme(widgetWrapper.themeId));
		}
	}
	
	public ScriptVisualizationSettings getSettings() {
		return (ScriptVisualizationSettings)widgetWrapper.widget.getVisualizationSettings();
	}
	
	protected void reloadData()
	{
		super.reloadData();
		
	}
	
	private void messageReceived(Object message)
	{
	}
	
	/**
	 * Hiding stops and removes the indicator and clears the field so that sizeChanged skips it;
	 * showing creates a new indicator on each call. Either way the content is laid out again.
	 */
	private void toggleLoadingIndicator(boolean showLoadingIndicator) {
    
		if (!showLoadingIndicator) {
		    if (_loadingIndicator != null) {
		        _loadingIndicator.stop();
		        removeView(_loadingIndicator);
		        _loadingIndicator = null;
		    }
		}
		else
		{
			_loadingIndicator = new ProgressDisplayView(true, null, null);
			addView(_loadingIndicator);
			_loadingIndicator.start();
		}
		
		layoutContent();
	}
	
	private void layoutContent() {
		int width = getCurrentWidth();
		int height = getCurrentHeight();
		// Lays out only once both dimensions are positive.
		if(width > 0 && height > 0)
		{
			this.sizeChanged(width, height);
		}
	}
	
	public void applyTheme() {
		super.applyTheme();
	   applyVisualizationErrorTheme();
	}
	
	public void themeUpdated() {
		super.themeUpdated();
		applyVisualizationErrorTheme();
	}
	
	/**
	 * Stretches the error view over the whole area and centers the indicator, 40 density units
	 * tall with a width it computes itself: in a 300x200 view, a 100x40 indicator starts at
	 * (100,80).
	 */
	public void sizeChanged(int width, int height) {
		super.sizeChanged(width, height);
		
		int xPos = 0;
		int yPos = 0;
		
		measureView(_errorStateView, xPos, yPos, width, height);
		
		if (_loadingIndicator != null)
		{
			int loadingIndicatorHeight = NativeUIUtility.utility().densify(40);
			int loadingIndicatorWidth = _loadingIndicator.calculateWidth(loadingIndicatorHeight);
			int rectX = (width - loadingIndicatorWidth) / 2;
			int rectY = (height - loadingIndicatorHeight) / 2;
			measureView(_loadingIndicator, rectX, rectY, loadingIndicatorWidth, loadingIndicatorHeight);
			// Keeps the indicator above the error view.
			_loadingIndicator.bringToFront();
		}
	}
	
	private String interpreterAvailable()
	{
		// Always returns null.
		return null;
	}
}
