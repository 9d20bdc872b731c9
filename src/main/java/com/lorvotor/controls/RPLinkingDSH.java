/*
 * Single-column data source for the linking editor grid, whose rows are RPLinkingCellInfo objects.
 * processSections groups rows into sections by groupName in order of first appearance and hides
 * the header of the ungrouped section. Each row's display type picks a reuse identifier, a cell
 * class and a height; the schema and trigger given to the constructor are passed to every cell
 * type except the dashboard selector. getContentHeight adds up row heights with the same per-type
 * rule the grid uses through the height listener.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.DashboardActionTriggerType;

import java.util.ArrayList;

public class RPLinkingDSH extends CPGridViewDatasourceHelper {

    public RPLinkingDSH(ArrayList schema, DashboardActionTriggerType trigger)
    {
    super();

    _schema = schema;
    _trigger = trigger;

    // The listener lets the grid ask for each row's height, which depends on the row's cell type.
    rowHeightListener = new CPGridViewRowHeightBlock(){
        public int invoke(int row, int section)
        {

            return heightForRow(row, section);
        }
    };
    }

    ArrayList _schema;
    DashboardActionTriggerType _trigger;
    
    /**
     * Key for rows without a group name; any section with this key is shown without a header.
     */
    private static String RPLINKINGDSH_EMPTY = "EMPTYSECTION";
    
    public String getSizingGuide()
    {
        return CPTheme.itemGuideStyleLarge;
    }

    private int heightForRow(int rowIndex, int sectionIndex)
    {
        CPCellPath indexPath = new CPCellPath(rowIndex, sectionIndex, 0);
        RPLinkingCellInfo property = (RPLinkingCellInfo)(resolveDataObjectForRow(indexPath));
        // Height depends only on the row's type, not on its content.
        return heightForType(property.displayType);

    }

    private int heightForType(RPLinkingCellType type)
    {

        if (type == RPLinkingCellType.DASHBOARD_SELECTOR)
        {
            // The dashboard selector row is taller, 82 density-scaled units; every other type uses
            // the large item guide height from the current theme.
            return NativeUIUtility.utility().densify(82);
        }
        else
        {
            CPTheme theme = ThemeManager.theme();
            CPItemLayoutGuide guide = theme.resolveItemGuide(getSizingGuide());

            return guide.getHeight();
        }
    }



    /**
     * Sums row heights only, without section headers; e.g. one selector row and two filter rows
     * with guide height 48 give densify(82) + 96.
     */
    public int getContentHeight()
    {
        int dataHeight = 0;

        int total = getData().size();

        for (int i = 0; i < total; i++)
        {
            int height = heightForType(((RPLinkingCellInfo)getData().get(i)).displayType);
            dataHeight += height;
        }
        return dataHeight;
    }

    public int getNumberOfColumnsInGrid()
    {
        return 1;
    }

    public boolean displayHeaderForSection(CPGridView gridView, int sectionIndex)
    {
        // The size check avoids reading keys before any sections exist.
        if (sectionKeys.size() > 0 && sectionKeys.get(sectionIndex).equals(RPLINKINGDSH_EMPTY))
        {
            return false;
        }
        return super.displayHeaderForSection(gridView, sectionIndex);
    }

    protected void processSections()
    {
        // Both collections are rebuilt from scratch so repeated processing does not duplicate
        // rows.
        sectionData.clear();
        sectionKeys.clear();
        if (getData() != null)
        {
            int count = getData().size();

            for (int i = 0; i < count; i++)
            {
                Object object = getData().get(i);
                RPLinkingCellInfo property = (RPLinkingCellInfo)object;
                String key = property.groupName;
                if (key == null || key.length() == 0)
                {
                	key = RPLINKINGDSH_EMPTY;
                }

                // The first row of a group creates its section, so with groups A, B, A the keys
                // are [A, B] and section A holds two rows in data order.
                if (!NativeDictionaryUtility.containsKey(sectionData, key))
                {
                    sectionData.put(key, new ArrayList());
                    sectionKeys.add(key);
                }
                ArrayList value = (ArrayList) sectionData.get(key);
                value.add(object);
            }
        }
    }


    public CPGridViewCellBase getSectionHeaderCell(CPGridView gridView, int section)
    {
        // A supplied header generator takes precedence over the built-in header.
        if (this.sectionHeaderCellGenerator != null)
        {
            return super.getSectionHeaderCell(gridView, section);
        }
        else
        {
            String identifier = "section";
            CPGridViewItemSectionHeaderCell cell = (CPGridViewItemSectionHeaderCell)gridView.dequeueReusableCellWithIdentifier(identifier);
            if (cell == null)
            {
                cell = new CPGridViewItemSectionHeaderCell(getSizingGuide(), identifier);
                // Font and corner radius are set only on new cells; reused cells keep them from
                // creation.
                cell.setFont(ThemeManager.theme().getMediumFont());
                cell.setCornerRadius(0);
            }
            
            // The header shows the raw section key, which is the row's group name.
            String key = (String)sectionKeys.get(section);
                cell.getTextLabel().setText(key);
            cell.setData(null);
            return cell;
        }
    }

    public CPGridViewCellBase getCell(CPGridView gridView, CPCellPath indexPath)
    {
        RPLinkingCellInfo property = (RPLinkingCellInfo)(resolveDataObjectForRow(indexPath));

        // Each type has its own identifier, so a dequeued cell is always of the class built for
        // that type.
        String identifier = "filter";
        if (property.displayType == RPLinkingCellType.DASHBOARD_SELECTOR)
        {
            identifier = "dashboardSelector";
        }
        else if (property.displayType == RPLinkingCellType.DISPLAY_NAME)
        {
            identifier = "linkTitle";
        }
        else if (property.displayType == RPLinkingCellType.FILTER)
        {
            identifier = "filter";
        }
        else if (property.displayType == RPLinkingCellType.URL)
        {
            identifier = "url";
        }

        CPGridViewCellBase cell = gridView.dequeueReusableCellWithIdentifier(identifier);
        if (cell == null)
        {
            if (property.displayType == RPLinkingCellType.DASHBOARD_SELECTOR)
            {
                cell = new RPSelectDashboardLinkCell(getSizingGuide(), identifier);

            }
            else if (property.displayType == RPLinkingCellType.DISPLAY_NAME)
            {
                cell = new RPDisplayLinkCell(getSizingGuide(), identifier, _schema, _trigger);
            }
            else if (property.displayType == RPLinkingCellType.FILTER)
            {
                cell = new RPLinkingFilterCell(getSizingGuide(), identifier, _schema, _trigger);
            }
            else if (property.displayType == RPLinkingCellType.URL)
            {
                cell = new RPLinkURLCell(getSizingGuide(), identifier, _schema, _trigger);
            }
        }
        // Data is set on both new and reused cells, so a reused cell is rebound to this row.
        cell.setData(property);

        return cell;
    }
}
