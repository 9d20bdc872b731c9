/*
 * Supplies the text for common dialog actions such as save, cancel, yes and no; subclasses provide
 * each string.
 */
package com.lorvotor.controls;

public abstract class CPStringResourceProvider
{
    public abstract String getSave();
    public abstract String getClose();
    public abstract String getCancel();
    public abstract String getNo();
    public abstract String getYes();
    public abstract String getApply();
    public abstract String getOk();
    public abstract String getUpdate();

    public CPStringResourceProvider() { }
}
