/*
 * Pill button showing one file type; setType takes both the label text and the pill colour for the
 * type key from EMCloudFileManager.
 */
package com.lorvotor.controls;

public class EMCloudFileTypePillView extends CPIIconLabelPillButton {

    public EMCloudFileTypePillView( String sizingGuide) {
        super( sizingGuide);
    }

    public EMCloudFileTypePillView( String sizingGuide, boolean supportsDropDn) {
        super( sizingGuide, supportsDropDn);
    }


    public void setType( String type) {

        this.setText(EMCloudFileManager.titleForType(type));
        this.update();

        this.setPillColor( EMCloudFileManager.colorForType(type));
    }

}
