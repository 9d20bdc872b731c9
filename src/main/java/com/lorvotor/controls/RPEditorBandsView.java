/*
 * Shows the settings list for a single band: a color row always, plus a shape row when shape
 * selection is on. Each row's second block fills the row from the band and its first writes the
 * user's choice back. A color change rebuilds the list when the shape row is present, since its
 * preview uses the color; otherwise it closes the topmost popup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BandBase;
import com.lorvotor.reportplus.dashboardmodel.DashboardBandColorType;

import java.util.ArrayList;

public class RPEditorBandsView extends RPEditorSettingsView {
	
	BandBase _band;
	boolean _showShapeSelection;
	DashboardTheme _dTheme;
	
	public RPEditorBandsView(WidgetEditorDelegate inWidgetEditorDelegate, WidgetViewFeaturesDelegate inDelegate, BandBase inBand, DashboardTheme theme, boolean inShowShapeSelection )
	{
		super(null, null, inWidgetEditorDelegate, inDelegate, false, null);
		this._band = inBand;
		this._showShapeSelection = inShowShapeSelection;
		resetBandView();
		_dTheme = theme;
	}
	
	private void resetBandView()
	{	
		ArrayList items = resolveBandsItems();
		setItems(items);
	}
	
	private ArrayList resolveBandsItems()
	{
		ArrayList items = new ArrayList();
		
		if(_showShapeSelection)
			items.add(RPEditorSettingsInfo.createProperty(EMLocalizationKeys.shapeIndicator, "", RPEditorSettingsDisplayValueType.SHAPE, new ObjectBlock() {
				
				@Override
				public void invoke(Object inObject)
				{
					bandShapeChanged((RPEditorSettingsInfo)inObject);
				}
				
			}, new ObjectBlock() {
				
				@Override
				public void invoke(Object inObject)
				{
					setupBandShape((RPEditorSettingsInfo)inObject);
				}
			}));
				
		items.add(RPEditorSettingsInfo.createProperty(_showShapeSelection ? EMLocalizationKeys.color : "", "", RPEditorSettingsDisplayValueType.SMALL_COLOR, new ObjectBlock() {
			
			@Override
			public void invoke(Object inObject)
			{
				bandColorChanged((RPEditorSettingsInfo)inObject);
			}
			
		}, new ObjectBlock() {
			
			@Override
			public void invoke(Object inObject)
			{
				setupBandColor((RPEditorSettingsInfo)inObject);
			}
		}));

		return items;
	}
	
	private void setupBandColor(RPEditorSettingsInfo si)
	{
		// GREEN, YELLOW and RED map to indices 0, 1 and 2, matched to the theme's hi, mid and low
		// colors; YELLOW, for example, selects index 1 and the mid color. Any other band color
		// leaves colorIndex unchanged.
		if(_band.getColor() == DashboardBandColorType.GREEN)
			si.colorIndex = 0;
		else if(_band.getColor() == DashboardBandColorType.YELLOW)
			si.colorIndex = 1;
		else if(_band.getColor() == DashboardBandColorType.RED)
			si.colorIndex = 2;
		
		si.colors = new int[3];
		si.colors[0] = _dTheme.getCFHiColor();
		si.colors[1] = _dTheme.getCFMidColor();
		si.colors[2] = _dTheme.getCFLowColor();
	}
	
	private void bandColorChanged(RPEditorSettingsInfo si)
	{
		// Reverse of the mapping in setupBandColor; an index outside 0 to 2 leaves the band color
		// unchanged.
		if(si.colorIndex == 0)
			_band.setColor(DashboardBandColorType.GREEN);
		else if(si.colorIndex == 1)
			_band.setColor(DashboardBandColorType.YELLOW);
		else if(si.colorIndex == 2)
			_band.setColor(DashboardBandColorType.RED);
		
		if(_showShapeSelection)
			resetBandView();
		else
			CPPopupManager.closeTopMostPopup(true);
	}
	
	private void setupBandShape(RPEditorSettingsInfo si)
	{
		// The shape preview is drawn in the color resolved from the band's current color and the
		// theme.
		si.displayColor = VisualizationHelper.resolveBandColor(_band.getColor(), _dTheme);
		si.displayShape = _band.getShape();
	}
	
	private void bandShapeChanged(RPEditorSettingsInfo si)
	{
		_band.setShape(si.displayShape);
		
		// The rows are rebuilt so their setup blocks read the new shape.
		resetBandView();
	}
	
}
