/*
 * Reports every user as "anonymous" and ignores the context, so callers always get the same
 * non-null name.
 */
package com.lorvotor.reportplus.datalayer.engine;

import com.lorvotor.reportplus.datalayer.IDataLayerUserContext;
import com.lorvotor.reportplus.datalayer.IImpersonationService;

public class NullImpersonationService implements IImpersonationService {
    public String getCurrentUserName(IDataLayerUserContext context) {
        return "anonymous";
    }
}
