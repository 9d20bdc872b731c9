/*
 * Header view with a selection mode. Once it gets a manager id, the header disables its title and
 * adds a checkbox, radio-style when the manager uses single selection. Clicking the checkbox
 * toggles the widget document's selection in that manager. Each layout places the checkbox left of
 * the title and re-reads its checked state from the manager.
 */
package com.lorvotor.controls;

public class EMWidgetHeaderView extends WidgetHeaderView {
	
	public EMWidgetHeaderView(String contextId)
	{
		super(contextId);
	}
	
	CPCheckBox _selectionCheckbox;
	
	String _selectionManagerId;
	WidgetDocument _selectionWidgetDoc;
	
	/**
	 * Must run before layout or selectionChanged, because both use the stored id and document. The
	 * checkbox is created only on the first call, so its radio style reflects the manager seen at
	 * that time.
	 */
	public void setSelectionMode(String managerId, WidgetDocument wgtDoc)
	{
		_selectionManagerId = managerId;
		_selectionWidgetDoc = wgtDoc;
		
		getWidgetTitle().disable();
		getWidgetTitle().isInSelectionMode = true;
		getWidgetTitle().refreshLayout();
		
		if (_selectionCheckbox == null)
		{
			_selectionCheckbox = new CPCheckBox(getContextId(), "");
			
			if (getSelectionManager().getSingleSelectionMode())
			{
				_selectionCheckbox.isRadioButton = true;
			}
			
			_selectionCheckbox.addClickHandler(new PointExecutionBlock() {

				public void invoke(int x, int y) 
				{
					selectionChanged();				
				}
			});
			
			addView(_selectionCheckbox);
		}
	}
	
	public void selectionChanged()
	{
		// Inverts the current state, so an unchecked box becomes selected. The manager is updated
		// before the checkbox itself.
		boolean isSelected = _selectionCheckbox.getState() == CPCheckedState.NOT_CHECKED;
		
		getSelectionManager().documentSelectionChanged(_selectionWidgetDoc, isSelected);
		
		_selectionCheckbox.setChecked(isSelected ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
	}
	
	boolean getIsWidgetDocSelected()
	{
		return getSelectionManager().isDocumentSelected(_selectionWidgetDoc);
	}
	
	private EMLinkedDocumentSelectionManager getSelectionManager()
	{
		if (!CPStringUtility.isNullOrEmpty(_selectionManagerId))
		{
			return EMLinkedDocumentSelectionManager.managerForId(_selectionManagerId);
		}
		
		return null;
	}
	
	@Override
	protected int layoutHeaderButtons(int contentLeft, int headerY, int headerSize, int headerHeight,
			int titleLeft, int additionalVerticalPadding, int widgetOptionSize, int titleRightPadding) 
	{
		int outTitleLeft = titleLeft;
		
		if (!CPStringUtility.isNullOrEmpty(_selectionManagerId))
		{
			int paddingBetweenButtons = widgetOptionSize;
			
			int checkbox_left = contentLeft;
			
			outTitleLeft = checkbox_left + paddingBetweenButtons;
			
			// Centres the square checkbox vertically. A header 40 high with option size 24 gives a
			// top of 8, and the title then starts one option size to the right.
			int checkbox_top = (headerHeight - widgetOptionSize) / 2;
			
			_selectionCheckbox.setChecked(getIsWidgetDocSelected() ? CPCheckedState.CHECKED : CPCheckedState.NOT_CHECKED);
			measureView(_selectionCheckbox, checkbox_left, checkbox_top, widgetOptionSize, widgetOptionSize);
			
		}
		else
		{
			return super.layoutHeaderButtons(contentLeft, headerY, headerSize, headerHeight, titleLeft, additionalVerticalPadding, widgetOptionSize, titleRightPadding);
		}
		
		return outTitleLeft;
	}

}
