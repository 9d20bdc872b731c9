/*
 * Grid cell that lets the user connect a dashboard global filter to one widget, then shows the
 * resulting binding. dataSet loads the thumbnail from the ConnectWidgetCellInfo returned by
 * getData. connectedStateChanged then switches between two states: unconnected, with the connect
 * button and a disabled thumbnail, and connected, with the source label, operator icon, target
 * label and overflow button. Every state change ends in sizeChanged, which lays out three rows.
 * Clicking the cell or the connect button runs connectFilter, which reuses an existing binding or
 * creates one and adds it to the widget. All methods cast and mutate the same info object, so data
 * must be set before any of them runs.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Binding;
import com.lorvotor.reportplus.dashboardmodel.DashboardGlobalFilterBindingOperatorType;
import com.lorvotor.reportplus.dashboardmodel.DataBasedGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.DateGlobalFilterBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.FieldBindingSource;
import com.lorvotor.reportplus.dashboardmodel.GlobalFilter;
import com.lorvotor.reportplus.dashboardmodel.GlobalVariableBindingTarget;
import com.lorvotor.reportplus.dashboardmodel.ParameterBindingSource;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class ConnectWidgetCell extends CPGridViewCellBase {

    /**
     * Top-row label; its text is refreshed from vizName on every layout pass.
     */
    CPOverflowLabel _fieldLabel;

    /**
     * Hidden until the widget is connected; clicking it opens the popup anchored on this button.
     */
    CPIconLabelButton   _overflow;

    /**
     * Rounded, clipping frame around the thumbnail.
     */
    CPView                  _thumbBorder;
    /**
     * Enabled only in the connected state, and its opacity in sizeChanged follows that enabled
     * state.
     */
    DynamicWidgetThumbnail  _thumbnail;

    CPViewBase          _bottomView;                        // bottom line container
    CPOverflowLabel     _sourceFieldLabel;                  // - source field label (placed left)
    CPOverflowLabel     _targetFieldLabel;                  // - target field label (placed right)
    PathIconView        _filterIconView;                    // - displayed when connected
    PathIconView        _operatorIconView;                  // - icon view describing operator
    CPIconLabelButton   _connectButton;                     // connect button

    public ConnectWidgetCell(String identifier) {
        super(identifier);
        this.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        this.setBorderWidth(ThemeManager.theme().getBorderWidth1());
        this.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.setClipToBounds(true);

        // A connected cell opens the edit action on click, and an unconnected one tries to connect
        // directly.
        this.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                ConnectWidgetCellInfo data = (ConnectWidgetCellInfo)ConnectWidgetCell.this.getData();
                if (data.isFilterConnectedToWidget){
                    data.editWidgetConnectionAction.invoke(data);
                } else {
                    ConnectWidgetCell.this.connectFilter();
                }

            }
        });

        // init first line label
        _fieldLabel = new CPOverflowLabel();
        _fieldLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
        _fieldLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
        this.addView(_fieldLabel);

        // init overflow menu button
        _overflow = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);
        _overflow.setIcon(EMIcons.icons().getOverflowIcon());
        _overflow.setIsHidden(true);
        _overflow.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                ConnectWidgetCell.this.showPopup(_overflow);
            }
        });
        this.addView(_overflow);

        // init thumbnail
        _thumbBorder = new CPView();
        _thumbBorder.setCornerRadius(ThemeManager.theme().getItemCornerRadius());
        _thumbBorder.setClipToBounds(true);
        this.addView(_thumbBorder);

        _thumbnail = new DynamicWidgetThumbnail();
        // The thumbnail's own border is turned off because _thumbBorder draws the rounded, clipped
        // frame.
        _thumbnail.hideBorder = true;

        _thumbBorder.addView(_thumbnail);

        // init bottom view background
        _bottomView = new CPViewBase();
        _bottomView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        this.addView(_bottomView);

        // init label to display source field when connected
        _sourceFieldLabel = new CPOverflowLabel();
        _sourceFieldLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        // Placeholder only; connectedStateChanged sets the real text before the label is shown.
        _sourceFieldLabel.setText("text");
        _sourceFieldLabel.setTextAlignment(3);
        _sourceFieldLabel.setTextColor(ThemeManager.theme().getAccentColor().getNative());
        _bottomView.addView(_sourceFieldLabel);

        // init label to display target field when connected
        _targetFieldLabel = new CPOverflowLabel();
        _targetFieldLabel.setFont(ThemeManager.theme().getFontSizeSecondary(), ThemeManager.theme().getRegularFont());
        _targetFieldLabel.setText("text");
        _targetFieldLabel.setTextAlignment(3);
        _targetFieldLabel.setTextColor(ThemeManager.theme().getAccentColor().getNative());
        _bottomView.addView(_targetFieldLabel);

        // init icons
        _filterIconView = new PathIconView();
        _filterIconView.setIcon(EMIcons.icons().getFilterIcon());
        _filterIconView.setIconColor(ThemeManager.theme().getAccentColor().getNative());
        _filterIconView.outlineOnly = false;
        // Shown only when connectedStateChanged finds the widget connected.
        _filterIconView.setIsHidden(true);
        _bottomView.addView(_filterIconView);

        // No icon yet; connectedStateChanged picks one from the binding operator.
        _operatorIconView = new PathIconView();
        _operatorIconView.setIconColor(ThemeManager.theme().getAccentColor().getNative());
        _operatorIconView.outlineOnly = false;
        _operatorIconView.setIsHidden(true);
        _bottomView.addView(_operatorIconView);

        // init connect button
        _connectButton = new CPIconLabelButton(CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.ACCENT);
        // Null icon makes this a text-only button.
        _connectButton.setIcon(null);
        _connectButton.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.connect));
        _bottomView.addView(_connectButton);

        // The button is visible only while unconnected, so clicking it always attempts a
        // connection.
        _connectButton.addClickHandler(new PointExecutionBlock() {
            @Override
            public void invoke(int x, int y) {
                ConnectWidgetCell.this.connectFilter();
            }
        });
    }

    @Override
    public void sizeChanged(int newWidth, int newHeight) {
        super.sizeChanged(newWidth, newHeight);

        ConnectWidgetCellInfo data = (ConnectWidgetCellInfo)this.getData();
        _fieldLabel.setText(data.vizName);

        final int padding3 = ThemeManager.theme().getPadding3();
        final int padding10 = ThemeManager.theme().getPadding10();
        final int padding20 = ThemeManager.theme().getPadding20();
        final int mediumHitSize = ThemeManager.theme().getMediumHitSize();

        // first line - description label
        _fieldLabel.calculateSize(newWidth);
        int fieldLabelHeight = _fieldLabel.getCalculatedHeight();
        // Width newWidth - mediumHitSize leaves room for the overflow button on the right, and the
        // y offset centres the label in the top row.
        measureView(_fieldLabel, padding10, mediumHitSize / 2 - fieldLabelHeight / 2, newWidth - mediumHitSize, fieldLabelHeight);

        int currentY = mediumHitSize;

        // first line - overflow menu
        _overflow.calculateSizeToFit();
        int overflowWidth = _overflow.getCalculatedWidth();
        int overflowheight = _overflow.getCalculatedHeight();
        measureView(_overflow, newWidth - overflowWidth - padding3, mediumHitSize / 2 - overflowheight / 2, overflowWidth, overflowheight);

        // second line - thumbnail
        measureView(_thumbBorder, padding10, currentY, newWidth - 2 * padding10, newHeight - currentY - mediumHitSize, 1.0);
        // Uses the disabled opacity when the widget is not connected, so an unconnected thumbnail
        // appears dimmed.
        _thumbBorder.measureView(_thumbnail, 0, 0, newWidth - 2 * padding10, newHeight - currentY - mediumHitSize,
                _thumbnail.isDisabled() ? ThemeManager.theme().getDisabledOpacity() : ThemeManager.theme().getRestOpacity());

        // third line - connect button
        measureView(_bottomView, padding10, newHeight - mediumHitSize, newWidth - 2 * padding10, mediumHitSize);
        int bottomViewWidth = newWidth - 2 * padding10;

        // Square filter icon, padding20 wide, at the left edge and vertically centred.
        _bottomView.measureView(_filterIconView, 0, mediumHitSize/2 - padding20 / 2, padding20, padding20);

        // Spans the whole bottom row, inset by padding10 above and below; it overlaps the labels,
        // but connectedStateChanged shows only one set at a time.
        _bottomView.measureView(_connectButton,
                0,
                padding10,
                bottomViewWidth,
                mediumHitSize - 2 * padding10);

        // Example: with bottomViewWidth 300, padding20 20, padding3 3 and padding10 10,
        // labelsSpace is 300-20-6-10=264, and each label is first measured against 132.
        int labelsSpace = bottomViewWidth - padding20 - padding3 * 2 - padding10; //spaces: filter icon | gap | operator icon | gap
        _sourceFieldLabel.calculateSize(labelsSpace / 2);
        _targetFieldLabel.calculateSize(labelsSpace / 2);

        int sourceLabelWidth = _sourceFieldLabel.getCalculatedWidth();
        int sourceLabelHeight = _sourceFieldLabel.getCalculatedHeight();
        int targetLabelWidth = _targetFieldLabel.getCalculatedWidth();
        int targetLabelHeight = _targetFieldLabel.getCalculatedHeight();

        // With no operator icon (no target shown), the source label sits right after the filter
        // icon at its measured width.
        if (_operatorIconView.getIsHidden()) {
            _bottomView.measureView(_sourceFieldLabel,
                    padding20,
                    mediumHitSize/2 - sourceLabelHeight / 2,
                    sourceLabelWidth,
                    sourceLabelHeight);
        } else {
            if (sourceLabelWidth <= labelsSpace / 2) {
                _bottomView.measureView(_sourceFieldLabel,
                        padding20,
                        mediumHitSize/2 - sourceLabelHeight / 2,
                        sourceLabelWidth,
                        sourceLabelHeight);
            } else {
                // let the source label use the space the target label doesn't need
                int leftOver = sourceLabelWidth - (labelsSpace / 2);
                // Source gains the smaller of its overflow and the target's unused half. Example
                // with half 132: a source width of 180 gives leftOver 48, a target width of 100
                // gives extraSpace 32, so the source gets 164.
                int extraSpace = Math.max(0, (labelsSpace / 2) - targetLabelWidth);
                sourceLabelWidth = (labelsSpace / 2) + (leftOver < extraSpace ? leftOver : extraSpace);
                _bottomView.measureView(_sourceFieldLabel,
                        padding20,
                        mediumHitSize/2 - sourceLabelHeight / 2,
                        sourceLabelWidth,
                        sourceLabelHeight);
            }

            // The operator icon follows the source label after a padding3 gap. The target starts
            // after the icon and a second gap and takes whatever labelsSpace remains. Continuing
            // the example: icon at x=187, target at x=200 with width 100.
            int operatorIconPosX = padding20 + sourceLabelWidth;
            _bottomView.measureView(_operatorIconView,
                    operatorIconPosX + padding3,
                    mediumHitSize/2 - padding10 / 2,
                    padding10,
                    padding10);

            _bottomView.measureView(_targetFieldLabel,
                    operatorIconPosX + padding3 * 2 + padding10,
                    mediumHitSize/2 - targetLabelHeight / 2,
                    labelsSpace - sourceLabelWidth,
                    targetLabelHeight);
        }
    }

    /**
     * Shows progress, then looks up an existing binding between the widget and the snapshot's
     * global filter. If there is none, it asks FiltersUtility to create one from data.filter.
     * Always ends with connectedStateChanged(true), which fires connectionStateChangedAction.
     */
    private void connectFilter()
    {
        ProgressHelper.showProgress(this);
        ConnectWidgetCellInfo data = (ConnectWidgetCellInfo)this.getData();
        GlobalFilter gf = (GlobalFilter)data.snapshot.getFilter();
        Widget w = data.widget;
        Binding binding = FiltersUtility.utility().getBinding(data.widget, gf);
        if (binding == null) {
            binding = FiltersUtility.utility().createWidgetToGlobalFilterBinding(data.widget, data.filter);
            // No automatic binding is possible, so the user configures it through the edit action.
            // Progress is hidden here because connectedStateChanged only hides it in the connected
            // branch, and the connected flag is left as it was.
            if (binding == null) {
                data.editWidgetConnectionAction.invoke(data);
                ProgressHelper.hideProgress(this, false);
            } else {
                // Appending to the widget's binding list lets later getBinding lookups, such as
                // the one in connectedStateChanged, find the new binding.
                data.widget.getDataSpec().getBindings().getBindings().add(binding);
                data.isFilterConnectedToWidget = true;
            }
        }
        else {
            data.isFilterConnectedToWidget = true;
        }
        // Remains null when no binding could be created.
        data.binding = binding;
        this.connectedStateChanged(true);
    }

    @Override
    protected void dataSet()
    {
        super.dataSet();
        ConnectWidgetCellInfo data = (ConnectWidgetCellInfo)this.getData();
        // Set thumbnail
        _thumbnail.setModel(null, data.widget, data.dashboard);
        this.connectedStateChanged(false);
        this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());
    }

    public void connectedStateChanged(boolean notify)
    {
        ConnectWidgetCellInfo data = (ConnectWidgetCellInfo)this.getData();
        boolean isConnected = data.isFilterConnectedToWidget;

        _connectButton.setIsHidden(isConnected);
        _sourceFieldLabel.setIsHidden(!isConnected);
        _targetFieldLabel.setIsHidden(!isConnected);
        _filterIconView.setIsHidden(!isConnected);
        _operatorIconView.setIsHidden(!isConnected);
        _overflow.setIsHidden(!isConnected);

        if (isConnected) {
            _thumbnail.enable();
            ProgressHelper.hideProgress(this, true);
            GlobalFilter gf = (GlobalFilter)data.snapshot.getFilter();
            Binding binding = FiltersUtility.utility().getBinding(data.widget, gf);
            // A second binding carries the end of a date range when two parameters feed one date
            // filter.
            Binding bindingToEndDate = FiltersUtility.utility().getSecondBinding(data.widget, gf);
            String sourceText;
            String targetText = "";

            // The widget is marked connected but has no binding yet, so only a configure prompt is
            // shown.
            if (binding == null) {
                sourceText = NativeEMLocalizeUtil.localize(EMLocalizationKeys.configureYourConnection);
                _targetFieldLabel.setIsHidden(true);
                _operatorIconView.setIsHidden(true);
            }
            else {
                // Two parameter sources feeding a date filter are shown as one range. For example,
                // parameters From and To give "[From, To]", with no target or operator.
                if ((bindingToEndDate != null) &&
                        (binding.getSource() instanceof ParameterBindingSource) && (bindingToEndDate.getSource() instanceof ParameterBindingSource) &&
                        (binding.getTarget() instanceof DateGlobalFilterBindingTarget)) {

                    sourceText = "[" + ((ParameterBindingSource) binding.getSource()).getParameterName() + ", " +
                            ((ParameterBindingSource)bindingToEndDate.getSource()).getParameterName() + "]";
                    _targetFieldLabel.setIsHidden(true);
                    _operatorIconView.setIsHidden(true);
                }
                else {
                    if (binding.getSource() instanceof FieldBindingSource) {
                        sourceText = ((FieldBindingSource)binding.getSource()).getFieldName();
                    }
                    else if (binding.getSource() instanceof ParameterBindingSource) {
                        sourceText = ((ParameterBindingSource)binding.getSource()).getParameterName();
                    }
                    else {
                        sourceText = "";
                    }

                    // BETWEEN adds the in-date-range suffix and hides the target side. CONTAINS
                    // and EQUALS pick their icon, and any other operator leaves the icon
                    // unchanged.
                    if (binding.getOperator() == DashboardGlobalFilterBindingOperatorType.BETWEEN) {
                        sourceText += " " + NativeEMLocalizeUtil.localize(EMLocalizationKeys.inDateRange);
                        _targetFieldLabel.setIsHidden(true);
                        _operatorIconView.setIsHidden(true);
                    }
                    else {
                        if (binding.getOperator() == DashboardGlobalFilterBindingOperatorType.CONTAINS) {
                            _operatorIconView.setIcon(EMIcons.icons().getContainsIcon());
                        }
                        else if (binding.getOperator() == DashboardGlobalFilterBindingOperatorType.EQUALS) {
                            _operatorIconView.setIcon(EMIcons.icons().getEqualsIcon());
                        }
                    }

                    // Target text depends on the target type. A date target with no field name
                    // falls back to the localized date-filter label, and any other type leaves the
                    // text empty.
                    if (binding.getTarget() instanceof DataBasedGlobalFilterBindingTarget) {
                        DataBasedGlobalFilterBindingTarget target = (DataBasedGlobalFilterBindingTarget)binding.getTarget();
                        targetText = target.getGlobalFilterFieldName();
                    }
                    else if (binding.getTarget() instanceof DateGlobalFilterBindingTarget) {
                        DateGlobalFilterBindingTarget target = (DateGlobalFilterBindingTarget)binding.getTarget();
                        targetText = target.getGlobalFilterFieldName() != null ? target.getGlobalFilterFieldName() : NativeEMLocalizeUtil.localize(EMLocalizationKeys.dateFilter);
                    }
                    else if (binding.getTarget() instanceof GlobalVariableBindingTarget) {
                        GlobalVariableBindingTarget target = (GlobalVariableBindingTarget)binding.getTarget();
                        targetText = target.getGlobalVariableName();
                    }
                }
            }
            _operatorIconView.render(false);
            _sourceFieldLabel.setText(sourceText);
            _targetFieldLabel.setText(targetText);
        }
        else {
            _thumbnail.disable();
        }
        // Layout must run again because the operator icon's visibility changes where sizeChanged
        // places the labels.
        this.sizeChanged(this.getCurrentWidth(), this.getCurrentHeight());

        // Only connectFilter passes true, and the callback receives the widget rather than the
        // info object.
        if (notify) {
            data.connectionStateChangedAction.invoke(data.widget);
        }
    }
}
