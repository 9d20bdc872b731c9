/*
 * Popup showing dashboard properties in a one-column grid of cells, with a button area below it.
 * The summary cell edits a JSON clone of the dashboard, and its change callback marks the view
 * dirty and enables the done button. Pressing done copies certification, title and description
 * onto the original, saves it through the file manager, then closes and passes the dashboard id to
 * the success block, or shows an alert on error. Users who cannot edit get a close button only.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.ArrayList;

public class DashboardPropertiesView extends RVPopupContentView implements CPGridViewCellSetupDelegate
{	
	private static ILogger logger = LoggerFactory.getInstance().getLogger("DashboardPropertiesView");
	
	private CPGridView _grid;
	private CPGridViewSingleFieldMultiColumnDataSourceHelper _dsh;
	/**
	 * Grid cells, used both as the data helper's data and by heightForRow by row index.
	 */
	private ArrayList _cells;
	
	private ObjectBlock _successBlock;
	/**
	 * Only ever set to true, by dashboardUpdated, so once a change is reported the done button
	 * stays enabled.
	 */
	private boolean _hasChanges;

	private CPButtonAreaView _buttonArea;
	private CPIconLabelButton _cancelButton;
	private CPIconLabelButton _doneButton;
	private DashboardDocument _dashboard;
	private DashboardDocument _updatedDashboard;
	
	public DashboardPropertiesView(DashboardDocument dashboard, ObjectBlock success)
	{
		// Sample data sources are registered with the catalog manager before loadSubviews creates
		// the data source cells that subscribe to it.
		RevealDataCatalogItemManager.manager().registerPredefinedDocuments(RVDataCatalogHelper.getSampleDataSources());
		
		_successBlock = success;
		_dashboard = dashboard;
		// Edits go to this clone, and only the three fields copied in applyChangesToDashboard
		// reach _dashboard.
		_updatedDashboard = new DashboardDocument(_dashboard.cloneJSON());
		
		loadSubviews();
		
	}

	private String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}

	private void loadSubviews()
	{
		if (hasButtonArea())
		{
			_buttonArea = new CPButtonAreaView();
			_buttonArea.notifySizeChangedBlock = new ExecutionBlock()
			{
				public void invoke()
				{
					triggerSizeChanged();
				}
			};
			addView(_buttonArea);
			
			// canEdit chooses Cancel or Close text and whether a done button exists at all;
			// without one, _doneButton stays null, which updateDoneButton checks.
			boolean canEdit = EMUserFileManager.canEdit(_dashboard);
			
			String cancelButtonTextKey = canEdit ? EMLocalizationKeys.cancel : EMLocalizationKeys.close;
			String cancelButtonText = NativeEMLocalizeUtil.localize(cancelButtonTextKey);
			 
			_cancelButton = _buttonArea.addCenterButton(null, cancelButtonText, new PointExecutionBlock()
			{
				public void invoke(int x, int y)
				{
					close(true);
				}
			}, CPIconButtonStyle.BORDERED);
			
			if (canEdit)
			{
			
				_doneButton = _buttonArea.addCenterButton(null, getDoneButtonText(), new PointExecutionBlock()
				{
					public void invoke(int x, int y)
					{
						// Progress is hidden again only on the error path, because on success the
						// popup closes.
						ProgressHelper.showProgress(DashboardPropertiesView.this);
						doneButtonPressed();
					}
				}, CPIconButtonStyle.ACCENT);
				_doneButton.disable();
			}
		}

		_grid = new CPGridView("grid_dashboardProperties");
		_grid.setIsFocusable(false);
		_grid.headerHeight = 0;
		_grid.rowSeparatorHeight = NativeUIUtility.utility().densify(1);
		_grid.selectionType = CPGridViewSelectionType.CELL;
		// This theme-derived height is the fallback used by heightForRow.
		_grid.rowHeight = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
		
		addView(_grid);

		CPGridViewColumnDefinition column = new CPGridViewColumnDefinition();
		column.setDataIsListOfCells(true);
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(column);
		_dsh.rowHeightListener = new CPGridViewRowHeightBlock()
		{
			public int invoke(int row, int section)
			{
				return heightForRow(row);
			}
		};
		
		_cells = new ArrayList();
		
		loadCells(_cells);		
		_dsh.setData(_cells);
		
		_grid.setDataSource(_dsh);
	}
	
	/**
	 * Section headers always use the grid row height, and so does any row past the end of the
	 * list. Other cells use their own calculated height, with 0 meaning the row height: a spacer
	 * built with densify(10) gets that height, while a cell reporting 0 gets _grid.rowHeight.
	 */
	private int heightForRow(int row)
	{
		if (_cells != null && row < _cells.size())
		{
			CPGridViewCellBase cell = (CPGridViewCellBase)_cells.get(row);
			if (cell instanceof CPGridViewItemSectionHeaderCell)
			{
				return _grid.rowHeight;
			}
			else
			{
				int h = cell.getCalculatedHeight();
				return h == 0 ? _grid.rowHeight : h;
			}
		}
		
		return _grid.rowHeight;
	}
	
	protected String getDoneButtonText()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.update);
	}
	
	public void hideProgress()
	{
		ProgressHelper.hideProgress(this, false);
	}

	private void doneButtonPressed()
	{
		doneButtonPressed(_successBlock);
	}
	
	private void applyChangesToDashboard()
	{
		if (_updatedDashboard != null)
		{
			_dashboard.setCertification(_updatedDashboard.getCertification());
			_dashboard.setTitle(_updatedDashboard.getTitle());
			_dashboard.setDescriptionText(_updatedDashboard.getDescriptionText());
		}
	}
	
	/**
	 * Changes are applied to the original dashboard before the save starts, so they remain on it
	 * even when the save fails. The success block travels in a state object that the completion
	 * callback reads.
	 */
	protected void doneButtonPressed(final ObjectBlock success)
	{
		final DoneButtonPressedState state = new DoneButtonPressedState();
		state.continuationBlock = success;
		
		applyChangesToDashboard();
		EMRevealFileManager.manager().updateDocument(_dashboard, null, false, true,
		new ExecutionBlock()
		{
			public void invoke()
			{
				close(false);
				state.continuationBlock.invoke(_dashboard.getIdentifier());
			}
		}, new CloudErrorBlock() {
			public void invoke(CloudError error) {
				logger.error("Error editing dashboard: {}", error);
				hideProgress();

				CPPopupManager.alert(DashboardPropertiesView.this,
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.error),
						RPUIUtility.getErrorMessage(error),
						NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok),
						null, null);
			}
		});
	}
	
	private void updateDoneButton()
	{	
		if (_doneButton == null)
			return;
		
		if (_hasChanges)
		{
			enableDone();
		}
		else
		{
			disableDone();
		}
	}
	
	protected void enableDone()
	{
		_doneButton.enable();
		// Enabling makes the button area remeasure before the view does, while disabling only
		// triggers the view's resize.
		_buttonArea.calculateAndTriggerSizeChanged();
		triggerSizeChanged();
	}
	
	protected void disableDone()
	{
		_doneButton.disable();
		triggerSizeChanged();
	}

	protected int getSubtitleHeight()
	{
		return ThemeManager.theme().getLargeHitSize();
	}

	/**
	 * The button area is pinned to the bottom at the height it computes for this width, and the
	 * grid fills everything above it: a height of 600 with a 60-high area gives a 540-high grid
	 * and puts the area at y 540.
	 */
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);
		
		int headerH = NativeUIUtility.utility().densify(1);
		int buttonAreaH = 0;
		
		if (!hasButtonArea())
			buttonAreaH = 0;
		else
			buttonAreaH = _buttonArea.getCalculatedHeight(width);
		
		int currY = 0;
		
		measureView(_grid, 0, currY, width, height - currY - buttonAreaH);
		
		if (hasButtonArea())
		measureView(_buttonArea, 0, height - buttonAreaH, width, buttonAreaH);
	}

	@Override
	public void cellClicked(CPGridViewCellBase cell)
	{
	}

	@Override
	public void cellDataSet(CPGridViewCellBase cell)
	{
	}

	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase cell)
	{
		return null;
	}

	/**
	 * The done button's state is first synced once the popup has finished showing.
	 */
	public void popupFinishedShowing()
	{	
		updateDoneButton();
	}
	
	protected int getPopupSize()
	{
		return 1;
	}
	
	protected boolean hasButtonArea()
	{
		return true;
	}

	public PathIcon getTitleIcon()
	{
		return EMIcons.icons().getInformationIcon();
	}

	public String getTitle()
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.viewProperties);
	}

	class DoneButtonPressedState
	{
		public ObjectBlock continuationBlock;
	}

	protected int layoutDatasourceSettings(int currY, int height, int width)
	{	
		return currY;
	}
	
	private void loadCells(ArrayList cells)
	{
		cells.add(new DashboardSummaryCell(CPTheme.itemGuideStyleMedium, "dashboardSummaryCell", _updatedDashboard, new ExecutionBlock() {
			public void invoke() {
				dashboardUpdated();	
			}}));

		cells.add(new DashboardAccessSummaryCell(CPTheme.itemGuideStyleMedium, "dashboardAccessSummaryCell", _dashboard));

		cells.add(new DashboardPropertiesSpacerCell("dashboadPropertiesSpacerBeforeLocation", NativeUIUtility.utility().densify(10)));
		
		cells.add(new DashboardLocationCell(CPTheme.itemGuideStyleMedium, "dashboardLocationCell", _dashboard));
		
		String sourceHeader = NativeEMLocalizeUtil.localize(EMLocalizationKeys.dataSources);
		cells.add(createHeaderCell("sources_header_cell", sourceHeader));
		
		ArrayList sources = getReferencedDataSourcesIncludingSamples(_dashboard);
		if (sources != null)
		{
			int sourceCount = sources.size();
			for (int i = 0; i < sourceCount; i++)
			{
				String id = (String)sources.get(i);
				cells.add(new DashboardPropertiesDataSourceCell(CPTheme.itemGuideStyleMedium, "dsCell_" + id, id));
			}
		}
	}

	/**
	 * Starts from the document's catalog item ids, or an empty list, and appends one id per sample
	 * data source not already listed. That id is the source's own id when it is a recognised
	 * sample id, or else SAMPLE_DATASOURCE_ID, so several unrecognised samples collapse into one
	 * entry.
	 */
	private static ArrayList getReferencedDataSourcesIncludingSamples(DashboardDocument doc)
	{
		ArrayList ids = doc.getRevealCatalogItemIds();
		if (ids == null)
		{
			ids = new ArrayList();
		}
		
		ArrayList dataSources = doc.getDataSources();
		int count = dataSources == null ? 0 : dataSources.size();
		
		for (int i = 0; i < count; i++)
		{
			BaseDataSource dataSource = (BaseDataSource)dataSources.get(i);
			if (RPDatasourceHelper.isSampleDatasource(dataSource))
			{
				String sampleId;
				if (RPDatasourceHelper.isSampleDatasourceId(dataSource.getId()))
				{
					sampleId = dataSource.getId();
				}
				else
				{
					sampleId = RPDatasourceHelper.SAMPLE_DATASOURCE_ID;
				}
				
				if (ids.contains(sampleId) == false)
				{
					ids.add(sampleId);
				}
			}
		}
		
		return ids;
	}

	private void dashboardUpdated()
	{
		_hasChanges = true;
		updateDoneButton();
	}
	
	private CPGridViewItemSectionHeaderCell createHeaderCell(String key, String value)
	{
		CPGridViewItemSectionHeaderCell headerCell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), key, false);
		headerCell.getTextLabel().setText(value);
		
		return headerCell;
	}

}
