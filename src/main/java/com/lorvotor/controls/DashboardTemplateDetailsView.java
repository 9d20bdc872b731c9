/*
 * Adds a datasources section to the template details view. When the template document loads, it
 * adds an item counting the document's widgets and one button for each datasource whose provider
 * has registered UI metadata. layoutAdditionalViewDetails then stacks the section label and those
 * buttons below the base content, and toggleEditMode hides them while editing. The label is
 * created hidden with empty text and gets its title only at layout time.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseDataSource;

import java.util.ArrayList;

public class DashboardTemplateDetailsView extends EMPreviewTemplateDetailsView
{

    // region Construction

    public DashboardTemplateDetailsView(String inContextId, EMTemplateViewInfo viewInfo, ExecutionBoolBlock changeBlock)
    {
        super(inContextId, viewInfo, changeBlock);

        _datasourceLabel = createSectionLabel("");

        _datasourceLabel.setIsHidden(true);

        getContentContainer().addView(_datasourceLabel);
    }

    // endregion

    // region Overrides

    @Override
    public void toggleEditMode(boolean isEditMode)
    {
        super.toggleEditMode(isEditMode);

        if (_datasourceLabel != null)
        {
            _datasourceLabel.setIsHidden(isEditMode);
        }

        // The button list stays null until a loaded document yields datasource metadata.
        if (_datasourceButtons != null)
        {
            for (int i = 0; i < _datasourceButtons.size(); ++i)
            {
                ((CPIconLabelButton)_datasourceButtons.get(i)).setIsHidden(isEditMode);
            }
        }
    }

    @Override
    protected int layoutAdditionalViewDetails(int top, int availableWidth)
    {
        // With no datasource buttons nothing is laid out, and top is returned unchanged.
        if (_datasourceButtons != null)
        {
            int availableViewWidth = availableWidth - _viewPadding * 2;
            String dsTitle;

            // More than one button selects the plural title key.
            if (_datasourceButtons.size() > 1)
            {
                dsTitle = EMLocalizationKeys.dataSources;
            }
            else
            {
                dsTitle = EMLocalizationKeys.dataSource;
            }

            _datasourceLabel.setText(NativeEMLocalizeUtil.localize(dsTitle).toUpperCase());

            // Returns the bottom of the stack. For example, top 100, spacing 8, a label 20 tall
            // and two buttons 30 tall give 100 + 8 + 20 + 30 + 30 = 188.
            int currentTop = top + _viewSpacing;
            int labelHeight;

            _datasourceLabel.calculateSizeToFit(availableViewWidth);

            labelHeight = _datasourceLabel.getCalculatedHeight();

            // The label spans the available width minus padding on both sides and uses the theme's
            // disabled opacity. The buttons below sit at padding5 with their own width and rest
            // opacity.
            getContentContainer().measureView(_datasourceLabel, _viewPadding, currentTop, availableViewWidth, labelHeight, getCurrentTheme().getDisabledOpacity());

            currentTop += labelHeight;

            for (int i = 0; i < _datasourceButtons.size(); ++i)
            {
                CPIconLabelButton button = (CPIconLabelButton)_datasourceButtons.get(i);
                int buttonHeight;

                button.calculateSizeToFit();

                buttonHeight = button.getSizingGuide().getSize();

                getContentContainer().measureView(button,
                        getCurrentTheme().getPadding5(),
                        currentTop,
                        button.getCalculatedWidth(),
                        buttonHeight,
                        getCurrentTheme().getRestOpacity());

                currentTop += buttonHeight;
            }

            return currentTop;
        }

        return top;
    }

    @Override
    public void templateDocumentLoaded(String docId)
    {
        super.templateDocumentLoaded(docId);

        // Building only while the list is null keeps later loads from adding buttons again once
        // any datasource button exists.
        if (_datasourceButtons == null)
        {
            DashboardDocument doc = (DashboardDocument) RevealFileManager.manager(getContextId()).resolveDocumentById(docId);

            if (doc.getWidgets() != null && doc.getWidgets().size() > 0)
            {
                CPIconLabelButton button = createSectionItem();

                button.setIcon(EMIcons.icons().getWidgetIcon());

                // For example, three widgets fill the asset count string with "3" and the
                // localized plural visualization key.
                String typeName = doc.getWidgets().size() > 1 ? EMLocalizationKeys.visualizations : EMLocalizationKeys.visualization;

                button.setText(CPStringUtility.updateStringWithParams(
                        NativeEMLocalizeUtil.localize(EMLocalizationKeys.assetCount),
                        Integer.toString(doc.getWidgets().size()),
                        NativeEMLocalizeUtil.localize(typeName)));

                // The widget count item goes through addToIncludesList and is not kept in
                // _datasourceButtons, so edit mode toggling and this class's layout leave it
                // alone.
                addToIncludesList(button);
            }

            ArrayList allDS = DashboardDocument.getVisualizationDataSourceList(doc);

            if (allDS != null)
            {
                for (int i = 0; i < allDS.size(); ++i)
                {
                    BaseDataSource dsSpec = ((VisualizationDataSource)allDS.get(i)).getDataSource();
                    DatasourceUIMetadata metaData = DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider(dsSpec.getProvider());

                    // Datasources whose provider has no registered metadata get no button.
                    if (metaData != null)
                    {
                        if (_datasourceButtons == null)
                        {
                            _datasourceButtons = new ArrayList();
                        }

                        CPIconLabelButton button = createSectionItem();

                        button.setText(metaData.getLocalizedTitle());
                        button.setIcon(metaData.getAdjustedIcon());

                        getContentContainer().addView(button);

                        _datasourceButtons.add(button);
                    }
                }
            }

            // Reports the size change so the new items get laid out.
            triggerSizeChanged();
        }
    }

    // endregion

    // region Private Properties and Methods

    ArrayList _datasourceButtons;
    CPLabel _datasourceLabel;

    // endregion

}
