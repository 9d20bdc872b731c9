/*
 * Shows one checkbox that controls whether public file sharing is disabled for an org and saves it
 * through EMOrgManager. The checkbox starts from the org's stored flag via isCellChecked. Each
 * toggle flips _hasChanges, which turns the Update button on or off. saveChanges clears the flag,
 * writes the checkbox into the org and shows progress until teamUpdateSuccess or teamUpdateError
 * hides it and reports the result.
 */
package com.lorvotor.controls;

public class EMOrgFileSharingView
	extends EMPrimaryNavigationViewBase implements CPCheckedItemStateDelegate
{
	String _orgId;
	/**
	 * Toggled rather than set, so checking and then unchecking the box again leaves it false and
	 * the button disabled.
	 */
	boolean _hasChanges;
	CPGridViewItemSectionHeaderCell _headerCell;
	CPGridViewItemCheckBoxCell _disableFileSharingCell;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _updateButton;
	public EMOrgFileSharingView(String orgId, EMPrimaryNavigationViewItem parentViewItem)
    {
        super(parentViewItem);
        
        _orgId = orgId;
        _hasChanges = false;

        _headerCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "header");
        _headerCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.documentsSharedInAllWorkspaces));
        _headerCell.setTextWrapping(true);
        addView(_headerCell);

        _disableFileSharingCell = new CPGridViewItemCheckBoxCell(getSizingGuide(), "checkbox");
        _disableFileSharingCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.preventPublicPermissions));
        _disableFileSharingCell.setIcon(EMIcons.icons().getWorldIcon());
        _disableFileSharingCell.setCheckedStateDelegate(this);
        _disableFileSharingCell.setIsRadioButton(false);
        _disableFileSharingCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        // Uses isCellChecked from this view, so the box starts at the org's current
        // publicFileSharingDisabled value.
        _disableFileSharingCell.ensureChecked(_disableFileSharingCell.getEditMode());
        addView(_disableFileSharingCell);

        _buttonArea = new CPButtonAreaView();
        this.addView(_buttonArea);

        _updateButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock() {
        	@Override
        	public void invoke(int x, int y) {
        		saveChanges(null, null);
        		}
        },CPIconButtonStyle.ACCENT); 
        // The button starts disabled because _hasChanges is still false.
        ensureDoneButtonState();
    }
	private void ensureDoneButtonState()
    {
        if (_updateButton != null) {
            if (hasChanges())
                _updateButton.enable();
            else
                _updateButton.disable();

            triggerSizeChanged();
        }
    }
    @Override public boolean hasChanges()
    {
        return _hasChanges;
    }
    @Override public boolean saveChanges(final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
    {
        _hasChanges = false;

        // The button is disabled before the request is sent, so it cannot be used again until the
        // box is toggled once more.
        ensureDoneButtonState();

        EMOrg mutableOrg = getOrg();
        // Writes the checkbox's current state, which may differ from the org's stored value until
        // the update succeeds.
        mutableOrg.setPublicFileSharingDisabled(_disableFileSharingCell.getCheckBoxState() == CPCheckedState.CHECKED);

        ProgressHelper.showProgress(this);

        EMOrgManager.manager().updateDocument(mutableOrg, null, false, new ExecutionBlock() {
			@Override public void invoke() { teamUpdateSuccess(successBlock); }
        		}, new CloudErrorBlock() {
        			@Override public void invoke(CloudError e) { teamUpdateError(e, errorBlock); }
        		});

        // Returns true at once; the result arrives later through the success or error block.
        return true;
    }

    private void teamUpdateSuccess(ExecutionBlock nextStep)
    {
        ProgressHelper.hideProgress(this, true);

        CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateSuccess), null, null);

        if (nextStep != null)
            nextStep.invoke();
    }

    private void teamUpdateError(CloudError e, CloudErrorBlock errorBlock)
    {
        ProgressHelper.hideProgress(this, true);
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateError), null, null);

        if (errorBlock != null)
            errorBlock.invoke(e);
    }
	@Override
	public void sizeChanged(int newWidth, int newHeight) {
		super.sizeChanged(newWidth, newHeight);

	        int buttonAreaHeight = _buttonArea.getCalculatedHeight(newWidth);
	        // The button area is pinned to the bottom, and the header and checkbox stack from the
	        // top with no scroll view, so their height must fit above the button area.
	        measureView(_buttonArea, 0, newHeight - buttonAreaHeight, newWidth, buttonAreaHeight);

	        _headerCell.calculateSizeToFit();
	        int headerHeight = _headerCell.calculateCellHeight(newWidth);
	        measureView(_headerCell, 0, 0, newWidth, headerHeight);

	        int toggleHeight = _disableFileSharingCell.getSizingGuide().getHeight();
	        // The checkbox is placed directly below the header, at a y equal to headerHeight, and
	        // uses the fixed height from its sizing guide.
	        measureView(_disableFileSharingCell, 0, headerHeight, newWidth, toggleHeight);
	}
	public String getSizingGuide()
	{
		return CPTheme.itemGuideStyleLarge;
	}
	  @Override public int getCalculatedHeight()
	    {
	        return ThemeManager.theme().getMediumDialogHeight();
	    }

	    @Override public int getCalculatedWidth()
	    {
	        return ThemeManager.theme().getMediumDialogWidth();
	    }
	@Override
	public void cellCheckedStateChanged(final CPGridViewItemCheckBoxCell cell,
			final CPCheckedState newState) {
		_hasChanges = !_hasChanges;
        ensureDoneButtonState();
	}
	private EMOrg getOrg()
	{
		// Looks the org up through EMOrgManager's getDocumentOrInfo, unlike the external sharing
		// view.
		return (EMOrg)EMOrgManager.manager().getDocumentOrInfo(_orgId);
	}
	@Override
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell) {
		// Reflects the saved org value, not any unsaved toggle.
		return (getOrg().getPublicFileSharingDisabled()) ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
	}

}
