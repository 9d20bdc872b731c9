/*
 * Read-only panel that shows a field's original name, description and formatting settings, with a
 * reset button below them. loadField fills the name and fills the grid with formatting editor
 * items built by RPEditorFormattingSupport. loadXmlaElement fills the name and the optional
 * description and empties the grid. The reset button starts disabled, is switched by
 * setResetToOriginalEnabled and only runs the block passed to the constructor. sizeChanged pins
 * the button area to the bottom and lays out the name, description and grid above it.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardDataType;
import com.lorvotor.reportplus.dashboardmodel.DateFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.FormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.NumberFormattingSpec;
import com.lorvotor.reportplus.dashboardmodel.TabularColumnSpec;
import com.lorvotor.reportplus.datalayer.DashboardModelUtils;
import com.lorvotor.reportplus.datalayer.FormattingDefaultSettings;

import java.util.ArrayList;

public class RVMetadataFieldOriginalView extends CPViewBase
{
    private RPEditorSettingsDSH _dsh;
    private CPGridView _gridView;

    private CPGridViewItemCell _nameCell;
    private CPGridViewItemCell _descriptionCell;

    private CPButtonAreaView _buttonArea;
    private CPIconLabelButton _resetToOriginalButton;

    private RPEditorFormattingSupport _formattingSupport;
    private ExecutionBlock _resetToOriginalBlock;

    /**
     * The block runs each time the enabled reset button is pressed.
     */
    public RVMetadataFieldOriginalView(ExecutionBlock resetToOriginalBlock)
    {
        _resetToOriginalBlock = resetToOriginalBlock;

        // Reset to Original Button
        _buttonArea = new CPButtonAreaView();
        PointExecutionBlock onResetPressed = new PointExecutionBlock()
        {
            public void invoke(int p0, int p1)
            {
                resetToOriginalPressed();
            }
        };
        String resetToOriginal = NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataResetToOriginal);
        _resetToOriginalButton = _buttonArea.addCenterButton(EMIcons.icons().getUndoIcon(), resetToOriginal, onResetPressed, CPIconButtonStyle.BORDERED);
        _resetToOriginalButton.setColor(ThemeManager.theme().getErrorColor().getNative());
        _resetToOriginalButton.disable();
        addView(_buttonArea);

        // Original Field Name
        _nameCell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "originalFieldNameCell");
        // The name and description cells share a left indent of padding20 plus padding3.
        int leftMargin = ThemeManager.theme().getPadding20() + ThemeManager.theme().getPadding3();
        _nameCell.setCustomLeftEdgePadding(leftMargin);
        addView(_nameCell);

        // Original Field Description
        _descriptionCell = new CPGridViewItemCell(CPTheme.itemGuideStyleMedium, "originalFieldDescription");
        _descriptionCell.setCustomLeftEdgePadding(leftMargin);
        _descriptionCell.getTextLabel().setTextWrapping(true);
        _descriptionCell.getTextLabel().setTextClipping(false);
        addView(_descriptionCell);

        // Grid View
        _gridView = new CPGridView();
        _gridView.headerHeight = 0;
        _gridView.rowSeparatorHeight = 0;
        // One density-scaled pixel between grid rows.
        _gridView.rowSpacing = NativeUIUtility.utility().densify(1);
        addView(_gridView);

        _dsh = new RPEditorSettingsDSH();
        CreateCellBlock sectionGenerator = new CreateCellBlock()
        {
            public CPGridViewCellBase invoke(CPGridView grid, CPCellPath path)
            {
                CPGridViewCellBase cell = createSectionCell(grid, path);
                // Section header cells are given null data; their text comes from the section key
                // in createSectionCell.
                cell.setData(null);
                return cell;
            }
        };
        _dsh.sectionHeaderCellGenerator = sectionGenerator;
        // Section headers are shown even when they would otherwise be left out.
        _dsh.setAlwaysDisplaySectionHeaders(true);
        _gridView.setDataSource(_dsh);
    }

    public void loadField(Field field)
    {
        // name
        _nameCell.getTextLabel().setText(field.getFieldName());

        // grid
        ArrayList data = resolveFieldData(field);
        _dsh.setData(data);
    }

    public void loadXmlaElement(IRPEditorXMLAFieldWrapper wrapper)
    {
        // name
        _nameCell.getTextLabel().setText(wrapper.getCaption());

        // description
        if (wrapper.getOriginalDescription() != null)
        {
            _descriptionCell.getTextLabel().setText(wrapper.getOriginalDescription());
            _descriptionCell.setIsHidden(false);
        }
        else
        {
            _descriptionCell.setIsHidden(true);
        }

        // grid
        ArrayList data = new ArrayList();
        _dsh.setData(data);
    }

    /**
     * Wraps the field in a column spec with an empty name. A date spec is resolved only for
     * date-based types and a number spec only for NUMBER; any other type gets nulls for both. The
     * two callbacks do nothing, so this view does not react to changes reported through them.
     */
    private ArrayList resolveFieldData(Field field)
    {
        TabularColumnSpec colSpec = new TabularColumnSpec("", field);

        DateFormattingSpec dateFormattingSpec = DashboardModelUtils.isDateBasedDataType(field.getFieldType()) ? ensureDateSpec(field) : null;
        NumberFormattingSpec numberFormattingSpec = field.getFieldType() == DashboardDataType.NUMBER ? ensureNumberSpec(field) : null;

        _formattingSupport = new RPEditorFormattingSupport(colSpec, false, dateFormattingSpec, numberFormattingSpec, FormattingDefaultSettings.appInstance(), false,
                new ExecutionBoolBlock()
                {
                    public void invoke(boolean p0)
                    {

                    }
                },
                new DoubleStringBlock()
                {
                    public void invoke(String p0, String p1)
                    {

                    }
                });

        ArrayList data = new ArrayList();
        // Each call creates a new formatting support object and a new item list, so loading
        // another field replaces the previous items.
        _formattingSupport.addEditorItems(data, true, true);

        return data;
    }

    /**
     * Falls back to the app's default NUMBER spec when the field has no formatting or formatting
     * of another kind.
     */
    private NumberFormattingSpec ensureNumberSpec(Field field)
    {
        FormattingSpec fs = field.getFormatting();
        if (fs == null || !(fs instanceof NumberFormattingSpec))
        {
            NumberFormattingSpec dfs = (NumberFormattingSpec)FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(DashboardDataType.NUMBER);
            return dfs;
        }

        return (NumberFormattingSpec)fs;
    }

    private DateFormattingSpec ensureDateSpec(Field field)
    {
        FormattingSpec fs = field.getFormatting();
        if (fs == null || !(fs instanceof DateFormattingSpec))
        {
            // The default is looked up by the field's own type, so each date-based type gets its
            // own default spec.
            DateFormattingSpec dfs = (DateFormattingSpec)FormattingDefaultSettings.appInstance().getDefaultFormattingSpec(field.getFieldType());
            return dfs;
        }

        return (DateFormattingSpec)fs;
    }

    private CPGridViewCellBase createSectionCell(CPGridView sender, CPCellPath path)
    {
        // Reuses a dequeued header cell with id "s" when there is one; styling is applied only
        // when a new cell is created, while the text is reset on every call.
        CPGridViewItemSectionHeaderCell sectionViewCell = (CPGridViewItemSectionHeaderCell)sender.dequeueReusableCellWithIdentifier("s");
        if (sectionViewCell == null)
        {
            sectionViewCell = new CPGridViewItemSectionHeaderCell(RPEditorSettingsBaseCell.getDefaultItemSizingGuide(), "s");
            sectionViewCell.setFont(ThemeManager.theme().getMediumFont());
            sectionViewCell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            sectionViewCell.disable();
            sectionViewCell.setIgnoreDisabledOpacity(true);
            sectionViewCell.setCornerRadius(0.0);
        }

        // The section key is run through localization before it is displayed.
        String group = _dsh.resolveSectionKey(path.sectionIndex);
        String localizedGroup = NativeEMLocalizeUtil.localize(group);
        sectionViewCell.getTextLabel().setText(localizedGroup);

        return sectionViewCell;
    }

    public void setResetToOriginalEnabled(boolean resetToOriginalEnabled)
    {
        if (resetToOriginalEnabled)
        {
            _resetToOriginalButton.enable();
        }
        else
        {
            _resetToOriginalButton.disable();
        }
    }

    private void resetToOriginalPressed()
    {
        _resetToOriginalBlock.invoke();
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // Layout Measurements
        int buttonAreaHeight = _buttonArea.getCalculatedHeight(width);
        int contentAreaHeight = height - buttonAreaHeight;

        layoutContentArea(0, 0, width, contentAreaHeight);

        int y = contentAreaHeight - ThemeManager.theme().getPadding5();
        measureView(_buttonArea, 0, y, width, buttonAreaHeight);
    }

    /**
     * With padding 10, small hit size 40, extra-large hit size 80 and height 300: the name cell is
     * at y 10, height 40; the description starts at y 60 with height min(80, 300 − 60 − 10 − 40) =
     * 80; the grid starts at y 150 with height 140.
     */
    private void layoutContentArea(int x, int y, int width, int height)
    {
        int outerPadding = ThemeManager.theme().getPadding10();
        int contentWidth = width - (outerPadding * 2);
        int _cellHeight = ThemeManager.theme().getSmallHitSize();

        // cell
        measureView(_nameCell, x + outerPadding, y + outerPadding, contentWidth, _cellHeight);
        y += _cellHeight + (2 * outerPadding);

        // description
        if (!_descriptionCell.getIsHidden())
        {
            int h = ThemeManager.theme().getExtraLargeHitSize();
            // The description is capped so that, at its largest, one cell height plus the outer
            // padding remains below it for the grid.
            h = Math.min(h, (height - y - outerPadding - _cellHeight));
            measureView(_descriptionCell, x + outerPadding, y, contentWidth, h);
            y += h + outerPadding;
        }

        // grid
        measureView(_gridView, x, y, width, height - y - outerPadding);
    }
}
