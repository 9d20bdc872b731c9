/*
 * Exposes the point annotation layer's data-binding settings as a public wrapper. Each getter and
 * setter forwards straight to the object in the inherited _implementation field, cast to
 * DataAnnotationPointLayer. The settings are X and Y member-path strings and display modes for
 * start, end and center labels, start and end value paths, and X and Y member paths for the
 * badge's enabled, background, outline and image settings. No value is stored in this class, so
 * every read reflects the implementation's current state. Brush-valued label styling comes from
 * IgaDataAnnotationRangeLayer, which this abstract class extends.
 */
package com.lorvotor.mobile.controls;

public abstract class IgaDataAnnotationPointLayer extends IgaDataAnnotationRangeLayer
{
    /**
     * Re-casts _implementation on every call rather than caching it, so a replaced implementation
     * is picked up at once. If the object is not a DataAnnotationPointLayer, the cast throws
     * ClassCastException, so every accessor below depends on the concrete subclass having created
     * a compatible implementation.
     */
    protected DataAnnotationPointLayer getDataAnnotationPointLayer_i()
    {
        return (DataAnnotationPointLayer)_implementation;
    }

    /**
     * Member paths are plain strings passed through unchanged, with no validation, trimming or
     * null check in this class, so any handling of null or empty paths happens in the
     * implementation.
     */
    public String getStartValueXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getStartValueXMemberPath();
    }

    public void setStartValueXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setStartValueXMemberPath(value);
    }

    public String getStartValueYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getStartValueYMemberPath();
    }

    public void setStartValueYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setStartValueYMemberPath(value);
    }

    /**
     * Label paths are separate properties from the value paths above, so setting one pair leaves
     * the other untouched on this side.
     */
    public String getStartLabelXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getStartLabelXMemberPath();
    }

    public void setStartLabelXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setStartLabelXMemberPath(value);
    }

    public String getStartLabelYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getStartLabelYMemberPath();
    }

    public void setStartLabelYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setStartLabelYMemberPath(value);
    }

    /**
     * Display modes pass the DataAnnotationDisplayMode enum through directly with no conversion,
     * unlike the brush properties in the parent class, which go through ComponentUtil.
     */
    public com.lorvotor.mobile.controls.DataAnnotationDisplayMode getStartLabelXDisplayMode()
    {
        return getDataAnnotationPointLayer_i().getStartLabelXDisplayMode();
    }

    public void setStartLabelXDisplayMode(com.lorvotor.mobile.controls.DataAnnotationDisplayMode value)
    {
        getDataAnnotationPointLayer_i().setStartLabelXDisplayMode(value);
    }

    public com.lorvotor.mobile.controls.DataAnnotationDisplayMode getStartLabelYDisplayMode()
    {
        return getDataAnnotationPointLayer_i().getStartLabelYDisplayMode();
    }

    public void setStartLabelYDisplayMode(com.lorvotor.mobile.controls.DataAnnotationDisplayMode value)
    {
        getDataAnnotationPointLayer_i().setStartLabelYDisplayMode(value);
    }

    /**
     * The end group mirrors the start group property for property, each forwarding to the
     * end-prefixed method of the same implementation object, so start and end settings are held
     * independently.
     */
    public String getEndValueXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getEndValueXMemberPath();
    }

    public void setEndValueXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setEndValueXMemberPath(value);
    }

    public String getEndValueYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getEndValueYMemberPath();
    }

    public void setEndValueYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setEndValueYMemberPath(value);
    }

    public String getEndLabelXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getEndLabelXMemberPath();
    }

    public void setEndLabelXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setEndLabelXMemberPath(value);
    }

    public String getEndLabelYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getEndLabelYMemberPath();
    }

    public void setEndLabelYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setEndLabelYMemberPath(value);
    }

    public com.lorvotor.mobile.controls.DataAnnotationDisplayMode getEndLabelXDisplayMode()
    {
        return getDataAnnotationPointLayer_i().getEndLabelXDisplayMode();
    }

    public void setEndLabelXDisplayMode(com.lorvotor.mobile.controls.DataAnnotationDisplayMode value)
    {
        getDataAnnotationPointLayer_i().setEndLabelXDisplayMode(value);
    }

    public com.lorvotor.mobile.controls.DataAnnotationDisplayMode getEndLabelYDisplayMode()
    {
        return getDataAnnotationPointLayer_i().getEndLabelYDisplayMode();
    }

    public void setEndLabelYDisplayMode(com.lorvotor.mobile.controls.DataAnnotationDisplayMode value)
    {
        getDataAnnotationPointLayer_i().setEndLabelYDisplayMode(value);
    }

    /**
     * Center labels have label paths and display modes here but, unlike start and end, no value
     * member paths among these accessors.
     */
    public String getCenterLabelXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getCenterLabelXMemberPath();
    }

    public void setCenterLabelXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setCenterLabelXMemberPath(value);
    }

    public String getCenterLabelYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getCenterLabelYMemberPath();
    }

    public void setCenterLabelYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setCenterLabelYMemberPath(value);
    }

    public com.lorvotor.mobile.controls.DataAnnotationDisplayMode getCenterLabelXDisplayMode()
    {
        return getDataAnnotationPointLayer_i().getCenterLabelXDisplayMode();
    }

    public void setCenterLabelXDisplayMode(com.lorvotor.mobile.controls.DataAnnotationDisplayMode value)
    {
        getDataAnnotationPointLayer_i().setCenterLabelXDisplayMode(value);
    }

    public com.lorvotor.mobile.controls.DataAnnotationDisplayMode getCenterLabelYDisplayMode()
    {
        return getDataAnnotationPointLayer_i().getCenterLabelYDisplayMode();
    }

    public void setCenterLabelYDisplayMode(com.lorvotor.mobile.controls.DataAnnotationDisplayMode value)
    {
        getDataAnnotationPointLayer_i().setCenterLabelYDisplayMode(value);
    }

    /**
     * Each badge setting is split into an X and a Y member path that are set independently, so
     * setting one axis does not change the other here.
     */
    public String getAnnotationBadgeEnabledXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeEnabledXMemberPath();
    }

    public void setAnnotationBadgeEnabledXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeEnabledXMemberPath(value);
    }

    public String getAnnotationBadgeEnabledYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeEnabledYMemberPath();
    }

    public void setAnnotationBadgeEnabledYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeEnabledYMemberPath(value);
    }

    /**
     * Background paths, like all badge paths, are plain strings forwarded unchanged to the
     * implementation.
     */
    public String getAnnotationBadgeBackgroundXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeBackgroundXMemberPath();
    }

    public void setAnnotationBadgeBackgroundXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeBackgroundXMemberPath(value);
    }

    public String getAnnotationBadgeBackgroundYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeBackgroundYMemberPath();
    }

    public void setAnnotationBadgeBackgroundYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeBackgroundYMemberPath(value);
    }

    /**
     * Outline paths follow the same X/Y split and pass-through as the background paths above.
     */
    public String getAnnotationBadgeOutlineXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeOutlineXMemberPath();
    }

    public void setAnnotationBadgeOutlineXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeOutlineXMemberPath(value);
    }

    public String getAnnotationBadgeOutlineYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeOutlineYMemberPath();
    }

    public void setAnnotationBadgeOutlineYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeOutlineYMemberPath(value);
    }

    /**
     * Image member paths end the badge group. Like every accessor in this class, they keep no
     * local copy, so a getter returns whatever the implementation currently holds.
     */
    public String getAnnotationBadgeImageXMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeImageXMemberPath();
    }

    public void setAnnotationBadgeImageXMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeImageXMemberPath(value);
    }

    public String getAnnotationBadgeImageYMemberPath()
    {
        return getDataAnnotationPointLayer_i().getAnnotationBadgeImageYMemberPath();
    }

    public void setAnnotationBadgeImageYMemberPath(String value)
    {
        getDataAnnotationPointLayer_i().setAnnotationBadgeImageYMemberPath(value);
    }
}
