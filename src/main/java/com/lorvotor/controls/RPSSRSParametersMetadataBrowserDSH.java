/*
 * Supplies grid data for a report parameters screen in three fixed sections: a description cell,
 * the parameter rows, and a single preview-data button. Four flags set by callers decide which
 * sections produce cells and headers. The constructor starts with a missing parameter, no editing
 * and no parameters, so the parameters and preview sections yield no cells until a caller changes
 * those flags.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.MetadataItem;

public class RPSSRSParametersMetadataBrowserDSH extends RPParametersDSH {
	
	/**
	 * When true, the preview row in section 2 is withheld; each setter here returns the value it
	 * was given.
	 */
	private boolean _isEditingResource;

    public boolean setIsEditingResource(boolean value) {
        _isEditingResource = value;
        return value;
    }
    public boolean getIsEditingResource() {
        return _isEditingResource;
    }
	
	/**
	 * Starts true, so the preview row stays hidden until a caller reports that no parameter is
	 * missing.
	 */
	private boolean _isMissingParameter;

    public boolean setIsMissingParameter(boolean value) {
        _isMissingParameter = value;
        return value;
    }
    public boolean getIsMissingParameter() {
        return _isMissingParameter;
    }	
    
	/**
	 * Only chooses the preview row's icon: data table when false, transposed when true.
	 */
	private boolean _isTransposed;

    public boolean setIsTransposed(boolean value) {
        _isTransposed = value;
        return value;
    }
    public boolean getIsTransposed() {
        return this._isTransposed;
    }    
    
    /**
     * Gates both the parameter rows in section 1 and that section's header.
     */
    private boolean _reportContainsParameters;

    public boolean setReportContainsParameters(boolean value) {
        _reportContainsParameters = value;
        return value;
    }
    public boolean getReportContainsParameters() {
        return _reportContainsParameters;
    }	    
    
	public RPSSRSParametersMetadataBrowserDSH(MetadataItem metadataItem, CPGridViewColumnDefinition columnDefinition, 
		ExecutionBlock parameterChanged, ExecutionBlock previewDataClicked) {
		
		super(metadataItem, columnDefinition, parameterChanged, previewDataClicked);
		
		this.setIsEditingResource(false);
		this.setIsMissingParameter(true);
        this.setReportContainsParameters(false);
	}
	
    public String getDescriptionText() {
    	return null;
    }
	    
    public String getPreviewText() {
    	return NativeEMLocalizeUtil.localize(EMLocalizationKeys.reportPreview);
    }

    public MetadataBrowserCellBase getMetadataBrowserCell() {
        // Built from the item's display name and its data source's subtitle, with the data
        // source's provider passed for both provider arguments.
        MetadataBrowserCellBase descriptionCell = new MetadataBrowserCellBase("descriptionCell", 
            NativeEMLocalizeUtil.localize(EMLocalizationKeys.cubes), null, _metadataItem.getDisplayName(), 
            RPDatasourceHelper.getSubtitleForDataSource(_metadataItem.getDataSource()), 
            _metadataItem.getDataSource().getProvider(), _metadataItem.getDataSource().getProvider(), null, _metadataItem, _resourceSource, null);
        return descriptionCell;
    }
	
    public CPGridViewCellBase getCell(com.lorvotor.controls.CPGridView tableView, CPCellPath cellPath) {
        if (cellPath.sectionIndex == 0) {
        	// Only a newly built cell receives the expiration block and the optional action
        	// button; the delegate, _descriptionCell and refresh progress are applied on every
        	// call, dequeued or not.
        	MetadataBrowserCellBase cell = (MetadataBrowserCellBase)tableView.dequeueReusableCellWithIdentifier("descriptionCell");            
            if (cell == null) {
                cell = this.getMetadataBrowserCell();
                if (cell == null) {
                    return null;
                }
                cell.setExpirationChangedBlock(_expirationChangedBlock);

                if (_changeResourceProviderParamsBlock != null) {
	                // The button title joins the localized provider name and the localized word
	                // for parameters with a space.
	                cell.createActionButton(EMIcons.icons().getEditIcon(), NativeEMLocalizeUtil.localize(_resourceSource.getProvider()) + " " + 
	                    NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameters), _changeResourceProviderParamsBlock);
                }

            } 
        	cell.notificationDelegate = _notificationDelegate;

            this._descriptionCell = cell;
            
            this.progressOnRefreshCell(_progressOnRefreshCell);
            
            return this._descriptionCell;
        }
        else if (cellPath.sectionIndex == 1) {
            // Without parameters every row of section 1 yields no cell.
            if (!this.getReportContainsParameters()) {
                return null;
            }

        	return this.getParameterCell(tableView, cellPath);                                
        }
        else if (cellPath.sectionIndex == 2)
        {
            // The preview row is withheld while a parameter is missing or the resource is being
            // edited.
            if (this.getIsMissingParameter() || this.getIsEditingResource()) {
                return null;
            }
            
            // A new preview cell is created on each call rather than dequeued, replacing the
            // stored _previewDataButton.
            this._previewDataButton = new RPMetadataItemCell("previewData", null);
            this._previewDataButton.setIcon(!this.getIsTransposed() ? EMContentIcons.icons().getDataTableIcon() : EMIcons.icons().getDataTransposedIcon());
			
			this._previewDataButton.getTextLabel().setText(this.getPreviewText());
			this._previewDataButton.addClickHandler(new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    _previewDataClicked.invoke();
                }
            });

            return this._previewDataButton;
        }
        else {
            return null;
        }
    }

    public int getNumberOfRowsInSection(int section) {  
        // Section 2 always reports one row, e.g. getNumberOfRowsInSection(2) is 1; other sections
        // use the inherited count.
        return section != 2 ? super.getNumberOfRowsInSection(section) : 1;
    }

	public int getNumberOfSectionsInGrid() {
        return 3;
    }
	
    /**
     * Height depends on the row. Row 0 of each section takes the description cell's height, or 0
     * before it exists; other rows get the theme's large hit size.
     */
    public int heightForRowInSection(int row, int section) {
        if (row == 0) {
            if (this._descriptionCell != null) {
                return this._descriptionCell.getCalculatedHeight();
            }

            return 0;
        }  
        else {
            return ThemeManager.theme().getLargeHitSize();
        }      
    }
    
    public boolean displayHeaderForSection(CPGridView tableView, int section) {
        // Section 0 never shows a header, section 1 only when the report has parameters, and
        // section 2 always.
        return (section == 1 && this.getReportContainsParameters()) || section == 2;
    }

    public CPGridViewCellBase getSectionHeaderCell(CPGridView tableView, int section) {
        // Header cells are reused by the "sectionHeader" identifier; a new one is locked and given
        // the main background color.
        RPMetadataViewSectionHeaderCell cell = (RPMetadataViewSectionHeaderCell)tableView.dequeueReusableCellWithIdentifier("sectionHeader");
        if (cell == null) {
            cell = new RPMetadataViewSectionHeaderCell("sectionHeader", this._searchChanged);
        	cell.lock = true;
        	cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        }
		// Text is set only for section 1, so the section 2 header shows whatever text the cell
		// already holds.
		if (section == 1) {
			cell.setSectionText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.parameters));
		}
    	
        return cell;
    }	
    
}
