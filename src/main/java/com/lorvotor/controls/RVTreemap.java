/*
 * Android view that hosts an IgaTreemap styled from the current theme and fed ArrayList data whose
 * items bind by the member names Label, DataId, ParentDataId and Value unless the path setters
 * change them. Colors arrive as ints and are wrapped in solid brushes before reaching the treemap.
 * The styling handler picks each node's fill from those brushes by index modulo the brush count. A
 * node press is sent to the registered block as a map with Item, X and Y.
 */
package com.lorvotor.controls;

import android.content.Context;

import com.lorvotor.mobile.controls.HorizontalAlignment;
import com.lorvotor.mobile.controls.IEventHandler;
import com.lorvotor.mobile.controls.IgaBrush;
import com.lorvotor.mobile.controls.IgaSolidColorBrush;
import com.lorvotor.mobile.controls.IgaTreemap;
import com.lorvotor.mobile.controls.IgaTreemapNodePointerEventArgs;
import com.lorvotor.mobile.controls.IgaTreemapNodeStylingEventArgs;
import com.lorvotor.mobile.controls.TreemapHeaderDisplayMode;
import com.lorvotor.mobile.controls.TreemapLabelHorizontalFitMode;
import com.lorvotor.mobile.controls.TreemapLabelVerticalFitMode;
import com.lorvotor.mobile.controls.VerticalAlignment;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;
import java.util.HashMap;

public class RVTreemap extends CPViewBase
{

    public RVTreemap()
    {
        CPTheme theme = ThemeManager.theme();
        Context context = UIApplication.getAppContext();
        _treemap = new IgaTreemap(context);
        // Transitions are off by default; setTransitionDuration can turn them on later.
        _treemap.setTransitionDuration(0);
        _treemap.setHeaderFontFamily(theme.getRegularFontName());
        // The theme's secondary font size is scaled for screen density, for headers and node
        // labels alike.
        _treemap.setHeaderFontSize(NativeUIUtility.utility().densify(theme.getFontSizeSecondary()));
        _treemap.setFontFamily(theme.getRegularFontName());
        _treemap.setFontSize(NativeUIUtility.utility().densify(theme.getFontSizeSecondary()));
        // Headers are drawn over the nodes with 10-unit margins, and labels sit at the bottom-left
        // with 15-unit margins.
        _treemap.setHeaderDisplayMode(TreemapHeaderDisplayMode.OVERLAY);
        _treemap.setHeaderLabelTopMargin(10);
        _treemap.setHeaderLabelBottomMargin(10);
        _treemap.setHeaderLabelLeftMargin(10);
        _treemap.setHeaderLabelRightMargin(10);
        _treemap.setLabelBottomMargin(15);
        _treemap.setLabelLeftMargin(15);
        _treemap.setParentNodeLeftMargin(0);
        // Only the right and bottom margins of parent nodes are 1, so a gap separates neighbouring
        // parents; all parent padding is zero.
        _treemap.setParentNodeRightMargin(1);
        _treemap.setParentNodeTopMargin(0);
        _treemap.setParentNodeBottomMargin(1);
        _treemap.setParentNodeLeftPadding(0);
        _treemap.setParentNodeRightPadding(0);
        _treemap.setParentNodeTopPadding(0);
        _treemap.setParentNodeBottomPadding(0);
        _treemap.setLabelHorizontalAlignment(HorizontalAlignment.LEFT);
        _treemap.setLabelVerticalAlignment(VerticalAlignment.BOTTOM);
        _treemap.setLabelHorizontalFitMode(TreemapLabelHorizontalFitMode.AUTO);
        _treemap.setLabelVerticalFitMode(TreemapLabelVerticalFitMode.AUTO);
        addView(_treemap);
        // Default member names; data items must expose these properties unless the setters below
        // are called with other names.
        setLabelPath("Label");
        setIdPath("DataId");
        setParentIdPath("ParentDataId");
        setValuePath("Value");
        // Releases are only marked handled; nothing else is done with them.
        _treemap.setNodePointerReleased(new IEventHandler<IgaTreemapNodePointerEventArgs>() {
            public void invoke(Object sender, IgaTreemapNodePointerEventArgs args) {
                args.setIsHandled(true);
            }
        });

        // The press is forwarded first and then marked handled, even when no block is registered.
        _treemap.setNodePointerPressed(new IEventHandler<IgaTreemapNodePointerEventArgs>() {
            public void invoke(Object sender, IgaTreemapNodePointerEventArgs args) {
                nodePointerPressedHandler(sender, args);
                args.setIsHandled(true);
            }
        });
        // Every node's fill is chosen here, so fill brushes must be set before nodes are styled.
        _treemap.setNodeStyling(new IEventHandler<IgaTreemapNodeStylingEventArgs>() {
            public void invoke(Object sender, IgaTreemapNodeStylingEventArgs args) {
                nodeStylingEventHandler(sender, args);
            }
        });
    }
    final IgaTreemap _treemap;

    public void setLabelPath(String value)
    {
        _treemap.setLabelMemberPath(value);
    }

    public void setIdPath(String value)
    {
        _treemap.setIdMemberPath(value);
    }

    public void setParentIdPath(String value)
    {
        _treemap.setParentIdMemberPath(value);
    }

    public void setValuePath(String value)
    {
        _treemap.setValueMemberPath(value);
    }

    public ArrayList getData()
    {
        return (ArrayList)_treemap.getDataSource();
    }
    public void setData(ArrayList value)
    {
        _treemap.setDataSource(value);
    }

    /**
     * Keeps the caller's int colors; the treemap only holds the brushes built from them.
     */
    ArrayList _fillBrushes;
    public ArrayList getFillBrushes()
    {
        return _fillBrushes;
    }
    public void setFillBrushes(ArrayList value)
    {
        _fillBrushes = value;
        // Each entry is cast to int, so entries must be Integer values; a null entry throws. An
        // empty list leaves zero brushes.
        IgaBrush[] brushes = new IgaBrush[value.size()];
        for (int i = 0; i < value.size(); ++i)
        {
            brushes[i] = new IgaSolidColorBrush((int)value.get(i));
        }
        _treemap.setFillBrushes(brushes);
    }

    public void setDarkTextColor(int value)
    {
        _treemap.setDarkTextColor(new IgaSolidColorBrush(value));
    }

    public void setHeaderDarkTextColor(int value)
    {
        _treemap.setHeaderDarkTextColor(new IgaSolidColorBrush(value));
    }

    public void setHeaderTextColor(int value)
    {
        _treemap.setHeaderTextColor(new IgaSolidColorBrush(value));
    }

    public void setOutlineColor(int value)
    {
        _treemap.setOutline(new IgaSolidColorBrush(value));
    }

    public void setTextColor(int value)
    {
        _treemap.setTextColor(new IgaSolidColorBrush(value));
    }

    public void setTransitionDuration(int value)
    {
        _treemap.setTransitionDuration(value);
    }

    ObjectForObjectBlock _nodeHeaderBackgroundColorBlock;
    public void registerNodeStylingHeaderBackgroundHandler(ObjectForObjectBlock handler)
    {
        _nodeHeaderBackgroundColorBlock = handler;
    }

    ObjectBlock _nodePointerPressedBlock;
    public void registerNodePointerPressedHandler(ObjectBlock handler)
    {
        _nodePointerPressedBlock = handler;
    }

    private void nodeStylingEventHandler(Object sender, IgaTreemapNodeStylingEventArgs e)
    {
        // Items must be TreeMapItemData, or the cast throws.
        TreeMapItemData dataItem = (TreeMapItemData)e.getItem();
        // The modulo below needs at least one brush; with zero brushes it throws
        // ArithmeticException.
        int brushesCount = _treemap.getFillBrushes().length;
        // Indexes wrap around the brushes. With 5 brushes, a child whose parent index is 7 gets
        // brush 2, and a root with data index 3 gets brush 3.
        int parentAppearance = dataItem.getParentIndex()%brushesCount;
        int dataAppearance = dataItem.getDataIndex()%brushesCount;
        // root nodes pick a brush by their own index, child nodes by their parent's index
        e.getStyle().setFill(dataItem.getParentDataId() == null ? _treemap.getFillBrushes()[dataAppearance] :  _treemap.getFillBrushes()[parentAppearance]);
    }

    private void nodePointerPressedHandler(Object sender, IgaTreemapNodePointerEventArgs e)
    {
        HashMap parameters = new HashMap();
        parameters.put("Item", e.getItem());
        // Pointer coordinates are converted to ints, defaulting to 0 when conversion fails.
        parameters.put("X", NativeDataLayerUtility.toInt(e.getPosition().getX(), 0));
        parameters.put("Y", NativeDataLayerUtility.toInt(e.getPosition().getY(), 0));
        // Without a registered block the press is dropped.
        if (_nodePointerPressedBlock != null)
            _nodePointerPressedBlock.invoke(parameters);
    }

    @Override
    public void measureChildren(int width, int height)
    {
        super.measureChildren(width, height);
        // The treemap is measured to fill the whole view from its top-left corner.
        measureView(_treemap, 0, 0, width, height);
    }

    public void flush()
    {
        _treemap.flush();
    }

}
