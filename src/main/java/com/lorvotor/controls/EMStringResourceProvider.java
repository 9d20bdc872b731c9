package com.lorvotor.controls;

/**
/// Defines the string resource provider used for localization to the context.
*/
class EMStringResourceProvider extends CPStringResourceProvider
{
    /**
 	* Gets the cancel text.
*/
    @Override
    public String getCancel() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.cancel); }

    /**
	    // Gets the ok text.
    */
    @Override
    public String getOk() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok); }

    /**
 	    // Gets the yes text.
    */
    @Override
    public String getYes() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes); }

    /**
 	    // Gets the no text.
    */
    @Override
    public String getNo() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.no); }

    /**
 	    // Gets the close text.
    */
    @Override
    public String getClose() {return NativeEMLocalizeUtil.localize(EMLocalizationKeys.close); }


    /**
 	    // Gets the Save text.
    */
    @Override
    public String getSave() {return NativeEMLocalizeUtil.localize(EMLocalizationKeys.save); }


    /**
 	    // Gets the Apply text.
    */
    @Override
    public String getApply() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.apply); }


    /**
 	    // Gets the Update text.
    */
    @Override
    public String getUpdate() { return NativeEMLocalizeUtil.localize(EMLocalizationKeys.update); }

}
