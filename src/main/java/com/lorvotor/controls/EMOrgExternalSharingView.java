/*
 * Lets a user restrict external sharing for an org and edit its list of allowed email domains or
 * addresses, then save both through EMOrgManager. A checkbox cell takes its starting state from
 * the org through isCellChecked. Toggling it flips _externalSharingChanged and shows or hides the
 * whitelist section. The whitelist rows live in _dsh, which ensureWhitelistData loads from the
 * org. Rows are added through the footer's Add button and edited or removed through per-row
 * callbacks, and each of these sets _whitelistChanged. hasChanges combines both flags to enable
 * the Update button, and saveChanges writes the checkbox and, when restricted, the cleaned
 * whitelist back to the org. sizeChanged stacks the visible views in a scroll view above the
 * button area.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.Collections;

public class EMOrgExternalSharingView
	extends EMPrimaryNavigationViewBase
        implements CPCheckedItemStateDelegate, CPGridViewCellSetupDelegate
{
	String _orgId;
	/**
	 * Flipped on every checkbox toggle rather than set, so checking and then unchecking again
	 * counts as no change.
	 */
	boolean _externalSharingChanged;
	/**
	 * Set by any add, edit or non-blank removal of a whitelist row; cleared only by saveChanges.
	 */
	boolean _whitelistChanged;
	CPScrollView _contentScrollView;
	CPViewBase _contentContainerView;
	CPGridViewItemSectionHeaderCell _restrictHeaderCell;
	CPGridViewItemCheckBoxCell _externalSharingCell;
	CPGridViewItemSectionHeaderCell _subHeaderCell;
	CPLabel _subHeaderDescLabel;
	/**
	 * Holds the editable whitelist strings that the grid shows, one row per entry plus an Add
	 * footer; saveChanges takes its list as the new org whitelist.
	 */
	CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	CPGridView _grid;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _updateButton;
	public EMOrgExternalSharingView(String orgId, EMPrimaryNavigationViewItem parentViewItem)
    {
        super(parentViewItem);
        
        _orgId = orgId;

        _externalSharingChanged = false;
        _whitelistChanged = false;

        _contentScrollView = new CPScrollView();
        _contentScrollView.setPinchGestureEnabled(false);
        _contentScrollView.setScrollbarsAlwaysVisible(false, true);
        addView(_contentScrollView);

        _contentContainerView = new CPViewBase();
        _contentContainerView.setBackgroundColor(ColorUtility.convertToNative(0));
        _contentScrollView.addView(_contentContainerView);

        // Row height for every cell here comes from the large item guide returned by
        // getSizingGuide.
        _restrictHeaderCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "restrictHeader");
        _restrictHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.externalSharingHeader));
        _restrictHeaderCell.setTextWrapping(true);
        _contentContainerView.addView(_restrictHeaderCell);

        _externalSharingCell = new CPGridViewItemCheckBoxCell(getSizingGuide(), "checkbox");
        _externalSharingCell.setIcon(EMIcons.icons().getLockIcon());
        _externalSharingCell.setCheckedStateDelegate(this);
        _externalSharingCell.setIsRadioButton(false);
        _externalSharingCell.setEditMode(CPGridViewCheckBoxEditMode.ENTIRE_CELL_IS_HIT_AREA);
        _externalSharingCell.ensureChecked(_externalSharingCell.getEditMode());
        _externalSharingCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.restrictUsersInOrgTitle));
        _externalSharingCell.getTextLabel().setTextWrapping(true);
        _externalSharingCell.getTextLabel().setTextClipping(false);
        _contentContainerView.addView(_externalSharingCell);

        _subHeaderCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "subHeader");
        _subHeaderCell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowedEmailAddressDomains));
        _subHeaderCell.setTextWrapping(true);
        _contentContainerView.addView(_subHeaderCell);

        _subHeaderDescLabel = new CPLabel();
        _subHeaderDescLabel.setTextWrapping(true);
        _subHeaderDescLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        _subHeaderDescLabel.setText(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.allowedEmailAddressDomainsDescription), "\\n", "\n"));
        _contentContainerView.addView(_subHeaderDescLabel);

        // Each whitelist row is an EMOrgExternalSharingMemberCell, and this view is the column's
        // cell setup delegate, so cellDataSet wires each row's text and callbacks.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
            @Override
            public CPGridViewCellBase invoke(String cellIdentifier) {
                return new EMOrgExternalSharingMemberCell(getSizingGuide(), cellIdentifier);
            }
        }));
        _dsh.sectionFooterCellGenerator = new CreateCellBlock() {
		
			@Override
			public CPGridViewCellBase invoke(CPGridView grid, CPCellPath cellPath) {
				return createSectionFooter(grid, cellPath);
			}
		};
        
        // _dsh must exist before this call, and the grid created below reads from it as its data
        // source.
        ensureWhitelistData();

        _grid = new CPGridView();
        _grid.setDataSource(_dsh);
        // With no header, a row height taken from the large item guide and a footer of the same
        // height, sizeChanged can work out the grid's full height as rows times rowHeight plus one
        // footer.
        _grid.headerHeight = 0;
        _grid.rowSeparatorColor = ThemeManager.theme().getDividerColor().getNative();
        _grid.rowSeparatorHeight = ThemeManager.theme().getBorderWidth1();
        _grid.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
        _grid.sectionFooterHeight = _grid.rowHeight;
        _grid.selectionType = CPGridViewSelectionType.CELL;
        // The grid does not scroll itself; it is sized to all its rows and scrolls with
        // _contentScrollView instead.
        _grid.setCanScroll(false);
        _grid.setScrollBarVisiblitity(false, true);
        
        _contentContainerView.addView(_grid);

        _buttonArea = new CPButtonAreaView();
        addView(_buttonArea);

        _updateButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.update), new PointExecutionBlock() {
        	
			@Override
			public void invoke(int x, int y) {
				saveChanges(null, null);
				}
		}, CPIconButtonStyle.ACCENT);
        // Runs only after _updateButton is assigned, and with both flags still false it starts the
        // button disabled.
        ensureDoneButtonState();

        // Called last because it hides or shows _grid, which must already exist, according to the
        // checkbox state the cell was initialized with.
        ensureExternalSharingDisplay();
    }
	private CPGridViewCellBase createSectionFooter(CPGridView grid, CPCellPath cellPath) {
		// Reuses a footer cell from the grid when one is queued under the "footer" identifier and
		// builds and styles a new one only when none is available.
		CPGridViewButtonFooterCell result = (CPGridViewButtonFooterCell)grid.dequeueReusableCellWithIdentifier("footer");
        if (result == null)
        {
            result = new CPGridViewButtonFooterCell(NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), new ObjectBlock() {
            	
				@Override
				public void invoke(Object o) {
					addClicked((CPViewBase)o);
				}
			}, getSizingGuide(), "footer"
            );
            result.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            result.setCapturesTabFocus(true);
            result.setCornerRadius(0.0);
        }
        return result;
	}
	private void addClicked(CPViewBase view) {
        // The text entered in the popup is passed to addAddressToWhitelist as it is, so an empty
        // entry can become a blank row; saveChanges drops such rows.
        CPPopupManager.showTextEditorPopup(view, null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterDomainNameOrEmailAddress), NativeEMLocalizeUtil.localize(EMLocalizationKeys.add), NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), null, new StringBlock() {
			
			@Override
			public void invoke(String newStr) {
				addAddressToWhitelist(newStr);
			}
		});
    }
	@Override
	public void cellDataSet(CPGridViewCellBase cell) {
		// Shows the row's string and attaches two callbacks that get the row index as an Integer:
		// the first removes that row, the second stores the edited text.
		EMOrgExternalSharingMemberCell memberCell = (EMOrgExternalSharingMemberCell)cell;
        memberCell.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.enterDomainNameOrEmailAddress));
        memberCell.setText((String)memberCell.getData());
        memberCell.setActions(new StringObjectBlock() {

			@Override
			public void invoke(String emailAddress, Object index) {
				EMOrgExternalSharingView.this.removeWhitelistMemberAtIndex(((Integer)index).intValue());
				
			}
		}, new StringObjectBlock() {
			
			@Override
			public void invoke(String emailAddress, Object index) {
				EMOrgExternalSharingView.this.whitelistMemberChanged(emailAddress, ((Integer)index).intValue());
				
			}
		});
	}
	@Override
	public void cellClicked(CPGridViewCellBase cell) {
		
	}
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell) {
		// Supplies no overflow items for whitelist rows.
		return null;
	}
	
	
	private boolean getExternalSharingRestricted()
    {
        // Reads the live checkbox, not the org, so it reflects unsaved toggles.
        return  (_externalSharingCell.getCheckBoxState() == CPCheckedState.CHECKED);
    }

    private void ensureExternalSharingDisplay()
    {
        // When sharing is not restricted, the whitelist header, description and grid are hidden,
        // and sizeChanged then skips them so the checkbox is the last stacked view.
        if (getExternalSharingRestricted()) {
            _subHeaderCell.setIsHidden(false);
            _subHeaderDescLabel.setIsHidden(false);
            _grid.setIsHidden(false);
        }
        else {
            _subHeaderCell.setIsHidden(true);
            _subHeaderDescLabel.setIsHidden(true);
            _grid.setIsHidden(true);
        }

        triggerSizeChanged();
    }

    private void ensureDoneButtonState()
    {
        // The null check covers any call made before the constructor has created the button.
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
        if (_externalSharingChanged)
            return true;

        // whitelist edits only count while sharing is restricted
        if (_whitelistChanged && getExternalSharingRestricted())
            return true;

        return false;
    }

    private EMOrg getOrg()
    {
        return (EMOrg)EMManager.getDocumentByIdWithSuffix(_orgId);
    }

    @Override public boolean saveChanges(final ExecutionBlock successBlock, final CloudErrorBlock errorBlock)
    {
        // Flags are cleared and the button disabled before the request is sent, so the button
        // stays off while the update is in flight.
        _externalSharingChanged = false;
        _whitelistChanged = false;

        ensureDoneButtonState();

        EMOrg mutableOrg = getOrg();
        mutableOrg.setExternalSharingRestricted(getExternalSharingRestricted());

        // The whitelist is written only when restricting; when unrestricted, the org keeps its
        // stored whitelist and the edits in _dsh are not sent.
        if (mutableOrg.getExternalSharingRestricted()) {
            // drop blank entries before saving
            _dsh.getData().removeAll(Collections.singletonList(""));

            mutableOrg.setExternalSharingWhitelist(_dsh.getData());
            // Reloads the rows from the org just given the cleaned list, and updateGrid redraws so
            // blank rows disappear from the screen.
            ensureWhitelistData();
            updateGrid();
        }

        EMOrgManager.manager().updateDocument(mutableOrg, null, false, new ExecutionBlock() {
			@Override public void invoke() { teamUpdateSuccess(successBlock); }
        }, new CloudErrorBlock() {
			@Override public void invoke(CloudError e) { teamUpdateError(e, errorBlock); }
        }
        );

        // Returns true at once; whether the update worked is reported only through
        // teamUpdateSuccess or teamUpdateError.
        return true;
    }

    private void teamUpdateSuccess(ExecutionBlock nextStep)
    {
        ProgressHelper.hideProgress(this, true);

        CPPopupManager.notifyPositiveMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateSuccess), null, null);

        // The Update button passes null, so in that path only the success message is shown.
        if (nextStep != null)
            nextStep.invoke();
    }

    private void teamUpdateError(CloudError e, CloudErrorBlock errorBlock)
    {
        ProgressHelper.hideProgress(this, true);
        CPPopupManager.notifyErrorMessage(EMUtility.getRootView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.updateError), null, null);

        // Like the success path, the caller's block runs only after the progress indicator is
        // hidden and the message is shown.
        if (errorBlock != null)
            errorBlock.invoke(e);
    }

    private void ensureWhitelistData()
    {
        ArrayList whiteList = getOrg().getExternalSharingWhitelist();
        // A null whitelist is treated as empty, so the grid then shows only the Add footer.
        if (whiteList == null)
            whiteList = new ArrayList();

        _dsh.setData(ArrayUtility.copyCPList(whiteList));
    }

    private void addAddressToWhitelist(String address)
    {      
        _whitelistChanged = true;
        _dsh.getData().add(address);
        updateGrid();
 
        // Scrolls so the bottom of the content lines up with the bottom of the viewport, where the
        // new row and the Add footer sit.
        _contentScrollView.scrollTo(0, _contentScrollView.getContentHeight() - _contentScrollView.getCurrentHeight());
    }

    private void removeWhitelistMemberAtIndex(int index)
    {
        String str = (String)_dsh.getData().get(index);

        // Removing a blank row does not count as a change, because blank entries are dropped on
        // save anyway.
        if (!CPStringUtility.isNullOrEmpty(str))
            _whitelistChanged = true;

        _dsh.getData().remove(index);
        updateGrid();
    }

    private void whitelistMemberChanged(String emailAddress, int index)
    {
        String str = (String)_dsh.getData().get(index);
        // The cell already shows the typed text, so only the stored string changes and the grid is
        // not rebuilt.
        if (!CPStringUtility.areStringsEqual(str, emailAddress))
        {
            _dsh.getData().set(index, emailAddress);
            
            // The button state is refreshed only on the first edit, since later edits cannot
            // change hasChanges.
            if (!_whitelistChanged)
            {
                _whitelistChanged = true;
                ensureDoneButtonState();
            }
        }
    }

    private void updateGrid()
    {
        _dsh.invalidateData();
        // Adding or removing rows changes the grid height computed in sizeChanged, so a new layout
        // is requested.
        _grid.updateData(true);

        ensureDoneButtonState();
        triggerSizeChanged();
    }

    @Override public void cellCheckedStateChanged(CPGridViewItemCheckBoxCell cell, CPCheckedState newState)
    {
        _externalSharingChanged = !_externalSharingChanged;
        ensureDoneButtonState();

        ensureExternalSharingDisplay();
    }

    @Override public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
    {
        // Gives the checkbox the org's saved value, not the unsaved state shown on screen.
        return (getOrg().getExternalSharingRestricted()) ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED;
    }

    private String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    @Override public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);

        CPItemLayoutGuide itemGuide = ThemeManager.theme().resolveItemGuide(getSizingGuide());

        int leftEdgeIndent = itemGuide.getLeftEdgePadding() + itemGuide.getIndentPadding();
        // Content is inset on both sides; for example, a left padding of 16 and an indent of 8
        // give leftEdgeIndent 24, and a width of 400 leaves 352.
        int availableWidthForContent = newWidth - (2 * leftEdgeIndent);

        int buttonAreaHeight = _buttonArea.getCalculatedHeight(newWidth);

        int currentY = 0;

        _restrictHeaderCell.calculateSizeToFit();

        int sectionHeaderHeight = _restrictHeaderCell.calculateCellHeight(availableWidthForContent);
        _contentContainerView.measureView(_restrictHeaderCell, 0, currentY, newWidth, sectionHeaderHeight);
        currentY += sectionHeaderHeight;

        int checkboxHeight = _externalSharingCell.getSizingGuide().getHeight();
        _contentContainerView.measureView(_externalSharingCell, 0, currentY, newWidth, checkboxHeight);
        currentY += checkboxHeight;

        if (!_subHeaderCell.getIsHidden()) {
            _subHeaderCell.calculateSizeToFit();

            int subheaderHeight = _subHeaderCell.calculateCellHeight(availableWidthForContent);
            _contentContainerView.measureView(_subHeaderCell, 0, currentY, newWidth, subheaderHeight);
            currentY += subheaderHeight;
        }

        if (!_subHeaderDescLabel.getIsHidden()) {
            _subHeaderDescLabel.calculateSizeToFit(availableWidthForContent);
            
            int subHeaderDescHeight = _subHeaderDescLabel.getCalculatedHeight();
            _contentContainerView.measureView(_subHeaderDescLabel, leftEdgeIndent, currentY, availableWidthForContent, subHeaderDescHeight, ThemeManager.theme().getRestOpacity());
            // Adds a gap equal to leftEdgeIndent below the description before the grid starts.
            currentY += (subHeaderDescHeight + leftEdgeIndent);
        }

        if (!_grid.getIsHidden()) {
            // For example, if rowHeight were 48 with three whitelist entries, the grid would be 48
            // × 3 + 48 = 192 high, the last 48 being the Add footer.
            int gridHeight = (_grid.rowHeight * _dsh.getData().size()) + _grid.sectionFooterHeight;
            _contentContainerView.measureView(_grid, 0, currentY, newWidth, gridHeight);
            currentY += gridHeight;
        }

        measureView(_buttonArea, 0, newHeight - buttonAreaHeight, newWidth, buttonAreaHeight);
        measureView(_contentScrollView, 0, 0, newWidth, newHeight - buttonAreaHeight, 1.0);

        // The content height is at least the viewport height, so short content still fills the
        // area above the button.
        _contentScrollView.setContentSize(newWidth, Math.max(currentY, newHeight - buttonAreaHeight));
    }

    @Override public int getCalculatedHeight()
    {
        return ThemeManager.theme().getMediumDialogHeight();
    }

    @Override public int getCalculatedWidth()
    {
        return ThemeManager.theme().getMediumDialogWidth();
    }
	
}
