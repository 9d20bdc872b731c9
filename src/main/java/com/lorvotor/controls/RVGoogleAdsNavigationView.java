/*
 * Lets the user pick one Google Ads account that a connection can reach, then hands that choice to
 * the data source settings view. The constructor builds a radio-button grid with a searchable
 * section header and a button area, then calls getProperties. getProperties fetches the root
 * metadata item and then its children asynchronously, and the children reach the grid through
 * setProperties and updateGrid. Selection, filter text, scroll target and error state are fields
 * shared by the grid callbacks, sizeChanged and refreshViewAndScroll. Done leads to
 * confirmProperty, asking first when an edit changes the account; confirmProperty builds or
 * updates the catalog data source, opens the settings view and closes this one.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.TaskHandle;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.googleads.GoogleAdsProviderModel;

import java.util.ArrayList;

/**
 * View that shows the list of accounts available with the connection details and allows  to select
 * one return the account id selected by the user.
 */
public class RVGoogleAdsNavigationView extends EMPrimaryNavigationViewBase implements CPGridViewCellSetupDelegate
{
	private static ILogger logger = LoggerFactory.getInstance().getLogger("RVGoogleAdsNavigationView");
	/**
	 * Holds what the two chained requests in getProperties share: the metadata client, the data
	 * source and the handle of the pending children request.
	 */
	class GetPropertiesState
	{
		public RVGoogleAdsNavigationView owner;
		public IMetadataProviderNativeClient metadataClient;
		public BaseDataSource dataSource;
		public TaskHandle getChildrenRequest;
	}
	/**
	 * Row to focus on the next refresh, where -1 means none; it is set from a clicked cell's
	 * identifier or from the edited data source's position in the list.
	 */
	int _scrollToRow = -1;
	
	CPGridViewItemTextBoxCell _errorMessage;
	/**
	 * While true, sizeChanged hides the grid and buttons and lays out only _errorMessage; a failed
	 * fetch sets it and a successful one clears it.
	 */
	boolean _mustFixAccoutError;
	ArrayList _propertyItems;
	RVDataSourceConnection _connection;
	String _filterText;
	MetadataItem _selectedItem;
	String _teamId;
	String _repoId;
	RevealDataCatalogDataSource _editableDs;
	ObjectBlock _successBlock;
	ExecutionBlock _closeBlock;
	boolean _isEditing;
	/**
	 * Customer id stored on the data source being edited, null when creating; it drives
	 * preselection of that account and decides whether Done asks for confirmation.
	 */
	String _dsPropertyId;
	StringBlock filterSubItemsBlock;
	CPGridView _grid;
	CPGridViewDatasourceHelper _dsh;
	CPButtonAreaView _buttonArea;
	CPIconLabelButton _doneButton;
	/**
	 * Height of rows and of the section header, taken from the theme's medium item guide.
	 */
	int _itemH;
	
	/**
	 * Instantiates a new accounts list view.
	 *
	 * @param _conn the connection.
	 * @param teamId the team Id.
	 * @param repoId the repository Id.
	 * @param ds the data source being edited, or null when creating a new one.
	 */
	public RVGoogleAdsNavigationView(RVDataSourceConnection _conn, String teamId, String repoId, RevealDataCatalogDataSource ds, RVGoogleAdsNavigationViewItem item, ObjectBlock success, ExecutionBlock close)
	{
		super(item);
		
		_connection = _conn;
		_teamId = teamId;
		_repoId = repoId;
		
		_editableDs = ds;
		_successBlock = success;
		_closeBlock = close;
		
		_isEditing = _editableDs != null;
		
		_itemH = ThemeManager.theme().resolveItemGuide(getSizingGuide()).getHeight();
		
		// Only an edited data source has a customer id to preselect.
		if (_isEditing)
			_dsPropertyId = _editableDs.getProperties().resolveStringForKey(EngineConstants.customerIdPropertyName);
	
		filterSubItemsBlock = new StringBlock() {
			
			@Override
			public void invoke(String p)
			{
				filterSubItems(p);
				
			}
		};
		
		_grid = new CPGridView();
			_grid.headerHeight = 0;
			_grid.sectionHeaderHeight = _itemH;
			_grid.rowSpacing = NativeUIUtility.utility().densify(1);
			_grid.rowHeight = _itemH;
			_grid.setScrollBarVisiblitity(false, true);
		addView(_grid);
	
		CPGridViewColumnDefinition col = new CPGridViewColumnDefinition(this, new CreateNewCellBlock()
		{
			@Override
			public CPGridViewCellBase invoke(
					String p)
			{
				return new RPGridViewRadioButtonCell(getSizingGuide(),p);
			}
		});
		// Each cell's identifier is its row index as text, which cellClicked turns back into
		// _scrollToRow; the index points into the list currently shown, filtered or not.
		col.resolveIdentifierBlock = new ResolveCellIdentifierForPathBlock()
		{
			@Override
			public String invoke(CPGridView gridView, CPCellPath path)
			{
				return Integer.toString(path.rowIndex);
			}
		};
		
		_dsh = new CPGridViewSingleFieldMultiColumnDataSourceHelper(col);
		_dsh.setAlwaysDisplaySectionHeaders(true);
						// The search header takes no height unless there are more than five
						// accounts: six accounts give a header of _itemH, five give 0.
						_dsh.sectionHeaderHeightListener = 
						new CPGridViewRowHeightBlock()
						{
							@Override
							public int invoke(
									int rowIndex, int sectionIndex)
							{
								if (showDatabaseFilter())
									return _itemH;
								else
									return 0;
							}					
						};
			_dsh.sectionSortType = CPSectionSortType.ASC;
			_dsh.sectionHeaderCellGenerator = new CreateCellBlock()
	    		{
	    			@Override
	    			public CPGridViewCellBase invoke(CPGridView view, CPCellPath cellPath)
	    			{
	    				// Header cells are reused under the "sectionSearch" identifier, and a new
	    				// one is wired to filterSubItemsBlock so typing filters the list.
	    				RVSectionSearchCell cell =(RVSectionSearchCell)view.dequeueReusableCellWithIdentifier("sectionSearch");
	    				if (cell == null)
	    				{
	    					cell = new RVSectionSearchCell(null, filterSubItemsBlock, getSizingGuide(), "sectionSearch");
	    				}
	    				
	    				cell.setEnableSearch(showDatabaseFilter());
	    				
	    				return cell;
	    			}
	    		};
			
	    	_grid.setDataSource(_dsh);
	    	
		_buttonArea = new CPButtonAreaView();
			_buttonArea.notifySizeChangedBlock = new ExecutionBlock()
			{
				@Override
				public void invoke()
				{
					triggerSizeChanged();
				}
			};
			
		addView(_buttonArea);
	
		// Done starts disabled, and refreshViewAndScroll enables it only once an account is
		// selected.
		_doneButton = _buttonArea.addCenterButton(null, NativeEMLocalizeUtil.localize(EMLocalizationKeys.selectAndContinue), new PointExecutionBlock() {
			
			@Override
			public void invoke(int p1, int p2)
			{
				doneButtonPressed();
				
			}
		}, CPIconButtonStyle.ACCENT);
		
			_doneButton.disable();
		
		// Loading starts at once; the grid stays empty until the children callback calls
		// setProperties.
		getProperties(); 
	}
	
	private boolean showDatabaseFilter()
	{
		return _propertyItems != null && _propertyItems.size() > 5;
	}

	/**
	 * Filters the accounts list by the given text.
	 *
	 * @param text the text pattern which serves as a filter
	 */
	private void filterSubItems(String text)
	{
		_filterText = text;
		updateGrid();
	}

	@Override
	public void cellClicked(CPGridViewCellBase c)
	{ 
		// Keeps the clicked item and its row, so the refresh moves focus there, repaints the radio
		// buttons and enables Done.
		_selectedItem = (MetadataItem)c.getData();
		_scrollToRow = NativeDataLayerUtility.toInt(c.getIdentifier(), 0);
		refreshViewAndScroll();
	}
	
	@Override
	public ArrayList cellResolveOverflowItems(CPGridViewCellBase c)
	{
		return null;
	}
	
	@Override
	public void cellDataSet(CPGridViewCellBase c)
	{
		MetadataItem item =(MetadataItem)c.getData();
		RPGridViewRadioButtonCell cell =((RPGridViewRadioButtonCell)c);
		cell.getTextLabel().setText(item.getDisplayName());
		cell.setIcon(EMIcons.icons().getGoogleAdsAccountIcon());
		
		// get the customer id to show as a sub title
		String customerId = null;
		if (item.getDataSourceItem() != null)
		{
			customerId = (String) item.getDataSourceItem().getProperties().getObjectValue(EngineConstants.customerIdPropertyName);
		}
		
		if (customerId != null && customerId.length() > 0 && !customerId.equals(item.getDisplayName()))
		{
			cell.getSubTextLabel().setText(GoogleAdsProviderModel.formatCustomerId(customerId));
		}
		else
		{			
			cell.getSubTextLabel().setText(null);
			cell.getTextLabel().setText(GoogleAdsProviderModel.formatCustomerId(item.getDisplayName()));
		}


		// now if it already has been used, then lets put that
		if (alreadyConnectedProperty(_connection.getDatasources(), item.getId()))
		{
			cell.getSubTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.alreadyAdded));
		}

		// The item's "level" property, 0 by default, sets the indent level, and any level above 0
		// turns indenting on.
		cell.setIndentLevel(item.getProperties().getIntValue("level", 0));
		cell.setIndent(cell.getIndentLevel() > 0);

		// Selection is compared by reference, so only the exact MetadataItem object held in
		// _selectedItem shows as checked.
		cell.setSelected(_selectedItem != null && _selectedItem == item, false);
		
	}
	
	/**
	 * returns the list of items to display, it will have all current filtering applied.
	 */
	private ArrayList resolvePropertyItems()
	{
		// With no filter text the full list is returned as it is; otherwise a new list keeps the
		// items whose lower-cased display name contains the filter text.
		if (CPStringUtility.isNullOrEmpty(_filterText) || _propertyItems == null)
		{
			// but first if we are editing lets check and see if the id of the connected data source exists, and if it does do a scroll to that
			if (_dsPropertyId != null && _selectedItem == null)
			{
				for (int i = 0; i < _propertyItems.size(); i++)
				{
					MetadataItem item =(MetadataItem)_propertyItems.get(i);
					if (_dsPropertyId.equals(item.getId()))
					{
						_scrollToRow = i;
						_selectedItem = item;
						break;
					}
				}
			}
			return _propertyItems;
		}
		ArrayList filtered = new ArrayList();
		
		for (int i = 0; i < _propertyItems.size(); i++)
		{
			MetadataItem item =(MetadataItem)_propertyItems.get(i);
			if (_filterText == null || NativeStringUtility.contains(StringHelper.toLowerCaseInvariant(item.getDisplayName()), _filterText))
			{
				filtered.add(item);
			}
		}
		return filtered;
		
	}
	
	
	/**
	 * sets the entire list of property items.
	 *
	 * @param items the items
	 */
	protected void setProperties(ArrayList items) {
		_propertyItems = items;
		
		// New data clears any earlier search text, so a reload shows every account.
		_filterText = null;
		
		updateGrid();
	}

	private void updateGrid()
	{
		// Order matters: the data is replaced before the grid updates, and refreshViewAndScroll
		// runs last so it sees any selection resolvePropertyItems has just made.
		_dsh.invalidateData();
		_dsh.setData(resolvePropertyItems());
		_grid.updateData(true);
		refreshViewAndScroll();
	}
	
	public void reloadProperties()
	{
		getProperties();
	}
	
	/**
	 * Gets the properties they can select to connect to for creating a new data source.
	 */
	protected void getProperties() {
		// get root data set
		final GetPropertiesState state = new GetPropertiesState();
		ProgressHelper.showProgress(this);
		state.metadataClient = MetadataProviderNativeClientFactory.metadataProviderNativeClient(_connection.getProvider());
		state.dataSource = RVDataCatalogHelper.getExistingProvider(_connection).getDataSource();
		state.owner = this;
		// Both the root request and the children request use this block. It sets the error flag,
		// builds the message cell only on the first failure, hides progress and triggers layout,
		// so sizeChanged swaps the grid for the message.
		final ObjectBlock errorBlock = new ObjectBlock()
		{

			@Override
			public void invoke(
					Object error)
			{
				_mustFixAccoutError = true;
				// Show an error view
				if (_errorMessage == null) {
					_errorMessage = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleMedium, "serverErrorMessage");
					_errorMessage.useBorder = false;
					_errorMessage.useShadow = false;
					_errorMessage.setIgnoreDisabledOpacity(true);
					_errorMessage.ensureStates();
					_errorMessage.setCornerRadius(0.0);
					_errorMessage.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.errorCouldNotAccessServer));
					_errorMessage.getTextView().setTextColor(ThemeManager.theme().getErrorColorTextOnly().getNative());
					_errorMessage.getTextView().setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
					_errorMessage.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
					_errorMessage.setReadOnly(true);
					addView(state.owner._errorMessage);
				}

				ProgressHelper.hideProgress(state.owner, true);
				triggerSizeChanged();
			}
		};

		state.metadataClient.getRoot(state.dataSource, 
				new ObjectBlock()
				{

					@Override
					public void invoke(
							Object p1)
					{
						MetadataItem rootMetadataItem =(MetadataItem) p1;

						state.getChildrenRequest = null;
						// Second step: the children of the root item are requested, and the handle
						// is kept on state so a cancelled request's result can be dropped.
						state.getChildrenRequest = state.metadataClient.getChildren(state.dataSource, rootMetadataItem, 
								new ObjectBlock()
								{
	
									@Override
									public void invoke(
											Object p2)
									{
										ProgressHelper.hideProgress(state.owner, true);
										_mustFixAccoutError = false;

										// Results are applied unless the handle reports
										// cancellation; a null handle counts as not cancelled.
										if(state.getChildrenRequest == null || !state.getChildrenRequest.getIsCancelled())
										{	
											ArrayList items = (ArrayList)p2;
											state.getChildrenRequest = null;
											setProperties(items);
										}							
									} 
								}, errorBlock);
						
					}
					
				},						
				errorBlock);
	}
	
	@Override
	public void sizeChanged(int w, int h)	
	{
		super.sizeChanged(w, h);
		
		// Error mode shows only the message, sized to its content height plus getPadding15 above
		// and below.
		if (_mustFixAccoutError)
		{
			_grid.setIsHidden(true);
			_buttonArea.setIsHidden(true);
			_errorMessage.setIsHidden(false);
			
			_errorMessage.calculateSizeToFit();
			int eh = _errorMessage.getCalculatedHeight();
			
			measureView(_errorMessage, 0, 0, w, eh + ThemeManager.theme().getPadding15() * 2);
		}
		else
		{
			_grid.setIsHidden(false);
			_buttonArea.setIsHidden(false);
			if (_errorMessage != null)
				_errorMessage.setIsHidden(true);
			
			// The buttons take their calculated height at the bottom and the grid fills the rest:
			// with h 600 and bah 80 the grid spans 0 to 520 and the buttons 520 to 600.
			int bah = _buttonArea.getCalculatedHeight(w);
			
			 int gh = h - bah;
			
			measureView(_grid, 0, 0, w, gh);
			measureView(_buttonArea, 0, gh, w, bah, 1.0);
		}
		
	}
	
	public String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}
	
	/**
	 * Determines if an account id was already connected.
	 * @param connectedProperties the connected Properties to compare against
	 * @param id the id to be verified.
	 * @return true if a data source for the account already exists.
	 */
	private boolean alreadyConnectedProperty(ArrayList connectedProperties, String id)
	{
		
		// Compares the id with the customer id property of each data source on the connection;
		// with no data sources, nothing counts as connected.
		if (connectedProperties == null || connectedProperties.size() == 0)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < connectedProperties.size(); i++)
			{
				RevealDataCatalogDataSource ds =(RevealDataCatalogDataSource)connectedProperties.get(i);
				String dsCustomerId = ds.getProperties().resolveStringForKey(EngineConstants.customerIdPropertyName);
				if (dsCustomerId.equals(id))
				{
					return true;
				}
				
			}
		}
		return false;
	}
	
	private void refreshViewAndScroll()
	{
		// Layout runs first so the grid has its size before a row is focused; visible cells are
		// then refreshed so the radio states follow _selectedItem.
		triggerSizeChanged();

		if (_scrollToRow != -1)
		{
			CPCellPath cp = new CPCellPath(_scrollToRow, 0, 0);
			_grid.setFocusToCell(cp);
		}
		 
		_grid.refreshVisibleCells(false);
		
		if (_selectedItem != null)
		{
			_doneButton.enable();
		}
		else
		{
			_doneButton.disable();
		}
	}
	
	private void doneButtonPressed()
	{
		// Only a change of account on an existing data source asks for confirmation; answering no
		// leaves the view open and the selection unchanged.
		if (_isEditing && !_selectedItem.getId().equals(_dsPropertyId))
		{
			CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.areYouSure),
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.confirmChangeDatasourceText), NativeEMLocalizeUtil.localize(EMLocalizationKeys.yesModify), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no), ThemeManager.theme()
							.getAccentColor().getNative(), null,
							new ObjectBlock()
					{

						@Override
						public void invoke(Object yesVal)
						{
							confirmProperty();

						}
					}, new ObjectBlock()
					{

						@Override
						public void invoke(Object noVal)
						{
							// nothing todo
						}
					});
		}
		else
		{
			confirmProperty();
		}

	}

	private void confirmProperty()
	{
		// Copies the account's properties onto its data source before converting, so the converted
		// catalog data source carries them.
		GoogleAdsProviderModel.copyProperties(_selectedItem, _selectedItem.getDataSource());
		
		RevealDataCatalogDataSource ds = RVDataCatalogHelper.convertToCatalogDataSource(_selectedItem.getDataSource(), _selectedItem.getDataSourceItem(), null, null, null);
		// Editing keeps the existing data source's identity and takes only the new properties and
		// original name; a new data source is named after the account and has no identifier yet.
		if (_isEditing)
		{
			_selectedItem.getDataSource().setId(_editableDs.getIdentifier());
			_editableDs.setProperties(ds.getProperties());
			_editableDs.setOriginalName(ds.getOriginalName());
			ds = _editableDs;
			
		}
		else
		{
			ds.setName(_selectedItem.getDisplayName()); 
			ds.setIdentifier(null); // we dont have an editable id 
		}

		// The settings view gets the success block, and this view is closed right after it opens.
		new RVDataSourceBasicSettingsView(ds, _teamId, _repoId, _isEditing, _connection.getAccountId(), _successBlock).show(null);

		_closeBlock.invoke();
	}
}
