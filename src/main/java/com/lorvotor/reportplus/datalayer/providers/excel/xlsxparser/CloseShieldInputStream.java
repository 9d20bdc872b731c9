/*
 * Passes reads to the wrapped stream but ignores close(), keeping the wrapped stream open.
 */
package com.lorvotor.reportplus.datalayer.providers.excel.xlsxparser;

import java.io.FilterInputStream;
import java.io.InputStream;

class CloseShieldInputStream extends FilterInputStream
{
    CloseShieldInputStream(InputStream in)
    {
        super(in);
    }

    @Override
    public void close()
    {
        // ignore
    }
}
