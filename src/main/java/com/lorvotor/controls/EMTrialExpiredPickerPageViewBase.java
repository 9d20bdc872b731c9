/*
 * Shared base for the paywall picker pages: it shows a centered title and subtitle, records which
 * ids the user checks, and fills a fixed set of PermissionsConstraints with them. The constructor
 * makes one constraint per allowed document, all of the page's doc type, and the owning view reads
 * them through getConstraints. Check changes arrive through cellCheckedStateChanged and go to
 * addSelectedId or removeSelectedId. Both then call updatePaywallConstraints, which copies the ids
 * once the selection is full, asks the subclass to redraw through updateGrid, and refreshes the
 * wizard's next button. Subclasses lay out the area below the labels in layoutContent.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Base class for paywalls
 */
public abstract class EMTrialExpiredPickerPageViewBase extends EMWizardPageView implements
	CPCheckedItemStateDelegate
{
	// region Public methods and properties
	
	/**
	 * Initializes a new instance of EMTrialExpiredPickerPageViewBase
	 */
	public EMTrialExpiredPickerPageViewBase(String docType, int max)
	{
		_docType = docType;
		_maxCount = max;
		_selectedIds = new ArrayList();
		
		_constraints = new ArrayList();
		// One slot per allowed document: for max 3 the list holds three constraints with no
		// identifier yet, and max 0 leaves it empty.
		for (int x = 0; x < max; x++)
		{
			PermissionsConstraints c = new PermissionsConstraints();
			c.setDocType(docType);
			_constraints.add(c);
		}
		
		_titleLabel = new CPLabel();
		_titleLabel.setTextWrapping(true);
		// centered
		_titleLabel.setGravity(17);
		_titleLabel.setFont(ThemeManager.theme().getFontSizeH2(), ThemeManager.theme().getBoldFont());
		_titleLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		// getTitle and getSubtitle read _maxCount and _docType, so those fields must be assigned
		// before these calls.
		_titleLabel.setText(getTitle());
		addView(_titleLabel);

		_subLabel = new CPLabel();
		_subLabel.setTextWrapping(true);
		// centered
		_subLabel.setGravity(17);
		_subLabel.setFont(ThemeManager.theme().getFontSizeBody(), ThemeManager.theme().getRegularFont());
		_subLabel.setTextColor(ThemeManager.theme().getForegroundColor().getNative());
		_subLabel.setText(getSubtitle());
		addView(_subLabel);

	}
	
	/*
	 * @property
	 */
	protected int getMaxCount()
	{
		return _maxCount;
	}
	int _maxCount;
	
	/**
	 * @property
	 */
	protected String getDocType()
	{
		return _docType;
	}
	String _docType;
	
	/**
	 * @property
	 */
	protected EMLinkedDocumentManager getManager()
	{
		return EMManager.managerForDocType(getDocType());
	}
	
	/**
	 * @property
	 */
	public String getTitle()
	{
		// Fills the localized template with the count and the type name; the name is plural when
		// more than one may be picked and singular for max 1.
		return CPStringUtility.updateStringWithParams
		(
			NativeEMLocalizeUtil.localize(EMLocalizationKeys.chooseNDocuments),
			Integer.toString(getMaxCount()),
			getManager().resolveDocumentTypeName(null, getMaxCount() > 1)
		);
	}
	
	public String getSubtitle()
	{
		String docType = getManager().resolveDocumentTypeName(null, true);
		// Turns the two-character backslash-n sequence in the localized text into a real line
		// break, then inserts the plural type name.
		String st = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.anyDocumentNotChosen), "\\n", "\n");
		return CPStringUtility.updateStringWithParams(st, docType); 
	}
	
	CPLabel _titleLabel, _subLabel;
	
	/**
	 * @override
	 */
	public void sizeChanged(int w, int h)
	{
		super.sizeChanged(w, h);
		
		int padding = ThemeManager.theme().getDisplayAreaPadding();

		// The content width leaves padding on both sides: for w 360 and padding 16 it is 328.
		int w2 = w - padding * 2;
		
		int padding5 = ThemeManager.theme().getPadding5();
		
		int y = padding;
		
		_titleLabel.calculateSizeToFit(w2);
		measureView(_titleLabel, padding, y, w2, _titleLabel.getCalculatedHeight(), ThemeManager.theme().getRestOpacity());
		
		y += _titleLabel.getCalculatedHeight() + padding5;
		
		_subLabel.calculateSizeToFit(w2);
		measureView(_subLabel, padding, y, w2, _subLabel.getCalculatedHeight(), ThemeManager.theme().getRestOpacity());

		y += _subLabel.getCalculatedHeight() + padding;
		
		// Title, small gap, subtitle and full padding are stacked above; the content gets h - y -
		// padding, so a bottom padding matches the top.
		layoutContent(
			padding,
			y,
			w2,
			h - y - padding);
	}
	
	protected abstract void layoutContent(int left, int top, int w, int h);
	
	/**
	 * @property
	 */
	public ArrayList getConstraints()
	{
		return _constraints;
	}
	ArrayList _constraints;
	
	protected boolean isDocumentSelected(String id)
	{
		return _selectedIds.contains(id);
	}
	
	protected void addSelectedId(String id)
	{
		// Single-choice mode replaces the previous pick, so the list holds one id after this call.
		if (getMaxCount() == 1)
		{
			_selectedIds.clear();
		}
		
		_selectedIds.add(id);
		
		updatePaywallConstraints();
	}
	
	protected void removeSelectedId(String id)
	{
		_selectedIds.remove(id);
		
		updatePaywallConstraints();
	}
	
	private void updatePaywallConstraints()
	{
		// immediately update the paywall entries when the lists are complete
		
		if (_selectedIds.size() == getMaxCount())
		{
			// Ids are copied only when the count equals the maximum, each into the slot with the
			// same index in selection order; with fewer ids nothing is written here.
			for (int x = 0; x < _selectedIds.size(); x++)
			{
				((PermissionsConstraints)(_constraints.get(x))).setIdentifier((String)(_selectedIds.get(x)));
			}
		}
		
		// The redraw comes after the copy, so cells re-read the selection and the disabled state.
		updateGrid();
		
		notifyNextButtonEnabledStateChanged();
	}
	
	protected abstract void updateGrid();
	
	ArrayList _selectedIds;
	
	/**
	 * @Override
	 */
	public boolean getIsNextButtonEnabled()
	{
		// Next is allowed only with exactly the maximum picked: for max 2, a single pick keeps it
		// off.
		return _selectedIds.size() == getMaxCount();
	}
	
	protected String getSizingGuide()
	{
		return CPTheme.itemGuideStyleMedium;
	}
	
	
	// endregion
	
	// region Events
	
	/**
	 * Implementation of CPCheckedItemStateDelegate
	 */
	public void cellCheckedStateChanged(
		CPGridViewItemCheckBoxCell cell,
		CPCheckedState checkState)
	{
		if (checkState == CPCheckedState.CHECKED)
		{
			addSelectedId(((String)(cell.getData())));
		}
		else
		{
			removeSelectedId(((String)(cell.getData())));
		}
	}
	
	protected boolean shouldDisableCell(String workspaceId)
	{
		// With max 1 nothing is disabled, because a new pick replaces the old one. Otherwise, once
		// the selection is full, only unselected ids are disabled, so chosen ones can still be
		// unchecked: for max 2 with a and b chosen, c is disabled and a is not.
		if (getMaxCount() == 1)
		{
			return false;
		}
		else
		{
			return _selectedIds.size() == getMaxCount() && !isDocumentSelected(workspaceId);
		}
	}
	
	public CPCheckedState isCellChecked(CPGridViewItemCheckBoxCell cell)
	{
		// The checked state comes only from the selection list, so rebuilt cells show the right
		// state.
		String teamId = ((String)(cell.getData()));
		
		if (isDocumentSelected(teamId))
		{
			return CPCheckedState.CHECKED;
		}
		else
		{
			return CPCheckedState.NOT_CHECKED;
		}
	}
	
	// endregion
}
