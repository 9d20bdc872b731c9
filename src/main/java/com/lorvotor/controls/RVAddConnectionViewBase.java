/*
 * An abstract popup for adding or editing a data source connection: a settings grid sits above a
 * button area holding one centered done button. The constructor creates the provider's metadata
 * client and stores whether Windows current-user authentication is supported. It then calls
 * loadSubviews, which fills the grid from resolveGridItems. Subclasses supply the rows through
 * setGridItems and setGridItemsAfterCredentials, and a credentials row goes between them when
 * getHasCredentials is true. Every account change, from the credentials popup or from the lookup
 * in popupFinishedShowing, goes through updateAccount. updateAccount re-decides the picker and
 * done-button state and then refreshes the grid. The verification progress overlays share
 * _progressVisible and _progressCancelled.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.DataLayerErrorBlock;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public abstract class RVAddConnectionViewBase extends RVPopupContentView
{
    /**
     * Null until an account is chosen or found; while the credentials row is shown, a null account
     * keeps the done button disabled.
     */
    AccountMetadata _account;
    /**
     * Read by setupCredential to disable the credentials row; true only while the data source has
     * a non-blank host property.
     */
    boolean _enableCreds = false;
    boolean _isWindowsCurrentUserAuthenticationSupported = false;

    BaseDataSource _dataSource;
    String _workspaceId;
    boolean _isEditing;

    protected boolean _progressVisible;
    /**
     * Set by progressCanceled and reset at the start of verifyDataSource, so a result arriving
     * after cancel runs neither callback.
     */
    boolean _progressCancelled;
    
    IMetadataProviderNativeClient _metadataClient;

    SelectCredentialsForDatasource _credentialsModel;

    protected boolean getIsEditing()
	{
		return _isEditing;
	}

	public BaseDataSource getDataSource()
	{
		return _dataSource;
	}

	protected String getWorkspaceId()
	{
		return _workspaceId;
	}

	protected CPGridView getGrid()
	{
		return _grid;
	}

	protected AccountMetadata getAccount()
	{
		return _account;
	}

	protected SelectCredentialsForDatasource getCredentialsModel()
	{
		return _credentialsModel;
	}

	public IMetadataProviderNativeClient getMetadataClient()
	{
		return _metadataClient;
	}
    
    CPGridView _grid;

    public RVAddConnectionViewBase(BaseDataSource dataSource, boolean isEditing, String workspaceId)
    {
        this._dataSource = dataSource;
        this._workspaceId = workspaceId;
        this._isEditing = isEditing;

        _metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(this._dataSource.getProvider());
        
        // Must be computed before loadSubviews, because building the credentials row reads this
        // flag.
        _enableCreds = shouldEnableCredentialsPicker();

        // The result callback only stores the flag and does not refresh the grid, and the error
        // callback leaves it false.
        _metadataClient.getProviderMetadata(new ObjectBlock()
		{
			@Override
			public void invoke(Object o)
			{
				_isWindowsCurrentUserAuthenticationSupported = ((ProviderMetadata) o).getIsWindowsCurrentUserAuthenticationSupported();
			}
		}, new ObjectBlock() {
			@Override
			public void invoke(Object o) { }
		});

        loadSubviews();
    }
	
	RPEditorSettingsDSH _dsh;
    
    /**
     * Builds a fresh list in row order: the subclass rows, then the credentials row if any, then
     * the subclass trailing rows. The first block receives the credential cell and opens the
     * picker. The second receives the row info and fills its display.
     */
    protected ArrayList resolveGridItems()
    {
        ArrayList items = new ArrayList();
        setGridItems(items);

        if (getHasCredentials())
        {
            items.add(RPEditorSettingsInfo.createProperty(NativeEMLocalizeUtil.localize(EMLocalizationKeys.credentials), "", RPEditorSettingsDisplayValueType.CREDENTIAL, new ObjectBlock()
            {
                @Override
                public void invoke(Object cell)
                {
                    setCredential((RPEditorSettingsCredentialCell) cell);
                }
            }, new ObjectBlock()
            {
                @Override
                public void invoke(Object info)
                {
                    setupCredential((RPEditorSettingsInfo) info);
                }
            }));
        }

        setGridItemsAfterCredentials(items);
        return items;
    }
    
	/**
	 * Runs from the base constructor through loadSubviews, so an override here sees subclass
	 * fields before their initializers or constructor body have run.
	 */
	protected abstract void setGridItems(ArrayList items);

	protected void setGridItemsAfterCredentials(ArrayList items)
	{
	}

	/**
	 * Rebuilds all rows and replaces the data source contents before asking the grid to reload.
	 */
	protected void updateGrid()
	{
		ArrayList items = resolveGridItems();

		_dsh.setData(items);
		_dsh.invalidateData();

		_grid.updateData(true);
	}

	/**
	 * A null cred, or a grid with no visible cells, leads to a full rebuild. Otherwise each
	 * visible cell is redrawn in place except the one whose data is cred, compared by identity.
	 */
	protected void refreshData(RPEditorSettingsInfo cred)
	{
		ArrayList paths = _grid.getVisibleCellsPaths();
		if (cred == null || paths.size() == 0)
		{
			updateGrid();
		}
		else
		{
			for (int i = 0; i < paths.size(); i++)
			{
				CPCellPath path = (CPCellPath) paths.get(i);
				CPGridViewCellBase cell = _grid.cellAtPath(path);

				if (cell.getData() != cred)
				{
					//as long as data is initialized this makes grid automatically refresh
					cell.setData(cell.getData());
				}
			}
		}
	}
    
    CPButtonAreaView _buttonArea;
    CPIconLabelButton _doneButton;
    
    /**
     * The button area keeps its calculated height at the bottom and the grid takes the rest. For
     * example, with height 600 and a button area of 80, the grid spans 0 to 520 and the buttons
     * span 520 to 600.
     */
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);

        int buttonAreaY = 0;

        CPGridView grid = _grid;

        int gridHeight = 0;
        gridHeight = height - buttonAreaHeight;
        buttonAreaY = gridHeight;

        measureView(grid, 0, 0, width, gridHeight, 1.0);

        measureView(_buttonArea, 0, buttonAreaY, width, buttonAreaHeight, 1.0);
    }
    
    protected String getDoneButtonLabel()
    {
        return NativeEMLocalizeUtil.localize(this._isEditing ? EMLocalizationKeys.edit : EMLocalizationKeys.addDataSource);
    }
    
    /**
     * Called by the constructor. It must create _doneButton and _dsh before anything calls
     * enableDone, disableDone or updateGrid.
     */
    public void loadSubviews()
    {
        _grid = new CPGridView();
        _grid.headerHeight = 0 ;
        _grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
        _grid.selectionType = CPGridViewSelectionType.CELL;
        _grid.setScrollBarVisiblitity(false, true);
        this.addView(_grid);

        _buttonArea = new CPButtonAreaView();

        this.addView(_buttonArea);

        _doneButton = _buttonArea.addCenterButton(null, this.getDoneButtonLabel(), new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
				doneButtonPressed();
			}
        }, CPIconButtonStyle.ACCENT);

        //disable until we get connections list back
        _doneButton.disable();

        _dsh = new RPEditorSettingsDSH();

        _dsh.setData(resolveGridItems());

        _dsh.setAlwaysDisplaySectionHeaders(true);

        _grid.setDataSource(_dsh);
    }


	/**
	 * Without an account, the display strings stay as created, empty. An EmptyAccountMetadata gets
	 * a title but an empty subtitle.
	 */
	protected void setupCredential(RPEditorSettingsInfo info)
	{
		if (_account != null)
		{
			info.displayString = RVCredentialsHelper.getAccountMetadataTitle(_account, _isWindowsCurrentUserAuthenticationSupported);
			info.displaySubString = _account instanceof EmptyAccountMetadata ? ""
											: _account.getName();
		}
		info.displayDropDown = true;
		info.isDisabled = !_enableCreds;
	}

	/**
	 * Each tap creates a new credentials model seeded with the current account. In this class this
	 * is the only place that assigns _credentialsModel, which verifyAccount and verifyDataSource
	 * read.
	 */
	protected void setCredential(RPEditorSettingsCredentialCell cell)
	{
		_credentialsModel = RVCredentialsHelper.createCredentialModel(getDataSource());
        _credentialsModel.setAccountMetadata(_account);
			
		showSelectCredentialsViewController(cell);
	}
	
	/**
	 * On success the account chosen in the popup replaces _account through updateAccount. On
	 * failure the popup's error text is shown in an alert.
	 */
	protected void showSelectCredentialsViewController(RPEditorSettingsCredentialCell cell)
	{
		RVCredentialsHelper.showCredentialsPopup(
			cell.getTriggerIconView(), 
			this, 
			_credentialsModel, 
			_isEditing, 
			new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					updateAccount(_credentialsModel.getAccountMetadata());
				}
			}, 
			new ObjectBlock()
			{
				@Override
				public void invoke(Object errorMessage)
				{
					showMessageForModelError((String) errorMessage);
				}
			} 
		);
	}

	/**
	 * Substitutes the data source subtitle for "{0}" in the localized message and appends any
	 * error text after a blank line.
	 */
	private void showMessageForModelError(String errorMessage)
	{
		String fmt = NativeStringUtility.replace(
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage), 
			"{0}", 
			RPDatasourceHelper.getSubtitleForDataSource(_credentialsModel.getContext().getDataSource())
		);
		
		if (errorMessage != null)
		{
			fmt += "\n\n" + errorMessage;
		}

		CPPopupManager.alertRich(
			RVAddConnectionViewBase.this, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), 
			fmt, 
			null, 
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
			null, 
			null
		);
	}
	
	/**
	 * Passing null clears the account, which dataSourceServerSettingsChanged uses to force the
	 * user to pick credentials again.
	 */
	private void updateAccount(AccountMetadata acct)
	{
		_account = acct;
		updateAfterCredentialsSet();
	}

	/**
	 * The done and picker state is updated first, so the refreshed rows reflect the new _account
	 * and _enableCreds.
	 */
	protected void updateAfterCredentialsSet()
	{
		credentialsRecieved();
		refreshData(null);
	}
    
    /**
     * With a credentials row, done is enabled only when an account is set. Without one, the
     * subclass hook shouldEnableDone decides.
     */
    protected void credentialsRecieved()
	{
		if (getHasCredentials())
		{
			boolean enableCredentials = shouldEnableCredentialsPicker();
			toggleCredentialsPicker(enableCredentials, null);

			if (this._account != null)
			{
				enableDone();
			}
			else
			{
				disableDone();
			}
		}
		else if (shouldEnableDone())
		{
			enableDone();
		}
		else
		{
			disableDone();
		}
	}

	/**
	 * The property map must contain the host key and its value, cast to String, must not be blank.
	 */
	protected boolean shouldEnableCredentialsPicker()
	{
		return _dataSource.getProperties().containsKey(EngineConstants.hostPropertyName) && !CPStringUtility.isBlank(((String)_dataSource.getProperties().getObjectValue(EngineConstants.hostPropertyName)));
	}

	/**
	 * Turning the picker off also disables done, but turning it on leaves the done button as it
	 * was.
	 */
	protected void toggleCredentialsPicker(boolean on, RPEditorSettingsInfo cred)
	{
		_enableCreds = on;
		if (!on)
		{
			disableDone();
		}

		refreshData(cred);
	}
    
	protected abstract void doneButtonPressed();

	/**
	 * Hook for subclasses without a credentials row; the default always allows done.
	 */
	protected boolean shouldEnableDone()
	{
		return true;
	}

	protected boolean getHasCredentials()
    {
        return true;
    }

	/**
	 * Receives the first entry of the workspace's recent connections, from popupFinishedShowing,
	 * to prefill the form.
	 */
	protected abstract void setLastConnectionSettings(CPJSONObject pick);
    
    /**
     * Needs _credentialsModel to be set already. It uses ProgressHelper directly, so the overlay
     * has no cancel action and _progressVisible is not touched. Both outcomes hide the progress
     * first, and a null callback is allowed.
     */
    protected void verifyAccount(ExecutionBlock callback)
	{
		class VerifyAccountState
		{
			ExecutionBlock successBlock;
		}

		VerifyAccountState closure = new VerifyAccountState();
		closure.successBlock = callback;

		ProgressHelper.showProgress(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), null, true, true);

		_credentialsModel.verifyConnection(_account, new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				ProgressHelper.hideProgress(RVAddConnectionViewBase.this, true);
				if (closure.successBlock != null)
				{
					closure.successBlock.invoke();
				}
			}
		}, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError error)
			{
				ProgressHelper.hideProgress(RVAddConnectionViewBase.this, true);

				String fmt = NativeStringUtility.replace(
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailedMessage), 
					"{0}", 
					RPDatasourceHelper.getSubtitleForDataSource(_credentialsModel.getContext().getDataSource())
				);

				String errorMsg = RPUIUtility.getErrorMessage(error);

				if (errorMsg != null)
				{
					fmt += "\n\n" + errorMsg;
				}

				CPPopupManager.alertRich(
					RVAddConnectionViewBase.this, 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.accountVerificationFailed), 
					fmt, 
					null, 
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), 
					null, 
					null
				);
			}
		});
	}

	/**
	 * With credentials, clearing the account disables done, and the picker is then re-enabled only
	 * if a host is still set. Without credentials, only the done state is re-decided.
	 */
	protected void dataSourceServerSettingsChanged()
	{
		if (getHasCredentials())
		{
			updateAccount(null);
			boolean enableCredentials = shouldEnableCredentialsPicker();
			toggleCredentialsPicker(enableCredentials, null);
		}
		else if (shouldEnableDone())
		{
			enableDone();
		}
		else
		{
			disableDone();
		}
	}
	
	protected void hideProgress(CPViewBase vb)
	{
		_progressVisible = false;

		ProgressHelper.hideProgress(vb, true);
	}

	protected void progressCanceled(CPViewBase vb)
	{
		_progressCancelled = true;

		hideProgress(vb);
	}

	/**
	 * Hides any overlay this view already shows, so at most one is tracked. The cancel block is
	 * handed to ProgressHelper as the overlay's cancel action.
	 */
	protected void showProgress(CPViewBase vb, String message, ExecutionBlock cancel)
	{
		if (_progressVisible)
		{
			hideProgress(vb);
		}

		_progressVisible = true;

		ProgressHelper.showProgress(vb, message, cancel, true, true);
	}

	/**
	 * triggerSizeChanged runs the layout again after the button state changes.
	 */
	protected void enableDone()
	{
		_doneButton.enable();
		this.triggerSizeChanged();
	}

	protected void disableDone()
	{
		_doneButton.disable();
		this.triggerSizeChanged();
	}
    
    /**
     * success must be non-null, because it is invoked without a check. If the user cancels, the
     * progress is hidden at once, and the later result only hides it again. After an error,
     * onErrorAcepted runs from the alert's callback when it is non-null.
     */
    protected void verifyDataSource(ExecutionBlock success, ExecutionBlock onErrorAcepted)
	{
		class VerifyDataSourceState
		{
			ExecutionBlock successBlock;
			RVAddConnectionViewBase strongMe;
			ExecutionBlock onErrorAcepted;
		}

		final VerifyDataSourceState closure = new VerifyDataSourceState();
		closure.successBlock = success;
		closure.onErrorAcepted = onErrorAcepted;
		closure.strongMe = RVAddConnectionViewBase.this;

		closure.strongMe._progressCancelled = false;

		// Cancelling marks _progressCancelled, which both result callbacks check before doing
		// anything visible.
		showProgress(closure.strongMe, NativeEMLocalizeUtil.localize(EMLocalizationKeys.verifyingCredentials), new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				progressCanceled(closure.strongMe);
			}
		});

		getCredentialsModel().verifyDataSource(getAccount(), new ExecutionBlock()
		{
			@Override
			public void invoke()
			{
				hideProgress(closure.strongMe);

				if (!closure.strongMe._progressCancelled)
				{
					closure.successBlock.invoke();
				}
			}
		}, new DataLayerErrorBlock()
		{
			@Override
			public void invoke(ReportPlusError error)
			{
				hideProgress(closure.strongMe);

				if (!closure.strongMe._progressCancelled)
				{
					String msg = RPUIUtility.getErrorMessage(error);

					CPPopupManager.alertRich(closure.strongMe, NativeEMLocalizeUtil.localize(EMLocalizationKeys.error), msg, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock()
					{
						@Override
						public void invoke(Object argument)
						{
							if (closure.onErrorAcepted != null)
							{
								closure.onErrorAcepted.invoke();
							}
						}
					});
				}
			}
		});
	}
    
    @Override
    protected int getPopupSize()
    {
        return 1;
    }

    /**
     * The localized add or edit server text has "%@" replaced by the provider's short title.
     */
    @Override
    public String getTitle()
    {
        DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(this._dataSource.getProvider());

        String msg = this._isEditing ? EMLocalizationKeys.editServer : EMLocalizationKeys.addServer;

        return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(msg), "%@", metadata.getLocalizedShortTitle());
    }

    @Override
    public PathIcon getTitleIcon()
    {
        DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(this._dataSource.getProvider());

        return metadata.getAdjustedIcon();
    }

    /**
     * Returns early when an account already exists, which also skips the focus call at the end.
     * With a host set, it looks up the saved account and, if that fails, falls back to
     * getDefaultAccountForDatasource. Without a host, it applies the latest recent connection of
     * the workspace.
     */
    @Override
    public void popupFinishedShowing()
    {
        if (_account != null)
        {
            return;
        }

        if (shouldEnableCredentialsPicker())
        {
            RVCredentialsHelper.getAccountForDataSource(_dataSource, new ObjectBlock()
            {
                @Override
                public void invoke(Object account)
                {
                    // The lookup result is cast to GenericAccountMetadata, so any other account
                    // type would throw here.
                    updateAccount((GenericAccountMetadata) account);
                }
            }, new ObjectBlock()
            {
                @Override
                public void invoke(Object error)
                {
                    AccountMetadata defaultAccount = getDefaultAccountForDatasource();
                    if (defaultAccount != null)
                    {
                        updateAccount((GenericAccountMetadata) defaultAccount);
                    }
                    else
                    {
                        // No account could be found, so only the rows are rebuilt and done stays
                        // as it was.
                        refreshData(null);
                    }
                }
            });
        }
        else
        {
            // no host yet: prefill the settings from the most recent connection of this workspace
            EMWorkspaceBase workspace = (EMWorkspaceBase) EMManager.getDocumentByIdWithSuffix(_workspaceId);
            if (workspace != null)
            {
                RevealDataCatalogItemManager.manager().requestRecentDatabaseConnections(workspace.getIdentifier(), _dataSource.getProvider(), new ListBlock()
                {
                    @Override
                    public void invoke(ArrayList connections)
                    {
                        // An empty or null list changes nothing, and lookup errors are ignored.
                        if (connections != null && connections.size() > 0)
                        {
                            CPJSONObject lastConnection = (CPJSONObject) connections.get(0);
                            setLastConnectionSettings(lastConnection);

                            if (getHasCredentials())
                            {
                                toggleCredentialsPicker(shouldEnableCredentialsPicker(), null);
                            }
                            else if (shouldEnableDone())
                            {
                                enableDone();
                            }
                            else
                            {
                                disableDone();
                            }
                        }
                    }
                }, new CloudErrorBlock()
                {
                    @Override
                    public void invoke(CloudError error) { }
                });
            }
        }

        // Runs right after the lookups start, not when they finish.
        _grid.setFocusToCell(new CPCellPath(0, 0, 0));
    }
	
	/**
	 * Hook for subclasses; returning null means a failed account lookup leaves _account unset.
	 */
	protected AccountMetadata getDefaultAccountForDatasource()
	{
		return null;
	}
}
