/*
 * Formats numbers for transposed output with one US-locale NumberFormat that has grouping turned
 * off and is shared by every instance.
 */
package com.lorvotor.reportplus.datalayer.engine.transpose;

import java.text.NumberFormat;
import java.util.Locale;

public class NativeTransposeFixedFormatter extends TransposeFixedFormatterBase {
    private static NumberFormat sharedNumberFormatter = NumberFormat
            .getNumberInstance(Locale.US);

    static {
        sharedNumberFormatter.setGroupingUsed(false);
    }

    /**
     * Locking on the shared formatter serializes its use across threads; for example, 1234567.5
     * comes out as 1234567.5, with no separators.
     */
    @Override
    public String formatNumber(final double number) {
        String num = "";
        // number formatter is not thread safe
        synchronized (sharedNumberFormatter) {
            num = sharedNumberFormatter.format(number);
        }
        return num;
    }
}
