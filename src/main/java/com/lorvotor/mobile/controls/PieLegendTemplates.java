/*
 * Static render callbacks for pie and doughnut legends. The item renderers resolve a label, the
 * badge information and any external legend, then hand all drawing to
 * LegendTemplates.coreLegendItemRender. The badge templates choose a fill brush and draw one
 * rectangle inset by the slice stroke thickness. Both measure callbacks are empty. The pie and
 * doughnut variants differ only in their fallback label text.
 */
package com.lorvotor.mobile.controls;

class PieLegendTemplates
{
	public static void defaultLegendItemMeasure(DataTemplateMeasureInfo measureInfo)
	{
		
	}
	public static void legendItemBadgeMeasure(DataTemplateMeasureInfo measureInfo)
	{
		
	}
	public static void pieLegendItemRender(DataTemplateRenderInfo renderInfo)
	{
		// renderInfo.data must be a PieSliceDataContext whose series is a PieChartBase; otherwise
		// the casts throw.
		PieSliceDataContext data = (PieSliceDataContext)renderInfo.data;
		PieChartBase series = (PieChartBase)data.getSeries();
		DataTemplate template = series.getLegendItemBadgeTemplate();
		Object label = data.getLegendLabel();
		if (label == null)
		{
			label = "Pie Item";
		}
		DiscreteLegendBadgeInformation badgeInfo = series.getDiscreteLegendBadgeInfo(data);
		// Readies the badge's render context before the core renderer draws with it.
		badgeInfo.getBadge().ensureRenderContextReady();
		Object externalLegend = null;
		LegendBase legend = series.getLegend();
		// Without a legend, null is passed as the external legend.
		if (legend != null)
		{
			externalLegend = legend.getExternalObject();
		}
		LegendTemplates.coreLegendItemRender(series.getDiscreteLegendItem(data), badgeInfo.getBadge(), badgeInfo.getContext(), renderInfo.context, renderInfo.xPosition, renderInfo.yPosition, renderInfo.availableWidth, renderInfo.availableHeight, renderInfo.data, label.toString(), template, renderInfo.passInfo, externalLegend, true);
	}
	public static void pieBadgeTemplate(DataTemplateRenderInfo renderInfo)
	{
		PieSliceDataContext data = (PieSliceDataContext)renderInfo.data;
		Object context = renderInfo.context;
		// An explicit item brush takes priority over the slice background. The choice is stored as
		// the actual item brush, which supplies the fill below.
		if (data.getItemBrush() != null)
		{
			data.setActualItemBrush(data.getItemBrush());
		}
		else
		{
			data.setActualItemBrush(data.getSlice().getBackground());
		}
		RenderingContext rc = (RenderingContext)context;
		Slice slice = data.getSlice();
		Rectangle r = new Rectangle();
		// The width loses twice the stroke thickness plus 2, and the left offset is the thickness
		// plus 1. The height and top use the thickness alone. For example, width 20 with thickness
		// 1 gives a rectangle 16 wide starting at 2.
		r.setWidth(renderInfo.availableWidth - slice.getStrokeThickness() * 2.0 - 2.0);
		r.setHeight(renderInfo.availableHeight - slice.getStrokeThickness() * 2.0);
		r.setCanvasLeft(slice.getStrokeThickness() + 1.0);
		r.setCanvasTop(slice.getStrokeThickness());
		r.setStrokeThickness(slice.getStrokeThickness());
		// A NaN opacity leaves the rectangle's own default opacity in place.
		if (!Double.isNaN(data.getOpacity()))
		{
			r.setOpacity(data.getOpacity());
		}
		r.setFill(data.getActualItemBrush());
		r.setStroke(data.getOutline());
		rc.renderRectangle(r);
	}
	/**
	 * Works exactly like pieLegendItemRender, apart from the fallback label.
	 */
	public static void doughnutLegendItemRender(DataTemplateRenderInfo renderInfo)
	{
		PieSliceDataContext data = (PieSliceDataContext)renderInfo.data;
		PieChartBase series = (PieChartBase)data.getSeries();
		DataTemplate template = series.getLegendItemBadgeTemplate();
		Object label = data.getLegendLabel();
		if (label == null)
		{
			label = "Doughnut Item";
		}
		DiscreteLegendBadgeInformation badgeInfo = series.getDiscreteLegendBadgeInfo(data);
		badgeInfo.getBadge().ensureRenderContextReady();
		Object externalLegend = null;
		LegendBase legend = series.getLegend();
		if (legend != null)
		{
			externalLegend = legend.getExternalObject();
		}
		LegendTemplates.coreLegendItemRender(series.getDiscreteLegendItem(data), badgeInfo.getBadge(), badgeInfo.getContext(), renderInfo.context, renderInfo.xPosition, renderInfo.yPosition, renderInfo.availableWidth, renderInfo.availableHeight, renderInfo.data, label.toString(), template, renderInfo.passInfo, externalLegend, true);
	}
	/**
	 * Same sizing and brush rules as pieBadgeTemplate.
	 */
	public static void doughnutBadgeTemplate(DataTemplateRenderInfo renderInfo)
	{
		PieSliceDataContext data = (PieSliceDataContext)renderInfo.data;
		Object context = renderInfo.context;
		if (data.getItemBrush() != null)
		{
			data.setActualItemBrush(data.getItemBrush());
		}
		else
		{
			data.setActualItemBrush(data.getSlice().getBackground());
		}
		RenderingContext rc = (RenderingContext)context;
		Slice slice = data.getSlice();
		Rectangle r = new Rectangle();
		r.setWidth(renderInfo.availableWidth - slice.getStrokeThickness() * 2.0 - 2.0);
		r.setHeight(renderInfo.availableHeight - slice.getStrokeThickness() * 2.0);
		r.setCanvasLeft(slice.getStrokeThickness() + 1.0);
		r.setCanvasTop(slice.getStrokeThickness());
		r.setStrokeThickness(slice.getStrokeThickness());
		if (!Double.isNaN(data.getOpacity()))
		{
			r.setOpacity(data.getOpacity());
		}
		r.setFill(data.getActualItemBrush());
		r.setStroke(data.getOutline());
		rc.renderRectangle(r);
	}
}
