/*
 * Template callbacks for funnel chart legends. One gathers the chart's badge, label and legend
 * object and hands them to LegendTemplates.coreLegendItemRender. Another draws the badge itself as
 * an outlined rectangle. The two measure callbacks are empty.
 */
package com.lorvotor.mobile.controls;

class FunnelLegendTemplates {

	public static void funnelLegendItemRender(DataTemplateRenderInfo info) {
		DataContext ctx = (DataContext) info.data;
		XamFunnelChart s = (XamFunnelChart) ctx.getSeries();

		DataTemplate badgeTemplate = s.getLegendItemBadgeTemplate();

		Object itemLabel = ctx.getItemLabel();
		// Falls back to the fixed text when the context has no item label; any other label is
		// shown through its toString.
		String textItemLabel = "Funnel Item";
		if (itemLabel != null)
			textItemLabel = itemLabel.toString();

		DiscreteLegendBadgeInformation badgeReturn = s
				.getDiscreteLegendBadgeInfo(ctx);

		// The badge's render context is readied before coreLegendItemRender receives the badge.
		badgeReturn.getBadge().ensureRenderContextReady();

		Object externalLegend = null;
		ItemLegend legend = s.getLegend();
		// With no legend attached, externalLegend stays null and is passed on as such.
		if (legend != null)
			externalLegend = legend.getExternalObject();

		LegendTemplates.coreLegendItemRender(
				s.getDiscreteLegendItem(ctx), badgeReturn.getBadge(),
				badgeReturn.getContext(), info.context, info.xPosition,
				info.yPosition, info.availableWidth, info.availableHeight,
				info.data, textItemLabel, badgeTemplate, info.passInfo,
				externalLegend, true);
	}

	public static void defaultLegendItemMeasure(DataTemplateMeasureInfo context) {
	}

	public static void legendItemBadgeMeasure(DataTemplateMeasureInfo context) {
	}

	public static void funnelBadgeTemplate(DataTemplateRenderInfo info) {
		FunnelSliceDataContext ctx = (FunnelSliceDataContext) info.data;

		if (ctx.getItemBrush() != null)
			ctx.setActualItemBrush(ctx.getItemBrush());
		else
			ctx.setActualItemBrush(ctx.getItemBrush());

		RenderingContext rc = (RenderingContext) info.context;

		Rectangle rect = new Rectangle();

		// With availableWidth 50, availableHeight 20 and thickness 2, the rectangle is 44 by 16 at
		// left 3, top 2: inset by the stroke thickness, plus one extra pixel on each horizontal
		// side.
		rect.setWidth(info.availableWidth - ctx.getThickness() * 2 - 2);
		rect.setHeight(info.availableHeight - ctx.getThickness() * 2);
		rect.setCanvasLeft(ctx.getThickness() + 1);
		rect.setCanvasTop(ctx.getThickness());

		rect.setStrokeThickness(ctx.getThickness());
		rect.setFill(ctx.getItemBrush());
		rect.setStroke(ctx.getItemOutline());

		rc.renderRectangle(rect);

	}
}
