/*
 * Builds a modal properties panel for a cloud file: a disabled header cell showing the file's icon
 * and name, above a one-column grid of owner, type, location and path rows. The constructor can
 * start an asynchronous path lookup through a provider-specific file manager; its success or error
 * callback rewrites the path row and refreshes the grid. Row heights are found by laying out a
 * throwaway cell with each row's data at the grid's current width. show() opens the view as a
 * modal dialog sized from theme dialog dimensions.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMContentViewPropertiesView extends CPViewBase implements CPPopupViewDelegate  
{
	//region Constructors and Initializers
	/**
	 * @param cloudFile
	 */
	public EMContentViewPropertiesView(final CloudFile cloudFile)
	{
		// With no resolved provider no lookup starts, and _hasProgress stays false.
		ProviderBase providerBase = EMUserFileManager.getUserFile().resolveProvider(cloudFile.getProviderId(),
				cloudFile);
		if (providerBase != null)
		{
			// This runs before the list is built because it sets _hasProgress, which the path row
			// copies below.
			getFilePathRequest(providerBase, cloudFile);
		}

		_viewPropertiesList = new ArrayList();
		// The owner row is added only when an owner is present; the type row is always added, as
		// FOLDER_TYPE or FILE_TYPE.
		if (!CPStringUtility.isNullOrEmpty(cloudFile.getViewProperties().getOwner()))
		{
			_viewPropertiesList.add(new ContentPropertyData(cloudFile.getViewProperties()
					.getOwner(), ContentPropertyType.OWNER, cloudFile.getProviderType()));
		}
		_viewPropertiesList.add(new ContentPropertyData(cloudFile.getViewProperties()
				.getContentType(), cloudFile.getIsFolder() ? ContentPropertyType.FOLDER_TYPE
				: ContentPropertyType.FILE_TYPE, cloudFile.getProviderType()));
		_viewPropertiesList.add(new ContentPropertyData(cloudFile.getViewProperties()
				.getContentLocation(), ContentPropertyType.CONTENT_LOCATION, cloudFile.getProviderType()));
		// Without this row updateData finds nothing to change, so a later lookup result is not
		// shown in the grid.
		if (!CPStringUtility.isNullOrEmpty(cloudFile.getViewProperties().getLocationPath()))
		{
			ContentPropertyData data = new ContentPropertyData(cloudFile.getViewProperties().getLocationPath(), ContentPropertyType.LOCATION_PATH, cloudFile.getProviderType());
			data.setHasProgress(_hasProgress);
			_viewPropertiesList.add(data);
		}

		_gridViewHeader = new CPGridViewItemIconCell(
				CPTheme.itemGuideStyleExtraLarge, "");
		_gridViewHeader.setBackgroundColor(ThemeManager.theme()
				.getMainBackgroundColor().getNative());
		_gridViewHeader.setIcon(CloudFileUtility.resolveIconForFile(cloudFile));
		_gridViewHeader.getTextLabel().setText(cloudFile.getName());
		_gridViewHeader.setCornerRadius(0);
		_gridViewHeader.setOverflowVisiblity(false);
		_gridViewHeader.getTextLabel().setFont(
				ThemeManager.theme().getFontSizeH4(),
				ThemeManager.theme().getMediumFont());
		_gridViewHeader.setIgnoreDisabledOpacity(true);
		// The header is display-only; disabling it with disabled opacity ignored keeps it from
		// reacting without dimming it.
		_gridViewHeader.disable();
		
		addView(_gridViewHeader);

		_dsh = new CPGridViewSingleFieldDynamicColumnDataSourceHelper(
				new CPGridViewColumnDefinition(null,
						new CreateNewCellBlock()
						{
							@Override
							public CPGridViewCellBase invoke(String reuseIdentifier)
							{
								return createCell(reuseIdentifier, cloudFile);
							}
						}));

		// Each row's height comes from measuring its data, so long values can produce taller rows.
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock()
		{
			@Override
			public int invoke(int index, int sectionIndex)
			{
				return calculateRowHeight(index,
						sectionIndex);
			}
		};
		_dsh.forcedNumberOfColumns = 1;
		_dsh.setAlwaysDisplaySectionHeaders(false);
		_dsh.setData(_viewPropertiesList);
		_dsh.invalidateData();

		_gridView = new CPGridView();
		// No header space is reserved, since section headers are turned off above.
		_gridView.headerHeight = 0;
		_gridView.setIsFocusable(false);
		_gridView.rowSeparatorHeight = 1;
		_gridView.rowSeparatorColor = ThemeManager
				.theme()
				.getDividerColor()
				.getNative();
		_gridView.setScrollBarVisiblitity(false, true);
		_gridView.updateData(true);
		_gridView.setDataSource(_dsh);
		addView(_gridView);
	}
	
	//endregion
	
	//region Variables
    ArrayList _viewPropertiesList;
	CPGridViewItemIconCell _gridViewHeader;
	CPGridView _gridView;
    CPGridViewSingleFieldDynamicColumnDataSourceHelper _dsh;

	boolean _hasProgress;
	CloudFileManager _cloudFileManager;
	Request _getFilePathRequest;
	
	//endregion
	
	//region Methods
	
	private void getFilePathRequest(final ProviderBase providerBase, final CloudFile cloudFile)
	{
		_cloudFileManager = CloudProviderTypeUtility.createFileManagerForProvider(providerBase);
		// The request can come back null, in which case nothing executes and _hasProgress stays
		// false.
		_getFilePathRequest = _cloudFileManager.getFilePath(cloudFile,
		new CloudFileBlock()
		{
			@Override
			public void invoke(CloudFile returnValue)
			{
				updateData(cloudFile, returnValue.getLocationPath());
			}
		}, new CloudErrorBlock()
		{
			@Override
			public void invoke(CloudError error)
			{
				failedFilePathRequest(cloudFile, error);
			}
		});

		if (_getFilePathRequest != null)
		{
			_hasProgress = true;
			_getFilePathRequest.execute();
		}
	}

	private void failedFilePathRequest(CloudFile cloudFile, CloudError error)
	{
		// On failure the path row shows a localized not-found text instead of staying empty.
		updateData(cloudFile,
				NativeRequestLocalizeUtil.localize(RequestsLocalizationKeys.pathNotFound));
		EMUtility.handleError(null, _getFilePathRequest, error);
	}

	private void updateData(CloudFile cloudFile, String locationPath)
	{
		// A null path leaves the file's stored path untouched, but the row value is still set to
		// null below.
		if (locationPath != null)
        {
        	cloudFile.setLocationPath(locationPath);
        }

        //update path value in viewPropertiesList
        for (int i = 0; i < _viewPropertiesList.size(); i++) 
        {
            ContentPropertyData data = (ContentPropertyData) _viewPropertiesList.get(i);
            if (data.getContentPropertyType() == ContentPropertyType.LOCATION_PATH)
            {
                data.setPropertyValue(locationPath);
                data.setHasProgress(false);
                break;
            }
        }
        
        // The data is handed to the helper again and the grid is refreshed so the new value and
        // row height appear.
        _dsh.setData(_viewPropertiesList);
        _dsh.invalidateData();
        _gridView.updateData(true);
        _gridView.setDataSource(_dsh);
        _getFilePathRequest = null;
	}

	private int calculateRowHeight(int index, int sectionIndex)
	{
		// A fresh cell with an empty reuse id is built for every measurement and never added to
		// the view.
		EMContentViewPropertiesCell cell = new EMContentViewPropertiesCell("");
		Object cellData = _dsh.resolveDataObjectForRow(new CPCellPath(index, sectionIndex, 0));
		cell.setData(cellData);
		return cell.calculatePreferredHeight(_gridView.getCurrentWidth());
	}

	private CPGridViewCellBase createCell(String reuseId, final CloudFile cloudFile)
	{
		EMContentViewPropertiesCell cell = new EMContentViewPropertiesCell(reuseId);
		return cell;
	}

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        int horizontalPadding = ThemeManager.theme().resolvePaddingForModal(width);
        int smallPadding = ThemeManager.theme().getPadding10();

		// If smallPadding is 10 and the header is 60 high, the grid starts at y = 80; with width
		// 400 and horizontalPadding 20 it spans x 20 to 380 and fills the height left below 80.
		int headerHeight = _gridViewHeader.getSizingGuide().getHeight();
		measureView(_gridViewHeader, 0, smallPadding, width, headerHeight);
		int currentY = smallPadding + headerHeight + smallPadding;
    	measureView(_gridView, horizontalPadding, currentY, width - 2 * horizontalPadding, height - currentY);
    }

    @Override
    public int getCalculatedWidth()
    {
        // Both dimensions come from the theme, not from the content, so long values wrap or scroll
        // inside a fixed dialog.
        return ThemeManager.theme().getSmallDialogWidth();
    }

    @Override
    public int getCalculatedHeight()
    {
        return ThemeManager.theme().getSmallDialogMinimumHeight();
    }

    public void show ()
    {
        CPPopupManager.showModalDialogWithView(EMUtility.getRootView(), this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewProperties), EMIcons.icons().getInformationIcon(), true);
    }

    //region CPPopupViewDelegate Members

	private String _popupId;
	
    /**
     * The setter stores the id and returns the stored value.
     */
    public String setPopupId(String value)
    {
    	_popupId = value;
    	return _popupId;
    }
    
    public String getPopupId()
    {
        return _popupId;
    }

    /**
     * The popup lifecycle callbacks do nothing here; the path request is not stopped when the
     * popup closes.
     */
    public void cleanupAfterPopupCloses()
    {

    }

    public void popupClosing()
    {
    }


    public void popupFinishedShowing()
    {
    }

    //endregion
	
	//endregion
}
