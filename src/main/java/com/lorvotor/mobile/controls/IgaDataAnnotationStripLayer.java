/*
 * Concrete range annotation layer backed by a DataAnnotationStripLayer. It adds properties for a
 * strip's start and end value paths, label paths for the start, end and centre, a display mode for
 * each of those three labels, and badge member paths. Every accessor forwards straight to the
 * implementation, so values set here are stored only there.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationStripLayer extends IgaDataAnnotationRangeLayer {
    /**
     * Supplies the strip implementation. If _implementation holds anything other than a
     * DataAnnotationStripLayer, every accessor in this class throws ClassCastException in
     * getDataAnnotationStripLayer_i.
     */
    protected DataAnnotationStripLayer createImplementation() {
        return new DataAnnotationStripLayer();
    }
    protected DataAnnotationStripLayer getDataAnnotationStripLayer_i() {
        return (DataAnnotationStripLayer)_implementation;
    }



    

        

    /**
     * Value paths and label paths are set separately, so changing the start value path leaves the
     * start label path as it was, and the same holds for the end pair.
     */
    public String getStartValueMemberPath() {
        return getDataAnnotationStripLayer_i().getStartValueMemberPath();
    }

    public void setStartValueMemberPath(String startValueMemberPath) {
        getDataAnnotationStripLayer_i().setStartValueMemberPath(startValueMemberPath);
    }

        

    public String getStartLabelMemberPath() {
        return getDataAnnotationStripLayer_i().getStartLabelMemberPath();
    }

    public void setStartLabelMemberPath(String startLabelMemberPath) {
        getDataAnnotationStripLayer_i().setStartLabelMemberPath(startLabelMemberPath);
    }

        

    /**
     * The start, end and centre labels each have their own DataAnnotationDisplayMode and can be
     * set independently. The centre label has a label path and a mode but no value path of its
     * own.
     */
    public DataAnnotationDisplayMode getStartLabelDisplayMode() {
        return getDataAnnotationStripLayer_i().getStartLabelDisplayMode();
    }

    public void setStartLabelDisplayMode(DataAnnotationDisplayMode startLabelDisplayMode) {
        getDataAnnotationStripLayer_i().setStartLabelDisplayMode(startLabelDisplayMode);
    }

        

    public String getEndValueMemberPath() {
        return getDataAnnotationStripLayer_i().getEndValueMemberPath();
    }

    public void setEndValueMemberPath(String endValueMemberPath) {
        getDataAnnotationStripLayer_i().setEndValueMemberPath(endValueMemberPath);
    }

        

    public String getEndLabelMemberPath() {
        return getDataAnnotationStripLayer_i().getEndLabelMemberPath();
    }

    public void setEndLabelMemberPath(String endLabelMemberPath) {
        getDataAnnotationStripLayer_i().setEndLabelMemberPath(endLabelMemberPath);
    }

        

    public DataAnnotationDisplayMode getEndLabelDisplayMode() {
        return getDataAnnotationStripLayer_i().getEndLabelDisplayMode();
    }

    public void setEndLabelDisplayMode(DataAnnotationDisplayMode endLabelDisplayMode) {
        getDataAnnotationStripLayer_i().setEndLabelDisplayMode(endLabelDisplayMode);
    }

        

    public String getCenterLabelMemberPath() {
        return getDataAnnotationStripLayer_i().getCenterLabelMemberPath();
    }

    public void setCenterLabelMemberPath(String centerLabelMemberPath) {
        getDataAnnotationStripLayer_i().setCenterLabelMemberPath(centerLabelMemberPath);
    }

        

    public DataAnnotationDisplayMode getCenterLabelDisplayMode() {
        return getDataAnnotationStripLayer_i().getCenterLabelDisplayMode();
    }

    public void setCenterLabelDisplayMode(DataAnnotationDisplayMode centerLabelDisplayMode) {
        getDataAnnotationStripLayer_i().setCenterLabelDisplayMode(centerLabelDisplayMode);
    }

        

    /**
     * These badge paths are declared here independently of the slice layer's properties with the
     * same names, and they forward to the strip implementation.
     */
    public String getAnnotationBadgeEnabledMemberPath() {
        return getDataAnnotationStripLayer_i().getAnnotationBadgeEnabledMemberPath();
    }

    public void setAnnotationBadgeEnabledMemberPath(String annotationBadgeEnabledMemberPath) {
        getDataAnnotationStripLayer_i().setAnnotationBadgeEnabledMemberPath(annotationBadgeEnabledMemberPath);
    }

        

    public String getAnnotationBadgeBackgroundMemberPath() {
        return getDataAnnotationStripLayer_i().getAnnotationBadgeBackgroundMemberPath();
    }

    public void setAnnotationBadgeBackgroundMemberPath(String annotationBadgeBackgroundMemberPath) {
        getDataAnnotationStripLayer_i().setAnnotationBadgeBackgroundMemberPath(annotationBadgeBackgroundMemberPath);
    }

        

    public String getAnnotationBadgeOutlineMemberPath() {
        return getDataAnnotationStripLayer_i().getAnnotationBadgeOutlineMemberPath();
    }

    public void setAnnotationBadgeOutlineMemberPath(String annotationBadgeOutlineMemberPath) {
        getDataAnnotationStripLayer_i().setAnnotationBadgeOutlineMemberPath(annotationBadgeOutlineMemberPath);
    }

        

    public String getAnnotationBadgeImageMemberPath() {
        return getDataAnnotationStripLayer_i().getAnnotationBadgeImageMemberPath();
    }

    public void setAnnotationBadgeImageMemberPath(String annotationBadgeImageMemberPath) {
        getDataAnnotationStripLayer_i().setAnnotationBadgeImageMemberPath(annotationBadgeImageMemberPath);
    }


    
    
}
