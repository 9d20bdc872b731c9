/*
 * Wraps a dynamic thumbnail in a rounded, clipped frame with a faint divider-coloured border. The
 * inner thumbnail is created on the first setModel call: a dashboard thumbnail when no widget is
 * given, otherwise a widget thumbnail. After that it fills the frame on each resize.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Widget;

public class RPRoundedDynamicThumbnail extends CPView
{
	DynamicThumbnailBase _dynamicThumbnail;
	
	public RPRoundedDynamicThumbnail()
	{
		setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		setBorderWidth(ThemeManager.theme().getBorderWidth1());
		
		int borderAlpha = 20;
		setBorderColor(ColorUtility.applyAlphaToNativeColor(borderAlpha, ThemeManager.theme().getDividerColor().getNative()));
		setClipToBounds(true);
	}
	
	void createThumb(boolean dashboard)
	{
		// The kind is fixed by the first call; later calls for the other kind reuse the existing
		// thumbnail.
		if ( _dynamicThumbnail == null )
		{
			if ( dashboard )
				_dynamicThumbnail = new DynamicDashboardThumbnail();
			else
				_dynamicThumbnail = new DynamicWidgetThumbnail();
			// The inner border is hidden, since the frame draws its own.
			_dynamicThumbnail.hideBorder = true;
			addView(_dynamicThumbnail);	
		}
	}
	
	public void setModel(String dashboardID, DashboardDocument modelInfo)
	{
		setModel(dashboardID, null, modelInfo);
	}
	
	public void setModel(String dashboardID, Widget widget, DashboardDocument modelInfo)
	{
		createThumb( widget == null );
		_dynamicThumbnail.setModel(dashboardID, widget, modelInfo);
	}
	
	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);	
		
		if ( _dynamicThumbnail != null )
			measureView(_dynamicThumbnail, 0, 0, width, height, 1.0);
	}
	
}
