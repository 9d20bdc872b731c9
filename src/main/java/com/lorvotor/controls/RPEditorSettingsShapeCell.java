/*
 * Shows a fixed set of six shape buttons, laid out right to left at the row's right edge. Each
 * button stores its shape's serialized form in tagData. A click sets the info's displayShape to
 * that shape, or to NONE if it was already selected, and invokes itemClickedAction. dataSet paints
 * every button in the theme's unchecked color, then paints the one matching displayShape in
 * displayColor. The row takes no UI interaction or clicks of its own; only the buttons respond.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardEnumDeserialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;
import com.lorvotor.reportplus.dashboardmodel.DashboardShapeType;

import java.util.ArrayList;

public class RPEditorSettingsShapeCell extends RPEditorSettingsBaseCell
{
	ArrayList _buttons = new ArrayList();
	int _bandColor;
	
	public RPEditorSettingsShapeCell(String sizingGuide)
	{
		super(sizingGuide);
		
        addShapeButton(UIPathIcons.icons().getFilledCircleIcon(), DashboardShapeType.CIRCLE);
        addShapeButton(UIPathIcons.icons().getCFUpTriangleIcon(), DashboardShapeType.ARROW_UP);
        addShapeButton(UIPathIcons.icons().getCFDownTriangleIcon(), DashboardShapeType.ARROW_DOWN);
        addShapeButton(UIPathIcons.icons().getCFLeftTriangleIcon(), DashboardShapeType.ARROW_LEFT);
        addShapeButton(UIPathIcons.icons().getCFRightTriangleIcon(), DashboardShapeType.ARROW_RIGHT );
        addShapeButton(UIPathIcons.icons().getDashIcon(), DashboardShapeType.DASH);
	}

	public RPEditorSettingsShapeCell(String contextId, String sizingGuide)
	{
		this(sizingGuide);
		_contextId = contextId;
	}
	
	private void addShapeButton(PathIcon icon, DashboardShapeType shape)
	{
		class ShapeHolder{
			public DashboardShapeType shape;
		}
		ShapeHolder holder = new ShapeHolder();
		
		holder.shape = shape;
		CPIconButton button = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
		button.setIcon(icon);
		
		// The shape is serialized into tagData so dataSet can read it back and compare it with
		// displayShape.
		button.tagData = DashboardEnumSerialization.writeShapeType(holder.shape);
		button.addClickHandler(new PointExecutionBlock()
		{
            @Override
            public void invoke(int x, int y) 
            {
            	RPEditorSettingsShapeCell.this.shapeSelected(holder.shape);
            }
        });

		getContentContainer().addView(button);
		_buttons.add(button);
	}
	
	@Override 
    protected boolean handlesUIInteraction()
	{
		return false;
	}

	public void shapeSelected(DashboardShapeType shape)
	{
		if (getData() != null)
		{
			RPEditorSettingsInfo info = (RPEditorSettingsInfo) getData();
			// Clicking the selected shape clears it: with CIRCLE selected, a click on CIRCLE gives
			// NONE and a click on DASH gives DASH.
			info.displayShape = info.displayShape == shape ? DashboardShapeType.NONE : shape;
			info.itemClickedAction.invoke(info);
		}
	}
	
	@Override
	protected void dataSet()
	{
		super.dataSet();
		//Set select icon color to current color
		//other colors should match uncheckedButtonColor
		resetIconColors();
		
		RPEditorSettingsInfo info = (RPEditorSettingsInfo) getData();
		_bandColor = info.displayColor;
		
		for (int i=0; i<_buttons.size(); i++){
			CPIconButton btn = (CPIconButton) _buttons.get(i);
			// The loop stops at the first match; NONE matches no button, so all of them keep the
			// unchecked color.
			if (DashboardEnumDeserialization.readShapeType((String) btn.tagData) == (info.displayShape)){
				btn.setColor(ColorUtility.convertToNative(info.displayColor));
				break;
			}
		}
	}

	private void resetIconColors()
	{
		for (int i=0; i<_buttons.size(); i++){
			CPIconButton btn = (CPIconButton) _buttons.get(i);
			btn.setColor(ThemeManager.theme().getUncheckedColor().getNative());
		}
    }

	@Override
	protected int textLabelAreaChanged(int x, int y, int width, int height) 
	{
		// Buttons are squares whose side comes from the button guide, placed from the last one at
		// the right edge leftward and centred vertically. Example: width 300, side 30; six buttons
		// take 180, the first sits at x+120, and 120 is returned for the label area.
		int buttonWidth = getSizingGuide().getButtonGuide().getSize();
		
		int countingX = x + width - buttonWidth;
		for (int i=_buttons.size()-1; i>=0; i--)
		{
			CPIconButton btn = (CPIconButton) _buttons.get(i);
			getContentContainer().measureView(btn, countingX, height / 2 - buttonWidth / 2, buttonWidth, buttonWidth, 1.0);
			countingX -= buttonWidth;
		}
		
		return width - buttonWidth * _buttons.size();
	}

	@Override
	protected void handleClick(int localX, int localY) {
	}
}
