/*
 * Hands out one shared UIPathIcons through icons(), and each getter builds its icon by passing its
 * own name and a shape to the inherited placeholder method. Eight shape constants are used across
 * more than eighty getters, so shapes repeat, and only within a group of related getters do they
 * differ. Each overload that takes a contextId ignores it and returns what its plain getter
 * returns.
 */
package com.lorvotor.controls;

/**
 * The common controls' icons. Their art is missing: each icon is a placeholder shape
 * (PlaceholderPathIcons); icons that stand side by side on one screen get different shapes.
 */
public class UIPathIcons extends PlaceholderPathIcons
{
	/**
	 * Starts null and is filled by the first icons() call; it is never reset afterwards.
	 */
	private static UIPathIcons _icons;

	/**
	 * The first call creates the instance, and each later call returns that same one.
	 */
	public static UIPathIcons icons()
	{
		if (_icons == null)
		{
			_icons = new UIPathIcons();
		}
		return _icons;
	}

	/**
	 * The three alignment icons get HEXAGON, CIRCLE and BAND, one shape each.
	 */
	public PathIcon getAlignCenterIcon() { return placeholder("AlignCenterIcon", HEXAGON); }
	public PathIcon getAlignLeftIcon() { return placeholder("AlignLeftIcon", CIRCLE); }
	public PathIcon getAlignRightIcon() { return placeholder("AlignRightIcon", BAND); }
	/**
	 * The back arrow gets PLUS and the back button arrow SQUARE; the right arrow further down gets
	 * DIAMOND.
	 */
	public PathIcon getBackArrowIcon() { return placeholder("BackArrowIcon", PLUS); }
	public PathIcon getBackButtonArrowIcon() { return placeholder("BackButtonArrowIcon", SQUARE); }
	/**
	 * The text style set, bold, italics, underline and strikethrough, gets TRIANGLE, CIRCLE,
	 * HEXAGON and BARS.
	 */
	public PathIcon getBoldIcon() { return placeholder("BoldIcon", TRIANGLE); }
	/**
	 * The four CF triangles get four shapes: down SQUARE, left CIRCLE, right PLUS and up HEXAGON.
	 */
	public PathIcon getCFDownTriangleIcon() { return placeholder("CFDownTriangleIcon", SQUARE); }
	public PathIcon getCFLeftTriangleIcon() { return placeholder("CFLeftTriangleIcon", CIRCLE); }
	public PathIcon getCFRightTriangleIcon() { return placeholder("CFRightTriangleIcon", PLUS); }
	public PathIcon getCFUpTriangleIcon() { return placeholder("CFUpTriangleIcon", HEXAGON); }
	/**
	 * Checked gets TRIANGLE while unchecked gets BARS; selected and unselected get DIAMOND and
	 * BAND.
	 */
	public PathIcon getCheckedIcon() { return placeholder("CheckedIcon", TRIANGLE); }
	/**
	 * contextId is not read; the result is the same as getCheckedIcon().
	 */
	public PathIcon getCheckedIcon(String contextId) { return getCheckedIcon(); }
	/**
	 * Chevrons down, left, right and up get DIAMOND, BAND, SQUARE and BARS; the small right
	 * chevron shares SQUARE with the right one.
	 */
	public PathIcon getChevronDownIcon() { return placeholder("ChevronDownIcon", DIAMOND); }
	public PathIcon getChevronLeftIcon() { return placeholder("ChevronLeftIcon", BAND); }
	public PathIcon getChevronRightIcon() { return placeholder("ChevronRightIcon", SQUARE); }
	public PathIcon getChevronRightSmallIcon() { return placeholder("ChevronRightSmallIcon", SQUARE); }
	public PathIcon getChevronUpIcon() { return placeholder("ChevronUpIcon", BARS); }
	public PathIcon getClearFormattingIcon() { return placeholder("ClearFormattingIcon", PLUS); }
	/**
	 * Close and delete both get HEXAGON, while EMCloseIcon gets BAND.
	 */
	public PathIcon getCloseIcon() { return placeholder("CloseIcon", HEXAGON); }
	public PathIcon getDashedCircleIcon() { return placeholder("DashedCircleIcon", CIRCLE); }
	public PathIcon getDashIcon() { return placeholder("DashIcon", BAND); }
	/**
	 * Decrease indent gets SQUARE and increase indent BARS.
	 */
	public PathIcon getDecreaseIndentIcon() { return placeholder("DecreaseIndentIcon", SQUARE); }
	public PathIcon getDeleteIcon() { return placeholder("DeleteIcon", HEXAGON); }
	public PathIcon getDividerIcon() { return placeholder("DividerIcon", CIRCLE); }
	public PathIcon getDoubleChevronLeftIconIcon() { return placeholder("DoubleChevronLeftIconIcon", DIAMOND); }
	public PathIcon getDoubleChevronRightIcon() { return placeholder("DoubleChevronRightIcon", BARS); }
	public PathIcon getDropContentIcon() { return placeholder("DropContentIcon", PLUS); }
	public PathIcon getDropPinHoverIcon() { return placeholder("DropPinHoverIcon", HEXAGON); }
	public PathIcon getEMCloseIcon() { return placeholder("EMCloseIcon", BAND); }
	public PathIcon getEmojiIcon() { return placeholder("EmojiIcon", SQUARE); }
	public PathIcon getErrorAlertIcon() { return placeholder("ErrorAlertIcon", BAND); }
	public PathIcon getFilledCircleIcon() { return placeholder("FilledCircleIcon", TRIANGLE); }
	public PathIcon getFilledCircleWithBorderIcon() { return placeholder("FilledCircleWithBorderIcon", SQUARE); }
	/**
	 * contextId is not read; the bordered filled circle is the same as from the plain getter.
	 */
	public PathIcon getFilledCircleWithBorderIcon(String contextId) { return getFilledCircleWithBorderIcon(); }
	public PathIcon getFolderIcon() { return placeholder("FolderIcon", CIRCLE); }
	/**
	 * Font color, size and style get TRIANGLE, DIAMOND and BARS.
	 */
	public PathIcon getFontColorIcon() { return placeholder("FontColorIcon", TRIANGLE); }
	public PathIcon getFontSizeIcon() { return placeholder("FontSizeIcon", DIAMOND); }
	public PathIcon getFontStyleIcon() { return placeholder("FontStyleIcon", BARS); }
	public PathIcon getGridIcon() { return placeholder("GridIcon", SQUARE); }
	public PathIcon getHighlightIcon() { return placeholder("HighlightIcon", PLUS); }
	// A thin bar: the footer draws this logo seven times its slot's height (EMSignInView.layoutFooter).
	public PathIcon getIgSquareIcon() { return placeholder("IgSquareIcon", "M2,11 L22,11 L22,13 L2,13 Z"); }
	/**
	 * The illustrations get TRIANGLE for landscape and DIAMOND for portrait; the plain landscape
	 * and portrait icons get HEXAGON and TRIANGLE.
	 */
	public PathIcon getIllustrationLandscapeIcon() { return placeholder("IllustrationLandscapeIcon", TRIANGLE); }
	public PathIcon getIllustrationPortraitIcon() { return placeholder("IllustrationPortraitIcon", DIAMOND); }
	public PathIcon getIncreaseIndentIcon() { return placeholder("IncreaseIndentIcon", BARS); }
	public PathIcon getItalicsIcon() { return placeholder("ItalicsIcon", CIRCLE); }
	public PathIcon getKeyIcon() { return placeholder("KeyIcon", TRIANGLE); }
	public PathIcon getLandscapeIcon() { return placeholder("LandscapeIcon", HEXAGON); }
	/**
	 * A badge's shape is not the one in its name: LegendBadgeCircleIcon gets PLUS, not CIRCLE.
	 * With eleven badges and eight shapes, circle and square share PLUS, dash and tetragram share
	 * HEXAGON, and diamond and triangle share BAND.
	 */
	public PathIcon getLegendBadgeCircleIcon() { return placeholder("LegendBadgeCircleIcon", PLUS); }
	public PathIcon getLegendBadgeDashIcon() { return placeholder("LegendBadgeDashIcon", HEXAGON); }
	public PathIcon getLegendBadgeDiamondIcon() { return placeholder("LegendBadgeDiamondIcon", BAND); }
	public PathIcon getLegendBadgeHexagonIcon() { return placeholder("LegendBadgeHexagonIcon", SQUARE); }
	public PathIcon getLegendBadgeHexagramIcon() { return placeholder("LegendBadgeHexagramIcon", CIRCLE); }
	public PathIcon getLegendBadgePentagonIcon() { return placeholder("LegendBadgePentagonIcon", TRIANGLE); }
	public PathIcon getLegendBadgePentagramIcon() { return placeholder("LegendBadgePentagramIcon", DIAMOND); }
	public PathIcon getLegendBadgePyramidIcon() { return placeholder("LegendBadgePyramidIcon", BARS); }
	public PathIcon getLegendBadgeSquareIcon() { return placeholder("LegendBadgeSquareIcon", PLUS); }
	public PathIcon getLegendBadgeTetragramIcon() { return placeholder("LegendBadgeTetragramIcon", HEXAGON); }
	public PathIcon getLegendBadgeTriangleIcon() { return placeholder("LegendBadgeTriangleIcon", BAND); }
	public PathIcon getLinkIcon() { return placeholder("LinkIcon", CIRCLE); }
	public PathIcon getLorvotorIcon() { return placeholder("LorvotorIcon", BAND); }
	public PathIcon getOpenIcon() { return placeholder("OpenIcon", DIAMOND); }
	/**
	 * The ordered list gets SQUARE and the unordered list PLUS.
	 */
	public PathIcon getOrderedListIcon() { return placeholder("OrderedListIcon", SQUARE); }
	public PathIcon getOverflowIcon() { return placeholder("OverflowIcon", DIAMOND); }
	public PathIcon getOverviewNewRowIcon() { return placeholder("OverviewNewRowIcon", BARS); }
	public PathIcon getOverviewSideDockIcon() { return placeholder("OverviewSideDockIcon", PLUS); }
	public PathIcon getPlusIcon() { return placeholder("PlusIcon", SQUARE); }
	public PathIcon getPopoutIcon() { return placeholder("PopoutIcon", HEXAGON); }
	public PathIcon getPortraitIcon() { return placeholder("PortraitIcon", TRIANGLE); }
	public PathIcon getRedoIcon() { return placeholder("RedoIcon", CIRCLE); }
	public PathIcon getResizeHandle() { return placeholder("ResizeHandle", BAND); }
	public PathIcon getRightArrowIcon() { return placeholder("RightArrowIcon", DIAMOND); }
	public PathIcon getSearchIcon() { return placeholder("SearchIcon", TRIANGLE); }
	public PathIcon getSelectedIcon() { return placeholder("SelectedIcon", DIAMOND); }
	/**
	 * contextId is not read; the result is the same as getSelectedIcon().
	 */
	public PathIcon getSelectedIcon(String contextId) { return getSelectedIcon(); }
	public PathIcon getStrikethroughIcon() { return placeholder("StrikethroughIcon", BARS); }
	public PathIcon getTickIcon() { return placeholder("TickIcon", TRIANGLE); }
	public PathIcon getTreeexpansionindicatorIcon() { return placeholder("TreeexpansionindicatorIcon", PLUS); }
	public PathIcon getUncheckedIcon() { return placeholder("UncheckedIcon", BARS); }
	public PathIcon getUncheckedIcon(String contextId) { return getUncheckedIcon(); }
	public PathIcon getUnderlineIcon() { return placeholder("UnderlineIcon", HEXAGON); }
	/**
	 * Undo gets BARS and redo CIRCLE.
	 */
	public PathIcon getUndoIcon() { return placeholder("UndoIcon", BARS); }
	public PathIcon getUnorderedListIcon() { return placeholder("UnorderedListIcon", PLUS); }
	public PathIcon getUnselectedIcon() { return placeholder("UnselectedIcon", BAND); }
	public PathIcon getUnselectedIcon(String contextId) { return getUnselectedIcon(); }
	/**
	 * Zoom, zoom in and zoom out get SQUARE, DIAMOND and BARS.
	 */
	public PathIcon getZoomIcon() { return placeholder("ZoomIcon", SQUARE); }
	public PathIcon getZoomInIcon() { return placeholder("ZoomInIcon", DIAMOND); }
	public PathIcon getZoomOutIcon() { return placeholder("ZoomOutIcon", BARS); }
}
