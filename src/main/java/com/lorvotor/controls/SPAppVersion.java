package com.lorvotor.controls;

class SPAppVersion {

    // #region Properties

    public static String version = "1.0.2397.0";

    // #endregion

}
