/*
 * Grid cell for a team, with a multi-team icon on the left, the name label, and an edit icon
 * placed after the text. dataSet uses the data string both as a document id for the name and as a
 * member id for the icon. setEditable shows or hides the edit icon and switches the cursor, and
 * textLabelAreaChanged narrows the label to leave room for that icon.
 */
package com.lorvotor.controls;

/**
 * A view cell for team.
 */
public class EMTeamCell extends CPGridViewItemIconCell
{
	/// <summary>
	/// The icon used to represent the team
	/// </summary>
	EMMultiTeamIconView _teamIconView;

	CPViewBase _editPositionView;
    
	PathIconView _editIcon;

	public EMTeamCell(String identifier)
	{
		super(CPTheme.itemGuideStyleSmall, identifier);

		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());

		setOverflowVisiblity(true);
		
		_teamIconView = new EMMultiTeamIconView();
		
		addView(_teamIconView);

		// Invisible anchor over the label area, returned by getEditPositioningView; it is measured
		// only while the edit icon is visible.
		_editPositionView = new CPViewBase();
		
		addView(_editPositionView);

		_editIcon = new PathIconView();
		_editIcon.setIsHidden(true);
		_editIcon.setIcon(EMIcons.icons().getEditIcon());
		_editIcon.setIconColor(ThemeManager.theme().getForegroundColor().getNative());
		addView(_editIcon);
	}

	public void setEditable(boolean value)
	{
		if (value)
		{
			_editIcon.setIsHidden(false);
			setCursor(CPCursors.TEXT);
		}
		else
		{
			_editIcon.setIsHidden(true);
			setCursor(CPCursors.DEFAULT);
		}
	}

	public CPViewBase getEditPositioningView()
	{
		return _editPositionView;
	}

	protected void layoutLeftContentArea(int x, int y, CPItemLayoutGuide layoutGuide)
	{
		// Falls back to the base left layout when layoutIcon reports it did not lay out the team
		// icon.
		if (layoutIcon(_teamIconView, 0, x, y, layoutGuide) == false)
			super.layoutLeftContentArea(x, y, layoutGuide);
	}
	
	protected int textLabelAreaChanged(int x, int y, int w, int h)
	{
		if (_editIcon.getIsHidden() == false)
		{
			// Icon side is three quarters of the label height. E.g. h=20 gives size 15; with x=10,
			// w=200, pad=8, farthest is 233, and at width 220 w shrinks by 13 to 187, putting the
			// icon at x=205 and y+3.
			int size = (int) (h * .75);
			int pad = ThemeManager.theme().getPadding3();
			
            int farthest = x + w + pad + size;
			if (farthest > getCurrentWidth())
				w -= farthest - getCurrentWidth();

		    
			measureView(_editIcon, x + w + pad, y + (h / 2 - size / 2), size, size);
		    measureView(_editPositionView, x, y,  w, h);
		}
		// Returns the possibly narrowed width, unchanged while the edit icon is hidden.
		return w;
	}

	@Override
	protected void dataSet()
	{
		super.dataSet();

		String identifier = (String)getData();

		LinkedDocument document = EMManager.getDocumentByIdWithSuffix(identifier);

		// An unresolved document leaves the label text null.
		String name = document != null ? document.getName() : null;

		_teamIconView.setMember(EMMemberManager.getMember(identifier));

		getTextLabel().setText(name);
	}

	public void unload()
	{
		super.unload();

		_teamIconView.unload();
	}
	
	
	public boolean getHasLeftContent()
	{
		return true;
	}
}
