/*
 * Wraps an RVDynamicThumbnail in a bordered, clipped card. The outer view draws the theme border
 * and background, an inner clipped view sits inset by the theme padding, and the thumbnail fills
 * that inner view. The dashboard and widget setters pass straight through to the thumbnail, and
 * sizeChanged recomputes the corner radius and the inset layout on every resize.
 */
package com.lorvotor.controls;

public class RoundedDynamicThumbnail extends CPView
{
	CPView _insetView;
	RVDynamicThumbnail _dynamicThumbnail;

	public RoundedDynamicThumbnail(String contextId)
	{
		super(contextId);

		this.setBorderWidth(getCurrentTheme().getBorderWidth1());
		this.setBorderColor(getCurrentTheme().getDividerColor().getNative());
		this.setClipToBounds(true);

		this.setBackgroundColor(getCurrentTheme().getItemBackgroundColor().getNative());

		_insetView = new CPView(this.getContextId());
		_insetView.setClipToBounds(true);
		this.addView(_insetView);

		_dynamicThumbnail = new RVDynamicThumbnail(this.getContextId());
		// The outer view already draws the border, so the thumbnail's own border is turned off to
		// avoid a double outline.
		_dynamicThumbnail.hideBorder = true;
		_insetView.addView(_dynamicThumbnail);
	}

	public void setDashboard(DashboardDocument vo)
	{
		_dynamicThumbnail.setDashboard(vo);
	}

	public void setDashboard(DashboardDocument vo, String dashboardIdToRender) {
		_dynamicThumbnail.setDashboard(vo, dashboardIdToRender);
	}

	public void setWidget(WidgetDocument vo)
	{
		_dynamicThumbnail.setWidget(vo);
	}

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		// Views shorter than densify(50) get the smaller theme radius. Both views take the same
		// radius so the inner clip follows the outer curve.
		double cornerRadius = height < NativeUIUtility.utility().densify(50) ? getCurrentTheme().getSmallCornerRadius() : getCurrentTheme().getItemCornerRadius();
		this.setCornerRadius(cornerRadius);
		_insetView.setCornerRadius(cornerRadius);
		
		int margin = getCurrentTheme().getPadding3();
		// The inset frame is offset by the margin on each side, so it loses twice the margin; e.g.
		// width 200 with margin 8 leaves 184. The thumbnail then fills the inset at 0,0 in the
		// inset's own coordinates.
		measureView(this._insetView, margin, margin, width - 2 * margin, height - 2 * margin, 1.0);
		_insetView.measureView(this._dynamicThumbnail, 0, 0, width - 2 * margin, height - 2 * margin, 1.0);
	}

	@Override
	public void unload()
	{
		super.unload();
		
		_dynamicThumbnail.unload();
	}
}
