/*
 * Base for grid item cells. It lays a cell out horizontally into indent, left, center and right
 * content slots, sized from a theme item guide looked up by the item style, and subclasses fill
 * each slot through empty hook methods. Subclass flags decide whether ensureContentContainer
 * lazily builds a shadow view and a clipping container, or a clipping container with an inner
 * flat-side view. getContentContainer then returns the view content belongs in, and
 * setCornerRadius and setBackgroundColor forward to whatever views exist. sizeChanged positions
 * those views before calling layoutContent. With row highlighting on, interaction state and data
 * refreshes are pushed to every cell of the same row, and _ignoreInteraction stops cells from
 * re-propagating.
 */
package com.lorvotor.controls;

public abstract class CPGridViewItemCellBase extends CPGridViewCellBase {

	/**
	 * Compared with equals in sizeChanged; a flat-side type matching neither "bottom" nor "top",
	 * such as "none", leaves the container at y 0 with the cell's own height.
	 */
	public static String flatSideBottom = "bottom";
	public static String flatSideNone = "none";
	public static String flatSideTop = "top";

	private int _additionalRightEdgePadding;
	CPThemeColor _color;
	CPView _containerView;
	/**
	 * Last corner radius given to setCornerRadius; getItemCornerRadius truncates it to int, and
	 * sizeChanged uses it to push the container past the flat edge.
	 */
	double _crv;
	/**
	 * The three custom paddings use -1, as set in setup, to mean "take the value from the sizing
	 * guide"; any value of 0 or more overrides it.
	 */
	private int _customLeftEdgePadding;
	private int _customNoRightContentEdgePadding;
	private int _customRightEdgePadding;
	private boolean _fixedBorderShadowDisabled;
	CPView _flatSideContainerView;
	private String _flatSideType;
	double _iconRestOpacity;
	/**
	 * While true, sizeChanged returns at once and updateInteractionStates does not propagate to
	 * the row; it is set only around forceInteractionState calls.
	 */
	boolean _ignoreInteraction;
	private boolean _indent;
	private int _indentLevel;
	private String _overrideButtonGuide;
	private double _restOpacity;
	CPView _shadowView;
	private boolean _useZeroLeftEdgePaddingWhenGridHasContentOffset;

	public CPGridViewItemCellBase(String itemStyle, String identifier) { this(null, itemStyle, identifier); }

	public CPGridViewItemCellBase(String contextId, String itemStyle, String identifier) {
		super(contextId, identifier);

		_itemStyle = itemStyle;
	}

	/**
	 * Custom paddings start at -1 so the padding getters fall through to the sizing guide.
	 * setCornerRadius calls ensureContentContainer, so this is where the containers are first
	 * built when the subclass flags call for them, and the later setBackgroundColor then reaches
	 * them.
	 */
	public void setup() {
		super.setup();

		setFlatSideType(CPGridViewItemCellBase.flatSideBottom);
		_iconRestOpacity = 1.0;
		setRestOpacity(ThemeManager.theme().getRestOpacity());

		setCornerRadius(ThemeManager.theme().getItemCornerRadius());
		setPreferredCursor(CPCursors.CLICKABLE);
		setSupportsInteractionOpacity(true);

		setCustomLeftEdgePadding(-1);
		setCustomRightEdgePadding(-1);
		setCustomNoRightContentEdgePadding(-1);

		setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());

		if (getSupportsFixedBorderShadow()) {
			ThemeManager.theme().applyLevel2Shadow(getShadowView());
		}
	}

	/**
	 * In flat-side mode the cell itself is not rounded. Only the container is, and sizeChanged
	 * extends it one radius past the flat edge, where the cell clips it, so the corners on that
	 * side appear square.
	 */
	public void setCornerRadius(double value) {
		_crv = value;

		if (!getSupportsFlatSide()) {
			super.setCornerRadius(value);
		}

		ensureContentContainer();

		if (_shadowView != null) {
			_shadowView.setCornerRadius(value);
		}

		if (_containerView != null) {
			_containerView.setCornerRadius(value);
		}
	}

	protected int getItemCornerRadius() {
		return (int) _crv;
	}

	/**
	 * The flat-side view is recolored too, so content placed in it shares the item background.
	 */
	public void setBackgroundColor(int value) {
		if (!getSupportsFlatSide()) {
			super.setBackgroundColor(value);
		}

		if (_shadowView != null) {
			_shadowView.setBackgroundColor(value);
		}

		if (_containerView != null) {
			_containerView.setBackgroundColor(value);
		}

		if (_flatSideContainerView != null) {
			_flatSideContainerView.setBackgroundColor(value);
		}
	}

	public double setRestOpacity(double value) {
		_restOpacity = value;
		return _restOpacity;
	}
	public double getRestOpacity() {
		return _restOpacity;
	}

	/**
	 * Both ensureContentContainer and getContentContainer test this before the flat-side flag, so
	 * a subclass with fixed border shadow but no flat side gets a shadow view plus a clipping
	 * container.
	 */
	protected boolean getSupportsShadow() {
		return getSupportsFixedBorderShadow() && !getSupportsFlatSide();
	}

	public String setFlatSideType(String value) {
		_flatSideType = value;
		return _flatSideType;
	}
	public String getFlatSideType() {
		return _flatSideType;
	}

	protected CPView getShadowView() {
		ensureContentContainer();
		return _shadowView;
	}

	public void hideShadow() {
		if (_shadowView != null) {
			_shadowView.setIsHidden(true);
		}
	}

	public void showShadow() {
		if (_shadowView != null) {
			_shadowView.setIsHidden(false);
		}
	}

	/**
	 * Safe to call repeatedly, since each view is created only while its field is null. In the
	 * flat-side branch the whole block runs once, guarded by _containerView. Its
	 * setBackgroundColor call dispatches to this class's override, which in flat-side mode skips
	 * the cell itself, so it only makes the new container clear. The flat-side view created after
	 * it gets its color from a later setBackgroundColor call, such as the one in setup.
	 */
	public void ensureContentContainer() {
		if (getSupportsShadow()) {
			if (_shadowView == null) {
				_shadowView = new CPView();
				addView(_shadowView);
			}

			if (_containerView == null) {
				_containerView = new CPView();
				_containerView.setClipToBounds(true);
				addView(_containerView);
			}
		} else if (getSupportsFlatSide()) {
			if (_containerView == null) {
				_containerView = new CPView();
				_containerView.setClipToBounds(true);
				addView(_containerView);

				setClipToBounds(true);
				setBackgroundColor(CPTheme.clearColor().getNative());

				_flatSideContainerView = new CPView();
				_containerView.addView(_flatSideContainerView);
			}
		}
	}

	/**
	 * Returns the inner flat-side view, the shadow-mode container, or the cell itself when neither
	 * applies. Buttons, icons and highlight backgrounds are all measured against this view.
	 */
	public CPView getContentContainer() {
		ensureContentContainer();

		if (getSupportsFlatSide()) {
			return _flatSideContainerView;
		} else if (getSupportsShadow()) {
			return _containerView;
		}

		return this;
	}

	protected CPViewBase getExternalDropTargetViewParent() {
		return getContentContainer();
	}

	public int getCalculatedHeight() {
		return getSizingGuide().getHeight();
	}

	public void applyInteractionColorSet(CPThemeColorSet colorSet) {
		super.applyInteractionColorSet(colorSet);

		setColor(colorSet.getForeground());
	}

	/**
	 * A color whose value is 0 is replaced by a clone of the theme foreground color.
	 */
	public void setColor(CPThemeColor value) {
		_color = value.getColor() == 0 ? ThemeManager.theme().getForegroundColor().clone() : value;
	}

	protected CPThemeColor getItemColor() {
		return _color;
	}

	public boolean setIndent(boolean value) {
		_indent = value;
		return _indent;
	}
	public boolean getIndent() {
		return _indent;
	}

	public int setIndentLevel(int value) {
		_indentLevel = value;
		return _indentLevel;
	}
	public int getIndentLevel() {
		return _indentLevel;
	}

	/**
	 * Example with radius 8 and height 40. For a bottom flat side, the container sits at y 0 with
	 * height 48 and the inner view at y 0 with height 40, so the container's rounded bottom lies
	 * outside the clipped cell. For a top flat side, the container sits at y -8 with height 48 and
	 * the inner view at y 8 inside it, which is y 0 in the cell.
	 */
	public void sizeChanged(int newWidth, int newHeight) {
		if (_ignoreInteraction) {
			return;
		}

		super.sizeChanged(newWidth, newHeight);

		int containerY = 0;
		int containerHeight = newHeight;

		if (_shadowView != null) {
			layoutShadowView(_shadowView, newWidth, newHeight);
		}

		if (_containerView != null) {
			int containerViewY = 0;

			if (getSupportsFlatSide()) {
				if (getFlatSideType().equals(CPGridViewItemCellBase.flatSideBottom)) {
					containerViewY = 0;
					containerY = 0;
					containerHeight = newHeight + getItemCornerRadius();
				} else if (getFlatSideType().equals(CPGridViewItemCellBase.flatSideTop)) {
					containerViewY = getItemCornerRadius();
					containerY = -getItemCornerRadius();
					containerHeight = newHeight + getItemCornerRadius();
				}

				_containerView.measureView(_flatSideContainerView, 0, containerViewY, newWidth, newHeight, 1.0);
			}

			measureView(_containerView, 0, containerY, newWidth, containerHeight, 1.0);
		}

		layoutContent(newWidth, newHeight);
	}

	/**
	 * With fixed border shadow and a known path, the shadow covers half the width and the height
	 * minus padding5. It takes the left half in a right fixed column and the right half in a left
	 * fixed column, and is not measured at all for other directions. Without both conditions it
	 * fills the cell.
	 */
	protected void layoutShadowView(CPView flatSideShadow, int newWidth, int newHeight) {
		if (getSupportsFixedBorderShadow() && path != null) {
			if (path.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT) {
				measureView(flatSideShadow, 0, 0, newWidth / 2, newHeight - ThemeManager.theme().getPadding5(), 1.0);
			} else if (path.fixedColumnDirection == CPGridViewFixedColumnDirection.LEFT) {
				measureView(flatSideShadow, newWidth / 2, 0, newWidth / 2, newHeight - ThemeManager.theme().getPadding5(), 1.0);
			}
		} else {
			measureView(_shadowView, 0, 0, newWidth, newHeight, 1.0);
		}
	}

	String _itemStyle;

	/**
	 * Null when no item style was given. Layout and padding code dereferences the result, so a
	 * cell laid out or padded without an item style throws.
	 */
	public CPItemLayoutGuide getSizingGuide() {
		if (_itemStyle != null) {
			return ThemeManager.theme().resolveItemGuide(_itemStyle);
		}

		return null;
	}

	public boolean setUseZeroLeftEdgePaddingWhenGridHasContentOffset(boolean value) {
		_useZeroLeftEdgePaddingWhenGridHasContentOffset = value;
		return _useZeroLeftEdgePaddingWhenGridHasContentOffset;
	}
	public boolean getUseZeroLeftEdgePaddingWhenGridHasContentOffset() {
		return _useZeroLeftEdgePaddingWhenGridHasContentOffset;
	}

	public int setCustomLeftEdgePadding(int value) {
		_customLeftEdgePadding = value;
		return _customLeftEdgePadding;
	}
	public int getCustomLeftEdgePadding() {
		return _customLeftEdgePadding;
	}

	protected boolean getSupportsEdgePadding() {
		return true;
	}

	/**
	 * Order of precedence: 0 when opted in and the grid has a left content offset, then a custom
	 * value of 0 or more, then the guide's value when edge padding is supported, else 0. For
	 * example, a custom value of 0 yields 0 even if the guide says 12.
	 */
	protected int getLeftEdgePadding() {
		if (getUseZeroLeftEdgePaddingWhenGridHasContentOffset() && gridView != null && gridView.contentOffsetLeft > 0) {
			return 0;
		}
		if (getCustomLeftEdgePadding() >= 0) {
			return getCustomLeftEdgePadding();
		}

		if (getSupportsEdgePadding()) {
			return getSizingGuide().getLeftEdgePadding();
		}

		return 0;
	}

	protected int getDefaultLeftEdgePadding() {
		return getSizingGuide().getLeftEdgePadding();
	}

	protected int getLeftContentPadding() {
		return getLeftEdgePadding();
	}

	/**
	 * Same checks as getLeftEdgePadding, except that any custom left padding suppresses indent
	 * padding entirely instead of replacing it.
	 */
	protected int getIndentPadding() {
		if (getUseZeroLeftEdgePaddingWhenGridHasContentOffset() && gridView != null && gridView.contentOffsetLeft > 0) {
			return 0;
		}
		if (getCustomLeftEdgePadding() >= 0) {
			return 0;
		}

		if (getSupportsEdgePadding()) {
			return getSizingGuide().getIndentPadding();
		}

		return 0;
	}

	public int setAdditionalRightEdgePadding(int value) {
		_additionalRightEdgePadding = value;
		return _additionalRightEdgePadding;
	}
	public int getAdditionalRightEdgePadding() {
		return _additionalRightEdgePadding;
	}

	public int setCustomRightEdgePadding(int value) {
		_customRightEdgePadding = value;
		return _customRightEdgePadding;
	}
	public int getCustomRightEdgePadding() {
		return _customRightEdgePadding;
	}

	/**
	 * The additional padding is added in both the custom and the guide case, but not when edge
	 * padding is unsupported.
	 */
	protected int getRightEdgePadding() {
		if (getCustomRightEdgePadding() >= 0) {
			return getCustomRightEdgePadding() + getAdditionalRightEdgePadding();
		}

		if (getSupportsEdgePadding()) {
			return getSizingGuide().getRightEdgePadding() + getAdditionalRightEdgePadding();
		}

		return 0;
	}

	public int setCustomNoRightContentEdgePadding(int value) {
		_customNoRightContentEdgePadding = value;
		return _customNoRightContentEdgePadding;
	}
	public int getCustomNoRightContentEdgePadding() {
		return _customNoRightContentEdgePadding;
	}

	/**
	 * Used by layoutContent only when the cell has no right content.
	 */
	protected int getNoRightContentEdgePadding() {
		if (getCustomNoRightContentEdgePadding() >= 0) {
			return getCustomNoRightContentEdgePadding();
		}

		if (getSupportsEdgePadding()) {
			return getSizingGuide().getNoRightContentEdgePadding();
		}

		return 0;
	}

	protected int getIndentContentSize() {
		return getSizingGuide().getButtonGuide().getSize();
	}

	protected void addHightlightBackgroundView(CPView view) {
		getContentContainer().addView(view);
	}

	protected void measureHighlightBackgroundView(CPView view, int width, int height) {
		getContentContainer().measureView(view, 0, 0, width, height, 1);
	}

	protected boolean getSupportsHighlightBackgroundView() {
		return true;
	}

	protected CPViewBase getPopupHightlightView() {
		return getContentContainer();
	}

	protected void layoutContent(int width, int height) {
		if (getSmallDraggingMode()) {
			layoutSmallDraggingMode(width, height);
		} else {
			layoutContent(width, height, true);
		}
	}

	/**
	 * Only cells with left content are laid out here: slot 0 is centered at width/2 -
	 * buttonSize/2, and the center area gets the cell width as its offset and a fixed densified
	 * 300 as its width.
	 */
	protected void layoutSmallDraggingMode(int width, int height) {
		if (getHasLeftContent()) {
			CPItemLayoutGuide sizingGuide = getSizingGuide();

			layoutLeftContentArea(0, width / 2 - sizingGuide.getButtonGuide().getSize() / 2, sizingGuide);
			layoutCenterContentArea(width, NativeUIUtility.utility().densify(300), height, sizingGuide);
		}
	}

	/**
	 * With forLayout false this only measures and returns the center width, though hideLeftContent
	 * or hideRightContent still run. Example: width 300, left edge padding 12, one left button of
	 * 24 and a left content padding of 12 give an offset of 48. With right edge padding 8 and one
	 * right button, rightArea is 268 and the area is 300-48-32-8 = 212. The center therefore spans
	 * 48 to 260, 8 short of the right button.
	 */
	protected int layoutContent(int width, int height, boolean forLayout) {
		CPItemLayoutGuide sizingGuide = getSizingGuide();

		int indentPadding = getIndentPadding();
		int offset = getLeftEdgePadding();

		// Example: level 2, indent padding 16, indent content size 24. indentOffset is 32 and 56
		// is added to offset, plus the left-edge indent padding once or twice when supported.
		if (getIndent()) {
			int indentOffset = getIndentLevel() * indentPadding;
			int indentContentArea = indentOffset + getIndentContentSize();

			if (getSupportsLeftEdgeIndentPadding()) {
				offset += sizingGuide.getLeftEdgeIndentPadding();
			}

			if (getHasIndentContent() && forLayout) {
				layoutIndentContentArea(indentOffset + offset, sizingGuide);
			}

			if (getSupportsLeftEdgeIndentPadding() && !getHasLeftContent()) {
				offset += sizingGuide.getLeftEdgeIndentPadding();
			}

			offset += indentContentArea;
		}

		if (getHasLeftContent()) {
			int leftContents = getNumberOfItemsInLeftContentArea();
			// At least one slot is reserved whenever left content exists, even if the count is 0.
			leftContents = Math.max(1, leftContents);

			for (int i = 0; i < leftContents; i++) {
				if (forLayout) {
					layoutLeftContentArea(i, offset, sizingGuide);
				}

				offset += sizingGuide.getButtonGuide().getSize();
			}

			offset += getLeftContentPadding();

		} else {
			hideLeftContent();

			// Without left content, unindented cells still get the indent padding as a gap;
			// indented cells already advanced by indentContentArea.
			if (!getIndent()) {
				offset += indentPadding;
			}

			if (getHasIndentContent()) {
				offset += getLeftContentPadding();
			}
		}

		int area = width - offset;

		if (getHasRightContent()) {
			int rightContents = getNumberOfItemsInRightContentArea();
			rightContents = Math.max(1, rightContents);

			int rightArea = width - getRightEdgePadding();

			for (int i = 0; i < rightContents; i++) {
				rightArea -= sizingGuide.getButtonGuide().getSize();

				if (forLayout) {
					layoutRightContentArea(i, rightArea, sizingGuide);
				}
			}

			area -= width - rightArea;
			area -= getRightEdgePadding();
		} else {
			area -= getNoRightContentEdgePadding();

			hideRightContent();
		}

		// Skipped when the remaining width is 0 or less; the returned area may then be negative.
		if (getHasCenterContentArea() && forLayout && area > 0) {
			layoutCenterContentArea(offset, area, height, sizingGuide);
		}

		return area;
	}

	protected void layoutCenterContentArea(int offset, int area, int height, CPItemLayoutGuide sizingGuide) {

	}

	protected void hideLeftContent() {

	}

	protected void layoutLeftContentArea(int contentIndex, int offset, CPItemLayoutGuide sizingGuide) {

	}

	protected void layoutIndentContentArea(int offset, CPItemLayoutGuide sizingGuide) {

	}

	protected void hideRightContent() {

	}

	protected void layoutRightContentArea(int contentIndex, int rightArea, CPItemLayoutGuide sizingGuide) {

	}

	protected boolean getSupportsLeftEdgeIndentPadding() {
		return false;
	}

	/**
	 * Lets a subclass offer each button with the slot index currently being laid out; only the
	 * matching index is measured.
	 */
	protected boolean layoutButton(CPViewBase button, int index, boolean enabled, boolean drawContentArea, int currentIndex, int offset, CPItemLayoutGuide sizingGuide) {
		if (currentIndex == index) {
			return layoutButton(button, enabled, drawContentArea, offset, sizingGuide);
		}

		return false;
	}

	protected boolean layoutButton(CPViewBase button, boolean enabled, boolean drawContentArea, int offset, CPItemLayoutGuide sizingGuide) {
		if (button != null) {
			double opacity = enabled ? getRestOpacity() : 1;
			int size = sizingGuide.getButtonGuide().getSize();
			// Vertically centered: height 40 and button size 24 give y 8.
			int buttonY = getCurrentHeight() / 2 - size / 2;

			getContentContainer().measureView(button, offset, buttonY, size, size, resolveOpacity(opacity, drawContentArea));
			return true;
		}

		return false;
	}

	public double setIconRestOpacity(double value) {
		_iconRestOpacity = value;
		return _iconRestOpacity;
	}
	public double getIconRestOpacity() {
		return _iconRestOpacity;
	}

	public String setOverrideButtonGuide(String value) {
		_overrideButtonGuide = value;
		return _overrideButtonGuide;
	}
	public String getOverrideButtonGuide() {
		return _overrideButtonGuide;
	}

	/**
	 * A non-null override guide name takes precedence over the item guide's button guide.
	 */
	protected CPButtonLayoutGuide resolveButtonGuide(CPItemLayoutGuide sizingGuide) {
		if (getOverrideButtonGuide() != null) {
			return ThemeManager.theme().resolveButtonGuide(getOverrideButtonGuide());
		}

		return sizingGuide.getButtonGuide();
	}

	/**
	 * The icon is centered inside a button-sized slot: button 24 and icon 16 put it at offset+4.
	 */
	protected boolean layoutIcon(CPViewBase icon, int index, int currentIndex, int offset, CPItemLayoutGuide sizingGuide) {
		if (currentIndex == index && icon != null) {
			CPButtonLayoutGuide buttonGuide = resolveButtonGuide(sizingGuide);

			int buttonIconSize = buttonGuide.getIconSize();
			int size = buttonIconSize;

			int buttonIconY = getCurrentHeight() / 2 - size / 2;

			getContentContainer().measureView(icon,
					offset + buttonGuide.getSize() / 2 - buttonIconSize / 2,
					buttonIconY,
					size,
					size,
					resolveOpacity(_iconRestOpacity, true));

			return true;
		}

		return false;
	}

	/**
	 * Unlike layoutIcon, this ignores the override button guide, and it makes the icon circular
	 * with a radius of half its size.
	 */
	protected boolean layoutIconWithCornerRadius(CPView icon, int index, int currentIndex, int offset, CPItemLayoutGuide sizingGuide) {
		if (currentIndex == index && icon != null) {
			CPButtonLayoutGuide buttonGuide = sizingGuide.getButtonGuide();

			int buttonIconSize = sizingGuide.getButtonGuide().getIconSize();
			int size = buttonIconSize;

			icon.setCornerRadius(size / 2.0);

			int buttonIconY = getCurrentHeight() / 2 - size / 2;

			getContentContainer().measureView(icon,
					offset + buttonGuide.getSize() / 2 - buttonIconSize / 2,
					buttonIconY,
					size,
					size,
					resolveOpacity(_iconRestOpacity, true));

			return true;
		}

		return false;
	}

	protected boolean getSupportsRowHilighting() {
		return false;
	}

	/**
	 * Row index and section index are read from the field before a local path of the same name
	 * shadows it. One path object is reused and retargeted column by column across left fixed,
	 * scrolling and right fixed columns. The current cell is skipped in updateStatesForCellAtPath.
	 */
	protected void updateInteractionStates(boolean isHighlighted, boolean isSelected) {
		super.updateInteractionStates(isHighlighted, isSelected);

		if (getSupportsRowHilighting() && gridView != null && !_ignoreInteraction) {
			int rowIndex = path.rowIndex;
			int sectionIndex = path.sectionIndex;

			CPGridViewDatasourceHelper dataSource = gridView.getDataSource();

			int leftFixedColumns = dataSource.getNumberOfFixedLeftColumnsInGrid();
			CPCellPath path = new CPCellPath(rowIndex, sectionIndex, 0, CPGridViewFixedColumnDirection.LEFT);
			for (int i = 0; i < leftFixedColumns; i++) {
				path.columnIndex = i;
				updateStatesForCellAtPath(path, isHighlighted, isSelected);
			}

			int columns = dataSource.getNumberOfColumnsInGrid();
			path.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
			for (int i = 0; i < columns; i++) {
				path.columnIndex = i;
				updateStatesForCellAtPath(path, isHighlighted, isSelected);
			}

			int rightFixedColumns = dataSource.getNumberOfFixedRightColumnsInGrid();
			path.fixedColumnDirection = CPGridViewFixedColumnDirection.RIGHT;
			for (int i = 0; i < rightFixedColumns; i++) {
				path.columnIndex = i;
				updateStatesForCellAtPath(path, isHighlighted, isSelected);
			}
		}
	}

	/**
	 * Walks the same columns as updateInteractionStates, but refreshCellData calls refreshData on
	 * every cell found, this one included.
	 */
	protected void refreshRowData() {
		if (gridView == null || !getSupportsRowHilighting()) {
			return;
		}

		int rowIndex = path.rowIndex;
		int sectionIndex = path.sectionIndex;

		CPGridViewDatasourceHelper dataSource = gridView.getDataSource();

		int leftFixedColumns = dataSource.getNumberOfFixedLeftColumnsInGrid();
		CPCellPath path = new CPCellPath(rowIndex, sectionIndex, 0, CPGridViewFixedColumnDirection.LEFT);
		for (int i = 0; i < leftFixedColumns; i++) {
			path.columnIndex = i;
			refreshCellData(path);
		}

		int columns = dataSource.getNumberOfColumnsInGrid();
		path.fixedColumnDirection = CPGridViewFixedColumnDirection.NONE;
		for (int i = 0; i < columns; i++) {
			path.columnIndex = i;
			refreshCellData(path);
		}

		int rightFixedColumns = dataSource.getNumberOfFixedRightColumnsInGrid();
		path.fixedColumnDirection = CPGridViewFixedColumnDirection.RIGHT;
		for (int i = 0; i < rightFixedColumns; i++) {
			path.columnIndex = i;
			refreshCellData(path);
		}
	}

	private void refreshCellData(CPCellPath path) {
		path.update();
		// The cast means every cell in such a row must be a CPGridViewItemCellBase, or a
		// ClassCastException is thrown.
		CPGridViewItemCellBase cell = (CPGridViewItemCellBase) gridView.cellAtPath(path);
		if (cell != null) {
			cell.refreshData();
		}
	}

	private void updateStatesForCellAtPath(CPCellPath path, boolean isHighlighted, boolean isSelected) {
		path.update();

		CPGridViewItemCellBase cell = (CPGridViewItemCellBase) gridView.cellAtPath(path);
		if (cell != null && cell != this) {
			// The flag keeps the other cell's updateInteractionStates from walking the row again,
			// and keeps its sizeChanged from laying out, for the duration of the forced change.
			cell._ignoreInteraction = true;
			cell.forceInteractionState(isHighlighted, isSelected);
			cell._ignoreInteraction = false;
		}
	}

	public boolean setFixedBorderShadowDisabled(boolean value) {
		_fixedBorderShadowDisabled = value;
		return _fixedBorderShadowDisabled;
	}
	public boolean getFixedBorderShadowDisabled() {
		return _fixedBorderShadowDisabled;
	}

	protected boolean getSupportsFixedBorderShadow() {
		return false;
	}

	protected boolean getSupportsFlatSide() {
		return false;
	}

	public boolean cellLocationChangedInViewport(double contentViewportLeftMinusRightControlWidth, double contentViewportTop, int contentLeft, int contentTop, int viewportWidth, int viewportHeight) {
		if (getSupportsFixedBorderShadow()) {
			CPCellPath path = this.path;

			// The shadow is only shown on the fixed column bordering the scrolled content while content is scrolled beneath it.
			boolean shouldHideShadow = true;

			if (!getFixedBorderShadowDisabled() && path != null && gridView != null) {
				CPGridViewDatasourceHelper datasource = gridView.getDataSource();

				if (datasource != null) {
					int contentOffsetX = gridView.getContentOffsetX();

					if (this.path.fixedColumnDirection == CPGridViewFixedColumnDirection.RIGHT) {
						if (path.columnIndex == 0) {
							int width = gridView.getContentWidth();
							int currentWidth = gridView.getCurrentWidth();

							// Example: content width 1000 and grid width 400. At offset 500 the
							// shadow shows, since 500 < 600; at offset 600 the content has reached
							// its end and the shadow hides. A grid at least as wide as its content
							// never shows it.
							if (currentWidth >= width || contentOffsetX >= width - currentWidth) {
								shouldHideShadow = true;
							} else {
								shouldHideShadow = false;
							}
						} else {
							shouldHideShadow = true;
						}
					} else if (this.path.fixedColumnDirection == CPGridViewFixedColumnDirection.LEFT) {
						int leftColumnCount = datasource.getNumberOfFixedLeftColumnsInGrid();

						// Only the last left fixed column borders the scrolling content, and it
						// shows the shadow once the content has scrolled right of 0.
						if (path.columnIndex == leftColumnCount - 1) {
							if (contentOffsetX > 0) {
								shouldHideShadow = false;
							} else {
								shouldHideShadow = true;
							}
						} else {
							shouldHideShadow = true;
						}
					} else {
						shouldHideShadow = true;
					}
				} else {
					shouldHideShadow = true;
				}
			} else {
				shouldHideShadow = true;
			}

			if (shouldHideShadow) {
				hideShadow();
			} else {
				showShadow();
			}
		}

		return super.cellLocationChangedInViewport(contentViewportLeftMinusRightControlWidth, contentViewportTop, contentLeft, contentTop, viewportWidth, viewportHeight);
	}

	public void onDetached() {
		super.onDetached();

		// Clears highlight and selection on detach without pushing the cleared state to the rest
		// of the row.
		if (getSupportsRowHilighting()) {
			_ignoreInteraction = true;
			forceInteractionState(false, false);
			_ignoreInteraction = false;
		}
	}

	public boolean getHasCenterContentArea() {
		return false;
	}

	public boolean getHasIndentContent() {
		return false;
	}

	public boolean getHasLeftContent() {
		return false;
	}

	public boolean getHasRightContent() {
		return false;
	}

	public int getNumberOfItemsInLeftContentArea() {
		return 0;
	}

	public int getNumberOfItemsInRightContentArea() {
		return 0;
	}

	/**
	 * Not read anywhere in this class.
	 */
	public Object tagData;

	private boolean _isInEditMode;

	public boolean getIsInEditMode() {
		return _isInEditMode;
	}

	public boolean getSupportsEditMode() {
		return false;
	}

	public void enterEditMode() {
		// Entering is ignored when already editing or unsupported, so onEnteredEditMode runs once
		// per entry.
		if (!_isInEditMode && getSupportsEditMode()) {
			_isInEditMode = true;
			onEnteredEditMode();
		}
	}

	/**
	 * Unless the edit is discarded, it is committed first; a failed commit keeps the cell in edit
	 * mode and returns false. With notify, onExitedEditMode runs after leaving.
	 */
	public boolean exitEditMode(boolean discardEdit, boolean notify) {
		// Leaving when not in edit mode returns true without committing or notifying.
		if (!_isInEditMode) {
			return true;
		}
		if (!discardEdit && !commitEditValue()) {
			return false;
		}
		_isInEditMode = false;
		if (notify) {
			onExitedEditMode();
		}
		return true;
	}

	protected void onEnteredEditMode() {
	}

	protected void onExitedEditMode() {
	}

	/**
	 * The default commit always succeeds, so exitEditMode never stays in edit mode unless a
	 * subclass returns false here.
	 */
	protected boolean commitEditValue() {
		return true;
	}
}
