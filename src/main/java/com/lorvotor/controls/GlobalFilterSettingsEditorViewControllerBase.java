/*
 * Provides the base screen for creating or editing a global filter: an editable title bar, a
 * settings grid and a slide-out container for binding editors. One constructor starts a new filter
 * from the createSnapshot and createFilter hooks. The other edits an existing snapshot and finds
 * the data source item according to the filter's type. After the view loads, the grid rows come
 * from the resolveFilterSettings hook. All three hooks return null in this class, and
 * reloadFilterSettings calls resolveFilterSettings again to refresh the rows.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.TabularGlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.XmlaGlobalFilter;

import java.util.ArrayList;

public class GlobalFilterSettingsEditorViewControllerBase extends FilterSettingsEditorViewControllerBase
{
	
	public GlobalFilterSettingsEditorViewControllerBase(FiltersInEditModeDelegate filterDelegate, WidgetEditorDelegate editorDelegate, BaseDataSource currentDataSource, BaseDataSourceItem currentDataSourceItem, String catalogMetadataId, DoubleObjectBlock callback, ExecutionBlock cancelled)
	{
		super(null, callback, null, cancelled);
		this.filterDelegate = filterDelegate;
		this.editorDelegate = editorDelegate;
		
		// isNewFilter selects the create or update label for the update button.
		isNewFilter = true;
		this.currentDataSourceItem = currentDataSourceItem;
		this.currentDataSource = currentDataSource;
		currentCatalogItemMetadataId = catalogMetadataId;
		
		// The data source context and provider metadata are filled only when a data source is
		// given; otherwise they stay null.
		if (currentDataSource != null)
		{
			currentDataSourceContext = new DataSourceContext(this.currentDataSource);
        	currentDataSourceMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(currentDataSourceContext.getDataSource().getProvider());
		}

		// The hooks run from the constructor, so an override executes before the subclass's own
		// field initializers have run.
		snapshot = createSnapshot();
		snapshot.setFilter(createFilter());
	}
	
	public GlobalFilterSettingsEditorViewControllerBase(FiltersInEditModeDelegate filterDelegate, WidgetEditorDelegate editorDelegate, FilterInfoSnapshot snapshot, DoubleObjectBlock updateBlock, ExecutionBlock cancelAction)
	{
		super(snapshot, updateBlock, null, cancelAction);
		this.filterDelegate = filterDelegate;
		this.editorDelegate = editorDelegate;
			
		isNewFilter = false;
		GlobalFilter currentFilter = (GlobalFilter)this.snapshot.getFilter();
		// The filter delegate must already have a current dashboard here, because its data sources
		// are read directly.
		ArrayList dataSources = this.filterDelegate.getCurrentDashboard().getDataSources();
		// A tabular filter gives its item through its data spec and an XMLA filter gives it
		// directly; any other filter type leaves the item, data source and metadata null.
		if (currentFilter instanceof TabularGlobalFilter)
		{
			currentDataSourceItem = ((TabularGlobalFilter)currentFilter).getDataSpec().getDataSourceItem();
		}
		else if (currentFilter instanceof XmlaGlobalFilter)
		{
			currentDataSourceItem = ((XmlaGlobalFilter)currentFilter).getDataSourceItem();
		}
		if (currentDataSourceItem != null)
		{
			// The data source is found among the dashboard's data sources by the item's data
			// source id.
			currentDataSource = DashboardDocumentUtils.getDataSource(dataSources, currentDataSourceItem.getDataSourceId());
			currentDataSourceContext = new DataSourceContext(currentDataSource);
        	currentDataSourceMetadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(currentDataSourceContext.getDataSource().getProvider());
		}
	}
	
    public void loadSubviews()
    {
    	super.loadSubviews();
    	
    	_fieldName = snapshot.filterName;
    	// A missing name shows the localized placeholder. setTitle is called only for a real name,
    	// so the placeholder reaches the title bar only through its constructor.
    	boolean emptyName = _fieldName == null || _fieldName.equals("");
        if (emptyName)
        {
            _fieldName = NativeEMLocalizeUtil.localize(EMLocalizationKeys.filterName);
        }
    	
    	titleBar = new CPEditableTitle(_fieldName, NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFilterName),
				new ObjectBlock() {
    			public void invoke(Object sender)
    	        {
    				setFilterTitle((String)sender);
    	        }
    		}, EMIcons.icons().getEditIcon(),
        	NativeEMLocalizeUtil.localize(EMLocalizationKeys.editFilterName), NativeEMLocalizeUtil.localize(EMLocalizationKeys.done),
        	NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel), EMIcons.icons().getDoneColorlessIcon());
    	
    	if (!emptyName)
    	{
    		titleBar.setTitle(_fieldName);
    	}
    	
    	getView().addView(titleBar);
    	
    	gridView = new CPGridView();
    	gridView.headerHeight = 0;
    	gridView.rowSeparatorHeight = 0;
    	gridView.rowSpacing = NativeUIUtility.utility().densify(1);
    	
    	getView().addView(gridView);
    	loadBottomButtons();
    	
    	_bindingEditorContainer = new CPSlideOutContainerView(null);
		
		getView().addView(_bindingEditorContainer);
    }

    public void viewDidLoad()
    {
    	super.viewDidLoad();
    	
    	dsh = new RPEditorSettingsDSH();
    	dsh.setData(resolveFilterSettings());
    	
    	// Section headers reuse createSectionCell, and their data is cleared after the key's text
    	// is set.
    	dsh.sectionHeaderCellGenerator = new CreateCellBlock() {
    		public CPGridViewCellBase invoke(CPGridView view, CPCellPath cellPath)
    		{
    			CPGridViewItemSectionHeaderCell sectionCell = (CPGridViewItemSectionHeaderCell)createSectionCell(view, cellPath);
    			sectionCell.setData(null);
    			
    			return sectionCell;
    		}
    	};
    	
    	gridView.setDataSource(dsh);	
    	
    	// The update button is enabled as soon as the view loads.
    	setUpdateButtonEnabledState(true);
    }
    
    public void layoutSubviews(int width, int height)
    {
    	super.layoutSubviews(width, height);
    	
    	int padding10 = ThemeManager.theme().getPadding10();
    	int topPadding = ThemeManager.theme().getPadding10();
    	int yPosition = topPadding;
    	
    	CPItemLayoutGuide itemLayoutGuide = ThemeManager.theme().resolveItemGuide(RPEditorSettingsBaseCell.getDefaultItemSizingGuide());
    	// The title is indented to the grid items' left edge plus indent, minus padding10 because
    	// the bar itself sits at x = padding10. For example, an edge of 16 and an indent of 8 give
    	// setPadding(14), which puts the text at 24.
    	int titleBarLeftPadding = itemLayoutGuide.getLeftEdgePadding() + itemLayoutGuide.getIndentPadding();
    	titleBar.setPadding(titleBarLeftPadding - padding10);
    	
    	int titleBarHeight = titleBar.calculateSize(width - padding10 * 2);
    	getView().measureView(titleBar, padding10, yPosition, titleBar.getCalculatedWidth(), titleBarHeight);
    	yPosition += titleBarHeight;
    	
    	dsh.setContainerWidth(width);
    	// The grid runs from below the title bar down to getBottom().
    	measureView(gridView, 0, yPosition, width, this.getBottom() - yPosition);
    	
    	// The binding editor container covers the whole view, so a shown editor slides over the
    	// title bar and grid.
    	measureView(_bindingEditorContainer, 0, 0, width, height);
    }

    protected void reloadFilterSettings()
    {
        dsh.setData(resolveFilterSettings());
        gridView.updateData(true);
    }

    protected void hideBindingEditor()
    {
        _bindingEditorContainer.hide(true);
    }

    protected void showBindingEditor(CPViewBase bindingEditor)
    {
    	_bindingEditorContainer.show(bindingEditor, null);
    }

    public CPGridViewCellBase createSectionCell(CPGridView gridView, CPCellPath cellPath)
    {
        // Cells are reused by the "sectionCell" identifier, and a new one is created only when
        // none is queued.
        CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("sectionCell");
        if (cell == null)
        {
            cell = new CPGridViewItemSectionHeaderCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "sectionCell");
        }
        
        // The section key doubles as the localization key for the header text.
        String sectionKey = dsh.resolveSectionKey(cellPath.sectionIndex);
        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(sectionKey));
        
        return cell;
    }

    /**
     * The new title is applied to the field, the snapshot name, the filter and the title bar.
     * Layout then runs again because the title's height can change.
     */
    protected void setFilterTitle(String title)
    {
    	_fieldName = title;
        snapshot.filterName = title;
        ((GlobalFilter)snapshot.getFilter()).setTitle(title);
        titleBar.setTitle(title);
        layoutSubviews(getView().getCurrentWidth(), getView().getCurrentHeight());
    }

    protected String getUpdateButtonText()
    {
    	return NativeEMLocalizeUtil.localize(isNewFilter ? EMLocalizationKeys.createFilter : EMLocalizationKeys.updateFilter); 
    }
    
    protected FilterInfoSnapshot createSnapshot()
    {
    	return null;
    }
    
    protected Object createFilter()
    {
    	return null;
    }

    protected ArrayList resolveFilterSettings()
    {
        return null;
    }

    public FiltersInEditModeDelegate filterDelegate;
    public WidgetEditorDelegate editorDelegate;
	protected CPGridView gridView;
	protected RPEditorSettingsDSH dsh;
	protected CPEditableTitle titleBar;
	public boolean isNewFilter;
	protected BaseDataSourceItem currentDataSourceItem;
	protected BaseDataSource currentDataSource;
	protected DataSourceContext currentDataSourceContext;
	protected DatasourceUIMetadata currentDataSourceMetadata;
	protected String currentCatalogItemMetadataId;
	protected CPSlideOutContainerView _bindingEditorContainer;
	String _fieldName;
}
