/*
 * Value holder for one permission option: its key, icon, title, subtitle, hint, action callback
 * and action title. All of them are set in the constructor and read through getters. The fields
 * are package-private and not final, so code in the same package can change them.
 */
package com.lorvotor.controls;

class EMFilePermissionData
{
    public EMFilePermissionData(String key, PathIcon icon, String title, String subTitle, String hint, ObjectBlock action, String actionTitle)
    {
        _key = key;
        _icon = icon;
        _title = title;
        _subTitle = subTitle;
        _hint = hint;
        _action = action;
        _actionTitle = actionTitle;
    }

    String _key;
    public String getKey()
    {
        return _key;
    }

    PathIcon _icon;
    public PathIcon getIcon()
    {
        return _icon;
    }

    String _title;
    public String getTitle()
    {
        return _title;
    }

    String _subTitle;
    public String getSubTitle()
    {
        return _subTitle;
    }

    String _hint;
    public String getHint()
    {
        return _hint;
    }

    ObjectBlock _action;
    public ObjectBlock getAction()
    {
        return _action;
    }

    String _actionTitle;
    public String getActionTitle()
    {
        return _actionTitle;
    }
}
