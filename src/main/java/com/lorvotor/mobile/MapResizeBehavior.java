package com.lorvotor.mobile;

///<summary>
/// A list of alignment modes that can be used to position the map after the map dimensions have change
///</summary>
public enum MapResizeBehavior {
    ///<summary>
    /// Keeps the geographic location that is displayed at the center of the map the same, even after the map is resized.
	/// 
	///  This is the default.
    ///</summary>
    AUTO,

    ///<summary>
    /// Adjusts the map to keep the top-left edges of the map the same relative to the previous map position.
    ///</summary>
    MAINTAIN_TOP_LEFT_POSITION,
    ///<summary>
    /// Keeps the pixel location that is displayed at the center of the map the same, even after the map is resized.
    ///</summary>
    MAINTAIN_CENTER_POSITION
}
