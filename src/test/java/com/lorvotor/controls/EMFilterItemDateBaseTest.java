/*
 * Checks how getDateTypeForDate sorts second-based timestamps into the offered frames, counting
 * from the Today range's start as resolveDateRange gives it.
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EMFilterItemDateBaseTest {

    @Test
    public void documentDatesAreGroupedIntoTimeFrames() {
        // The frames to choose among, passed to each lookup below.
        ArrayList frames = new ArrayList();
        frames.add(EMFilterItemDateBase.dateTimeFrame_Overdue);
        frames.add(EMFilterItemDateBase.dateTimeFrame_Today);
        frames.add(EMFilterItemDateBase.dateTimeFrame_Tomorrow);
        frames.add(EMFilterItemDateBase.dateTimeFrame_2WeeksPlus);
        frames.add(EMFilterItemDateBase.dateTimeFrame_None);

        // The start of the Today range in seconds, the anchor for every offset below.
        long today = EMFilterItemDateBase.resolveDateRange(EMFilterItemDateBase.dateTimeFrame_Today).getFromTimeInSeconds();
        long day = 24 * 60 * 60;

        // One hour into today gives Today, a minute into the next day gives Tomorrow, and a minute
        // before today gives Overdue. Thirty days ahead falls past two weeks, and 0 gives None.
        assertEquals(EMFilterItemDateBase.dateTimeFrame_Today, EMFilterItemDateBase.getDateTypeForDate(today + 3600, frames));
        assertEquals(EMFilterItemDateBase.dateTimeFrame_Tomorrow, EMFilterItemDateBase.getDateTypeForDate(today + day + 60, frames));
        assertEquals(EMFilterItemDateBase.dateTimeFrame_Overdue, EMFilterItemDateBase.getDateTypeForDate(today - 60, frames));
        assertEquals(EMFilterItemDateBase.dateTimeFrame_2WeeksPlus, EMFilterItemDateBase.getDateTypeForDate(today + 30 * day, frames));
        assertEquals(EMFilterItemDateBase.dateTimeFrame_None, EMFilterItemDateBase.getDateTypeForDate(0, frames));
    }
}
