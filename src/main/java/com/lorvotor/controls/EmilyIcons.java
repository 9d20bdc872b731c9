package com.lorvotor.controls;

/**
 * The layers of Emily, the assistant's face, drawn one over another in one square (EmilyView).
 * Their art is missing: each layer is a placeholder, one solid shape in its own color at its
 * place in the face.
 */
public class EmilyIcons extends PlaceholderPathIcons
{
	private static EmilyIcons _layers;

	public static EmilyIcons layers()
	{
		if (_layers == null)
		{
			_layers = new EmilyIcons();
		}
		return _layers;
	}

	private static final int SKIN = 0xFFF2C9A0;
	private static final int SHIRT = 0xFF3B7DD8;
	private static final int HAIR = 0xFF5A3A22;
	private static final int DARK = 0xFF333333;
	private static final int LIPS = 0xFFC0392B;

	public PathIcon getBodyIcon() { return placeholder("Body", "O12,11,8", SKIN); }
	public PathIcon getShirtIcon() { return placeholder("Shirt", "M5,19 L19,19 L19,24 L5,24 Z", SHIRT); }
	public PathIcon getHairIcon() { return placeholder("Hair", "M5,2 L19,2 L19,5 L5,5 Z", HAIR); }
	public PathIcon getEyebrowsIcon() { return placeholder("Eyebrows", "M8,6 L16,6 L16,7 L8,7 Z", HAIR); }
	public PathIcon getEyesIcon() { return placeholder("Eyes", "M8,9 L16,9 L16,11 L8,11 Z", DARK); }
	public PathIcon getSadEyesIcon() { return placeholder("SadEyes", "M8,11 L16,11 L12,9 Z", DARK); }
	public PathIcon getBlink1Icon() { return placeholder("Blink1", "M8,9.5 L16,9.5 L16,11 L8,11 Z", DARK); }
	public PathIcon getBlink2Icon() { return placeholder("Blink2", "M8,10 L16,10 L16,11 L8,11 Z", DARK); }
	public PathIcon getBlink3Icon() { return placeholder("Blink3", "M8,10.5 L16,10.5 L16,11 L8,11 Z", DARK); }
	public PathIcon getEyeglassesIcon() { return placeholder("Eyeglasses", "M11,9 L13,9 L13,10 L11,10 Z", DARK); }
	public PathIcon getMouthIcon() { return placeholder("Mouth", "M9,14 L15,14 L12,16 Z", LIPS); }
	public PathIcon getSadMouthIcon() { return placeholder("SadMouth", "M9,16 L15,16 L12,14 Z", LIPS); }
}
