/*
 * Abstract display model shared by datasource list cells: it stores the title, subtitle, light and
 * dark icons, overflow action and icon, and highlight and selection flags that a cell view reads
 * when its data is set. Subclasses fill these fields directly or through
 * setDetailsForResourceItem, which derives the subtitle text and icon from a data source item's
 * properties, and setResourceSource, which can then swap in provider-specific subtitle icons.
 * Because setResourceSource only writes icons, calling it after setDetailsForResourceItem keeps
 * the derived subtitle text. Every setter returns the value it stored.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSourceItem;
import com.lorvotor.reportplus.datalayer.NativeTypedDictionary;
import com.lorvotor.reportplus.datalayer.api.ProviderKeys;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;

/*
*	Holds common datasource properties
*/
public abstract class RPDatasourceCellDataBase
{
	/**
	 * Checks the item's properties in a fixed order and uses the first key found: table,
	 * procedure, function, Sheet, NamedRange, entity, a true report flag, EntityType, then Cube.
	 * For example, an item holding both a table and a Sheet property shows the table name with the
	 * data table icon. The chosen value is cast to String, so these properties must hold strings.
	 */
	protected void setDetailsForResourceItem(BaseDataSourceItem item, String parentName)
	{
		NativeTypedDictionary properties = item.getProperties();
		
		if (properties != null)
		{
			if (item.getProperties().containsKey(EngineConstants.tablePropertyName))
			{
				this.setSubTitleIcon(EMContentIcons.icons().getDataTableIcon());
				this.setSubTitleText((String)item.getProperties().getObjectValue(EngineConstants.tablePropertyName));
			}
			else if (item.getProperties().containsKey(EngineConstants.procedurePropertyName))
			{
				this.setSubTitleIcon(EMContentIcons.icons().getDataScriptIcon());
				this.setSubTitleText((String)item.getProperties().getObjectValue(EngineConstants.procedurePropertyName));
			}
			else if (item.getProperties().containsKey(EngineConstants.functionPropertyName))
			{
				this.setSubTitleIcon(EMContentIcons.icons().getDataScriptIcon());
				this.setSubTitleText((String)item.getProperties().getObjectValue(EngineConstants.functionPropertyName));
			}
			else if (item.getProperties().containsKey("Sheet"))
			{
				this.setSubTitleIcon(EMContentIcons.icons().getDataTableIcon());
				this.setSubTitleText((String)item.getProperties().getObjectValue("Sheet"));
			}
			else if (item.getProperties().containsKey("NamedRange"))
			{
				this.setSubTitleIcon(EMContentIcons.icons().getDataRangeIcon());
				this.setSubTitleText((String)item.getProperties().getObjectValue("NamedRange"));
			}
			else if (item.getProperties().containsKey(EngineConstants.entityPropertyName))
			{
				// Entity names are matched exactly and case-sensitively against seven values; the
				// text is set for any entity, but an unmatched name leaves the subtitle icon as it
				// was before this call.
				String entity = (String)item.getProperties().getObjectValue(EngineConstants.entityPropertyName);
				this.setSubTitleText(entity);
				
				if (entity.equals("case"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmCasesIcon());
				}
				else if (entity.equals("Lead"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmLeadsIcon());
				}
				else if (entity.equals("Opportunity"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmOpportunitiesIcon());
				}
				else if (entity.equals("Account"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmAccountsIcon());
				}
				else if (entity.equals("Campaign"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmCampaignsIcon());
				}
				else if (entity.equals("Contact"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmContactsIcon());
				}
				else if (entity.equals("Task"))
				{
					this.setSubTitleIcon(EMIcons.icons().getCrmTasksIcon());
				}
			}
			else if (item.getProperties().containsKey(EngineConstants.isReportPropertyName) && item.getProperties().getBoolValue(EngineConstants.isReportPropertyName))
			{
				this.setSubTitleText(item.getTitle());
				this.setSubTitleIcon(EMIcons.icons().getReportIcon());
			}
			else if (item.getProperties().containsKey("EntityType"))
			{
				this.setSubTitleText((String)item.getProperties().getObjectValue("EntityType"));
				this.setSubTitleIcon(EMContentIcons.icons().getDataTableIcon());
			}
			else if (item.getProperties().containsKey("Cube"))
			{
				this.setSubTitleText((String)item.getProperties().getObjectValue("Cube"));
				this.setSubTitleIcon(EMIcons.icons().getCubeIcon());
			}
			else
			{
				// No recognised key clears both, so nothing from an earlier item remains.
				this.setSubTitleIcon(null);
				this.setSubTitleText("");
			}
		}
		else
		{
			this.setSubTitleIcon(null);
			// Without properties the description is the fallback text, or an empty string when it
			// is null.
			this.setSubTitleText(item.getDescription() != null ? item.getDescription() : "");
		}
		
		// A non-null item subtitle, or failing that a non-null parentName, replaces the text
		// chosen above while keeping the icon, so the property-derived text survives only when
		// both are null.
		if (item.getSubtitle() != null)
		{
			this.setSubTitleText(item.getSubtitle());
		}
		else if (parentName != null)
		{
			this.setSubTitleText(parentName);
		}
	}
	
	protected void setResourceSource(String resourceSource)
	{
		// Provider icons are applied only for sources that resolve to a cloud provider type other
		// than NOT_SET, or that equal the web service provider key; a null or any other source
		// leaves all icons unchanged.
		if (resourceSource != null && (RPDatasourceHelper.getCloudProviderType(resourceSource, null) != CloudProviderType.NOT_SET || resourceSource.equals(ProviderKeys.webServiceProviderKey)))
		{
			DatasourceUIMetadata metadata = DatasourceUIMetadata.getInstance().getMetadataForProvider(resourceSource);
			
			this.setSubTitleIcon(metadata.getIcon());
			// Sets the dark variant too, unlike setDetailsForResourceItem, which only touches the
			// light subtitle icon.
			this.setSubTitleDarkIcon(metadata.getDarkIcon());
		}
	}
	
	/*
	*	invoked when the overflow item is clicked
	*/
	private ExecutionBlock _overflowClickedBlock;
	public ExecutionBlock setOverflowClickedBlock(ExecutionBlock value) { return _overflowClickedBlock = value; }
	public ExecutionBlock getOverflowClickedBlock() { return _overflowClickedBlock; }
	
	/*
	*	the icon for the overflow item
	*/
	private PathIcon _overflowIcon;
	public PathIcon setOverflowIcon(PathIcon value) { return _overflowIcon = value; }
	public PathIcon getOverflowIcon() { return _overflowIcon; }
	
	/*
	*	the icon for the cell item
	*/
	private PathIcon _icon;
	public PathIcon setIcon(PathIcon value) { return _icon = value; }
	public PathIcon getIcon() { return _icon; }
	
	/*
	*	the icon for the cell item when the app is in dark mode
	*/
	private PathIcon _darkIcon;
	public PathIcon setDarkIcon(PathIcon value) { return _darkIcon = value; }
	public PathIcon getDarkIcon() { return _darkIcon; }
	
	/*
	*	the cell title
	*/
	private String _titleText;
	public String setTitleText(String value) { return _titleText = value; }
	public String getTitleText() { return _titleText; }
	
	/*
	*	the cell description
	*/
	private String _subTitleText;
	public String setSubTitleText(String value) { return _subTitleText = value; }
	public String getSubTitleText() { return _subTitleText; }
	
	/*
	*	the cell subtitle icon
	*/
	private PathIcon _subTitleIcon;
	public PathIcon setSubTitleIcon(PathIcon value) { return _subTitleIcon = value; }
	public PathIcon getSubTitleIcon() { return _subTitleIcon; }
	
	/*
	*	the cell subtitle icon for the app in dark mode
	*/
	private PathIcon _subTitleDarkIcon;
	public PathIcon setSubTitleDarkIcon(PathIcon value) { return _subTitleDarkIcon = value; }
	public PathIcon getSubTitleDarkIcon() { return _subTitleDarkIcon; }
	
	/*
	*	denotes whether the cell will allow title highlight
	*/
	private boolean _canHighlight;
	public boolean setCanHighlight(boolean value) { return _canHighlight = value; }
	public boolean getCanHighlight() { return _canHighlight; }
	
	/*
	*	denotes whether the cell is selected
	*/
	private boolean _isSelected;
	public boolean setIsSelected(boolean value) { return _isSelected = value; }
	public boolean getIsSelected() { return _isSelected; }
}
