/*
 * Lays out the widget editor's data area. A data source cell runs across the top. Below it sit a
 * field list on the left and a pivot view on the right, split by a draggable vertical resizer. The
 * field list, pivot view and resizer are built once by ensureLayout on the first setWidget call.
 * Until then, sizeChanged returns early and schemaUpdated holds the schema in _schema. Later calls
 * pass widget updates, provider metadata and unload on to both child views, and every widget
 * update rebuilds the data source cell's data.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.datalayer.api.ProviderMetadata;

import java.util.ArrayList;

public class RPEditorDataAreaView extends RPEditorViewBase
{
    /**
     * The data source cell is the only child made at construction. The datasourceChangedBlock is
     * kept for the non-XMLA field list that ensureLayout builds later.
     */
    public RPEditorDataAreaView(WidgetEditorDelegate editorDelegate, WidgetViewFeaturesDelegate widgetViewFeaturesDelegate, ObjectBlock datasourceChangedBlock)
    {
        super(editorDelegate, widgetViewFeaturesDelegate);
        
        this._datasourceChangedBlock = datasourceChangedBlock;
        
        this._dataSourceCell = new RPDatasourceCell("x", null);
        this._dataSourceCell.addClickHandler(new PointExecutionBlock()
        {
            public void invoke(int x, int y)
            {
                RPEditorDataAreaView.this.dataSourceCellClicked();
            }
        });        
        this.addView(this._dataSourceCell);        
    }
    
    /**
     * _pivotView is null until setWidget has run ensureLayout, so call this only after a widget is
     * set.
     */
    public void hideChangeVizButton()
    {
        this._pivotView.hideChangeVizButton();
    }
    
    
    /**
     * Same precondition as hideChangeVizButton: it reads _pivotView, which exists only after
     * setWidget.
     */
    public EMOnBoardingInfo getChangeVisualizationHintBubble()
    {
        return this._pivotView.getChangeVisualizationHintBubble();
    }
    
    /**
     * The resizer position is a width fraction measured from the right edge, so newLeft = width -
     * width * position. With width 1000 and position 0.4, newLeft is 600. The field list then gets
     * the left 600 and the pivot view the remaining 400.
     */
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
        
        // Nothing below the data source cell exists before ensureLayout, and in that case the data
        // source cell is not measured either.
        if (this._pivotView == null)
        {
            return;
        }
        
        int margin = NativeUIUtility.utility().densify(2);
        int datasourceHeight = ThemeManager.theme().getExtraLargeHitSize();
        
        this.measureView(this._dataSourceCell, 0, 0, width, datasourceHeight);
        
        // The pivot area starts under the data source cell plus a 2-unit density-scaled gap.
        int yOffset = 0 + datasourceHeight + margin;
        
        this._resizer.size = width;
        int hit = ThemeManager.theme().getSmallHitSize();
        int min = NativeUIUtility.utility().densify(140);
        
        int newLeft = (int)((double)width - ((double)width * this._resizer.position));
        // The clamp keeps both panes at least min wide when there is room. When width is less than
        // 2 * min, the second clamp wins. For example, width 250 and min 140 give newLeft = 110.
        newLeft = Math.max(min, newLeft);        
        newLeft = Math.min(newLeft, width - min);
        
        // The resizer is a strip one small hit wide, centred on the split line.
        this.measureView(this._resizer, newLeft - (int)(0.5 * hit), yOffset, hit, height, 1.0);

        // The height left for both panes after the data source cell and the margin.
        int thirdHeight = (height - yOffset);
        this
            .measureView(this._fieldListView, 0, yOffset, newLeft, thirdHeight);
        this
            .measureView(this._pivotView, newLeft, yOffset, width - newLeft, thirdHeight);
    }
        
    /**
     * With a widget bound, the field list gets the columns plus date aggregation fields and the
     * pivot view gets the plain columns. With no widget, the buffered copy already includes the
     * aggregation fields, and ensureLayout later hands that same copy to both views.
     */
    public void schemaUpdated(ArrayList columns)
    {
        super.schemaUpdated(columns);
        
        if (this.widgetProxy != null)
        {
            this
                ._fieldListView.schemaUpdated(
                RPEditorPivotView
                    .addDateAggregationFields(
                    columns,
                    null,
                    null));
                    
            this._pivotView.schemaUpdated(columns);            
        }
        else
        {
            this._schema = RPEditorPivotView.addDateAggregationFields(columns, null, null);
        }
    }
    
    /**
     * Runs once, guarded by _fieldListView being null, and a null proxy does nothing. The first
     * widget's XMLA flag picks the list type and the resizer start position, and later widgets
     * reuse the same children.
     */
    void ensureLayout(WidgetWrapper proxy)
    {
        if (proxy == null)
        {
            return;
        }

        if (this._fieldListView == null)
        {
            boolean xmla = proxy.widget.getDataSpec().getIsXmla();            
            
            if (xmla)
            {
                RPEditorXmlaSchemaView listView = new RPEditorXmlaSchemaView(this._editorDelegate, true);
                // Half a small hit is how far the centred resizer reaches into the field list, and
                // the right inset matches it.
                listView.rightInset = (int)(ThemeManager.theme().getSmallHitSize() * 0.5);
                this._fieldListView = listView;
            }
            else
            {
                RPEditorFieldListView fieldListView = new RPEditorFieldListView(this._editorDelegate, this._featuresDelegate, true, false, false, true, this._datasourceChangedBlock);
                fieldListView.rightInset = (int)(ThemeManager.theme().getSmallHitSize() * 0.5);
                this._fieldListView = fieldListView;
            }
            
            
            this._fieldListView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            this.addView(this._fieldListView);

            this._pivotView = new RPEditorPivotView(this._editorDelegate, this._featuresDelegate);
            this
                ._pivotView.setBackgroundColor(ThemeManager.theme().getItemBackgroundColor().getNative());
            this.addView(this._pivotView);
            
            // A schema that arrived before layout is applied once here and then dropped.
            if (this._schema != null)
            {
                this._fieldListView.schemaUpdated(this._schema);
                this._pivotView.schemaUpdated(this._schema);
                
                this._schema = null;
            }

            this._resizer = new CPResizerView();
            this._resizer.orientation = Orientation.VERTICAL;
            // A fully transparent resizer is an invisible drag area between the panes.
            this
                ._resizer.setBackgroundColor(
                ColorUtility
                    .createNativeColor(0, 0, 0, 0));
            // A position of 0.4 gives XMLA field lists 60% of the width, against an even split
            // otherwise.
            this._resizer.position = xmla ? 0.4 : 0.5;
            // Every drag step re-runs sizeChanged at the current size, so the panes follow the
            // resizer's new position.
            this._resizer.dragMove = new PointExecutionBlock()
            {

                public void invoke(int x, int y)
                {
                    RPEditorDataAreaView.this
                        .sizeChanged(
                        RPEditorDataAreaView.this
                            .getCurrentWidth(),
                        RPEditorDataAreaView.this
                            .getCurrentHeight());
                }
                
            };
            this.addView(this._resizer);            

            // Forces a first layout now that the children exist.
            this.triggerSizeChanged();
        }
    }
    
    /**
     * ensureLayout must come first, because the two child views are used before the base class
     * gets the widget.
     */
    public void setWidget(WidgetWrapper value)
    {
        this.ensureLayout(value);
        this._fieldListView.setWidget(value);
        this._pivotView.setWidget(value);
        super.setWidget(value);
    }
            
    public void widgetUpdated(boolean dataUpdated)
    {
        super.widgetUpdated(dataUpdated);
        this._fieldListView.widgetUpdated(dataUpdated);
        this._pivotView.widgetUpdated(dataUpdated);
        
        // Rebuilt after every update, so the data source cell follows the widget's current data
        // spec.
        setDatasourceCell();
    }
    
    /**
     * A drill-up refreshes only the pivot view, with no data-updated flag.
     */
    public void widgetDrilledUp()
    {
        this._pivotView.widgetUpdated(false);
    }
    
    /**
     * Only the non-XMLA field list takes provider metadata, while the pivot view always does.
     */
    public void setProviderMetadata(ProviderMetadata m)
    {
        if (this._fieldListView instanceof RPEditorFieldListView)
        {
            ((RPEditorFieldListView)this._fieldListView).setProviderMetadata(m);
        }
        
        this._pivotView.setProviderMetadata(m);
    }    
 
    /**
     * Builds fresh cell data each time. Its overflow block runs the same handler as a tap on the
     * cell.
     */
    private void setDatasourceCell()
    {
        RPEditorDatasourceCellData data = new RPEditorDatasourceCellData(this.widgetProxy.widget.getDataSpec().getDataSourceItem(), this.widgetProxy._dashboard, this.widgetProxy.getItemMetadata(), new ExecutionBlock()
        {
            
            public void invoke()
            {
                RPEditorDataAreaView.this.dataSourceCellClicked();
            }
        });
        
        this._dataSourceCell.setData(data);
    }

    
    public void unload()
    {
        super.unload();

        this._fieldListView.unload();
        this._pivotView.unload();
        this._dataSourceCell.unload();
    }

    /**
     * Its position is the fraction read by sizeChanged, and it starts at 0.4 or 0.5.
     */
    CPResizerView _resizer;
    /**
     * Either an RPEditorXmlaSchemaView or an RPEditorFieldListView, chosen in ensureLayout.
     */
    RPEditorViewBase _fieldListView;
    RPEditorPivotView _pivotView;
    /**
     * Holds the schema only while no widget is bound, and is null otherwise.
     */
    ArrayList _schema;
}
