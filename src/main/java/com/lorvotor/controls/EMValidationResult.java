/*
 * Turns the list stored under key "e" into EMValidationError objects on the first getErrors() or
 * getErrorAt() call, then keeps serving that same cached list.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

class EMValidationResult extends BackingStoreObjectBase {
    public static String errorsKey = "e";

    public EMValidationResult() {
    }

    public EMValidationResult(CPJSONObject jsonObject) {
        super(jsonObject);
    }

    ArrayList _errors;

    public ArrayList getErrors() {
        ensureErrors();
        return _errors;
    }

    /**
     * A bad index throws from ArrayList.get, since getErrors() never returns null.
     */
    public EMValidationError getErrorAt(int index) {
        return (EMValidationError) getErrors().get(index);
    }

    private void ensureErrors() {
        if (this._errors == null) {
            initializeErrors();
        }
    }

    @SuppressWarnings("unchecked")
    private void initializeErrors() {
        // The list starts empty, so a missing key or a null list gives an empty result rather than
        // null; once built, these methods do not rebuild it.
        this._errors = new ArrayList();
        if (this.containsKey(EMValidationResult.errorsKey)) {
            ArrayList errorsList = this.resolveListForKey(EMValidationResult.errorsKey);
            if (errorsList != null) {
                int count = errorsList.size();
                for (int i = 0; i < count; i++) {
                    CPJSONObject jsonObject = CPJSONObject.createFromJSONObject(errorsList.get(i));
                    EMValidationError error = new EMValidationError(jsonObject);
                    this._errors.add(error);
                }
            }
        }
    }
}
