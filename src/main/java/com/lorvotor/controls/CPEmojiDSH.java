/*
 * Supplies the emoji picker grid from CPEmojiManager: each key in its section list becomes one
 * grid section, and the emojis for that key become its rows. Section headers are reusable
 * expandable cells that show the key's header text and the section's collapse state, and the grid
 * reports six columns.
 */
package com.lorvotor.controls;

public class CPEmojiDSH extends CPGridViewSingleFieldDynamicColumnDataSourceHelper
{
	public CPEmojiDSH(CPGridViewColumnDefinition column)
	{
		super(column,
			ThemeManager.theme().getMediumHitSize(),
			1
		);
	}
	
	@Override
	protected int resolveRowCount(int sectionIndex)
	{
		// Sections are indexed by position in CPEmojiManager's list, so rows, objects and headers
		// all look up emojis through the same key order.
		return CPEmojiManager.getEmojisForKey((String)CPEmojiManager.getSections().get(sectionIndex)).length;
	}

	@Override
	public int getNumberOfSectionsInGrid()
	{
		return CPEmojiManager.getSections().size();
	}
	
	@Override
	protected Object lookupObjectforPath(CPRowPath rowPath)
	{
		return CPEmojiManager.getEmojisForKey((String)CPEmojiManager.getSections().get(rowPath.sectionIndex))[rowPath.rowIndex];
	}
	
    @Override
    public CPGridViewCellBase getSectionHeaderCell(CPGridView view, int section)
    {
    	final String HEADER_ID = "sectionHeader";
    	
        // Headers are reused by identifier; styling is done only when a new cell is created, while
        // the expanded state and text are set on every call.
        CPGridViewItemExpandableCell cell = (CPGridViewItemExpandableCell)view.dequeueReusableCellWithIdentifier(HEADER_ID);
        
        if (cell == null)
        {
            cell = new CPGridViewItemExpandableCell(CPTheme.itemGuideStyleLarge, HEADER_ID);
            
            cell.setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
            cell.setFont(ThemeManager.theme().getMediumFont());
            cell.setShouldSteaFocusFromTextEditors(false);
            cell.getTextLabel().setShouldSteaFocusFromTextEditors(false);
            cell.setCornerRadius(0);
            cell.autoExpandCollapseSection = true;
        }
        
        // The header shows expanded unless the helper has that section collapsed.
        cell.setIsExpanded(!isSectionCollapsed(section));
        
        cell.getTextLabel().setText(CPEmojiManager.getSectionHeader((String)CPEmojiManager.getSections().get(section)));
        // Headers carry no data object, only their label text.
        cell.setData(null);

        return cell;
    }

	@Override
	public int getNumberOfColumnsInGrid()
	{
		return 6;
	}
}
