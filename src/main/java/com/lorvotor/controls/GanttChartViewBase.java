/*
 * Gantt chart view built on TimescaleView. It holds appearance properties that raise change
 * notifications. It wires item manager callbacks into the gantt visibility engine and widens the
 * timescale's required scroll range to cover bars in view. It turns pointer input into hover
 * state, tool tips, bar selection and bar drags (move, resize, dependency creation), reporting
 * them to an IXPlatExternalGantt. Drag state lives in _barDragInfo: startBarDrag creates it,
 * handlePointerMoveOverride advances it, and endBarDrag, called from handlePointerUp, clears it.
 * Several other overrides read it to clamp scrolling, pick cursors and suppress tool tips.
 */
package com.lorvotor.controls;

import java.util.Calendar;
import com.lorvotor.mobile.controls.Caster;
import com.lorvotor.mobile.controls.Action__1;
import com.lorvotor.mobile.controls.Action__3;

class GanttChartViewBase extends TimescaleView {
    /**
     * Names passed to onPropertyChanged by the matching setters. Each constant's value is its
     * field name without the PropertyName suffix, so listeners compare against these constants.
     */
    public static final String MinBarExtentPropertyName = "MinBarExtent";

    public static final String BarTextColorPropertyName = "BarTextColor";

    public static final String BarTextStylePropertyName = "BarTextStyle";

    public static final String BottomBarTextColorPropertyName = "BottomBarTextColor";

    public static final String BottomBarTextStylePropertyName = "BottomBarTextStyle";

    public static final String DependencyArrowHeightPropertyName = "DependencyArrowHeight";

    public static final String DependencyArrowWidthPropertyName = "DependencyArrowWidth";

    public static final String DependencyHandleHeightPropertyName = "DependencyHandleHeight";

    public static final String DependencyHandleOffsetPropertyName = "DependencyHandleOffset";

    public static final String DependencyHandleWidthPropertyName = "DependencyHandleWidth";

    public static final String DependencyLineColorPropertyName = "DependencyLineColor";

    public static final String DependencyLineHoverColorPropertyName = "DependencyLineHoverColor";

    public static final String DependencyTextBackgroundPropertyName = "DependencyTextBackground";

    public static final String DependencyTextColorPropertyName = "DependencyTextColor";

    public static final String DependencyTextHoverBackgroundPropertyName = "DependencyTextHoverBackground";

    public static final String DependencyTextHoverColorPropertyName = "DependencyTextHoverColor";

    public static final String DependencyTextStylePropertyName = "DependencyTextStyle";

    public static final String DragIconColorPropertyName = "DragIconColor";

    public static final String DragIconHoverColorPropertyName = "DragIconHoverColor";

    public static final String DragIconSizePropertyName = "DragIconSize";

    public static final String EmptyCellHoverBackgroundPropertyName = "EmptyCellHoverBackground";

    public static final String EmptyCellHoverBorderPropertyName = "EmptyCellHoverBorder";

    public static final String EmptyRowTextColorPropertyName = "EmptyRowTextColor";

    public static final String EmptyRowTextStylePropertyName = "EmptyRowTextStyle";

    public static final String ExternalGanttPropertyName = "ExternalGantt";

    public static final String InsideBarTextColorPropertyName = "InsideBarTextColor";

    public static final String InsideBarTextStylePropertyName = "InsideBarTextStyle";

    public static final String ItemManagerPropertyName = "ItemManager";

    public static final String LeftBarTextColorPropertyName = "LeftBarTextColor";

    public static final String LeftBarTextStylePropertyName = "LeftBarTextStyle";

    public static final String MinHandleExtentPropertyName = "MinHandleExtent";

    public static final String MouseOverGanttBarPropertyName = "MouseOverGanttBar";

    public static final String MouseOverGanttCellPropertyName = "MouseOverGanttCell";

    public static final String MouseOverGanttRowPropertyName = "MouseOverGanttRow";

    public static final String OutOfViewIndicatorBackgroundPropertyName = "OutOfViewIndicatorBackground";

    public static final String OutOfViewIndicatorColorPropertyName = "OutOfViewIndicatorColor";

    public static final String OutOfViewIndicatorHoverBackgroundPropertyName = "OutOfViewIndicatorHoverBackground";

    public static final String OutOfViewIndicatorHoverColorPropertyName = "OutOfViewIndicatorHoverColor";

    public static final String OutOfViewIndicatorPaddingPropertyName = "OutOfViewIndicatorPadding";

    public static final String OutOfViewIndicatorSizePropertyName = "OutOfViewIndicatorSize";

    public static final String RightBarTextColorPropertyName = "RightBarTextColor";

    public static final String RightBarTextStylePropertyName = "RightBarTextStyle";

    public static final String RowSeparatorPropertyName = "RowSeparator";

    public static final String SelectedBarPropertyName = "SelectedBar";

    public static final String TopBarTextColorPropertyName = "TopBarTextColor";

    public static final String TopBarTextStylePropertyName = "TopBarTextStyle";

    /**
     * Created in startBarDrag and fed pointer positions during the drag. endBarDrag stops its
     * timer and sets it back to null.
     */
    private XPlatAutoScrollHelper _barAutoScrollHelper;

    /**
     * Non-null only while a bar drag is active, from startBarDrag until endBarDrag. getIsInDrag,
     * performScrollOffset, verifyCursor and getToolTipObject all branch on it. Its state moves
     * from STARTED to IN_PROGRESS on the first pointer move and to ENDED in endBarDrag.
     */
    private GanttBarDragInfo _barDragInfo;

    private XPlatFontInfo _barTextStyle = null;

    private XPlatBrush _barTextColor;

    /**
     * Static, so one instance is shared by every view once getDefaultBarTextStyle first creates
     * it.
     */
    private static XPlatFontInfo _defaultBarTextStyle;

    private XPlatFontInfo _bottomBarTextStyle = null;

    private XPlatBrush _bottomBarTextColor;

    /**
     * The default arrow height and width (6 by 4) match the 4 by 6 size of _dependencyRightArrow.
     * The default handle width and height (8 by 11) match the 8 by 11 size of the two dependency
     * handle drawings.
     */
    private double _dependencyArrowHeight = 6.0;

    private double _dependencyArrowWidth = 4.0;

    private double _dependencyHandleHeight = 11.0;

    private double _dependencyHandleOffset = 7.0;

    private double _dependencyHandleWidth = 8.0;

    private XPlatBrush _dependencyLineColor;

    private XPlatFontInfo _dependencyTextStyle = null;

    private XPlatBrush _dependencyTextColor;

    private XPlatBrush _dependencyTextBackground;

    private XPlatBrush _dependencyLineHoverColor;

    private XPlatBrush _dependencyTextHoverColor;

    private XPlatBrush _dependencyTextHoverBackground;

    private XPlatBrush _dragIconColor;

    private XPlatBrush _dragIconHoverColor;

    /**
     * Default 16 matches the 16 by 16 size given for the resize drawings.
     */
    private double _dragIconSize = 16.0;

    private XPlatBrush _emptyCellHoverBackground;

    private XPlatBrush _emptyCellHoverBorder;

    private XPlatFontInfo _insideBarTextStyle = null;

    private XPlatBrush _insideBarTextColor;

    private GanttItemManager _itemManager;

    private XPlatFontInfo _leftBarTextStyle = null;

    private XPlatBrush _leftBarTextColor;

    private XPlatBrush _emptyRowTextColor = null;

    private XPlatFontInfo _emptyRowTextStyle = null;

    private IXPlatExternalGantt _externalGantt;

    /**
     * Left at the Java default of 0.0 until setMinBarExtent is called.
     */
    private double _minBarExtent;

    private double _minHandleExtent = 16.0;

    /**
     * The three hover fields are written only through their private setters, from
     * updateGanttMouseInfo and handlePointerLeaveOverride, and only for non-touch pointers.
     */
    private GanttBarItem _mouseOverGanttBar;

    private GanttRowItem _mouseOverGanttRow;

    private GanttCell _mouseOverGanttCell;

    private XPlatBrush _outOfViewIndicatorBackground = null;

    private XPlatBrush _outOfViewIndicatorColor = null;

    private XPlatBrush _outOfViewIndicatorHoverColor = null;

    private XPlatBrush _outOfViewIndicatorHoverBackground = null;

    /**
     * Default 24 matches the 24 by 24 size given for the left and right arrow drawings.
     */
    private double _outOfViewIndicatorSize = 24.0;

    private int _outOfViewIndicatorPadding = 3;

    private XPlatFontInfo _rightBarTextStyle = null;

    private XPlatBrush _rightBarTextColor;

    private XPlatBrush _rowSeparator = null;

    /**
     * Changed through setSelectedBar, which handleClick calls with the key of the bar model under
     * the click.
     */
    private GanttBarKey _selectedBar;

    private XPlatFontInfo _topBarTextStyle = null;

    private XPlatBrush _topBarTextColor;

    /**
     * Each drawing holds path data plus the width and height that path is laid out in. The getters
     * below hand out these same instances on every call.
     */
    private XPlatDrawingData _arrowLeft = new XPlatDrawingData("M11.093747,18.074804 5.045043,11.973900 11.093747,5.925195 M5.045043,12 18.4090909,12", 24.0, 24.0);

    private XPlatDrawingData _arrowRight = new XPlatDrawingData("M12.906253,5.925195 L18.954956,12.026100 L12.906253,18.074804 M18.954956,12 L5.59090909,12", 24.0, 24.0);

    private XPlatDrawingData _resizeStart = new XPlatDrawingData("M6.5,3.667 L6.5,12.333 M9.5,3.667 L9.5,12.333", 16.0, 16.0);

    private XPlatDrawingData _resizeEnd = new XPlatDrawingData("M6.5,3.667 L6.5,12.333 M9.5,3.667 L9.5,12.333", 16.0, 16.0);

    private XPlatDrawingData _dependencyRightArrow = new XPlatDrawingData("M0,0 4,3 0,6Z", 4.0, 6.0);

    private XPlatDrawingData _startDependencyHandle = new XPlatDrawingData("M4,0 C9.250,0.2 9.250,7.8 5,8 L 5,11 3,11 3,8 C-1.250,7.8 -1.250,0.2 4,0Z", 8.0, 11.0);

    private XPlatDrawingData _finishDependencyHandle = new XPlatDrawingData("M4,11 C9.250,10.8 9.250,3.2 5,3 L 5,0 3,0 3,3 C-1.250,3.2 -1.250,10.8 4,11Z", 8.0, 11.0);

    /**
     * Gantt engines and the visual model are supplied through the create overrides below rather
     * than here.
     */
    public GanttChartViewBase() {
    }

    public XPlatDrawingData getArrowLeftIcon() {
        return _arrowLeft;
    }

    public XPlatDrawingData getArrowRightIcon() {
        return _arrowRight;
    }

    public XPlatDrawingData getDependencyRightArrowIcon() {
        return _dependencyRightArrow;
    }

    public XPlatDrawingData getStartDependencyHandle() {
        return _startDependencyHandle;
    }

    public XPlatDrawingData getResizeStartIcon() {
        return _resizeStart;
    }

    public XPlatDrawingData getResizeEndIcon() {
        return _resizeEnd;
    }

    public XPlatDrawingData getFinishDependencyHandle() {
        return _finishDependencyHandle;
    }

    /**
     * Returns null whenever no bar drag is active.
     */
    public GanttBarDragInfo getBarDragInfo() {
        return _barDragInfo;
    }

    /**
     * Font style setters assign first and then compare. A notification is raised only when the new
     * reference differs from the old one, so an equal but distinct style object still notifies.
     * The passed value is returned.
     */
    public XPlatFontInfo setBarTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _barTextStyle;
        _barTextStyle = style;
        if (_barTextStyle != oldValue)
            onPropertyChanged(BarTextStylePropertyName, oldValue, _barTextStyle);
        return style;
    }

    public XPlatFontInfo getBarTextStyle() {
        return _barTextStyle;
    }

    /**
     * Brush setters compare before assigning. Passing the same reference does nothing; any other
     * reference, including null, stores it and raises a BarTextColor change carrying old and new
     * values.
     */
    public XPlatBrush setBarTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _barTextColor;
        if (value != oldValue) {
            _barTextColor = value;
            onPropertyChanged(BarTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getBarTextColor() {
        return _barTextColor;
    }

    public XPlatFontInfo setBottomBarTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _bottomBarTextStyle;
        _bottomBarTextStyle = style;
        if (_bottomBarTextStyle != oldValue)
            onPropertyChanged(BottomBarTextStylePropertyName, oldValue, _bottomBarTextStyle);
        return style;
    }

    public XPlatFontInfo getBottomBarTextStyle() {
        return _bottomBarTextStyle;
    }

    public XPlatBrush setBottomBarTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _bottomBarTextColor;
        if (value != oldValue) {
            _bottomBarTextColor = value;
            onPropertyChanged(BottomBarTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getBottomBarTextColor() {
        return _bottomBarTextColor;
    }

    /**
     * Lazily creates the shared default on first call; later calls on any view return that same
     * object.
     */
    public XPlatFontInfo getDefaultBarTextStyle() {
        if (_defaultBarTextStyle == null) {
            _defaultBarTextStyle = new XPlatFontInfo();
        }
        return _defaultBarTextStyle;
    }

    /**
     * Numeric setters use the same pattern with != on doubles, so a value of NaN always counts as
     * a change.
     */
    public double setDependencyArrowHeight(double value) {
        double oldValue = _dependencyArrowHeight;
        if (value != oldValue) {
            _dependencyArrowHeight = value;
            onPropertyChanged(DependencyArrowHeightPropertyName, oldValue, value);
        }
        return value;
    }

    public double getDependencyArrowHeight() {
        return _dependencyArrowHeight;
    }

    public double setDependencyArrowWidth(double value) {
        double oldValue = _dependencyArrowWidth;
        if (value != oldValue) {
            _dependencyArrowWidth = value;
            onPropertyChanged(DependencyArrowWidthPropertyName, oldValue, value);
        }
        return value;
    }

    public double getDependencyArrowWidth() {
        return _dependencyArrowWidth;
    }

    public double setDependencyHandleHeight(double value) {
        double oldValue = _dependencyHandleHeight;
        if (value != oldValue) {
            _dependencyHandleHeight = value;
            onPropertyChanged(DependencyHandleHeightPropertyName, oldValue, value);
        }
        return value;
    }

    public double getDependencyHandleHeight() {
        return _dependencyHandleHeight;
    }

    public double setDependencyHandleOffset(double value) {
        double oldValue = _dependencyHandleOffset;
        if (value != oldValue) {
            _dependencyHandleOffset = value;
            onPropertyChanged(DependencyHandleOffsetPropertyName, oldValue, value);
        }
        return value;
    }

    public double getDependencyHandleOffset() {
        return _dependencyHandleOffset;
    }

    public double setDependencyHandleWidth(double value) {
        double oldValue = _dependencyHandleWidth;
        if (value != oldValue) {
            _dependencyHandleWidth = value;
            onPropertyChanged(DependencyHandleWidthPropertyName, oldValue, value);
        }
        return value;
    }

    public double getDependencyHandleWidth() {
        return _dependencyHandleWidth;
    }

    public XPlatBrush setDependencyLineColor(XPlatBrush value) {
        XPlatBrush oldValue = _dependencyLineColor;
        if (value != oldValue) {
            _dependencyLineColor = value;
            onPropertyChanged(DependencyLineColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDependencyLineColor() {
        return _dependencyLineColor;
    }

    public XPlatFontInfo setDependencyTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _dependencyTextStyle;
        _dependencyTextStyle = style;
        if (_dependencyTextStyle != oldValue)
            onPropertyChanged(DependencyTextStylePropertyName, oldValue, _dependencyTextStyle);
        return style;
    }

    public XPlatFontInfo getDependencyTextStyle() {
        return _dependencyTextStyle;
    }

    public XPlatBrush setDependencyTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _dependencyTextColor;
        if (value != oldValue) {
            _dependencyTextColor = value;
            onPropertyChanged(DependencyTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDependencyTextColor() {
        return _dependencyTextColor;
    }

    public XPlatBrush setDependencyTextBackground(XPlatBrush value) {
        XPlatBrush oldValue = _dependencyTextBackground;
        if (value != oldValue) {
            _dependencyTextBackground = value;
            onPropertyChanged(DependencyTextBackgroundPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDependencyTextBackground() {
        return _dependencyTextBackground;
    }

    public XPlatBrush setDependencyLineHoverColor(XPlatBrush value) {
        XPlatBrush oldValue = _dependencyLineHoverColor;
        if (value != oldValue) {
            _dependencyLineHoverColor = value;
            onPropertyChanged(DependencyLineHoverColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDependencyLineHoverColor() {
        return _dependencyLineHoverColor;
    }

    public XPlatBrush setDependencyTextHoverColor(XPlatBrush value) {
        XPlatBrush oldValue = _dependencyTextHoverColor;
        if (value != oldValue) {
            _dependencyTextHoverColor = value;
            onPropertyChanged(DependencyTextHoverColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDependencyTextHoverColor() {
        return _dependencyTextHoverColor;
    }

    public XPlatBrush setDependencyTextHoverBackground(XPlatBrush value) {
        XPlatBrush oldValue = _dependencyTextHoverBackground;
        if (value != oldValue) {
            _dependencyTextHoverBackground = value;
            onPropertyChanged(DependencyTextHoverBackgroundPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDependencyTextHoverBackground() {
        return _dependencyTextHoverBackground;
    }

    public XPlatBrush setDragIconColor(XPlatBrush value) {
        XPlatBrush oldValue = _dragIconColor;
        if (value != oldValue) {
            _dragIconColor = value;
            onPropertyChanged(DragIconColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDragIconColor() {
        return _dragIconColor;
    }

    public XPlatBrush setDragIconHoverColor(XPlatBrush value) {
        XPlatBrush oldValue = _dragIconHoverColor;
        if (value != oldValue) {
            _dragIconHoverColor = value;
            onPropertyChanged(DragIconHoverColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getDragIconHoverColor() {
        return _dragIconHoverColor;
    }

    public double setDragIconSize(double value) {
        double oldValue = _dragIconSize;
        if (value != oldValue) {
            _dragIconSize = value;
            onPropertyChanged(DragIconSizePropertyName, oldValue, value);
        }
        return value;
    }

    public double getDragIconSize() {
        return _dragIconSize;
    }

    /**
     * The cast relies on createVisibilityEngine returning a GanttChartVisibilityEngine. A subclass
     * that overrides it with another engine type would make this throw ClassCastException.
     */
    public GanttChartVisibilityEngine getGanttVisibilityEngine() {
        return (GanttChartVisibilityEngine) getVisibilityEngine();
    }

    public XPlatFontInfo setInsideBarTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _insideBarTextStyle;
        _insideBarTextStyle = style;
        if (_insideBarTextStyle != oldValue)
            onPropertyChanged(InsideBarTextStylePropertyName, oldValue, _insideBarTextStyle);
        return style;
    }

    public XPlatFontInfo getInsideBarTextStyle() {
        return _insideBarTextStyle;
    }

    public XPlatBrush setInsideBarTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _insideBarTextColor;
        if (value != oldValue) {
            _insideBarTextColor = value;
            onPropertyChanged(InsideBarTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getInsideBarTextColor() {
        return _insideBarTextColor;
    }

    /**
     * True from startBarDrag until endBarDrag clears the field, including the brief ENDED state
     * inside endBarDrag.
     */
    @Override
    public boolean getIsInDrag() {
        return _barDragInfo != null;
    }

    /**
     * Swapping managers detaches the three callbacks from the old one first, so it no longer
     * reaches this view. The callbacks are then installed on the new manager. Setting null only
     * detaches. The property change fires once, after the callbacks are in place.
     */
    public GanttItemManager setItemManager(GanttItemManager value) {
        GanttItemManager oldValue = _itemManager;
        if (value != oldValue) {
            if (oldValue != null) {
                oldValue.onInvalidated = null;
                oldValue.onBarRemoved = null;
                oldValue.onDependencyItemRemoved = null;
            }
            _itemManager = value;
            if (_itemManager != null) {
                // Invalidation from the manager is forwarded as a layout refresh, passing the
                // manager's force flag through.
                _itemManager.onInvalidated = new Action__1<Boolean>() {
                    @Override
                    public void invoke(Boolean force) {
                        GanttChartViewBase.this.refreshLayout(force);
                    }
                };
                // Bar removal is forwarded to the visibility engine so it can drop the visual
                // elements for that row and bar key.
                _itemManager.onBarRemoved = new Action__3<String, Boolean, String>() {
                    @Override
                    public void invoke(String rowKey, Boolean rowIsVirtual, String barKey) {
                        getGanttVisibilityEngine().removeBars(
                                GanttChartViewBase.this,
                                getGanttModel(),
                                rowKey,
                                rowIsVirtual,
                                barKey);
                    }
                };
                // Dependency removal likewise drops that dependency's visuals by key.
                _itemManager.onDependencyItemRemoved = new Action__1<String>() {
                    @Override
                    public void invoke(String dependencyItemKey) {
                        getGanttVisibilityEngine().removeDependency(
                                GanttChartViewBase.this,
                                getGanttModel(),
                                dependencyItemKey);
                    }
                };
            }
            onPropertyChanged(ItemManagerPropertyName, oldValue, value);
        }
        return value;
    }

    public GanttItemManager getItemManager() {
        return _itemManager;
    }

    public XPlatFontInfo setLeftBarTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _leftBarTextStyle;
        _leftBarTextStyle = style;
        if (_leftBarTextStyle != oldValue)
            onPropertyChanged(LeftBarTextStylePropertyName, oldValue, _leftBarTextStyle);
        return style;
    }

    public XPlatFontInfo getLeftBarTextStyle() {
        return _leftBarTextStyle;
    }

    public XPlatBrush setLeftBarTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _leftBarTextColor;
        if (value != oldValue) {
            _leftBarTextColor = value;
            onPropertyChanged(LeftBarTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getLeftBarTextColor() {
        return _leftBarTextColor;
    }

    /**
     * The cast relies on createVisualModel returning a GanttChartVisualModel.
     */
    public GanttChartVisualModel getGanttModel() {
        return (GanttChartVisualModel) getModel();
    }

    /**
     * The empty-row and out-of-view brush setters assign first and then compare, which gives the
     * same visible result as the compare-first brush setters.
     */
    public XPlatBrush setEmptyRowTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _emptyRowTextColor;
        _emptyRowTextColor = value;
        if (oldValue != _emptyRowTextColor)
            onPropertyChanged(EmptyRowTextColorPropertyName, oldValue, _emptyRowTextColor);
        return value;
    }

    public XPlatBrush getEmptyRowTextColor() {
        return _emptyRowTextColor;
    }

    public XPlatFontInfo setEmptyRowTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _emptyRowTextStyle;
        _emptyRowTextStyle = style;
        if (_emptyRowTextStyle != oldValue)
            onPropertyChanged(EmptyRowTextStylePropertyName, oldValue, _emptyRowTextStyle);
        return style;
    }

    public XPlatFontInfo getEmptyRowTextStyle() {
        return _emptyRowTextStyle;
    }

    public XPlatBrush setEmptyCellHoverBackground(XPlatBrush value) {
        XPlatBrush oldValue = _emptyCellHoverBackground;
        if (value != oldValue) {
            _emptyCellHoverBackground = value;
            onPropertyChanged(EmptyCellHoverBackgroundPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getEmptyCellHoverBackground() {
        return _emptyCellHoverBackground;
    }

    public XPlatBrush setEmptyCellHoverBorder(XPlatBrush value) {
        XPlatBrush oldValue = _emptyCellHoverBorder;
        if (value != oldValue) {
            _emptyCellHoverBorder = value;
            onPropertyChanged(EmptyCellHoverBorderPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getEmptyCellHoverBorder() {
        return _emptyCellHoverBorder;
    }

    /**
     * Most interaction paths in this class act only when an external gantt is set: tool tips,
     * clicks, cell hover and drag notifications.
     */
    public IXPlatExternalGantt setExternalGantt(IXPlatExternalGantt value) {
        IXPlatExternalGantt oldValue = _externalGantt;
        if (value != oldValue) {
            _externalGantt = value;
            onPropertyChanged(ExternalGanttPropertyName, oldValue, value);
        }
        return value;
    }

    public IXPlatExternalGantt getExternalGantt() {
        return _externalGantt;
    }

    /**
     * Only stores the value and notifies; nothing in this class reads it.
     */
    public double setMinBarExtent(double value) {
        double oldValue = _minBarExtent;
        if (value != oldValue) {
            _minBarExtent = value;
            onPropertyChanged(MinBarExtentPropertyName, oldValue, value);
        }
        return value;
    }

    public double getMinBarExtent() {
        return _minBarExtent;
    }

    public double setMinHandleExtent(double value) {
        double oldValue = _minHandleExtent;
        if (value != oldValue) {
            _minHandleExtent = value;
            onPropertyChanged(MinHandleExtentPropertyName, oldValue, value);
        }
        return value;
    }

    public double getMinHandleExtent() {
        return _minHandleExtent;
    }

    /**
     * 
     * @hidden
     */
    private GanttBarItem setMouseOverGanttBar(GanttBarItem value) {
        // When the current tool tip belongs to the bar being left, it is hidden before the
        // refresh, so it does not linger over a bar the pointer no longer covers.
        GanttBarItem oldValue = _mouseOverGanttBar;
        if (value != oldValue) {
            _mouseOverGanttBar = value;
            if (getCurrentToolTipObject() == oldValue)
                hideCurrentToolTip();
            refresh();
            onPropertyChanged(MouseOverGanttBarPropertyName, oldValue, value);
        }
        return value;
    }

    public GanttBarItem getMouseOverGanttBar() {
        return _mouseOverGanttBar;
    }

    /**
     * 
     * @hidden
     */
    private GanttRowItem setMouseOverGanttRow(GanttRowItem value) {
        // Hover-only elements drawn for the previous row are removed through the visibility engine
        // before refreshing. Setting null therefore clears them when the pointer leaves.
        GanttRowItem oldValue = _mouseOverGanttRow;
        if (value != oldValue) {
            _mouseOverGanttRow = value;
            if (oldValue != null) {
                getGanttVisibilityEngine().removeRowInteractionElements(this, getGanttModel(), oldValue);
            }
            refresh();
            onPropertyChanged(MouseOverGanttRowPropertyName, oldValue, value);
        }
        return value;
    }

    public GanttRowItem getMouseOverGanttRow() {
        return _mouseOverGanttRow;
    }

    /**
     * 
     * @hidden
     */
    private GanttCell setMouseOverGanttCell(GanttCell value) {
        // The comparison is by value, not reference, so a new GanttCell for the same row and range
        // is ignored. The old instance is kept in that case.
        if (GanttCell.haveSameValues(value, _mouseOverGanttCell))
            return value;
        GanttCell oldValue = _mouseOverGanttCell;
        _mouseOverGanttCell = value;
        // A cell tool tip is hidden when it shows the cell being replaced, matched by value or by
        // reference.
        if (Caster.dynamicCast(getCurrentToolTipObject(), GanttCell.class) != null &&
                (GanttCell.haveSameValues(oldValue, (GanttCell) getCurrentToolTipObject()) || oldValue == getCurrentToolTipObject()))
            hideCurrentToolTip();
        // A repaint happens only when hover highlighting switches on or off, or when it stays on
        // but moves to a different cell object. Moving between cells that need no highlight does
        // not repaint.
        if (doesGanttCellNeedHover(oldValue) != doesGanttCellNeedHover(value) || doesGanttCellNeedHover(value) &&
                oldValue != value)
            refresh();
        // Raised on every change that passes the value check above, even when no repaint was
        // needed.
        onPropertyChanged(MouseOverGanttCellPropertyName, oldValue, value);
        return value;
    }

    public GanttCell getMouseOverGanttCell() {
        return _mouseOverGanttCell;
    }

    public XPlatBrush setOutOfViewIndicatorBackground(XPlatBrush value) {
        XPlatBrush oldValue = _outOfViewIndicatorBackground;
        _outOfViewIndicatorBackground = value;
        if (oldValue != _outOfViewIndicatorBackground)
            onPropertyChanged(OutOfViewIndicatorBackgroundPropertyName, oldValue, _outOfViewIndicatorBackground);
        return value;
    }

    public XPlatBrush getOutOfViewIndicatorBackground() {
        return _outOfViewIndicatorBackground;
    }

    public XPlatBrush setOutOfViewIndicatorColor(XPlatBrush value) {
        XPlatBrush oldValue = _outOfViewIndicatorColor;
        _outOfViewIndicatorColor = value;
        if (oldValue != _outOfViewIndicatorColor)
            onPropertyChanged(OutOfViewIndicatorColorPropertyName, oldValue, _outOfViewIndicatorColor);
        return value;
    }

    public XPlatBrush getOutOfViewIndicatorColor() {
        return _outOfViewIndicatorColor;
    }

    public XPlatBrush setOutOfViewIndicatorHoverColor(XPlatBrush value) {
        XPlatBrush oldValue = _outOfViewIndicatorHoverColor;
        _outOfViewIndicatorHoverColor = value;
        if (oldValue != _outOfViewIndicatorHoverColor)
            onPropertyChanged(OutOfViewIndicatorHoverColorPropertyName, oldValue, _outOfViewIndicatorHoverColor);
        return value;
    }

    public XPlatBrush getOutOfViewIndicatorHoverColor() {
        return _outOfViewIndicatorHoverColor;
    }

    public XPlatBrush setOutOfViewIndicatorHoverBackground(XPlatBrush value) {
        XPlatBrush oldValue = _outOfViewIndicatorHoverBackground;
        _outOfViewIndicatorHoverBackground = value;
        if (oldValue != _outOfViewIndicatorHoverBackground)
            onPropertyChanged(OutOfViewIndicatorHoverBackgroundPropertyName, oldValue, _outOfViewIndicatorHoverBackground);
        return value;
    }

    public XPlatBrush getOutOfViewIndicatorHoverBackground() {
        return _outOfViewIndicatorHoverBackground;
    }

    public double setOutOfViewIndicatorSize(double value) {
        double oldValue = _outOfViewIndicatorSize;
        if (value != oldValue) {
            _outOfViewIndicatorSize = value;
            onPropertyChanged(OutOfViewIndicatorSizePropertyName, oldValue, value);
        }
        return value;
    }

    public double getOutOfViewIndicatorSize() {
        return _outOfViewIndicatorSize;
    }

    public int setOutOfViewIndicatorPadding(int value) {
        int oldValue = _outOfViewIndicatorPadding;
        if (value != oldValue) {
            _outOfViewIndicatorPadding = value;
            onPropertyChanged(OutOfViewIndicatorPaddingPropertyName, oldValue, value);
        }
        return value;
    }

    public int getOutOfViewIndicatorPadding() {
        return _outOfViewIndicatorPadding;
    }

    public XPlatFontInfo setRightBarTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _rightBarTextStyle;
        _rightBarTextStyle = style;
        if (_rightBarTextStyle != oldValue)
            onPropertyChanged(RightBarTextStylePropertyName, oldValue, _rightBarTextStyle);
        return style;
    }

    public XPlatFontInfo getRightBarTextStyle() {
        return _rightBarTextStyle;
    }

    public XPlatBrush setRightBarTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _rightBarTextColor;
        if (value != oldValue) {
            _rightBarTextColor = value;
            onPropertyChanged(RightBarTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getRightBarTextColor() {
        return _rightBarTextColor;
    }

    public XPlatBrush setRowSeparator(XPlatBrush value) {
        XPlatBrush oldValue = _rowSeparator;
        _rowSeparator = value;
        if (oldValue != _rowSeparator)
            onPropertyChanged(RowSeparatorPropertyName, oldValue, _rowSeparator);
        return value;
    }

    public XPlatBrush getRowSeparator() {
        return _rowSeparator;
    }

    /**
     * Keys are compared by reference. When a previous key exists, its selection interaction
     * elements are removed before the repaint.
     */
    public GanttBarKey setSelectedBar(GanttBarKey value) {
        GanttBarKey oldValue = _selectedBar;
        if (value != oldValue) {
            _selectedBar = value;
            if (oldValue != null) {
                getGanttVisibilityEngine().removeBarInteractionElements(this, getGanttModel(), oldValue);
            }
            refresh();
            onPropertyChanged(SelectedBarPropertyName, oldValue, value);
        }
        return value;
    }

    public GanttBarKey getSelectedBar() {
        return _selectedBar;
    }

    public XPlatFontInfo setTopBarTextStyle(XPlatFontInfo style) {
        XPlatFontInfo oldValue = _topBarTextStyle;
        _topBarTextStyle = style;
        if (_topBarTextStyle != oldValue)
            onPropertyChanged(TopBarTextStylePropertyName, oldValue, _topBarTextStyle);
        return style;
    }

    public XPlatFontInfo getTopBarTextStyle() {
        return _topBarTextStyle;
    }

    public XPlatBrush setTopBarTextColor(XPlatBrush value) {
        XPlatBrush oldValue = _topBarTextColor;
        if (value != oldValue) {
            _topBarTextColor = value;
            onPropertyChanged(TopBarTextColorPropertyName, oldValue, value);
        }
        return value;
    }

    public XPlatBrush getTopBarTextColor() {
        return _topBarTextColor;
    }

    /**
     * Creates the spatial engine for gantt. 
     * 
     */
    @Override
    public TimescaleSpatialEngine createSpatialEngine() {
        // getGanttVisibilityEngine and the drag code depend on these gantt-specific engine and
        // model types being created.
        return new GanttChartSpatialEngine();
    }

    /**
     * Creates the visibility engine for gantt. 
     * 
     */
    @Override
    public TimescaleVisibilityEngine createVisibilityEngine() {
        return new GanttChartVisibilityEngine();
    }

    /**
     * Creates the model visual to use. 
     * 
     */
    @Override
    protected XPlatVisualModel createVisualModel() {
        return new GanttChartVisualModel();
    }

    /**
     * Extends the required scroll range to cover the bars of the rows in view before the default visibility update.
     * 
     */
    @Override
    protected void doDefaultInvalidateVisibility() {
        // Without an item manager, the range is not extended and only the base update runs.
        GanttItemManager itemManager = getItemManager();
        if (itemManager != null) {
            XPlatVisualModel model = getModel();
            double visibleRegionHeight = model.getActualVisibleRegionHeight();
            double visibleRegionY = model.getActualVisibleRegionY();
            // Nothing is measured when the visible region is empty or has no height. The height
            // left after subtracting the scroll info's other extent must also be positive, which
            // skips views with no row area.
            if (!model.getIsActualVisibleRegionEmpty() && visibleRegionHeight > 0.0) {
                TimeScrollInfo scrollInfo = getScrollInfo();
                visibleRegionHeight = visibleRegionHeight - scrollInfo.getOtherExtentTotal();
                if (visibleRegionHeight > 0.0) {
                    long previousMinimum = scrollInfo.getRequiredMin();
                    long previousMaximum = scrollInfo.getRequiredMax();
                    // Rows are requested between the visible region's top and that top plus the
                    // remaining height.
                    GanttRowItem[] visibleRows = itemManager.getRowItemsInView(visibleRegionY, visibleRegionHeight + visibleRegionY);
                    if (visibleRows != null && visibleRows.length > 0) {
                        // Today's UTC date is the fallback: when no visible row has bars, both
                        // ends become today. The range then still grows to include today.
                        Calendar minimum = GanttDateUtilities.today();
                        minimum = GanttDateUtilities.convertLocalToUtc(minimum);
                        Calendar maximum = minimum;
                        // Despite its name, isFirst turns true once the first bar has been seen.
                        // The first bar sets both ends directly, and later bars only widen them.
                        boolean isFirst = false;
                        for (int __i = 0; __i < visibleRows.length; __i++) {
                            GanttRowItem row = visibleRows[__i];
                            GanttBarItem[] bars = row.getBars();
                            if (bars != null && bars.length > 0) {
                                for (int __i2 = 0; __i2 < bars.length; __i2++) {
                                    GanttBarItem bar = bars[__i2];
                                    if (!isFirst) {
                                        minimum = bar.getStart();
                                        maximum = bar.getEnd();
                                        isFirst = true;
                                    } else {
                                        if (GanttDateUtilities.compareUtcDates(bar.getStart(), minimum) < 0)
                                            minimum = bar.getStart();
                                        if (GanttDateUtilities.compareUtcDates(bar.getEnd(), maximum) > 0)
                                            maximum = bar.getEnd();
                                    }
                                }
                            }
                            // During an active drag, the dragged start and end are folded in too.
                            // A bar being dragged beyond its old dates therefore keeps the scroll
                            // range wide enough to hold it.
                            GanttBarDragInfo dragInfo = getBarDragInfo();
                            if (dragInfo != null && dragInfo.getState() == GanttBarDragState.IN_PROGRESS) {
                                if (GanttDateUtilities.compareUtcDates(dragInfo.getStart(), minimum) < 0)
                                    minimum = dragInfo.getStart();
                                if (GanttDateUtilities.compareUtcDates(dragInfo.getEnd(), maximum) > 0)
                                    maximum = dragInfo.getEnd();
                            }
                        }
                        // Both ends are converted to ticks and handed to extendRequiredRange. The
                        // previous required minimum and maximum are kept above so the next check
                        // can tell whether the range grew.
                        scrollInfo.extendRequiredRange(GanttDateUtilities.ticksFromUtcDate(minimum));
                        scrollInfo.extendRequiredRange(GanttDateUtilities.ticksFromUtcDate(maximum));
                        // The spatial layout is rebuilt only when the required range changed.
                        // Refresh is suspended around the relayout, scroll reset and content size
                        // notification so they repaint once, not several times.
                        if (previousMinimum != scrollInfo.getRequiredMin() || previousMaximum != scrollInfo.getRequiredMax()) {
                            setIsRefreshSuspended(true);
                            initializeSpatialLayout(getAvailableWidth(), getAvailableHeight());
                            // The scroll position is restored from the current dates only when the
                            // scroll info has an in-view range. Otherwise the relayout alone
                            // stands.
                            if (scrollInfo.getHasInViewRange()) {
                                resetScrollPositionFromCurrentDates();
                            }
                            getExternalControl().onContentSizeChanged(getModel().getAbsoluteWidth(), getModel().getAbsoluteHeight());
                            setIsRefreshSuspended(false);
                        }
                    }
                }
            }
        }
        // Always runs last, whether or not the range was extended, so the base visibility update
        // sees the widened range.
        super.doDefaultInvalidateVisibility();
    }

    /**
     * 
     * @hidden
     */
    public boolean doesGanttCellNeedHover(GanttCell value) {
        // A cell gets hover treatment only when its row qualifies for a tool tip and at least one
        // empty-cell hover brush is set. Rows with no external gantt never qualify.
        return value != null && doesGanttRowNeedToolTip(value.getRow()) && (getEmptyCellHoverBackground() != null || getEmptyCellHoverBorder() != null);
    }

    private boolean doesGanttRowNeedToolTip(GanttRowItem value) {
        // Only rows that opt in through getSupportsEmptyRowHover and have no bars qualify, where a
        // null bar array counts as empty.
        return value != null && getExternalGantt() != null && value.getSupportsEmptyRowHover() && (value.getBars() == null || value.getBars().length == 0);
    }

    private void endBarDrag() {
        GanttBarDragInfo helper = _barDragInfo;
        if (helper == null) {
            return;
        }
        // The drag is marked ENDED and auto scrolling stops. The external gantt is then notified
        // while _barDragInfo still holds the ended info, and only after that is the field cleared
        // and the view repainted.
        helper.setState(GanttBarDragState.ENDED);
        if (_barAutoScrollHelper != null) {
            _barAutoScrollHelper.stopTimer();
            _barAutoScrollHelper = null;
        }
        getExternalGantt().onBarDragInfoChanged();
        _barDragInfo = null;
        refresh();
    }

    public XPlatRect getBarRect(GanttBarItem bar) {
        return getGanttVisibilityEngine().getBarRect(this, bar);
    }

    public XPlatRect getCellRect(GanttCell cell) {
        return getGanttVisibilityEngine().getCellRect(this, cell);
    }

    public XPlatRect getRowRect(GanttRowItem row) {
        return getGanttVisibilityEngine().getRowRect(this, row);
    }

    /**
     * With no drag, returns an empty rectangle at the origin. Resize drags return the resize
     * handle model's rectangle for the dragged bar, start or end side. Move and dependency drags
     * return the bar's own rectangle.
     */
    public XPlatRect getDragRect() {
        if (getBarDragInfo() == null)
            return new XPlatRect(0.0, 0.0, 0.0, 0.0);
        switch (getBarDragInfo().getType()) {
            case RESIZE_START:
                return getGanttVisibilityEngine().getResizeModelRect(getGanttModel(), getBarDragInfo().getBarElementKey().fullBarKey, true);
            case RESIZE_END:
                return getGanttVisibilityEngine().getResizeModelRect(getGanttModel(), getBarDragInfo().getBarElementKey().fullBarKey, false);
            default:
                return getBarRect(getBarDragInfo().getBar());
        }
    }

    private GanttRowItem getGanttRowFromPoint(double x, double y) {
        GanttItemManager itemManager = getItemManager();
        TimeScrollInfo scrollInfo = getScrollInfo();
        if (itemManager != null) {
            GanttChartVisualModel model = getGanttModel();
            // Points within the scroll info's other extent below the visible region top never
            // match a row. The method then returns null.
            if (y - model.getActualVisibleRegionY() > scrollInfo.getOtherExtentTotal()) {
                double minY = model.getActualVisibleRegionY();
                // maxY is the visible region top plus its height minus the other extent, matching
                // the bounds used in doDefaultInvalidateVisibility.
                double maxY = model.getActualVisibleRegionHeight() - scrollInfo.getOtherExtentTotal() + minY;
                GanttRowItem[] visibleRows = itemManager.getRowItemsInView(minY, maxY);
                // y is shifted by the other extent before comparing with row offsets. With an
                // extent of 40 and y of 100, the shifted 60 falls in a row at offset 50 with
                // height 20, since 50 <= 60 < 70.
                y = y - scrollInfo.getOtherExtentTotal();
                for (int i = 0; i < visibleRows.length; i++) {
                    GanttRowItem row = visibleRows[i];
                    if (y >= row.getRowOffset() && y < row.getRowOffset() + row.getRowHeight()) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    private Object getGanttObjectFromPoint(double x, double y, boolean isTouch, boolean allowResize, boolean allowCreateDep, boolean allowOutOfViewDep) {
        // Returns null when no external gantt is set. Otherwise it checks in priority order: the
        // hit-tested interaction model (each kind allowed only by its flag), then a bar under the
        // point, then an empty cell in a hover-enabled row.
        if (getExternalGantt() != null) {
            XPlatModelBase model;
            model = getModel().hitTest(x, y, isTouch);
            if (model != null) {
                if (allowResize && getGanttVisibilityEngine().isResizeModel(model))
                    return model;
                if (allowCreateDep && getGanttVisibilityEngine().isCreateDependencyModel(model))
                    return model;
                if (allowOutOfViewDep && getGanttVisibilityEngine().isOutOfViewDependencyModel(model))
                    return model;
            }
            GanttBarItem bar = getGanttVisibilityEngine().getBarItemFromPoint(this, getGanttModel(), x, y, isTouch);
            if (bar != null) {
                return bar;
            }
            GanttRowItem row = getGanttRowFromPoint(x, y);
            if (row != null && doesGanttRowNeedToolTip(row)) {
                // The pointer date is converted to UTC and reduced to the smallest timescale range
                // containing it. That range is the cell's extent.
                Calendar date = getDateFromPoint(x, y);
                date = GanttDateUtilities.convertLocalToUtc(date);
                XPlatTickRange range = getSmallestRange(date);
                // When the result matches the current hover cell by row and range values, that
                // existing cell is returned instead. The new range is released first, so tool tip
                // code can compare by reference without leaking pooled ranges.
                if (getMouseOverGanttCell() != null && getMouseOverGanttCell().getRow() == row && getMouseOverGanttCell().getRange().hasSameValues(range)) {
                    XPlatTickRange.release(range);
                    return getMouseOverGanttCell();
                }
                return new GanttCell(row, range);
            }
        }
        return null;
    }

    /**
     * Gets the gantt object at the specified point to show a tool tip for, or the base view's tool tip object if there is none. 
     * 
     * @param x The x point to get the object for.
     * @param y The y point to get the object for.
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    protected Object getToolTipObject(double x, double y, boolean isTouch) {
        // No tool tip target while a bar drag is active.
        if (getIsInDrag()) {
            return null;
        }
        if (getExternalGantt() != null) {
            // All three interaction model kinds are allowed here, so resize handles can show their
            // own tool tips. Only when nothing gantt-specific is found does the base class choose.
            Object o = getGanttObjectFromPoint(x, y, isTouch, true, true, true);
            if (o != null)
                return o;
        }
        return super.getToolTipObject(x, y, isTouch);
    }

    /**
     * Handles a click in the view at the specified point.
     * 
     * @param x The x coordinate of the click in client coordinates
     * @param y The y coordinate of the click in client coordinates
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    public boolean handleClick(double x, double y, boolean isTouch) {
        // Resize handles are excluded, so a click on one falls through to the bar under it or to
        // the base handling.
        Object obj = getGanttObjectFromPoint(x, y, isTouch, false, true, true);
        if (Caster.dynamicCast(obj, GanttCell.class) != null) {
            GanttCell cell = (GanttCell) obj;
            // doesGanttCellNeedHover is false when no external gantt is set, so the external gantt
            // is always present when clickGanttCell is reached.
            if (doesGanttCellNeedHover(cell))
                if (getExternalGantt().clickGanttCell(cell, isTouch)) {
                    return true;
                }
        } else if (Caster.dynamicCast(obj, GanttBarItem.class) != null) {
            GanttBarItem bar = (GanttBarItem) obj;
            if (getExternalGantt() != null) {
                // The external gantt gets the first chance to consume a bar click. If it does not,
                // the bar is selected and the click counts as handled.
                if (getExternalGantt().clickGanttBar(bar, isTouch)) {
                    return true;
                }
                // The current bar tool tip is recorded before selection changes it. For touch, a
                // second tap on the same bar then closes the tool tip instead of reopening it.
                boolean oldToolTipIsGantt = Caster.dynamicCast(getCurrentToolTipObject(), GanttBarItem.class) != null;
                GanttBarItem oldToolTipBar = oldToolTipIsGantt ? (GanttBarItem) getCurrentToolTipObject() : null;
                XPlatModelBase model = getGanttVisibilityEngine().getBarModelFromPoint(this, getGanttModel(), x, y, isTouch);
                if (isTouch && oldToolTipIsGantt) {
                    hideCurrentToolTip();
                }
                setSelectedBar(GanttBarKey.fromResolvedBarKey(model.getModelKey()));
                if (isTouch && (!oldToolTipIsGantt || oldToolTipBar != bar)) {
                    showToolTip(bar, false, isTouch);
                }
                return true;
            }
        } else if (Caster.dynamicCast(obj, XPlatModelBase.class) != null) {
            if (getExternalGantt() != null) {
                XPlatModelBase model = (XPlatModelBase) obj;
                GanttChartVisibilityEngine engine = getGanttVisibilityEngine();
                // Tapping a create-dependency handle by touch toggles its tool tip: any open tip
                // is hidden, and the tip opens only if it was not already showing for this model.
                if (engine.isCreateDependencyModel(model)) {
                    boolean modelIsToolTip = model == getCurrentToolTipObject();
                    if (isTouch) {
                        hideCurrentToolTip();
                    }
                    if (isTouch && !modelIsToolTip) {
                        getExternalGantt().showCreateDependencyToolTip(engine.isCreatePredecessorModel(model), isTouch, GanttChartVisibilityEngine.getModelRect(model));
                    }
                } else if (engine.isOutOfViewDependencyModel(model)) {
                    // Clicks on an out-of-view dependency indicator pass the bar stored in the
                    // model's tag, whether it is the predecessor side, and the model's rectangle.
                    getExternalGantt().clickOutOfViewDependencyIndicator((GanttBarItem) model.getTag(), engine.isOutOfViewPredecessorModel(model), isTouch, GanttChartVisibilityEngine.getModelRect(model));
                }
            }
        }
        // Touch clicks that reach this point close any open tool tip before the base class handles
        // the click.
        if (isTouch)
            hideCurrentToolTip();
        return super.handleClick(x, y, isTouch);
    }

    /**
     * Handles a click to the view on the model specified.
     * 
     * @param model The model that is potentially clicked
     * @param x The x coordinate of the click in client coordinates
     * @param y The y coordinate of the click in client coordinates
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     * @return <p>
     *         True if the control handled the click; otherwise, false.
     *         </p>
     */
    @Override
    protected boolean handleClickOverride(XPlatModelBase model, double x, double y, boolean isTouch) {
        // A model with a bar time range brings that range into view, and the click counts as
        // handled.
        XPlatTickRange range = getGanttVisibilityEngine().getBarTimeRange(this, getGanttModel(), model);
        if (range != null) {
            bringRangeIntoView(range.getLocalStartDate(), range.getLocalEndDate());
            return true;
        }
        // Empty-cell highlight models carry their GanttCell in the tag, so clicking the highlight
        // itself acts like clicking the cell.
        if (model.getModelRole().equals("TimeRangeHighlight") && Caster.dynamicCast(model.getTag(), GanttCell.class) != null) {
            GanttCell cell = (GanttCell) model.getTag();
            if (getExternalGantt().clickGanttCell(cell, isTouch)) {
                return true;
            }
        }
        return super.handleClickOverride(model, x, y, isTouch);
    }

    /**
     * Handles an "enter" point event. 
     * 
     * @param x The x coordinate for the event
     * @param y The y coordinate for the event
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    protected void handlePointerEnterOverride(double x, double y, boolean isTouch) {
        super.handlePointerEnterOverride(x, y, isTouch);
        // Hover state is tracked only for mouse pointers. Touch input never sets the hover bar,
        // row or cell.
        if (!isTouch) {
            updateGanttMouseInfo(x, y);
        }
    }

    /**
     * Handles a leave point event. 
     * 
     * @param x The x
     * @param y The y
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    protected void handlePointerLeaveOverride(double x, double y, boolean isTouch) {
        super.handlePointerLeaveOverride(x, y, isTouch);
        if (!isTouch) {
            // All three hover values are cleared on leave. Clearing the row removes its hover
            // elements, and clearing the cell releases nothing here because updateGanttMouseInfo
            // owns range release.
            setMouseOverGanttBar(null);
            setMouseOverGanttRow(null);
            setMouseOverGanttCell(null);
        }
    }

    /**
     * Handles a move point event. 
     * 
     * @param x The x coordinate for the event
     * @param y The y coordinate for the event
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    protected void handlePointerMoveOverride(double x, double y, boolean isTouch) {
        if (_barDragInfo != null) {
            // Once a drag has ended, moves are ignored entirely, including the base handling.
            if (_barDragInfo.getState() == GanttBarDragState.ENDED) {
                return;
            }
            Calendar date = getDateFromPoint(x, y);
            // The date is read at x minus the drag delta, so it follows the dragged bar edge
            // rather than the pointer. With a delta of 30 and the pointer at x 230, the date comes
            // from x 200.
            date = getDateFromPoint(x - _barDragInfo.getDelta(), y);
            date = GanttDateUtilities.convertLocalToUtc(date);
            XPlatTickRange dateRange = getSmallestPointerRange(date, isTouch);
            // The first move of a drag hides any tool tip, promotes the state to IN_PROGRESS and
            // repaints. doDefaultInvalidateVisibility includes the drag range only from then on.
            if (_barDragInfo.getState() == GanttBarDragState.STARTED) {
                hideCurrentToolTip();
                _barDragInfo.setState(GanttBarDragState.IN_PROGRESS);
                refresh();
            }
            GanttDependencyItem targetItem = null;
            if (_barDragInfo.getIsCreateDependencyDrag()) {
                boolean isStart = false;
                GanttChartVisibilityEngine visibilityEngine = getGanttVisibilityEngine();
                // A dependency handle under the pointer decides the side directly. Failing that,
                // the side is taken from the bar under the pointer.
                XPlatModelBase model = visibilityEngine.getDependencyHandleFromPoint(this, getGanttModel(), x, y, isTouch);
                if (model != null) {
                    isStart = visibilityEngine.isCreatePredecessorModel(model);
                } else {
                    model = visibilityEngine.getBarModelFromPoint(this, getGanttModel(), x, y, isTouch);
                    if (model != null) {
                        String modelKey = model.getModelKey();
                        boolean allowAddStartDep = _barDragInfo.getCanDragToStart() && !_barDragInfo.isHandleSuppressed(true, modelKey);
                        boolean allowAddFinishDep = _barDragInfo.getCanDragToFinish() && !_barDragInfo.isHandleSuppressed(false, modelKey);
                        // When both sides are allowed, the bar's horizontal midpoint decides. For
                        // a bar at x 100 with width 60 the midpoint is 130, so a pointer at x 120
                        // picks the start side. With one side allowed, that side is used.
                        if (allowAddStartDep && allowAddFinishDep) {
                            isStart = x < model.getX() + model.getWidth() / 2.0;
                        } else if (allowAddStartDep) {
                            isStart = true;
                        } else {
                            isStart = false;
                        }
                    }
                }
                // Dropping onto the bar being dragged never creates a target.
                if (model != null && !model.getModelKey().equals(_barDragInfo.getBarElementKey().fullBarKey)) {
                    String modelKey = model.getModelKey();
                    boolean isAllowed = isStart ? _barDragInfo.getCanDragToStart() && !_barDragInfo.isHandleSuppressed(true, modelKey) : _barDragInfo.getCanDragToFinish() && !_barDragInfo.isHandleSuppressed(false, modelKey);
                    if (isAllowed) {
                        targetItem = _barDragInfo.getTargetDependency();
                        boolean sameRefs = false;
                        GanttBarItem sourceBar = (GanttBarItem) model.getTag();
                        // the model key holds the row key and the bar key separated by '!'
                        int separatorIndex = GanttStringUtilities.indexOf(modelKey, "!");
                        // For a key like "r1!b2", the separator is at index 2, so the row key is
                        // "r1". The bar key starts at index 3 with 5 - 3 = 2 characters remaining,
                        // giving "b2".
                        String rowKey = GanttStringUtilities.substring(modelKey, 0, separatorIndex);
                        int barKeyStart = separatorIndex + 1;
                        String barKey = GanttStringUtilities.substring(modelKey, barKeyStart, modelKey.length() - barKeyStart);
                        // An existing target dependency is reused only when its far end names the
                        // same side, bar key and row key. Hovering over the same spot then does
                        // not build a new item on every move.
                        if (targetItem != null) {
                            sameRefs = true;
                            String referencedBarKey;
                            String referencedRowKey;
                            boolean tagIsStart;
                            if (_barDragInfo.getBarIsPredecessor()) {
                                tagIsStart = targetItem.getIsSuccessorStart();
                                referencedBarKey = targetItem.getSuccessorBarKey();
                                referencedRowKey = targetItem.getSuccessorRowKey();
                            } else {
                                tagIsStart = targetItem.getIsPredecessorStart();
                                referencedBarKey = targetItem.getPredecessorBarKey();
                                referencedRowKey = targetItem.getPredecessorRowKey();
                            }
                            if (tagIsStart != isStart || !GanttStringUtilities.areSame(referencedBarKey, barKey)
                                    || !GanttStringUtilities.areSame(referencedRowKey, rowKey)) {
                                sameRefs = false;
                            }
                        }
                        if (!sameRefs) {
                            TimeScrollInfo scrollInfo = getScrollInfo();
                            double barOffset = scrollInfo.getOtherExtentTotal();
                            XPlatRect barRect = visibilityEngine.getBarRect(this, sourceBar);
                            // The dragged bar's own side is fixed by the drag type, while the
                            // target's side comes from the pointer.
                            boolean initialIsStart = _barDragInfo.getType() == GanttBarDragType.ADD_START_DEPENDENCY;
                            targetItem = new GanttDependencyItem();
                            targetItem.setKey("DragDependency");
                            // When the dragged bar is not the predecessor, the target bar becomes
                            // the predecessor and the dragged bar the successor. The else branch
                            // mirrors this.
                            if (!_barDragInfo.getBarIsPredecessor()) {
                                targetItem.setIsPredecessorStart(isStart);
                                targetItem.setPredecessorBarKey(barKey);
                                targetItem.setPredecessorRowKey(rowKey);
                                targetItem.setPredecessorDate(isStart ? sourceBar.getStart() : sourceBar.getEnd());
                                // Bar offsets are the vertical centre of each bar rectangle minus
                                // the other extent. A bar rectangle at y 80 with height 20 and an
                                // extent of 40 gives 80 + 10 - 40 = 50.
                                targetItem.setPredecessorBarOffset(barRect.getY() + barRect.getHeight() / 2.0 - barOffset);
                                targetItem.setIsSuccessorStart(initialIsStart);
                                targetItem.setSuccessorBarKey(_barDragInfo.getBarElementKey().getBarKey());
                                targetItem.setSuccessorRowKey(_barDragInfo.getBarElementKey().getRowKey());
                                targetItem.setSuccessorDate(_barDragInfo.getBar().getStart());
                                targetItem.setSuccessorBarOffset(_barDragInfo.getInitialBarRect().getY() + _barDragInfo.getInitialBarRect().getHeight() / 2.0 - barOffset);
                            } else {
                                targetItem.setIsSuccessorStart(isStart);
                                targetItem.setSuccessorBarKey(barKey);
                                targetItem.setSuccessorRowKey(rowKey);
                                targetItem.setSuccessorDate(isStart ? sourceBar.getStart() : sourceBar.getEnd());
                                targetItem.setSuccessorBarOffset(barRect.getY() + barRect.getHeight() / 2.0 - barOffset);
                                targetItem.setIsPredecessorStart(initialIsStart);
                                targetItem.setPredecessorBarKey(_barDragInfo.getBarElementKey().getBarKey());
                                targetItem.setPredecessorRowKey(_barDragInfo.getBarElementKey().getRowKey());
                                targetItem.setPredecessorDate(_barDragInfo.getBar().getEnd());
                                targetItem.setPredecessorBarOffset(_barDragInfo.getInitialBarRect().getY() + _barDragInfo.getInitialBarRect().getHeight() / 2.0 - barOffset);
                            }
                        }
                    }
                }
            }
            // The external gantt is notified only when initializePointerInfo reports a change.
            // Moves that leave the pointer date, range, y and target unchanged send nothing.
            if (_barDragInfo.initializePointerInfo(date, dateRange, y, targetItem)) {
                _barDragInfo.getHasTargetDependencyChanged();
                getExternalGantt().onBarDragInfoChanged();
            }
            // The auto-scroll helper sees every pointer position during the drag, not only changed
            // ones.
            if (_barAutoScrollHelper != null) {
                _barAutoScrollHelper.processPointerPosition(x, y);
            }
        }
        super.handlePointerMoveOverride(x, y, isTouch);
        if (!isTouch) {
            updateGanttMouseInfo(x, y);
        }
    }

    /**
     * Handles a pointer up event.
     * 
     * @param x The x coordinate for the event
     * @param y The y coordinate for the event
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    public boolean handlePointerUp(double x, double y, boolean isTouch) {
        // Any active drag ends on pointer up and the event is consumed, so the base class never
        // sees the up of a drag. Mouse hover is recomputed because it was held during the drag.
        if (_barDragInfo != null) {
            endBarDrag();
            if (!isTouch) {
                updateGanttMouseInfo(x, y);
            }
            return true;
        }
        return super.handlePointerUp(x, y, isTouch);
    }

    private void updateGanttMouseInfo(double x, double y) {
        GanttRowItem row = getGanttRowFromPoint(x, y);
        // A bar is looked up only when the point is over a row.
        GanttBarItem bar = row != null ? getGanttVisibilityEngine().getBarItemFromPoint(this, getGanttModel(), x, y, false) : null;
        GanttCell oldCell = getMouseOverGanttCell();
        XPlatTickRange cellRange = getMouseOverTickRange();
        // A new hover cell is built only when the row or range differs. It gets a copy of the tick
        // range because the cell keeps it. The old cell's range is released after the setter has
        // compared against it and hidden its tool tip.
        if (row != null && cellRange != null) {
            if (oldCell == null || !oldCell.getRange().hasSameValues(cellRange) || oldCell.getRow() != row) {
                setMouseOverGanttCell(new GanttCell(row, cellRange.copy()));
                if (oldCell != null)
                    XPlatTickRange.release(oldCell.getRange());
            }
        } else {
            setMouseOverGanttCell(null);
            if (oldCell != null)
                XPlatTickRange.release(oldCell.getRange());
        }
        // Row and bar are updated after the cell. Their setters skip work when the value is
        // unchanged.
        setMouseOverGanttRow(row);
        setMouseOverGanttBar(bar);
    }

    /**
     * Handles a pointer down.
     * 
     * @param x The x coordinate for the event
     * @param y The y coordinate for the event
     * @param isTouch A value indicating whether the operation was initiated via touch interaction
     */
    @Override
    public boolean handlePointerDown(double x, double y, boolean isTouch) {
        GanttChartVisibilityEngine visibilityEngine = getGanttVisibilityEngine();
        // Resize and create-dependency handles start a drag immediately on pointer down when the
        // bar allows it.
        XPlatModelBase model = getGanttModel().hitTest(x, y, isTouch);
        if (model != null) {
            if (startDragHelper(model, x, y, isTouch)) {
                return true;
            }
        }
        // Pressing on the already selected bar starts a move drag right away if getCanMove allows
        // it. Other bars begin moving only through startDrag, which also checks getCanMove.
        if (getSelectedBar() != null) {
            model = getGanttVisibilityEngine().getBarModelFromPoint(this, getGanttModel(), x, y, isTouch);
            if (model != null && model.getModelKey().equals(getSelectedBar().fullBarKey) && ((GanttBarItem) model.getTag()).getCanMove()) {
                GanttBarItem bar = (GanttBarItem) model.getTag();
                startBarDrag(GanttBarDragType.MOVE_BAR, bar, x, y, isTouch);
                return true;
            }
        }
        return super.handlePointerDown(x, y, isTouch);
    }

    /**
     * 
     * @hidden
     */
    @Override
    protected void hideToolTip(Object obj) {
        // The external gantt is told to hide its tool tip for cells, bars and the three
        // interaction model kinds it shows tips for. The base class is always told as well.
        if (Caster.dynamicCast(obj, GanttCell.class) != null ||
                Caster.dynamicCast(obj, GanttBarItem.class) != null) {
            getExternalGantt().hideToolTip();
        } else if (Caster.dynamicCast(obj, XPlatModelBase.class) != null) {
            XPlatModelBase model = (XPlatModelBase) obj;
            if (getGanttVisibilityEngine().isResizeModel(model) || getGanttVisibilityEngine().isCreateDependencyModel(model) || getGanttVisibilityEngine().isOutOfViewDependencyModel(model)) {
                getExternalGantt().hideToolTip();
            }
        }
        super.hideToolTip(obj);
    }

    public boolean isDependencyVisible(String key) {
        XPlatModelBase model = getGanttVisibilityEngine().getDependencyLineModel(getGanttModel(), key);
        if (model == null)
            return false;
        // A line counts as hidden when its vertical or horizontal clipping covers its whole size.
        // For example, height 10 with clipTop 6 and clipBottom 4 gives 10 >= 10, so it is hidden.
        // An unknown key also returns false.
        if (model.getClipTop() + model.getClipBottom() >= model.getHeight())
            return false;
        if (model.getClipLeft() + model.getClipRight() >= model.getWidth())
            return false;
        return true;
    }

    /**
     * Applies the scroll offset to the view. 
     * 
     * @param deltaX The x delta for the scroll.
     * @param deltaY The y delta for the scroll.
     */
    @Override
    public void performScrollOffset(double deltaX, double deltaY) {
        if (_barDragInfo != null) {
            if (_barDragInfo.getState() == GanttBarDragState.ENDED) {
                return;
            }
            // Only resize drags clamp scrolling, so the dragged edge cannot be scrolled past the
            // bar's opposite initial edge. Move and dependency drags scroll freely.
            if (_barDragInfo.getType() == GanttBarDragType.RESIZE_START ||
                    _barDragInfo.getType() == GanttBarDragType.RESIZE_END) {
                // The new left edge is truncated to an int before being converted to ticks.
                int newScrollPosition = (int) (getModel().getActualVisibleRegionX() + deltaX);
                if (_barDragInfo.getType() == GanttBarDragType.RESIZE_END && deltaX < 0.0) {
                    if (getScrollInfo().getTicksFromScrollOffset(newScrollPosition) < _barDragInfo.getInitialStartTicks()) {
                        // An end resize scrolling left is stopped at the bar's initial start.
                        // deltaX becomes the floored extent from the current left edge to that
                        // start, capped at zero. An extent of -37.6 floors to -38, and min(0, -38)
                        // gives -38.
                        double maxScroll = Math.min(0, (int) Math.floor(getScrollInfo().calculateExtent(getScrollInfo().getTicksFromScrollOffset(getModel().getActualVisibleRegionX()), _barDragInfo.getInitialStartTicks())));
                        deltaX = maxScroll;
                    }
                } else if (_barDragInfo.getType() == GanttBarDragType.RESIZE_START && deltaX > 0.0) {
                    if (getScrollInfo().getTicksFromScrollOffset(newScrollPosition + getModel().getActualVisibleRegionWidth()) > _barDragInfo.getInitialEndTicks()) {
                        // A start resize scrolling right is measured from the right edge of the
                        // visible region against the bar's initial end. The floored extent is
                        // capped below at zero.
                        double maxScroll = Math.max(0, (int) Math.floor(getScrollInfo().calculateExtent(getScrollInfo().getTicksFromScrollOffset(getModel().getActualVisibleRegionX() + getModel().getActualVisibleRegionWidth()), _barDragInfo.getInitialEndTicks())));
                        deltaX = maxScroll;
                    }
                }
            }
        }
        super.performScrollOffset(deltaX, deltaY);
    }

    /**
     * Used to decide whether or not to refresh when a model in this view has entered or exited the mouse over state. 
     * 
     * @param model The model that has changed.
     */
    @Override
    public boolean shouldRefreshForMouseOver(XPlatModelBase model) {
        // Resize handles need a repaint on hover only when a drag icon hover colour exists.
        // Out-of-view indicators need one only when either of their hover brushes is set.
        if (getGanttVisibilityEngine().isResizeModel(model) && getDragIconHoverColor() != null) {
            return true;
        }
        if (getGanttVisibilityEngine().isOutOfViewBarModel(model) && (getOutOfViewIndicatorHoverBackground() != null || getOutOfViewIndicatorHoverColor() != null)) {
            return true;
        }
        return super.shouldRefreshForMouseOver(model);
    }

    /**
     * Shows a tool tip based of the specific object type in the view. 
     * 
     * @param obj The obj.
     * @param isTouch True if triggered by a touch event.
     */
    @Override
    protected void showToolTipOverride(Object obj, boolean isTouch) {
        // Each gantt object type routes to its own external gantt tool tip call. Models that are
        // not resize, create-dependency or out-of-view dependency models, and non-gantt objects,
        // go to the base class.
        if (Caster.dynamicCast(obj, GanttCell.class) != null) {
            GanttCell cell = (GanttCell) obj;
            getExternalGantt().showGanttCellToolTip(cell, isTouch);
        } else if (Caster.dynamicCast(obj, GanttBarItem.class) != null) {
            GanttBarItem gantt = (GanttBarItem) obj;
            getExternalGantt().showGanttBarToolTip(gantt, isTouch);
        } else if (Caster.dynamicCast(obj, XPlatModelBase.class) != null) {
            XPlatModelBase model = (XPlatModelBase) obj;
            if (getGanttVisibilityEngine().isResizeModel(model)) {
                boolean start = getGanttVisibilityEngine().isResizeStart(model);
                getExternalGantt().showResizeToolTip(start, isTouch, GanttChartVisibilityEngine.getModelRect(model));
            } else if (getGanttVisibilityEngine().isCreateDependencyModel(model)) {
                getExternalGantt().showCreateDependencyToolTip(getGanttVisibilityEngine().isCreatePredecessorModel(model), isTouch, GanttChartVisibilityEngine.getModelRect(model));
            } else if (getGanttVisibilityEngine().isOutOfViewDependencyModel(model)) {
                GanttBarItem itemToUse = (GanttBarItem) model.getTag();
                getExternalGantt().showOutOfViewDependencyToolTip(itemToUse, getGanttVisibilityEngine().isOutOfViewPredecessorModel(model), isTouch, GanttChartVisibilityEngine.getModelRect(model));
            } else {
                super.showToolTipOverride(obj, isTouch);
            }
        } else {
            super.showToolTipOverride(obj, isTouch);
        }
    }

    private void startBarDrag(GanttBarDragType type, GanttBarItem bar, double x, double y, boolean isTouch) {
        // A pending tool tip is cancelled so it cannot appear once the drag begins.
        cancelPendingToolTip();
        Calendar date = getDateFromPoint(x, y);
        date = GanttDateUtilities.convertLocalToUtc(date);
        long rangeTicks = GanttDateUtilities.ticksFromUtcDate(date);
        XPlatTickRange currentRange = getSmallestRange(date);
        double delta;
        boolean isDependencyDrag = false;
        switch (type) {
            // The delta is the extent from the bar's end to the pointer for end resizes, and from
            // the bar's start for moves and start resizes. handlePointerMoveOverride subtracts it
            // to keep the grabbed offset. Dependency drags use zero, so they track the pointer
            // itself.
            case RESIZE_END: {
                long ticks = GanttDateUtilities.ticksFromUtcDate(bar.getEnd());
                delta = getScrollInfo().calculateExtent(ticks, rangeTicks);
                break;
            }
            case ADD_FINISH_DEPENDENCY:
            case ADD_START_DEPENDENCY:
                delta = 0.0;
                isDependencyDrag = true;
                break;
            default: {
                long ticks = GanttDateUtilities.ticksFromUtcDate(bar.getStart());
                delta = getScrollInfo().calculateExtent(ticks, rangeTicks);
                break;
            }
        }
        // The auto-scroll helper is told whether this is a dependency drag. Its remaining numeric
        // arguments are all zero.
        _barAutoScrollHelper = new XPlatAutoScrollHelper(this, x, y, isTouch, true, isDependencyDrag, 0.0, 0.0, 0.0, 0.0);
        String key = getGanttVisibilityEngine().getBarKey(this, bar);
        XPlatRect barRect = getGanttVisibilityEngine().getBarRect(this, bar);
        // The drag info keeps the bar key, type, delta, touch flag, starting date, range, y and
        // the bar rectangle at drag start. Dependency offsets and resize clamping later read these
        // initial values.
        _barDragInfo = new GanttBarDragInfo(key, bar, type, delta, isTouch, date, currentRange, y, barRect);
        _barDragInfo.setState(GanttBarDragState.STARTED);
        getExternalGantt().onBarDragInfoChanged();
        // The first pointer position is processed right away, without waiting for the next move.
        if (_barAutoScrollHelper != null) {
            _barAutoScrollHelper.processPointerPosition(x, y);
        }
    }

    private boolean startDragHelper(XPlatModelBase model, double x, double y, boolean isTouch) {
        if (model != null) {
            GanttChartVisibilityEngine visibilityEngine = getGanttVisibilityEngine();
            // Resize handles are checked before create-dependency handles. A handle whose bar
            // disallows the action falls through, and the method returns false.
            if (visibilityEngine.isResizeModel(model)) {
                GanttBarItem bar = (GanttBarItem) model.getTag();
                if (bar.getCanResize()) {
                    startBarDrag(visibilityEngine.isResizeStart(model) ? GanttBarDragType.RESIZE_START : GanttBarDragType.RESIZE_END, bar, x, y, isTouch);
                    return true;
                }
            }
            if (visibilityEngine.isCreateDependencyModel(model)) {
                GanttBarItem bar = (GanttBarItem) model.getTag();
                if (bar.getCanAddDependencies()) {
                    startBarDrag(visibilityEngine.isCreatePredecessorModel(model) ? GanttBarDragType.ADD_START_DEPENDENCY : GanttBarDragType.ADD_FINISH_DEPENDENCY, bar, x, y, isTouch);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 
     * @hidden
     */
    @Override
    public boolean startDrag(double x, double y, boolean isTouch) {
        // A drag already in progress is reported as handled without restarting it.
        if (_barDragInfo != null) {
            return true;
        }
        GanttChartVisibilityEngine visibilityEngine = getGanttVisibilityEngine();
        XPlatModelBase model = getGanttModel().hitTest(x, y, isTouch);
        if (model != null) {
            if (startDragHelper(model, x, y, isTouch)) {
                return true;
            }
        }
        // Bars are looked up here with isTouch false, even when the drag came from touch.
        GanttBarItem bar = visibilityEngine.getBarItemFromPoint(this, getGanttModel(), x, y, false);
        if (bar != null && bar.getCanMove()) {
            startBarDrag(GanttBarDragType.MOVE_BAR, bar, x, y, isTouch);
            return true;
        }
        return super.startDrag(x, y, isTouch);
    }

    /**
     * Sets the cursor for the current drag or for the element under the last pointer position. 
     * 
     */
    @Override
    protected void verifyCursor() {
        XPlatModelBase model = getMouseOverModel();
        // Mouse drags set the cursor from the drag type. Touch drags and idle pointers fall
        // through to hover-based cursor selection.
        if (_barDragInfo != null && !_barDragInfo.getIsTouchDrag()) {
            switch (_barDragInfo.getType()) {
                case RESIZE_START:
                case RESIZE_END:
                    setCursor(ControlCursorType.RESIZE_HORZ);
                    break;
                case MOVE_BAR:
                    setCursor(ControlCursorType.MOVE);
                    break;
                case ADD_START_DEPENDENCY:
                case ADD_FINISH_DEPENDENCY:
                    setCursor(ControlCursorType.CLICKABLE);
                    break;
                default:
                    break;
            }
        } else if (getGanttVisibilityEngine().isResizeModel(model)) {
            setCursor(ControlCursorType.RESIZE_HORZ);
        } else if (getGanttVisibilityEngine().isCreateDependencyModel(model)) {
            setCursor(ControlCursorType.CLICKABLE);
        } else if (getGanttVisibilityEngine().isOutOfViewDependencyModel(model)) {
            setCursor(ControlCursorType.CLICKABLE);
        } else if (getMouseOverGanttBar() != null && getMouseOverGanttBar().getCanMove()) {
            setCursor(ControlCursorType.MOVE);
        } else {
            XPlatTickRange range = getGanttVisibilityEngine().getBarTimeRange(this, getGanttModel(), model);
            if (range != null) {
                setCursor(ControlCursorType.CLICKABLE);
            } else if (getMouseOverGanttCell() != null && doesGanttCellNeedHover(getMouseOverGanttCell())) {
                setCursor(ControlCursorType.CLICKABLE);
            } else {
                setCursor(ControlCursorType.DEFAULT);
            }
        }
    }
}
