/*
 * Builds the section header for a Dynamics CRM data source form. It reuses a cell queued under
 * "sectionHeader" when one is available and labels it with the localized organization title. The
 * kept data source is read each time the header is built, so the required flag follows the current
 * URL property.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;
import com.lorvotor.reportplus.datalayer.engine.util.EngineConstants;
import com.lorvotor.reportplus.datalayer.providers.webresource.WebResourceUtils;

public class DynamicsCrmDataSourceDSH extends SqlDataSourceDSH
{
    BaseDataSource _dataSource;
    
    public DynamicsCrmDataSourceDSH(BaseDataSource dataSource, ObjectBlock objectDetailBlock)
    {
        super(objectDetailBlock);
        _dataSource = dataSource;
    }
    
    @Override
	public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int index)
    {
        // The cast assumes every cell queued under "sectionHeader" is a required-section header
        // cell.
        RPGridViewRequiredSectionHeaderCell cell = (RPGridViewRequiredSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier("sectionHeader");
        if (cell == null)
        {
            cell = new RPGridViewRequiredSectionHeaderCell("sectionHeader");
        }
        
        // Organization is flagged as required only when the URL is not a Dynamics Online address;
        // for online URLs the flag keeps whatever value the reused cell already had.
        if (!WebResourceUtils.isDynamicsOnline((String)_dataSource.getProperties().getObjectValue(EngineConstants.urlPropertyName)))
        {
            cell.isRequired = true;
        }
        
        cell.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.dynamicsCRMOrganization));
        
        return cell;
    }
}
