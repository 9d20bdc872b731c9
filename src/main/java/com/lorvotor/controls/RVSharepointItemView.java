/*
 * Lets the user choose a view of a SharePoint list and a page size, then writes both into the data
 * source item's parameters. prepareToLoadSubViews reads any saved page size, and
 * getMetadataBrowserDSH hands it to the page size cell. loadData fetches the list's views and
 * shows them as radio button rows, preselecting the saved view or else the first one. cellClicked
 * and cellDataSet keep the radio state in step with _selectedView. getSelectedDataSourceItem reads
 * the edited page size back from the grid's description cell and stores it with the view.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.ReportPlusError;
import com.lorvotor.reportplus.datalayer.api.DataSourceItemMetadata;
import com.lorvotor.reportplus.datalayer.api.MetadataItem;
import com.lorvotor.reportplus.datalayer.api.ValueDescriptor;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

import java.util.ArrayList;

public class RVSharepointItemView extends RVItemContentViewBase
{
 public RVSharepointItemView(RVCatalogDatasourceCellData catalogDsData, MetadataItem metadataItem,
 boolean isEditing,
 ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
 {
 super(catalogDsData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
 }

 public RVSharepointItemView(String contextId, RVCatalogDatasourceCellData catalogDsData, MetadataItem metadataItem, boolean isEditing, ObjectBlock dataSourceItemSelected, ExecutionBlock changeDatasourceBlock, ExecutionBlock closeAndRefreshBlock)
 {
     // Delegates to the other constructor; contextId is not passed on.
     this(catalogDsData, metadataItem, isEditing, dataSourceItemSelected, changeDatasourceBlock, closeAndRefreshBlock);
 }

 public void prepareToLoadSubViews()
 {
 // Without a saved PageSize parameter, _pageSize keeps its current value, which is null on a fresh
 // view, so the page size cell shows "no limit".
 if (getMetadataItem().getDataSourceItem().getParameters().containsKey(pageSizeParameter))
 _pageSize = getMetadataItem().getDataSourceItem().getParameters().
 getIntValue(pageSizeParameter);
 }

 protected String getPreviewTitle()
 {
 return NativeEMLocalizeUtil.localize(EMLocalizationKeys.previewData);
 }

 protected PathIcon getPreviewTitleIcon()
 {
 return EMContentIcons.icons().getDataTableIcon();
 }

 protected RVCatalogDataSourceBrowserBaseDSH getMetadataBrowserDSH()
 {
 return
 new RVSharePointListItemDSH(new CPGridViewColumnDefinition(this, new CreateNewCellBlock() {
 public CPGridViewCellBase invoke(String cellReuseIdentifier)
 {
 return RVSharepointItemView.this.internalCreateCell(cellReuseIdentifier);
 }
 }), getCatalogDsData(), getMetadataItem(), _pageSize, EMLocalizationKeys.sqlViews,
 metadataFilteredBlock, new ExecutionBlock() {
 public void invoke()
 {
 RVSharepointItemView.this.getGrid().updateData(true);
 triggerSizeChanged();
 }
 }, headerOverflowBlock);
 }
 protected void loadData()
 {

 DataSourceItemMetadata dsItemMetadata = new DataSourceItemMetadata(getMetadataItem());

 dsItemMetadata.getDataSourceItem().setProperties(new NativeTypedDictionary());
 dsItemMetadata.getDataSourceItem().setParameters(new NativeTypedDictionary());

 // Only items whose type property matches the SharePoint list item type trigger the view request;
 // any other type just enables Done.
 String itemType = (String)getMetadataItem().getDataSourceItem().getProperties().
 getObjectValue(EngineConstants.itemTypePropertyName);

 if (!itemType.equals(EngineConstants.sharepointListItemType))
 {
 enableDone();
 return;
 }

 showInitLoadingProgress();

 // Requests the values of the view parameter and keeps the request in currentDataRequest; both
 // callbacks run when it completes or fails.
 currentDataRequest = getMetadataClient().getParameterValues(getResourceSource(),
 getMetadataItem().getDataSourceItem(), RPSharePointListMetadataBrowserViewController.viewParameter, new ArrayList<>(),
 new ObjectBlock() {

 public void invoke(Object items)
 {
 // A cancelled request discards its result and leaves the grid as it was.
 if (isRequestCancelled())
 return;

 hideProgress();

 enableDone();

 // A view already saved on the data source item takes precedence over the default chosen below.
 if (RVSharepointItemView.this.getMetadataItem().getDataSourceItem().getParameters().
 containsKey(RPSharePointListMetadataBrowserViewController.viewParameter))
 {
 _selectedView = (String)RVSharepointItemView.this.getMetadataItem().getDataSourceItem().
 getParameters().getObjectValue(RPSharePointListMetadataBrowserViewController.viewParameter);
 }

 RVSharepointItemView.this.setDataItems((ArrayList<ValueDescriptor>)items);

 // With no saved view, the first returned value becomes the selection, so with views "All" and
 // "Recent" the "All" row starts checked.
 if (_selectedView == null && RVSharepointItemView.this.getDataItems() != null
 && !RVSharepointItemView.this.getDataItems().isEmpty())
 _selectedView = (String)((ValueDescriptor)RVSharepointItemView.this.getDataItems().get(0)).getValue();

 // The grid shows the filtered items, while getDataItems keeps the full list.
 RVSharepointItemView.this.getGrid().getDataSource().
 setData(RVSharepointItemView.this.applyItemsFilter(RVSharepointItemView.this.getDataItems()));
 RVSharepointItemView.this.getGrid().updateData(true);

 }
 },new ObjectBlock() {

 public void invoke(Object error)
 {
 RVSharepointItemView.this.hideProgress();
 RVSharepointItemView.this.displayError((ReportPlusError)error, false);
 }
 });
 }

 protected CPGridViewCellBase createCell(String cellReuseIdentifier)
 {
 return new RPGridViewRadioButtonCell(cellReuseIdentifier);
 }

 /**
  * Toggles selection: with "A" selected, clicking "A" clears it and clicking "B" selects "B"; a
  * row whose value is null also clears it.
  */
 public void cellClicked(CPGridViewCellBase cell)
 {
 ValueDescriptor item = (ValueDescriptor)cell.getData();

 if (item.getValue() != null && !((String)item.getValue()).equals(_selectedView))
 _selectedView = (String)item.getValue();
 else
 _selectedView = null;
 }

 public void cellDataSet(CPGridViewCellBase cell)
 {
 ValueDescriptor item = (ValueDescriptor)cell.getData();

 RPGridViewRadioButtonCell radioCell = (RPGridViewRadioButtonCell)cell;
 radioCell.getTextLabel().setText(item.getLabel());
 // A row is checked only when its non-null value equals _selectedView, so a null selection leaves
 // every row unchecked.
 radioCell.setSelected(item.getValue() != null && ((String)item.getValue()).equals(_selectedView), false);

 completeCellSetup(radioCell);
 }

 protected BaseDataSourceItem getSelectedDataSourceItem()
 {
 MetadataItem itemMetadata = this.getSelectedDataSourceItemMetadata();

 // Without a selected metadata item, the view's own item is changed and returned.
 if (itemMetadata == null)
 itemMetadata = getMetadataItem();

 BaseDataSourceItem dataSourceItem = itemMetadata.getDataSourceItem();

 // Assumes the grid's data source is the DSH built in getMetadataBrowserDSH and that its
 // description cell is a RVSharePointListItemCell; any other types throw a ClassCastException.
 _pageSize = ( (RVSharePointListItemCell)((RVSharePointListItemDSH)getGrid().
 getDataSource()).getDescriptionCell()).getPageSize();

 // The page size is stored truncated to an int, so 25.0 becomes 25 and 12.7 becomes 12. A null
 // page size leaves any existing PageSize parameter unchanged.
 if (!NativeNullableUtility.isNullDouble(_pageSize))
 dataSourceItem.getParameters().setIntValue(pageSizeParameter,
 (int)NativeNullableUtility.unwrapDouble(_pageSize));

 // A null view leaves any existing view parameter unchanged; the item returned is the same
 // instance, changed in place.
 if (_selectedView != null)
 dataSourceItem.getParameters().setObjectValue(RPSharePointListMetadataBrowserViewController.viewParameter,
 _selectedView);

 return dataSourceItem;
 }

 private Number _pageSize;
 private String _selectedView;

 /**
  * Parameter key shared by prepareToLoadSubViews, which reads it, and getSelectedDataSourceItem,
  * which writes it.
  */
 public static String pageSizeParameter = "PageSize";
}
