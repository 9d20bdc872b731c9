/*
 * Replaces a button's hint text and icon with dependency badges once a task has predecessors or
 * successors. Predecessors show a clock icon with a completed/total count, and successors show a
 * warning icon with a plain count. setDependencies fills the two info lists, shows or hides each
 * badge and sets _hasDependencies. That flag switches layoutButton, calculateSizeToFit,
 * getCalculatedWidth and the tooltip from the base behaviour to the badge behaviour.
 * getCalculatedWidth reads _mcw, which only calculateSizeToFit updates, so sizing has to be
 * recalculated after setDependencies.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class SPEvoTasksDependencyButton extends CPIconLabelButton {

	public SPEvoTasksDependencyButton(String hintText, PathIcon icon, String sizingGuide)
	{
		super(sizingGuide, CPIconButtonStyle.STANDARD);
		
		setClipToBounds(true);
		
		this.hintText = hintText;
		this.setText(hintText);
		this.setIcon(icon);
		
		_predecessorInfos = new ArrayList();
		_predecessorIcon = new PathIconView();
		_predecessorIcon.outlineOnly = false;
		_predecessorIcon.setIcon(EMIcons.icons().getWaitingClockIcon());
		
		this.addView(_predecessorIcon);
		
		_successorInfos = new ArrayList();
		_successorIcon = new PathIconView();
		_successorIcon.outlineOnly = false;
		_successorIcon.setIcon(EMIcons.icons().getWarningAlertIcon());
		
		this.addView(_successorIcon);
		
		_predecessorLabel = createLabel();
		_successorLabel = createLabel();
	}

	public SPEvoTasksDependencyButton(String contextId, String hintText, PathIcon icon, String sizingGuide)
	{
		this(hintText, icon, sizingGuide);
		_contextId = contextId;
	}
	
	String hintText = null;
	
	/**
	 * Example: three predecessors with one complete give "1/3", and two successors (isBlocked)
	 * give "2". When isBlocked is false the items must be EMTaskDependency.
	 */
	private String getDependencyText(ArrayList tasks, boolean isBlocked)
	{
		if (isBlocked)
		{
			return Integer.toString(tasks.size());
		}
		else
		{
			int complete = 0;
			
			for (int i = 0; i < tasks.size(); i++)
			{
				EMTaskDependency td = (EMTaskDependency)tasks.get(i);
				
				if (td.getIsComplete())
					complete++;
			}
			return  complete + "/" + tasks.size();
		}
	}	

    protected void updateFont()
    {
    	super.updateFont();

    	// The labels are created at the end of the constructor, so font updates arriving earlier
    	// skip them; both labels are created together, so checking one is enough.
    	if (_predecessorLabel != null)
    	{
    		_predecessorLabel.setFont(this.resolveFontSize(), this.resolveFont());
    		_successorLabel.setFont(this.resolveFontSize(), this.resolveFont());
    	}
    }
    
    public void setColor(int value)
    {
    	super.setColor(value);
    	
    	// Same guard as updateFont: before the labels exist, only the base button takes the
    	// colour.
    	if (_predecessorLabel != null)
    	{
    		_predecessorLabel.setTextColor(value);
    		_successorLabel.setTextColor(value);
    	}
    }
	
	PathIconView _predecessorIcon;
	PathIconView _successorIcon;

	CPLabel _predecessorLabel;
	CPLabel _successorLabel;
	
	private boolean _hasDependencies;
	
	public boolean getHasDependencies()
	{
		return _hasDependencies;	
	}
	
	ArrayList _predecessorInfos;
	ArrayList _successorInfos;

	public ArrayList getPredecessorInfos()
	{
		return _predecessorInfos;
	}
	public ArrayList getSuccessorInfos()
	{
		return _successorInfos;
	}

	/**
	 * Replaces the contents of dependencies with the given list; a null or empty list hides the
	 * icon and label and leaves dependencies empty.
	 */
	private boolean setDependenciesHelper(ArrayList dependencyTasks, PathIconView icon, CPLabel label, ArrayList dependencies, boolean isBlocked)
	{
		dependencies.clear();
		boolean hasDependency = dependencyTasks != null && dependencyTasks.size() > 0;
		
		icon.setIsHidden(!hasDependency);
		label.setIsHidden(!hasDependency);
		if (hasDependency)
		{
			label.setText(getDependencyText(dependencyTasks, isBlocked));
			label.calculateSizeToFit();

			for (int i = 0; i < dependencyTasks.size(); i++)
			{
				dependencies.add(dependencyTasks.get(i));
			}
		}
		
		return hasDependency;
	}
	
	/**
	 * task must be non-null. While badges show, the base icon is hidden and the text cleared; the
	 * hint text returns when neither side has entries.
	 */
	public void setDependencies(EMTask task)
	{
		ArrayList predecessorTasks = task.getPredecessors();
		ArrayList successorTasks = task.getSuccessors();
		
		boolean hasPredecessors = setDependenciesHelper(predecessorTasks, _predecessorIcon, _predecessorLabel, _predecessorInfos, false);
		boolean hasSuccessors = setDependenciesHelper(successorTasks, _successorIcon, _successorLabel, _successorInfos, true);
		
		boolean hasDependencies = hasPredecessors || hasSuccessors;
		
		this.getIconView().setIsHidden(hasDependencies);
		
		if (!hasDependencies)
		{
			this.setText(hintText);
		}
		else
		{
			this.setText(null);
		}
		
		_hasDependencies = hasDependencies;
	}
	
	@Override
	public void unload()
	{
		super.unload();

		_predecessorIcon.unload();
		_successorIcon.unload();
	}


    /**
     * Places an optional icon after edge padding, vertically centred, then the label right after
     * it, and returns the x just past whatever was placed; hidden parts take no space, so a side
     * with no entries returns currentX unchanged.
     */
    private int layoutButtonContent(int currentX, int contentHeight, PathIconView iconView, CPLabel label)
    {
        int iconX = currentX;
        
        if (!iconView.getIsHidden())
        {
	        int iconSize = getIconSize();

	        iconX += getIconEdgePadding();
	
	        int iconY = (contentHeight / 2) - (iconSize / 2);
	
	        double iconOpacity = this.resolveOpacity(this.getIconOpacity(), getSupportsInteractionOpacity());
	
	        measureView(iconView, iconX, iconY, iconSize, iconSize, iconOpacity);
	        
	        iconX += iconSize;
        }
        
        if (!label.getIsHidden())
        {
	        int labelX = iconX;
	
	        int labelW = label.getCalculatedWidth();
	        int labelH = label.getCalculatedHeight();
	
	        int labelY = (contentHeight / 2) - (labelH / 2);
	
	        double labelOpacity = this.getRestOpacity();
	        
	        if (! _hasDependencies)
	        {
	        	labelOpacity = ThemeManager.theme().getDisabledOpacity();
	        }
	        
	        labelOpacity = resolveOpacity(labelOpacity, this.getSupportsInteractionOpacity());
	
	        measureView(label, labelX, labelY, labelW, labelH, labelOpacity);
	
	        labelX += labelW;
	        iconX = labelX;
        }
        
        return iconX;
    }
    
    protected void layoutButton(int width, int h)
    {
    	if (! _hasDependencies)
    	{
    		super.layoutButton(width, h);
    	}
    	else
    	{
	        // Badges start at half the horizontal inset, predecessors first, and the successor
	        // pass continues from the x the first pass returned.
	        int currentX = this.getHInset() / 2;
	        
	        currentX = layoutButtonContent(currentX, h, _predecessorIcon, _predecessorLabel);
	        currentX = layoutButtonContent(currentX, h, _successorIcon, _successorLabel);
    	}
    }
    
    int _mcw;
    public void calculateSizeToFit()
    {
    	super.calculateSizeToFit();
    	
    	// Width is the full inset plus, for each visible part, its padding and size, plus one
    	// trailing edge padding; e.g. inset 16, edge 8, icon 20, label padding 4 and labels 24 and
    	// 8 give 16+28+28+28+12+8 = 120.
    	if (_hasDependencies)
    	{
        	_mcw = this.getHInset();
	
	    	if (! _predecessorIcon.getIsHidden())
	    	{
	    		_mcw += this.getIconEdgePadding() + this.getIconSize();
	    	}
	    	if (! _predecessorLabel.getIsHidden())
	    	{
	    		_mcw += this.getIconLabelPadding() + _predecessorLabel.getCalculatedWidth();
	    	}
	    	if (! _successorIcon.getIsHidden())
	    	{
	    		_mcw += this.getIconEdgePadding() + this.getIconSize();
	    	}
	    	if (! _successorLabel.getIsHidden())
	    	{
	    		_mcw += this.getIconLabelPadding() + _successorLabel.getCalculatedWidth();
	    	}
	
	        _mcw += this.getIconEdgePadding();
    	}
    }

    public int getCalculatedWidth() 
    {
    	if (! _hasDependencies)
    	{
    		return super.getCalculatedWidth();
    	}
    	else
    	{
    		return _mcw;
    	}
    }

	@Override
	protected CPViewBase resolveTooltipContent()
	{
		// A new tooltip is built on each request from the current info lists, under localized
		// "waiting on" and "blocking" headings.
		if (_hasDependencies)
		{
			return new SPEvoTasksDependencyToolTip(null, _predecessorInfos, EMIcons.icons().getWaitingClockIcon(),  
					NativeEMLocalizeUtil.localize(EMLocalizationKeys.waitingOn) + ":", _successorInfos, EMIcons.icons().getWarningAlertIcon(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.blocking) + ":");
		}

		return super.resolveTooltipContent();
	}

	@Override
	protected boolean getSupportsTooltips()
	{
		if (_hasDependencies)
			return true;
			
		return super.getSupportsTooltips();
	}
	
}
