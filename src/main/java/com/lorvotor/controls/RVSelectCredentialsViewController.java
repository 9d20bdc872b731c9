/*
 * Loads the account list and then the provider metadata asynchronously and hosts an
 * RVSelectCredentialsView over the whole screen once both are ready. A failed request logs an
 * error and shows an alert, and no view is added. Because the data can arrive before or after
 * loadSubviews, the view is added either there or in the metadata callback, and the null check on
 * _credentialsView keeps it from being added twice.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RVSelectCredentialsViewController extends RPViewControllerBase 
{
	RVSelectCredentialsView _credentialsView;
	ArrayList _accounts;
	ProviderMetadata _providerMetadata;
	boolean _existingDataSource;
	SelectCredentialsForDatasource _model;
	ExecutionBlock _selectCredentialBlock;
	boolean _isConnectingVisualization;
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVSelectCredentialsViewController");
	
	public RVSelectCredentialsViewController(SelectCredentialsForDatasource model, ExecutionBlock selectCredentialBlock, boolean existingDataSource, boolean isConnectingVisualization)	
	{		
		this._isConnectingVisualization = isConnectingVisualization;
		this._model = model;
		this._existingDataSource = existingDataSource;
		this._selectCredentialBlock = selectCredentialBlock;
		// Provider metadata is requested only after the accounts arrive, so a non-null
		// _providerMetadata means _accounts is set as well.
		RVCredentialsHelper.getAccounts(this._model, new ObjectBlock()
		{
			@Override
			public void invoke(Object result) 
			{
				_accounts = (ArrayList)result;
				MetadataProviderNativeClientFactory.metadataProviderNativeClient(_model.getContext().getDataSource().getProvider()).getProviderMetadata(new ObjectBlock() 
				{					
					@Override
					public void invoke(Object context) 
					{
						_providerMetadata = (ProviderMetadata)context;						
						// If the screen has already loaded, the view is added now and a layout is
						// requested; otherwise loadSubviews adds it.
						if (_loaded && _credentialsView == null)
						{
							addCredentialsView();
							triggerLayout();
						}
					}
				}, new ObjectBlock() 
				{									
					@Override
					public void invoke(Object context) 
					{
						logger.error("Error getting provider metadata for " + _model.getContext().getDataSource().getProvider());
						CPPopupManager.alertRich(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorGettingAccounts), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);
					}
				});
			}
		}, new ObjectBlock()
		{
			@Override
			public void invoke(Object reason) 
			{
				logger.error("Error getting accounts for " + _model.getContext().getDataSource().getProvider());
				CPPopupManager.alertRich(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorGettingAccounts), null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, null);										
			}
		});
	}

	public RVSelectCredentialsViewController(String contextId, SelectCredentialsForDatasource model, ExecutionBlock selectCredentialBlock, boolean existingDataSource, boolean isConnectingVisualization)
	{
		// Performs the same setup as the four-argument constructor; contextId takes no part in it.
		this(model, selectCredentialBlock, existingDataSource, isConnectingVisualization);
	}

	@Override
	public void loadSubviews() 
	{
		super.loadSubviews();	
		// Both fields are set only by the callbacks above. If either is still null here, the
		// credentials view is added when the metadata callback runs.
		if (this._accounts != null && this._providerMetadata != null)
		{
			this.addCredentialsView();
		}	
	}

	private void addCredentialsView()
	{
		// The controller's own view is passed as the parent, so the list's progress overlay and
		// dialogs attach to this screen.
		this._credentialsView = new RVSelectCredentialsView(this._model, this._accounts, this._providerMetadata, this.getView(), this._selectCredentialBlock, this._isConnectingVisualization);
		this.addSubview(this._credentialsView);
	}

	@Override
	public void viewDidLoad() 
	{
		super.viewDidLoad();
		this.setTitleIcon(UIPathIcons.icons().getKeyIcon());
		// The title depends on whether a visualization is being connected.
		this.setTitle(NativeEMLocalizeUtil.localize(this._isConnectingVisualization ? EMLocalizationKeys.connectDatasource : EMLocalizationKeys.dataSourceCredentials));
		// The close button on the right of the navigation bar closes this screen.
		this.addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock()
		{
			public void invoke(int x, int y) 
			{
				close();
			}
    	}));
	}
	  
	@Override
	public void viewDidAppear(boolean animated) 
	{		
		super.viewDidAppear(animated);
		
	}

	@Override
	public void layoutSubviews(int width, int height) 
	{		
		super.layoutSubviews(width, height);
		// The view stays null until both requests succeed, and once present it fills the whole
		// area.
		if (this._credentialsView != null)
		{
			this.getView().measureView(_credentialsView, 0, 0, width, height);
		}
	}

	@Override
	protected boolean getBackspaceCausesPop() 
	{	
		// Backspace does not pop this screen.
		return false;
	}

	@Override
	protected boolean getCustomNavBarExeperience() 
	{
		// These overrides give the screen a custom navigation bar with a title icon and no back
		// button.
		return true;
	}

	@Override
	protected boolean getHasTitleIcon() 
	{
		return true;
	}

	@Override
	protected boolean getHideCustomBackButton() 
	{
		return true;
	}


}
