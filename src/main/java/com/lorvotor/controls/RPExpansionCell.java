/*
 * Grid cell for a row in a hierarchy that can show a chevron button to expand or collapse the row,
 * plus a spinner while the row's content loads. The owner configures it through setIndentation,
 * which builds the button, spinner and timer only the first time indentation is on. Clicks on the
 * cell body and on the chevron are both passed to the delegate. toggleExpansionButton flips the
 * expanded state and rotates the chevron with animation; when the timer reaches the end of the
 * animation it applies the loading flag, which shows the spinner.
 */
package com.lorvotor.controls;

/** @hidden */
public class RPExpansionCell extends CPGridViewItemIconCell
{
	CPIconButton _expandButton;
	ProgressDisplayView _loadingIndicator;
	
	public GridVisualizationCellDelegate delegate;
	
	boolean _canDrillDown;
	int _indentLevel;
	boolean _isExpanded;
	private boolean _isLoading = false;
	CPTimer _timer;
	
	public RPExpansionCell(String label, String reuseIdentifier)
	{
		super(label, reuseIdentifier);
		setCornerRadius(0);
		setIgnoreDisabledOpacity(true);
		setRestOpacity(1);
		
	}
	protected void handleClick(int x, int y)
	{
		// Passes the label text and cell path; the drill-down flag can only be true for level-0
		// rows.
		if (delegate != null) delegate.cellClicked(getTextLabel().getText(), path, _canDrillDown);
	}
	public boolean setIsLoading(boolean value)
	{
		_isLoading = value;
		toggleLoadingIndicator(_isLoading);
		return value;
	}
	public boolean getIsLoading()
	{
		return _isLoading;
	}
	public boolean getIsExpanded()
	{
		return _isExpanded;
	}
	public boolean getHasIndentContent()
	{
		return getIndent();
	}
	public int getIndentLevel()
	{
		return _indentLevel;
	}
	public void setIndentation(boolean indent, int level, boolean isExpanded, boolean canDrillDown, int rowColor)
	{
		setIsLoading(false);
		// Computed before the fields are overwritten, so relayout happens only when indent, level
		// or expansion actually change.
		boolean needsUpdate = (getIndent() != indent) || _indentLevel != level || _isExpanded != isExpanded;
		// Drill-down is limited to top-level rows; for example, canDrillDown true at level 2 still
		// stores false.
		_canDrillDown = canDrillDown && level == 0;
		_indentLevel = level;
		_isExpanded = isExpanded;
		setIndent(indent);
		// A top-level row that cannot drill down never shows the indent area, whatever indent was
		// passed, and always relays out.
		if (!canDrillDown && level == 0)
		{
			setIndent(false);
			needsUpdate = true;
		}
		if (getIndent())
		{
			// Created once and reused when the cell is recycled; the spinner is laid out but stays
			// hidden until loading starts.
			if (_expandButton == null)
			{
				_expandButton = new CPIconButton(getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
				_expandButton.setIcon(UIPathIcons.icons().getChevronRightIcon());
				_expandButton.addClickHandler(new PointExecutionBlock() { @Override public void invoke(int screenX, int screenY) {
					expandButtonClicked();
				} });
				addView(_expandButton);
			}
			if (_loadingIndicator == null)
			{
				_loadingIndicator = new ProgressDisplayView(true , "", null);
				_loadingIndicator.setIsHidden(true);
				_timer = new CPTimer();
				addView(_loadingIndicator);
			}
			_expandButton.setColor(NativeColorUtility.convertIntToNativeColor(rowColor));
			_expandButton.setIsHidden(!canDrillDown);
			
			// Snaps the chevron to 90 or 0 degrees without animation, so a recycled cell shows the
			// state of its new row at once.
			rotateExpansionButton(false);
		}
		else if (_expandButton != null)
		{
			_expandButton.setIsHidden(true);
		}
		
		if (needsUpdate)
		{
			layoutCell();
			if (_expandButton != null) _expandButton.update();
		}
	}
	
	private void toggleLoadingIndicator(boolean isLoading)
	{
		
		// The spinner exists only after an indented setup; until then the flag is recorded but
		// nothing is drawn.
		if (_loadingIndicator != null)
		{
			_loadingIndicator.setIsHidden(!isLoading);
			if (isLoading)
				_loadingIndicator.start();
			else
				_loadingIndicator.stop();
		}
	}
	
	private void expandButtonClicked()
	{
		if (delegate != null)
		{
			// Asks the delegate for the opposite state; the cell's own flag is flipped only by
			// toggleExpansionButton.
			delegate.rowExpansionChanged(!_isExpanded, path.columnIndex, path.rowIndex);
		}
	}
	
	public void toggleExpansionButton()
	{
		_isLoading = true;
		_isExpanded = !_isExpanded;
		rotateExpansionButton(true);
	}
	
	private void rotateExpansionButton(boolean animated)
	{
		if (_isExpanded)
			_expandButton.setIconRotation(90, animated);
		else
			_expandButton.setIconRotation(0, animated);
		if (animated)
		{
			_timer.start(ThemeManager.theme().getAnimationDuration(), false, new AnimationTickBlock() {

				@Override
				public void invoke(double t)
				{
					// Acts once the animation reaches its end (t equals 1), then stops the timer
					// so the block stops running.
					if (t == 1)
					{
						setIsLoading(_isLoading);
						_timer.stop();
					}
				}
			});
		}
	}
	
	@Override
	protected boolean handlesUIInteraction()
	{
		return true;
	}
	
	protected void layoutIndentContentArea(int x, CPItemLayoutGuide layoutGuide)
	{
		super.layoutIndentContentArea(x, layoutGuide);
		layoutButton(_expandButton, true, true, x, layoutGuide);
		
		// The spinner is placed at x plus the button guide size, offset from the chevron's slot.
		layoutIcon(_loadingIndicator, 0, 0, x + layoutGuide.getButtonGuide().getSize(), layoutGuide);
	}
}
