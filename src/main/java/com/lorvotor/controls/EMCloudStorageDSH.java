/*
 * Supplies grid cells for rows of EMCloudStorageDisplayInfo, choosing a section header, a provider
 * radio cell or a cloud file cell by each row's display type. Dequeued cells are reused by
 * identifier. Provider and file cells get the checked-state delegate passed at construction, and
 * file cells also get the cell setup delegate. Rows of any other display type fall through to the
 * base helper.
 */
package com.lorvotor.controls;

public class EMCloudStorageDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper {

    private String getSizingGuide() {
        return CPTheme.itemGuideStyleLarge;
    }
    /**
     * Overwritten by every provider cell setup, so it drives only the most recently configured
     * provider cell.
     */
    ObjectBlock _providerSelectedBlock;

    public ObjectBlock getProviderSelectedBlock() {
        return _providerSelectedBlock;
    }
    CPCheckedItemStateDelegate _checkedItemStateDelegate;
    CPGridViewCellSetupDelegate _cellSetupDelegate;

    public EMCloudStorageDSH( CPCheckedItemStateDelegate checkedItemStateDelegate, CPGridViewCellSetupDelegate cellSetupDelegate, CPGridViewColumnDefinition databaseColumnDefinition) {
        super( databaseColumnDefinition);
        _checkedItemStateDelegate = checkedItemStateDelegate;
        _cellSetupDelegate = cellSetupDelegate;
    }

    @Override
    public CPGridViewCellBase getCell( CPGridView gridView, CPCellPath indexPath) {

        // Every row object must be an EMCloudStorageDisplayInfo, or the cast fails.
        EMCloudStorageDisplayInfo info = (EMCloudStorageDisplayInfo) resolveDataObjectForRow( indexPath);

        if (info.getDisplayType() == EMCloudStorageDisplayType.HEADER) {

            CPGridViewItemSectionHeaderCell headerCell = (CPGridViewItemSectionHeaderCell) gridView.dequeueReusableCellWithIdentifier("header");

            // Corner radius and font are set only on new header cells; a reused header keeps them
            // and only its text is refreshed.
            if (headerCell == null) {


                headerCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), "header");
                headerCell.setCornerRadius( 0.0);
                headerCell.getTextLabel().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getMediumFont());
            }

            headerCell.getTextLabel().setText(info.getTitle());

            return headerCell;
        } else {
            if (info.getDisplayType() == EMCloudStorageDisplayType.PROVIDER) {

                EMCloudStorageRadioCell providerCell = (EMCloudStorageRadioCell) gridView.dequeueReusableCellWithIdentifier("provider");
                // New and reused provider cells both go through updateProviderCell; only new ones
                // get their corner radius set.
                if (providerCell == null) {
                    providerCell = new EMCloudStorageRadioCell(getSizingGuide(), "provider");
                    providerCell.setCornerRadius( 0.0);

                    updateProviderCell( info, providerCell);
                    return providerCell;
                }

                {
                    updateProviderCell( info, providerCell);
                    return providerCell;
                }
            } else {
                if (info.getDisplayType() == EMCloudStorageDisplayType.FILE) {


                    EMCloudStorageNavigationViewCell fileCell = (EMCloudStorageNavigationViewCell) gridView.dequeueReusableCellWithIdentifier("cloudstorage");
                    // New file cells start in check-box hit-area edit mode, and reused cells keep
                    // whatever mode they last had.
                    if (fileCell == null) {

                        fileCell = new EMCloudStorageNavigationViewCell("cloudstorage");

                        // we dont want it too round!!
                        fileCell.setCornerRadius( 0.0);

                        // initially always inedit
                        fileCell.setEditMode( CPGridViewCheckBoxEditMode.CHECK_BOX_HIT_AREA);


                    }

                    // Data, delegates and overflow visibility are reapplied on every call, because
                    // a reused cell may have shown another file.
                    fileCell.setData(info.getFile());
                    fileCell.setupCellDelegate = _cellSetupDelegate;

                    fileCell.setCheckedStateDelegate(_checkedItemStateDelegate);

                    CloudFileUtility.setupCloudFileItemCell( info.getFile(), fileCell);
                    fileCell.setOverflowVisiblity(false);

                    return fileCell;
                }
            }
        }
        return super.getCell(gridView, indexPath);
    }

    /**
     * Binds the provider's data, icon and name to the cell and points _providerSelectedBlock at
     * this cell. That block unboxes its argument as a Boolean, so a null or non-Boolean value
     * throws.
     */
    private void updateProviderCell( final EMCloudStorageDisplayInfo info, final EMCloudStorageRadioCell cell) {
        cell.setData(info.getProvider());
        cell.setCheckedStateDelegate(_checkedItemStateDelegate);

        cell.setIcon(CloudFileUtility.resolveIconForProvider(info.getProvider().getProvider()));

        cell.getTextLabel().setText(info.getProvider().getName());


        _providerSelectedBlock = 
            new ObjectBlock() {

            @Override
            public void invoke(Object value) {
                cell.setSelected(((Boolean)value).booleanValue(), true);
            }

        }
        ;
    }

}
