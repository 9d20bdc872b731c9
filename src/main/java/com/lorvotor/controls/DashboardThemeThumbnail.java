/*
 * Draws a small fixed preview of a dashboard theme: a rounded background, a five-column chart, a
 * text gauge icon and a six-slice pie, with series colors taken from resolveBrushes. setModel
 * stores the document, builds a three-item flow layout definition from this view and resolves the
 * document's theme into _theme. draw does nothing until that definition exists.
 */
package com.lorvotor.controls;

import android.graphics.Canvas;

import com.lorvotor.reportplus.dashboardmodel.DashboardChartType;
import com.lorvotor.reportplus.dashboardmodel.Widget;

public class DashboardThemeThumbnail extends DynamicThumbnailBase {
    /*private*/ DashboardDocument _model;

    public DashboardThemeThumbnail() {
        super();
    }
    public void setModel(String modelIdentifier, DashboardDocument model){
        this.setModel(modelIdentifier, null, model);
    }
    @Override
    public void setModel(String modelIdentifier, Widget model, DashboardDocument document) {
        this._model = document;
        this._def = FlowLayoutManager.buildFlowLayoutDefinition(this, false, FlowLayoutDirection.PORTRAIT);
        this._theme = DashboardThemeManager.getTheme(document.getThemeId());

        // Renders immediately only once the view has a positive size; otherwise drawing waits for
        // a later render.
        if(this.getCurrentHeight() > 0 && this.getCurrentWidth() > 0){
            this.render(false);
        }
    }

    @Override
    public void draw(Canvas context, int width, int height, Object state) {
        if(this._def == null){
            return;
        }
        // Item size is 3% of the shorter side, so a 100 by 80 thumbnail gets 2.4.
        double smallerSide = Math.min(width, height);
        this._itemSpacing = 2;
        this._itemSize = (float)(smallerSide * .03);
        float drawnHeight = (float) height;
        float drawnWidth = (float) width;

        int padding = 0;
        float cornerSize = NativeUIUtility.utility().dedensify(ThemeManager.theme().getItemCornerRadius());

        this.drawRoundedRect(context, 0, 0, drawnWidth, drawnHeight, cornerSize, ThemeManager.theme().getItemBackgroundColor().getColor(), 0, 0);

        // Positions are in layout blocks. The chart starts 2 blocks in and is 28 blocks wide and
        // 57 tall. The icon and pie share the column to its right; the icon is 29 blocks tall, and
        // the pie starts 20 blocks down and is 39 blocks tall.
        float blockWidth = drawnWidth / (float)this._def.numberOfHorizontalBlocks;
        float blockHeight = drawnHeight / (float)this._def.numberOfVerticalBlocks;
        float largeVizWidth = 30 * blockWidth;
        float largeVizHeight = 60 * blockHeight;

        // The sample values are fixed, so only the colors change between thumbnails.
        int[] colors = this.resolveBrushes(0, 5);
        this.drawChartLayer(context, 2 *blockWidth, 0, largeVizWidth - 2 * blockWidth, largeVizHeight - 2 * blockHeight - blockHeight, 0, null, new double[]{80d, 70d, 90d, 65d, 75d}, drawnWidth, drawnHeight,
                DashboardChartType.COLUMN, 5, 0, colors);

        PathIcon icon = VizIcons.icons().getTextGaugeVisualizationIcon();
        this.drawIconViz(context, icon, largeVizWidth + blockWidth + padding, 0 , largeVizWidth - 2* blockWidth - padding, largeVizHeight / 2 - blockHeight * 1 - padding);
        this.drawPie(context, false, largeVizWidth + blockWidth + padding, 20 * blockHeight + padding, largeVizWidth- 2 * blockWidth - padding, (blockHeight * 2 * 20 - blockHeight) - padding, 6, this.resolveBrushes(0, 6));


        // The border is drawn last so it sits over the content.
        if(this.hideBorder == false){
            this.drawRoundedRect(context, 0f, 0f, drawnWidth, drawnHeight, cornerSize, 0, ColorUtility.applyAlphaToColor(20, (ThemeManager.theme().getDividerColor().getColor())), 1f);
        }
    }

    @Override
    public int numberOfItemsInFlowLayout() {
        // Three items of 60 by 60 blocks each feed the flow layout definition built in setModel.
        return 3;
    }

    @Override
    public int horizontalBlocksForItemInFlowLayout(int index) {
        return 60;
    }

    @Override
    public int verticalBlocksForItemInFlowLayout(int index) {
        return 60;
    }
}
