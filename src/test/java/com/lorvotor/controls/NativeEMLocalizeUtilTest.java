/*
 * Checks that localize resolves the setParameters key to the text "Set the parameters".
 */
package com.lorvotor.controls;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeEMLocalizeUtilTest {

    @Test
    public void localizesAKeyThroughItsBundle() {
        assertEquals("Set the parameters", NativeEMLocalizeUtil.localize(EMLocalizationKeys.setParameters));
    }
}
