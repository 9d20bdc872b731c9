/*
 * A grid cell for one field. It shows the label, a type icon and a subtext: "Calculated Field", a
 * non-AUTO aggregation, or empty. Indented rows also get an expand chevron and a loading
 * indicator. Each data set asks the injected callbacks whether the cell is indented, can expand
 * and is expanded. Clicking the chevron reports the data and row index through the
 * expansion-changed block, and toggleExpansionButton flips and animates the chevron. When that
 * animation ends, the current loading state is applied again. Date aggregation fields sit at
 * indent level 1, and RPEditorPivotAddCell.rPDropType is added to the inherited drop keys.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.DashboardAggregationType;
import com.lorvotor.reportplus.dashboardmodel.DashboardEnumSerialization;

import java.util.ArrayList;

public class RPEditorFieldCell extends RPEditorFieldCellBase
{
    /**
     * All callbacks stay null and draggable stays false, so such cells are never indented or
     * expandable.
     */
    public RPEditorFieldCell(String className)
    {
        super(className);
    }

    public RPEditorFieldCell(String className, boolean draggable, ObjectBlock overFlowClickedBlock, BoolForObjectBlock indentBlock, BoolForObjectBlock canExpandBlock, BoolForObjectBlock isExpandedBlock, DoubleObjectBlock expansionChanged)
    {
        super(className);
        this._overflowClickedAction = overFlowClickedBlock;
        this._expansionChangedBlock = expansionChanged;
        this._indentBlock = indentBlock;
        this._canExpandBlock = canExpandBlock;
        this._isExpandedBlock = isExpandedBlock;
        this._draggable = draggable;
        // Also exposes the handler through the inherited overflowClickedAction field.
        this.overflowClickedAction = this._overflowClickedAction;
    }

    
    /**
     * The copy keeps only the draggable flag and the data. With null callbacks it is never
     * indented and shows no overflow button for calculated fields.
     */
    public CPGridViewCellBase clone()
    {
        RPEditorFieldCell n = new RPEditorFieldCell("clone", this._draggable, null, null, null, null, null);
        n.setData(this.getData());
        return n;
    }
    
    protected void dataSet()
    {
        super.dataSet();

        RPEditorFieldWrapper data = (RPEditorFieldWrapper)this.getData();

        
        // A calculated field with no handler leaves overflow visibility as it was, which matters
        // for reused cells.
        if (data.getIsCalculated())
        {
            if (_overflowClickedAction != null)
                setOverflowVisiblity(true);
        }
        else
        {
            setOverflowVisiblity(false);
        }

        setField(data.getType(), data.getFormatting(),
            data.getLabel(), data.getDescription());

        // Priority: the "Calculated Field" label, then a non-AUTO aggregation's localized name,
        // else an empty subtext that clears text from earlier use.
        if (data.getIsCalculated())
        {
            
            // Displays a label `Calculated Field`
            setIsCalculatedSubText();            
            
        }
        else if (data.additionalInfo != null && data.additionalInfo instanceof BaseColumnSpec && ((BaseColumnSpec) data.additionalInfo).getAggregation() != DashboardAggregationType.AUTO)
        {
            
            // Displays the current aggregation of the field
            this
                .getSubTextLabel()
                .setText(
                    NativeEMLocalizeUtil
                        .localize(
                            DashboardEnumSerialization
                                .writeAggregationType(
                                    ((BaseColumnSpec)data.additionalInfo).getAggregation())));
            
        }
        else
        {
            
            //reset text
            this.getSubTextLabel().setText("");
        }
        
        // Only indented cells can expand. _isExpanded is re-read only when expandable, otherwise
        // it keeps its previous value.
        this.setIndent(this._indentBlock != null && this._indentBlock.invoke(this));
        this._canExpand = this.getIndent() && this._canExpandBlock != null && this._canExpandBlock.invoke(this);
        if (this._canExpand)
        {
            this._isExpanded = this._isExpandedBlock != null && this._isExpandedBlock.invoke(this);
            this.ensureExpandButton();
        }
        
        this.postDataSet();
    }
    
    /**
     * Indented cells always get a chevron and a loading indicator, hidden when not expandable and
     * rotated without animation to match the state. Other cells only hide an existing chevron.
     */
    protected void postDataSet()
    {
        if (this.getIndent())
        {
            this.ensureExpandButton();
            this.ensureLoadingIndicator();
            this._expandButton.setIsHidden(!this._canExpand);
            this.rotateExpansionButton(false);
        }
        else
        {
            if (this._expandButton != null)
            {
                this._expandButton.setIsHidden(true);
            }
        }

        if (this.getIndent())
        {
            this.layoutCell();
            if (this._expandButton != null)
            {
                this._expandButton.update();
            }
        }
    }    
    
    protected PathIcon getExpandIcon()
    {
        return UIPathIcons.icons().getChevronRightIcon();    
    }
    
    protected void ensureExpandButton()
    {
        if (this._expandButton == null)
        {
            this._expandButton = new CPIconButton(this.getSizingGuide().getButtonStyleName(), CPIconButtonStyle.STANDARD);
            this._expandButton.setIcon(this.getExpandIcon());
            // A new chevron starts rotated 90 degrees, the expanded look, until postDataSet sets
            // the real state.
            this._expandButton.setIconRotation(90f, false);
            this._expandButton.addClickHandler(new PointExecutionBlock()
            {
                public void invoke(int a, int b)
                {
                    RPEditorFieldCell.this.expandButtonClicked();

                }
            });
            this.addView(this._expandButton);
        }
    }
    
    protected void ensureLoadingIndicator()
    {
        if (this._loadingIndicator == null)
        {
            this._loadingIndicator = new ProgressDisplayView(true, "", null);
            this._loadingIndicator.setIsHidden(true);
            // The timer is created here, so animated rotation depends on this having run.
            // postDataSet ensures it for indented cells.
            this._timer = new CPTimer();
            this.addView(this._loadingIndicator);
        }
    }
    
 
    /**
     * Only reports data and row index. The chevron state changes only when the owner calls
     * toggleExpansionButton.
     */
    protected void expandButtonClicked()
    {
        if (this._expansionChangedBlock != null)
        {
            this._expansionChangedBlock.invoke(this.getData(), this.path.rowIndex);
        }
    }
    
    protected ProgressDisplayView _loadingIndicator;
    /**
     * Stores the flag even before the indicator exists. It is shown or hidden only once the
     * indicator has been created.
     */
    public boolean setIsLoading(boolean value)
    {
        this._isLoading = value;
        this.toggleLoadingIndicator(this._isLoading);
        
        return value;
    }
    
    public boolean getIsLoading()
    {
        return this._isLoading;
    }
    
    private void toggleLoadingIndicator(boolean show)
    {
        if (this._loadingIndicator != null)
        {
            this._loadingIndicator.setIsHidden(!show);
            
            if (show)
            {
                this._loadingIndicator.start();
            }
            else
            {
                this._loadingIndicator.stop();
            }
        }
    }
    
    /**
     * Flips the expanded state and animates the chevron to 90 degrees when expanded, or 0 when
     * collapsed.
     */
    public void toggleExpansionButton()
    {
        this._isExpanded = !this._isExpanded;
        this.rotateExpansionButton(true);
    }
    
    protected void rotateExpansionButton(boolean animated)
    {
        if(this._isExpanded)
            this._expandButton.setIconRotation(90f, animated);
        else
            this._expandButton.setIconRotation(0f, animated);

        // When the animation reaches pct 1.0, the stored loading state is re-applied and the timer
        // stops.
        if(animated)
            this._timer.start(ThemeManager.theme().getAnimationDuration(), false, new AnimationTickBlock()
            {
                public void invoke(double pct)
                {
                    if (pct == 1.0)
                    {
                        RPEditorFieldCell.this.setIsLoading(RPEditorFieldCell.this._isLoading);
                        RPEditorFieldCell.this._timer.stop();
                        
                    }
                }
                
            });
    }
    
    protected void layoutIndentContentArea(int paneWidth, CPItemLayoutGuide context)
    {
        super.layoutIndentContentArea(paneWidth, context);
        
        // The indicator is a square half the guide height, placed right of the pane and centred. A
        // 40-high row with a 40-high guide gives hit 20, y 10, and x = paneWidth + 10.
        int hit = (int)(context.getHeight() * 0.5);
        this.layoutButton(this._expandButton, true, true, paneWidth, context);
        this.measureView(this._loadingIndicator, paneWidth + (this.getCurrentHeight() - hit)/2, (this.getCurrentHeight() - hit)/2, hit, hit);
    }
    
    protected boolean getDraggable()
    {
        return this._draggable;
    }

    protected ArrayList getDropRegistryKeys()
    {
        ArrayList keys = super.getDropRegistryKeys();
        keys.add(RPEditorPivotAddCell.rPDropType);
        
        return keys;
    }

    public boolean getHasIndentContent()
    {
        return this.getIndent();
    }

    public int getIndentLevel()
    {
        RPEditorFieldWrapper data = (RPEditorFieldWrapper) this.getData();

        // Date aggregation rows sit one level in, and all other rows, or a null data value, sit at
        // level 0.
        return data != null && data.getDateAggregation() != null ? 1 : 0;
    }
    
    protected boolean getCanDraggingCellAnimateAfterFinishedDragging() { return false; }
    
    protected boolean getHideCellWhileDraggingOutsideDraggableView() { return true; }
    
    protected boolean getSupportsReordering()
    {
        return false;
    }
    
    protected CPIconButton _expandButton;
    protected DoubleObjectBlock _expansionChangedBlock;
    /**
     * Set in dataSet: true only for indented cells whose canExpand callback says so.
     */
    protected boolean _canExpand;
    /**
     * Rotation source: 90 degrees when true, 0 when false.
     */
    protected boolean _isExpanded;
    protected CPTimer _timer;
    protected boolean _isLoading = false;
    protected boolean _draggable;
    ObjectBlock _overflowClickedAction;
    BoolForObjectBlock _indentBlock;
    BoolForObjectBlock _canExpandBlock;
    BoolForObjectBlock _isExpandedBlock;

}
