package com.lorvotor.mobile;

/**
Color map brush scale class.
*/
public class CustomPaletteBrushScale extends BrushScale {
    private BrushSelectionMode _brushSelectionMode;

    /**
    Property that gets the BrushSelectionMode used to determine the brush mode.
    @return Value of BrushSelectionMode.
    */
    public BrushSelectionMode getBrushSelectionMode() {
        return _brushSelectionMode;
    }
    /**
    Property that sets the BrushSelectionMode used to determine the brush mode.
    @param value Enum of BrushSelectionMode.
    */
    public void setBrushSelectionMode(BrushSelectionMode value) {
        markDirty("BrushSelectionMode");
        _brushSelectionMode = value;
    }

    /**
    @param palette1 <Number>
    @param palette2 <Number>
    @return <Brush>
    */
    public Brush getBrush1(int palette1, int palette2) {
        // Both palette indices are passed to getBrush1 as Number, and the returned string is
        // converted into a Brush.
        return stringToBrush(invokeMethod("getBrush1", new Object[]{palette1, palette2}, new String[]{"Number", "Number"}));
    }

	@Override
	public void serializeCore(RendererSerializer serializer) {
		super.serializeCore(serializer);
		// The mode is sent only after setBrushSelectionMode has run, so the unset null default is
		// never serialized.
		if (isDirty("BrushSelectionMode")) serializer.addEnumProp("brushSelectionMode", _brushSelectionMode);
	}

	@Override
	public Object findByName(String name) {
	    return null;
	}

	@Override
	protected String getType() {
	    return "CustomPaletteBrushScale";
	}
}
