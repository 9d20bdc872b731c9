/*
 * Concrete annotation shape layer whose implementation is a DataAnnotationSliceLayer. It adds
 * member-path properties for the annotation value, the label and four badge fields, each forwarded
 * as a string to the implementation.
 */
package com.lorvotor.mobile.controls;

public class IgaDataAnnotationSliceLayer extends IgaDataAnnotationShapeLayer {
    /**
     * Factory for the implementation object. getDataAnnotationSliceLayer_i and the inherited
     * getDataAnnotationShapeLayer_i both cast _implementation, so the object must pass both casts
     * for every accessor to work.
     */
    protected DataAnnotationSliceLayer createImplementation() {
        return new DataAnnotationSliceLayer();
    }
    protected DataAnnotationSliceLayer getDataAnnotationSliceLayer_i() {
        return (DataAnnotationSliceLayer)_implementation;
    }



    

        

    /**
     * Member paths are forwarded as given, with no checks in this class; a null or empty string
     * reaches the implementation unchanged, and the implementation decides what it means.
     */
    public String getAnnotationValueMemberPath() {
        return getDataAnnotationSliceLayer_i().getAnnotationValueMemberPath();
    }

    public void setAnnotationValueMemberPath(String annotationValueMemberPath) {
        getDataAnnotationSliceLayer_i().setAnnotationValueMemberPath(annotationValueMemberPath);
    }

        

    public String getAnnotationLabelMemberPath() {
        return getDataAnnotationSliceLayer_i().getAnnotationLabelMemberPath();
    }

    public void setAnnotationLabelMemberPath(String annotationLabelMemberPath) {
        getDataAnnotationSliceLayer_i().setAnnotationLabelMemberPath(annotationLabelMemberPath);
    }

        

    /**
     * The four badge paths are separate properties, so setting one leaves the others as they were.
     */
    public String getAnnotationBadgeEnabledMemberPath() {
        return getDataAnnotationSliceLayer_i().getAnnotationBadgeEnabledMemberPath();
    }

    public void setAnnotationBadgeEnabledMemberPath(String annotationBadgeEnabledMemberPath) {
        getDataAnnotationSliceLayer_i().setAnnotationBadgeEnabledMemberPath(annotationBadgeEnabledMemberPath);
    }

        

    public String getAnnotationBadgeBackgroundMemberPath() {
        return getDataAnnotationSliceLayer_i().getAnnotationBadgeBackgroundMemberPath();
    }

    public void setAnnotationBadgeBackgroundMemberPath(String annotationBadgeBackgroundMemberPath) {
        getDataAnnotationSliceLayer_i().setAnnotationBadgeBackgroundMemberPath(annotationBadgeBackgroundMemberPath);
    }

        

    public String getAnnotationBadgeOutlineMemberPath() {
        return getDataAnnotationSliceLayer_i().getAnnotationBadgeOutlineMemberPath();
    }

    public void setAnnotationBadgeOutlineMemberPath(String annotationBadgeOutlineMemberPath) {
        getDataAnnotationSliceLayer_i().setAnnotationBadgeOutlineMemberPath(annotationBadgeOutlineMemberPath);
    }

        

    public String getAnnotationBadgeImageMemberPath() {
        return getDataAnnotationSliceLayer_i().getAnnotationBadgeImageMemberPath();
    }

    public void setAnnotationBadgeImageMemberPath(String annotationBadgeImageMemberPath) {
        getDataAnnotationSliceLayer_i().setAnnotationBadgeImageMemberPath(annotationBadgeImageMemberPath);
    }


    
    
}
