/*
 * Grid row for one API key that shows its name and a masked hint, with buttons on the right for
 * viewing scopes and revoking the key. Tapping the row or the view button opens the scopes view.
 * The trash button first asks for confirmation and then sends a delete request. When the request
 * succeeds, the revoked key's id is reported through the callback given to the constructor.
 * _revokeRequest marks a delete in flight and is cleared on success, on error, on rebinding and on
 * unload.
 */
package com.lorvotor.controls;

public class EMApiKeyCell extends CPGridViewItemCell
{
	public EMApiKeyCell(String itemStyle, String identifier, ObjectBlock revokedCallback)
	{
		super(itemStyle, identifier);
		
		_revokedBlock = revokedCallback;
		this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
		this.setCornerRadius(0);
		
		_viewScopes = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_viewScopes.setIcon(EMIcons.icons().getVisibleIcon());
		_viewScopes.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				EMApiKeyCell.this.viewScopes();
			}
		});
		
		this.addView(_viewScopes);
		
		_revokeButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_revokeButton.setIcon(EMIcons.icons().getTrashIcon());
		_revokeButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int xPosition, int yPosition)
			{
				// The title replaces "%@" with the key's name, and the red error color marks the
				// confirm action as destructive; cancelling runs no callback.
				CPPopupManager.ask(EMUtility.getRootView(), 
						NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revokeQuestionTitle), "%@", _key.getName()),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.del),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel),
						ThemeManager.theme().getErrorColor().getNative(),
						null,
						new ObjectBlock()
						{
							@Override
							public void invoke(Object tag)
							{
								EMApiKeyCell.this.revokeKey();
							}
						}, 
						null);
			}
		});
		
		this.addView(_revokeButton);
	}
	
	@Override
	protected void handleClick(int xPosition, int yPosition)
	{
		super.handleClick(xPosition, yPosition);
		this.viewScopes();
	}
	EMApiKey _key;
	
	private void viewScopes()
	{
		new EMApiKeyCreateView(_key, null).show();
	}
	
	LorvotorDeleteApiKeyRequest _revokeRequest;
	ObjectBlock _revokedBlock;
	
	private void revokeKey()
	{
		// A second tap while a delete is in flight is ignored.
		if (_revokeRequest == null)
		{
			// Captured now because _key may change if the cell is rebound before the response
			// arrives.
			final EMApiKey revokedKey = _key;
			_revokeRequest = new LorvotorDeleteApiKeyRequest(_key.getId(), new RequestSuccessBlock()
			{
				@Override
				public void invoke(RequestBase request, Object response)
				{
					if (request == _revokeRequest)
					{
						EMApiKeyCell.this.keyRevokedSuccess();
					}
					else if (_revokedBlock != null)
					{
						// The cell was rebound meanwhile; report the key this request deleted.
						_revokedBlock.invoke(revokedKey.getId());
					}
				}
			}, new RequestErrorBlock()
			{
				@Override
				public void invoke(RequestBase request, CloudError error)
				{
					EMApiKeyCell.this.keyRevokedError(error);
				}
			});
			_revokeRequest.execute();
		}
	}
	
	void keyRevokedSuccess()
	{
		if (_revokedBlock != null)
		{
			_revokedBlock.invoke(_key.getId());
		}
		_revokeRequest = null;
	}
	
	void keyRevokedError(CloudError ce)
	{
		// Clearing the field allows the user to try the revoke again; the error itself is not
		// shown.
		_revokeRequest = null;
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		// Any pending delete is detached from this cell, so its success goes through the
		// captured-key branch instead of keyRevokedSuccess.
		_revokeRequest = null;
		_key = (EMApiKey)this.getData();
		this.getTextLabel().setText(_key.getName());
		// Only the hint is shown, after eight asterisks, so the full key is never displayed in the
		// row.
		this.getSubTextLabel().setText("********" + _key.getHint());
	}
	
	@Override
	public void unload()
	{
		super.unload();
		_revokeRequest = null;
	}

	@Override
	protected void layoutRightContentArea(int right, int top, CPItemLayoutGuide guide)
	{
        // Slot 0 is the revoke button and slot 1 is the view button; the slot count must match the
        // value returned by getNumberOfItemsInRightContentArea.
        this.layoutButton(_revokeButton, 0, true, true, right, top, guide);
        this.layoutButton(_viewScopes, 1, true, true, right, top, guide);
        
        super.layoutRightContentArea(right, top, guide);
	}
	
	CPIconButton _viewScopes;
	CPIconButton _revokeButton;
	
	@Override
	public boolean getHasRightContent()
	{
		return true;
	}

	@Override
	public int getNumberOfItemsInRightContentArea()
	{
		return 2;
	}
}
