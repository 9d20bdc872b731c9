/*
 * Reads one validation error from its backing JSON object: an integer error code plus path and
 * detail strings, each fetched under its own short key.
 */
package com.lorvotor.controls;

class EMValidationError extends BackingStoreObjectBase {
    public static String detailsKey = "d";
    public static String pathKey = "p";

    public EMValidationError() {
    }

    public EMValidationError(CPJSONObject jsonObject) {
        super(jsonObject);
    }

    public int getErrorCode() {
        return resolveIntegerForKey("id");
    }

    public String getPath() {
        return resolveStringForKey(EMValidationError.pathKey);
    }

    public String getDetails() {
        return resolveStringForKey(EMValidationError.detailsKey);
    }
}
