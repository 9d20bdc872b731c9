/*
 * Data source helper for the compact list that fixes the title column on the left at percent width
 * and adds as many visible columns after it as the grid's current width allows.
 * resolveHowManyAdditionalColumnsCanFit is the shared width test, used both when columns load and
 * by checkColumnsFit to detect that a resize changed how many would fit.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EMLinkedDocumentCompactListViewDSH extends EMLinkedDocumentProviderTableDSH
{
    public EMLinkedDocumentCompactListViewDSH(String sizingGuide, ExecutionBlock refreshBlock, CloudErrorBlock errorBlock, ObjectBlock showPickerBlock)
    {
        super(sizingGuide, refreshBlock, errorBlock, showPickerBlock);
    }

    /**
     * Subtracts the title column's minimum width, then takes visible columns in order while each
     * fits, stopping at the first that does not. Example: width 500, title minimum 200, columns
     * 120, 150, 90 leave 300, then 180, then 30, so 90 fails and the result is 2. Columns for
     * which ensureField returns null are skipped and use no width.
     */
    public int resolveHowManyAdditionalColumnsCanFit(CPGridViewColumnDefinition cd, int width)
    {
        int howMany = 0;
        int cwidth = width - cd.getWidth().minimumWidth;

        if (cwidth > 0)
        {
            EMLinkedDocumentProvider provider = this.getProvider();
            ArrayList keys = ArrayUtility.copyCPList(provider.getVisibleColumns());
            for (int i = 0; i < keys.size(); i++)
            {
                String col = (String)keys.get(i);
                if (this.ensureField(col, provider) != null)
                {
                    int nv = provider.resolveColumnWidth(col, this.getSizingGuide()).value;
                    if (nv > cwidth)
                    {
                        break;
                    }

                    cwidth -= nv;

                    // increment number of columns that can fit
                    howMany++;
                }
            }
        }
        return howMany;
    }

    public boolean checkColumnsFit()
    {
        if (this.getFixedLeftColumnDefinitions().size() > 0)
        {
            CPGridView gv = this.getGridView();
            if (gv != null)
            {
                int width = gv.getCurrentWidth();
                if (width > 0)
                {
                    // Fitting means the width allows exactly as many extra columns as are loaded
                    // beyond one; both more room and less room count as a mismatch.
                    int numCols = this.getColumnDefinitions().size() - 1;
                    int numColumnsCanFit = this.resolveHowManyAdditionalColumnsCanFit((CPGridViewColumnDefinition)this.getFixedLeftColumnDefinitions().get(0), width);
                    return numColumnsCanFit == numCols;
                }
            }
        }
        // No fixed column, no grid or a zero width all count as fitting, so the view does not
        // rebuild.
        return true;
    }

    protected void columnsReadyToLoad(EMLinkedDocumentProvider provider)
    {
        EMLinkedDocumentProviderTableViewColumn cd = this.loadField(EMLinkedDocumentProviderUserState.KEY_TITLE, provider);

        // The title takes the percent width while keeping its existing minimum.
        cd.setWidth(CPColumnWidth.createWithPercentWidth(1, cd.getWidth().minimumWidth));

        CPGridView gv = this.getGridView();
        if (gv != null)
        {
            int width = gv.getCurrentWidth();
            // A zero width leaves a negative remainder, so no extra columns are loaded.
            int extended = this.resolveHowManyAdditionalColumnsCanFit(cd, width);
            if (extended > 0)
            {
                int numQualifyingCols = 0;
                ArrayList pps = ArrayUtility.copyCPList(provider.getVisibleColumns());
                for (int i = 0; i < pps.size(); i++)
                {
                    String col = (String)pps.get(i);
                    EMLinkedDocumentProviderTableViewColumn field = this.loadField(col, provider);
                    if (field == null)
                    {
                        continue;
                    }

                    numQualifyingCols++;

                    // Loads fields in visible order, skipping null ones as the fit check does,
                    // until the fitted count is reached.
                    if (numQualifyingCols == extended)
                    {
                        break;
                    }
                }
            }
        }
    }

    public boolean displayHeaderForSection(CPGridView gridView, int section)
    {
        return true;
    }

    protected boolean getSupportsSmallMode()
    {
        return false;
    }

    protected boolean getSupportsHeaders()
    {
        // no headers
        return false;
    }
}
