/*
 * Plain holder that pairs a member path string with a function mapping one object to another; each
 * setter stores its argument and returns it.
 */
package com.lorvotor.mobile.controls;

class CoercionInfo
{
    private String _memberPath;

    public String setMemberPath(String value) {
        _memberPath = value;
        return value; }
    public String getMemberPath() {
        return _memberPath; }

    private Func__2<Object, Object> _coercionMethod;

    public Func__2<Object, Object> setCoercionMethod(Func__2<Object, Object> value) {
        _coercionMethod = value;
        return value; }
    public Func__2<Object, Object> getCoercionMethod() {
        return _coercionMethod; }
}
