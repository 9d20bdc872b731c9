/*
 * Grid cell that shows one selected document in a cart list, with a remove button and, for cloud
 * files, a provider icon on the right. dataSet fills the text and icon from the bound data and
 * counts the right-side items. layoutRightContentArea puts the button in slot 0 and the provider
 * icon in slot 1, and hides the icon when only the button is counted. A click on remove passes the
 * cell's data to the block given to setItemRemovedBlock.
 */
package com.lorvotor.controls;

public class EMLinkedDocumentShoppingCartCell extends CPGridViewItemIconCell
{
	//region Members
	CPIconLabelButton _removeButton;
	PathIconView _providerIcon;	
	/**
	 * Number of right-side slots reported to the layout: 1 for the remove button alone, 2 when a
	 * cloud file adds the provider icon.
	 */
	int _numberOfRightItems;
	private ObjectBlock _itemRemovedBlock;
	//endregion
	
	//region Constructor and Related
	public ObjectBlock setItemRemovedBlock(ObjectBlock itemRemovedBlock)
	{
		return _itemRemovedBlock = itemRemovedBlock;
	}

	public ObjectBlock getItemRemovedBlock()
	{
		return _itemRemovedBlock;
	}
	
	public EMLinkedDocumentShoppingCartCell(String sizingGuide,
			String identifier) 
	{
		super(sizingGuide, identifier);
		
		_removeButton = new CPIconLabelButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		_removeButton.addClickHandler(new PointExecutionBlock()
		{
			@Override
			public void invoke(int x, int y) 
			{
				removeClicked();
			}
		});
		
		_removeButton.setIcon(EMIcons.icons().getCloseIcon());
		
		this.addView(_removeButton);

		_providerIcon = new PathIconView();
		_providerIcon.desaturatePercent = .3;
		_providerIcon.outlineOnly = false;			
		this.addView(_providerIcon);
		
		// The cell is disabled but still drawn at full opacity, because disabled opacity is
		// ignored.
		this.setIgnoreDisabledOpacity(true);
		disable();
	}
	//endregion
	
	private void removeClicked()
	{
		// With no removal block set, a click on remove does nothing.
		if (getItemRemovedBlock() != null)
		{
			getItemRemovedBlock().invoke(getData());
		}
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();
		// Reset on each data bind, so a reused cell that showed a cloud file drops back to one
		// slot for other data.
		_numberOfRightItems = 1;
		
		if (getData() instanceof LinkedDocument)
		{
			LinkedDocument linkedDocument = (LinkedDocument)getData();
			if (linkedDocument instanceof CloudFile)
			{
				_numberOfRightItems++;

				// The CloudFile is cast to GenericCloudFile for the provider icon lookup and the
				// shared cloud cell setup.
				GenericCloudFile file = (GenericCloudFile)linkedDocument;
				PathIcon providerIcon = CloudFileUtility.resolveProviderIconForFile(file);
				_providerIcon.setIcon(providerIcon);				
				CloudFileUtility.setupCloudFileItemCell(file, this);
			}
			else
			{
				getTextLabel().setText(linkedDocument.getName());
				
				// see if dashboard file.
				if (DocumentLink.documentTypeDashboardFile.equals(linkedDocument.getDocType()))
				{
					setIcon(EMIcons.icons().getRevealLogoIcon());
				}
			}
		}
		else
		{
			// Any data that is not a LinkedDocument is cast to EMDataCard.
			EMDataCard linkedDocument = (EMDataCard)getData();
			getTextLabel().setText(linkedDocument.getName());
			setIcon(linkedDocument.getDefaultIcon());
		}
	}
	
	@Override
	protected void layoutRightContentArea(int maxWidth, int maxHeight,
			CPItemLayoutGuide layout) 
	{
		// With a count of 1 the provider icon stays hidden, even though layoutIcon below still
		// places it in slot 1.
		_providerIcon.setIsHidden(_numberOfRightItems == 1);
		
		layoutButton(_removeButton, 0, false, false, maxWidth, maxHeight, layout);
		layoutIcon(_providerIcon, 1, maxWidth, maxHeight, layout);
	}

	@Override
	public int getNumberOfItemsInRightContentArea() 
	{
		return _numberOfRightItems;
	}
	
	@Override
	public boolean getHasRightContent() 
	{
		return true;
	}
}
