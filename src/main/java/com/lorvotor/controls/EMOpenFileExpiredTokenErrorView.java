/*
 * Shows an error view asking the user to reconnect providers whose access has expired. The
 * constructor resolves each given provider identifier against the user file and collects the
 * providers it finds; it also hands any that are login providers to setProvider. It puts the
 * collected list in a single-column grid whose cells are disabled. layoutAdditionalContent sizes
 * that grid inside the base view's layout. The title, subtitle and hint depend on whether provider
 * identifiers were supplied, and the primary button calls refreshToken.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMOpenFileExpiredTokenErrorView extends EMOpenFileProviderErrorView implements CPGridViewCellSetupDelegate
{
    /**
     * True whenever provider identifiers were supplied, even if none resolved, so _expiredList can
     * be empty while this is true.
     */
    boolean _hasProvider;
    ArrayList _expiredList = new ArrayList();
    CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
    CPGridView _gridView;

    public EMOpenFileExpiredTokenErrorView(CloudFile file, ArrayList providerIds, ExecutionBlock finishedBlock, ExecutionBlock cancelBlock, boolean isOwner)
    {
        super(file, finishedBlock, cancelBlock);

        if (providerIds != null && providerIds.size() > 0)
        {
            _hasProvider = true;

            for (int index = 0; index < providerIds.size(); index++)
            {
                String providerId = (String)providerIds.get(index);
                ProviderBase provider = EMUserFileManager.getUserFile().resolveProvider(providerId);
                if (provider != null)
                {
                    // If more than one login provider is listed, each call replaces the last, so
                    // the last one wins.
                    if (EMUserFileManager.getUserFile().isLoginProvider(provider))
                    {
                        setProvider(provider);
                    }
                    _expiredList.add(provider);
                }
            }
        }
        else
        {
            _hasProvider = false;
        }

        // One column is defined. Each new cell gets the column identifier as its content
        // description, and cellDataSet fills its text and icon.
        _dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
        {
            public CPGridViewCellBase invoke(String columnIdentifier)
            {
                CPGridViewCellBase cell = createCell(columnIdentifier);
                cell.setContentDescription(columnIdentifier);
                return cell;
            }
        }));

        // The grid shows the same list object that the constructor filled above.
        _dsh.setData(_expiredList);

        _gridView = new CPGridView();
        // A header height of zero leaves only the provider rows.
        _gridView.headerHeight = 0;
        _gridView.setAlwaysBounceVertical(false);
        _gridView.setDataSource(_dsh);
        _gridView.updateData(true);
        addView(_gridView);

        // setUp is called last, after the grid has been added as a subview.
        setUp();
    }

    protected String getTitleText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.connectToAccessFiles);
    }

    protected String getSubTitleText()
    {
        String title = CloudProviderTypeUtility.convertTypeToContentProviderTitle(getFile().getProviderType());
        if (_hasProvider)
        {
            String message;
            // The plural message is chosen when more than one provider expired. %@ is replaced by
            // the content-provider title of the file's provider type.
            String messageName = (_expiredList.size() > 1) ? EMLocalizationKeys.providerMultipleGrantAccessHintMessage : EMLocalizationKeys.providerGrantAccessHintMessage;
            message = NativeEMLocalizeUtil.localize(messageName);
            message = NativeStringUtility.replace(message, "%@", title);
            return message;

        }
        else
        {
            // With no provider, the message is filled with the provider title and then the product
            // name.
            return CPStringUtility.updateStringWithParams(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessNoProviderMessage), title, EMUtility.getProductName());
        }
    }

    protected String getHintText()
    {
        String hint = null;
        // A hint is given only when no provider identifiers were passed; otherwise this returns
        // null.
        if (!_hasProvider)
        {
            hint = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccessNoProviderHintMessage), "%@", EMUtility.getProductName());
        }
        return hint;
    }

    protected boolean getCanRegisterTeam()
    {
        return true;
    }


    protected boolean getIsProviderIcon()
    {
        return true;
    }

    protected String getPrimaryButtonText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.providerGrantAccess);
    }

    protected void primaryButtonAction()
    {
        refreshToken();
    }

    private CPGridViewCellBase createCell(String columnId)
    {
        CPGridViewItemIconCell cell = new CPGridViewItemIconCell(CPTheme.itemGuideStyleMedium, columnId);
        return cell;
    }

    /**
     * Cell data is the ProviderBase from _expiredList. The cell is disabled, but it keeps full
     * opacity because disabled opacity is ignored, so it reads as plain information.
     */
    public void cellDataSet(CPGridViewCellBase cell)
    {
        ProviderBase provider = (ProviderBase)cell.getData();
        CPGridViewItemIconCell cellIcon = (CPGridViewItemIconCell)cell;

        cellIcon.getTextLabel().setText(provider.getName());
        cellIcon.getSubTextLabel().setText(provider.getSubTitle());

        cellIcon.setIcon(CloudFileUtility.resolveIconForProvider(provider.getProvider()));

        // not selectable
        cellIcon.setSupportsInteractionOpacity(false); // does not change on hover or pressed
        cellIcon.setIgnoreDisabledOpacity(true);
        cellIcon.disable();

    }

    public void cellClicked(CPGridViewCellBase cell)
    {
        // not clickable
    }

    public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
    {
        return null;
    }

    protected int layoutAdditionalContent(boolean measure, int yPos, int oldAvailableWidth, int oldAvailableHeight)
    {
        int height = 0;
        // Contributes no height until the grid exists.
        if (_gridView != null)
        {
            int padding20 = ThemeManager.theme().getPadding20();
            int availableWidth;
            // A zero width stays zero and is not reduced by padding, so it cannot become negative.
            if (oldAvailableWidth == 0)
            {
                availableWidth = oldAvailableWidth;
            }
            else
            {
                availableWidth = oldAvailableWidth - padding20 * 2;
            }
            int availableHeight = oldAvailableHeight;

            // Height is one row plus one separator per provider, capped by the available height.
            // With a row height of 48, a separator of 1 and 3 providers, the height is 147. With
            // an available width of 400 and padding of 20, the grid is 360 wide at x = 200 - 180 =
            // 20.
            int gridHeight = (_gridView.rowHeight + _gridView.rowSeparatorHeight) * _dsh.getData().size();
            height = Math.min(gridHeight, availableHeight);
            if (measure)
            {
                int x = oldAvailableWidth / 2 - availableWidth / 2;
                measureView(_gridView, x, yPos, availableWidth, height, 1.0);
            }

        }
        return height;
    }
}
