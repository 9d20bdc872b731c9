/*
 * Summary card that shows and edits a catalog data source's name, description and certifications.
 * loadDataSource takes the cell data's catalog data source, fills the three editors and hooks
 * their change events. Each edit writes into that stored data source and passes it to the block
 * given at construction. The layout stacks the name box, a description box that takes all spare
 * height and, when certifications are available, a certification row with a one-unit separator.
 */
package com.lorvotor.controls;

public class RVMetadataItemSummaryCell extends CPGridViewCellBase
{
    /**
     * Identifier passed to the grid cell base constructor.
     */
    public static String cellIdenifier = "metadataItem_summaryCell";
    
    /**
     * Shows the provider icon by default.
     */
    public RVMetadataItemSummaryCell(ObjectBlock dataSourceUpdatedBlock)
    {
        this(true, dataSourceUpdatedBlock);
    }

    public RVMetadataItemSummaryCell(boolean showProviderIcon, ObjectBlock dataSourceUpdatedBlock)
    {
        super(cellIdenifier);

        setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        setCapturesTabFocus(true);

        _dataSourceUpdatedBlock = dataSourceUpdatedBlock;
        _showProviderIcon = showProviderIcon;
        
        _nameTextBox = new CPGridViewItemTextBoxCell(CPTheme.itemGuideStyleLarge, "dsName");
        _nameTextBox.getTextView().setFont(ThemeManager.theme().getFontSizeH4(), ThemeManager.theme().getRegularFont());
        _nameTextBox.setCapturesTabFocus(true);
        addView(_nameTextBox);

        _descriptionTextBox = new CPGridViewItemTextBoxCell(true, CPTheme.itemGuideStyleLarge, "dsDescription");
        _descriptionTextBox.setIcon(EMIcons.icons().getDescriptionIcon());
        _descriptionTextBox.setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataDescriptionHint));
        _descriptionTextBox.topAligned = true;
        _descriptionTextBox.setCapturesTabFocus(true);
        addView(_descriptionTextBox);

        _certificationCell = new RVCertificationsCell(null, CPTheme.itemGuideStyleMedium, "certificationsCell");
        // The certification row stays hidden when the feature is unavailable; both sizeChanged and
        // getCalculatedMinHeight read that hidden state.
        _certificationCell.setIsHidden(!RVCertificationHelper.isCertificationFeatureAvailable());
        addView(_certificationCell);

        _separatorView = new CPViewBase();
        _separatorView.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
        addView(_separatorView);

    }
    
    
    public void loadDataSource(RVCatalogDatasourceCellData cellData)
    {
        // loadDataSource must run before any edit handler fires, since all of them dereference
        // _dataSource.
        _dataSource = cellData.getCatalogDs().getClonedDataSource();

        if (_showProviderIcon)
        {
            _nameTextBox.setIcon(cellData.getIcon());
        }

        _nameTextBox.setText(_dataSource.getName());
        _descriptionTextBox.setText(_dataSource.getDescription());
        _certificationCell.setCatalogItem(_dataSource);

        // The name is committed only when its text view loses focus, while the description is
        // committed on every text change.
        _nameTextBox.getTextView().registerLostFocus(new ExecutionBlock() {

            @Override
            public void invoke()
            {
                nameUpdated();
            }
            });


        _descriptionTextBox.registerTextChanged(new ExecutionBlock() {

            @Override
            public void invoke()
            {
                descriptionUpdated();
            }
            });

        _certificationCell.registerCertificationChanged(new ExecutionBlock() {

            @Override
            public void invoke()
            {
                certificationUpdated();
            }
            });

        triggerSizeChanged();
    }

    private void nameUpdated()
    {
        String newName = _nameTextBox.getText();

        // A blank name is rejected: it falls back to the original name, or to the current name
        // when there is no original, and the box is refilled. For example, clearing "Q3 sales"
        // whose original is "Sales" restores "Sales".
        if (CPStringUtility.isBlank(newName))
        {
            if (CPStringUtility.isBlank(_dataSource.getOriginalName()))
            {
                newName = _dataSource.getName();
            }
            else
            {
                newName = _dataSource.getOriginalName();
            }

            _nameTextBox.setText(newName);
        }
        
        _dataSource.setName(newName);
        _dataSourceUpdatedBlock.invoke(_dataSource);
    }
    
    private void descriptionUpdated()
    {
        _dataSource.setDescription(_descriptionTextBox.getText());
        _dataSourceUpdatedBlock.invoke(_dataSource);
    }

    private void certificationUpdated()
    {
        // Nothing is written here; the owner is only told that the source changed.
        _dataSourceUpdatedBlock.invoke(_dataSource);
    }

    private RevealDataCatalogDataSource  _dataSource;
    private CPGridViewItemTextBoxCell _nameTextBox;
    private CPGridViewItemTextBoxCell _descriptionTextBox;
    private RVCertificationsCell _certificationCell;
    private CPViewBase _separatorView;
    private ObjectBlock _dataSourceUpdatedBlock;
    private boolean _showProviderIcon;
    
    @Override
    public void elementGotFocus()
    {
        // Focus that enters the cell goes straight to the name editor.
        _nameTextBox.getTextView().setFocus();
    }

    public int getCalculatedMinHeight()
    {
        // Allows one small hit size per row, three rows without certifications and four with, plus
        // padding; a hit size of 40 and padding of 30 give 150 or 190.
        return (_certificationCell.getIsHidden() ? 3 : 4) * ThemeManager.theme().getSmallHitSize() + ThemeManager.theme().getPadding30();
    }

    @Override
    public void sizeChanged(int width, int height)
    {
    	super.sizeChanged(width, height);

        int padding = ThemeManager.theme().getPadding10();
        int sidePadding = ThemeManager.theme().getPadding10();
        int nameHeight = ThemeManager.theme().getSmallHitSize();
        int separatorHeight = NativeUIUtility.utility().densify(1);
        int certificationCellHeight = _certificationCell.getIsHidden() ? 0 :
            ThemeManager.theme().resolveItemGuide(CPTheme.itemGuideStyleMedium).getHeight();

        int y = padding;
        measureView(_nameTextBox, sidePadding, y, width - 2 * sidePadding, nameHeight);

        y = y + nameHeight + ThemeManager.theme().getPadding5();

        // The description takes the remaining height. With height 300, padding 10 and 5, name 40,
        // certification 50 and separator 1, y is 55, the description is 300-55-50-1-10 = 184, and
        // the certification row starts at 249.
        int descriptionHeight = height - y - certificationCellHeight - separatorHeight - ThemeManager.theme().getPadding10();   

        measureView(_descriptionTextBox, sidePadding, y, width - 2 * sidePadding, descriptionHeight);

        y = y + descriptionHeight + ThemeManager.theme().getPadding10();

        if (!_certificationCell.getIsHidden())
        {
            // The separator shares the certification row's top edge; neither one is laid out while
            // hidden.
            measureView(_separatorView, 0, y, width, separatorHeight);
            measureView(_certificationCell, 0, y, width, certificationCellHeight);
        }
    }
}
