/*
 * Legend that builds and renders items per data item from a legend series.
 */
package com.lorvotor.mobile.controls;

interface IChartItemLegend extends IChartLegend {

    void createItemwiseLegendItems(List__1<UIElement> items, ILegendSeries itemsSource);

    void createLegendItemsInsert(List__1<UIElement> items, ILegendSeries itemsSource);

    void renderItemwiseContent(ILegendSeries itemsToRender);
}
