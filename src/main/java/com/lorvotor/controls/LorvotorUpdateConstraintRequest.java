/*
 * Upserts permission constraints with a POST to UserFile/UpsertPermissionsConstraints; the body is
 * the constraints object's own serialized form.
 */
package com.lorvotor.controls;

public class LorvotorUpdateConstraintRequest extends LorvotorAPIRequestBase

{
    public LorvotorUpdateConstraintRequest(PermissionsConstraints constraints, RequestSuccessBlock success, RequestErrorBlock error)
    {
        super("Constraints", success, error);
        _constraints = constraints;
    }

    PermissionsConstraints _constraints;

    // region IURLRequest Methods

    public String resolvePostContent()
    {
        return _constraints.convertToString();
    }

    public SessionHTTPMethod resolveHTTPMethod() {return SessionHTTPMethod.POST;}

    public String resolveAction() {return "UserFile/UpsertPermissionsConstraints";}

    // endregion
}
