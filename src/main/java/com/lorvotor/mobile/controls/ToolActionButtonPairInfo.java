package com.lorvotor.mobile.controls;

/**
 * Tool action for two buttons side by side. Each side has its own title, command argument and icon
 * settings, kept apart from the single icon fields inherited from ToolActionInfo.
 */
public class ToolActionButtonPairInfo extends ToolActionInfo {
	
	/**
	 * Left-side state. The string fields start null; only the numeric icon fields get a NaN
	 * default in the constructor.
	 */
	private String _leftTitle;
	private String _leftCommandArgument;
	private String _leftIconName;
	private String _leftIconCollectionName;
	private String _leftIconFill;
	private String _leftIconStroke;
	private double _leftIconStrokeWidth;
	/**
	 * Defaults to false, so the toggle state stays enabled unless set. Only the left button is
	 * described as having this flag; the right side has no counterpart.
	 */
	private boolean _isToggleDisabled;
	
	/**
	 * View box of the left icon. It is NaN until assigned, so a real origin of 0 can be told apart
	 * from one never given.
	 */
	private double _leftIconViewBoxLeft;
	private double _leftIconViewBoxTop; 
	private double _leftIconViewBoxWidth;
	private double _leftIconViewBoxHeight;
	
	/**
	 * Right-side state, mirroring the left fields one for one. A change to one side usually needs
	 * the matching change on the other.
	 */
	private String _rightTitle;
	private String _rightCommandArgument;
	private String _rightIconName;
	private String _rightIconCollectionName;
	private String _rightIconFill;
	private String _rightIconStroke;
	private double _rightIconStrokeWidth;
	
	private double _rightIconViewBoxLeft;
	private double _rightIconViewBoxTop; 
	private double _rightIconViewBoxWidth;
	private double _rightIconViewBoxHeight;
	
    
    /**
     * Like every setter in these classes, it stores the value and returns it, so a call can be
     * used as an expression. There is no validation or change notification.
     */
    public String setLeftTitle(String value) {
        return this._leftTitle = value;
    }
    /**
     * 
             * The title for the left button.
         
     */
    public String getLeftTitle() 
    {
        return this._leftTitle;
    }
    
    public String setLeftCommandArgument(String value)
    {
        return this._leftCommandArgument = value;
    }
     
    /**
     * 
             * The command argument for the left button. This argument is used to identify the tool action in the executing event of the command.
         
     */
    public String getLeftCommandArgument() 
    {
        return this._leftCommandArgument;
    }
    
    public String setLeftIconName(String value) {
        return this._leftIconName = value;
    }
    
    /**
     * 
             * The key name of the icon to use for the left button.
         
     */
    public String getLeftIconName() 
    {
        return this._leftIconName;
    }
    
    public String setLeftIconCollectionName(String value) {
        return this._leftIconCollectionName = value;
    }
    
    /**
     * 
             * The collection name of the icon to use for the left button.
         
     */
    public String getLeftIconCollectionName() 
    {
        return this._leftIconCollectionName;
    }
    
    public String setLeftIconFill(String value) {
        return this._leftIconFill = value;
    }
    
    /**
     * 
             * The fill color of the icon to use for the left button, string is css color. Example: #FF0000, #00FF0000, white etc.
         
     */
    public String getLeftIconFill() 
    {
        return this._leftIconFill;
    }
    
    public String setLeftIconStroke(String value) {
        return this._leftIconStroke = value;
    }
    
    /**
     * 
             * The stroke color of the icon to use for the left button, string is css color. Example: #FF0000, #00FF0000, white etc.
         
     */
    public String getLeftIconStroke() 
    {
        return this._leftIconStroke;
    }
    
    public double setLeftIconStrokeWidth(double value) {
        return this._leftIconStrokeWidth = value;
    }
    
    /**
     * 
             * The stroke width of the icon to use for the left button.
         
     */
    public double getLeftIconStrokeWidth() 
    {
        return this._leftIconStrokeWidth;
    }
    
    public boolean setIsToggleDisabled(boolean value) {
        return this._isToggleDisabled = value;
    }
    
    /**
     * 
             * A boolean value that specifies whether to disable toggle state of a left button
         
     */
    public boolean getIsToggleDisabled() 
    {
        return this._isToggleDisabled;
    }
    
    public double setLeftIconViewBoxLeft(double value) {
        return this._leftIconViewBoxLeft = value;
    }
    
    /**
     * 
             * The x-coordinate of the view box for the left icon.
         
     */
    public double getLeftIconViewBoxLeft() 
    {
        return this._leftIconViewBoxLeft;
    }
    
    public double setLeftIconViewBoxTop(double value) {
        return this._leftIconViewBoxTop = value;
    }
    
    /**
     * 
             * The y-coordinate of the view box for the left icon.
         
     */
    public double getLeftIconViewBoxTop() 
    {
        return this._leftIconViewBoxTop;
    }
    
    public double setLeftIconViewBoxWidth(double value) {
        return this._leftIconViewBoxWidth = value;
    }
    
    /**
     * 
             * The width of the view box for the left icon.
         
     */
    public double getLeftIconViewBoxWidth() 
    {
        return this._leftIconViewBoxWidth;
    }
    
    public double setLeftIconViewBoxHeight(double value) {
        return this._leftIconViewBoxHeight = value;
    }
    
    /**
     * 
             * The height of the view box for the left icon.
         
     */
    public double getLeftIconViewBoxHeight() 
    {
        return this._leftIconViewBoxHeight;
    }
    
    public String setRightTitle(String value) {
        return this._rightTitle = value;
    }
    /**
     * 
             * The title for the right button.
         
     */
    public String getRightTitle() 
    {
        return this._rightTitle;
    }
    
    public String setRightCommandArgument(String value)
    {
        return this._rightCommandArgument = value;
    }
     
    /**
     * 
             * The command argument for the right button. This argument is used to identify the tool action in the executing event of the command.
         
     */
    public String getRightCommandArgument() 
    {
        return this._rightCommandArgument;
    }
    
    public String setRightIconName(String value) {
        return this._rightIconName = value;
    }
    
    /**
     * 
             * The key name of the icon to use for the right button.
         
     */
    public String getRightIconName() 
    {
        return this._rightIconName;
    }
    
    public String setRightIconCollectionName(String value) {
        return this._rightIconCollectionName = value;
    }
    
    /**
     * 
             * The collection name of the icon to use for the right button.
         
     */
    public String getRightIconCollectionName() 
    {
        return this._rightIconCollectionName;
    }
    
    public String setRightIconFill(String value) {
        return this._rightIconFill = value;
    }
    
    /**
     * 
             * The fill color of the icon to use for the right button, string is css color. Example: #FF0000, #00FF0000, white etc.
         
     */
    public String getRightIconFill() 
    {
        return this._rightIconFill;
    }
    
    public String setRightIconStroke(String value) {
        return this._rightIconStroke = value;
    }
    
    /**
     * 
             * The stroke color of the icon to use for the right button, string is css color. Example: #FF0000, #00FF0000, white etc.
         
     */
    public String getRightIconStroke() 
    {
        return this._rightIconStroke;
    }
    
    public double setRightIconStrokeWidth(double value) {
        return this._rightIconStrokeWidth = value;
    }
    
    /**
     * 
             * The stroke width of the icon to use for the right button.
         
     */
    public double getRightIconStrokeWidth() 
    {
        return this._rightIconStrokeWidth;
    }
    
    public double setRightIconViewBoxLeft(double value) {
        return this._rightIconViewBoxLeft = value;
    }
    
    /**
     * 
             * The x-coordinate of the view box for the right icon.
         
     */
    public double getRightIconViewBoxLeft() 
    {
        return this._rightIconViewBoxLeft;
    }
    
    public double setRightIconViewBoxTop(double value) {
        return this._rightIconViewBoxTop = value;
    }
    
    /**
     * 
             * The y-coordinate of the view box for the right icon.
         
     */
    public double getRightIconViewBoxTop() 
    {
        return this._rightIconViewBoxTop;
    }
    
    public double setRightIconViewBoxWidth(double value) {
        return this._rightIconViewBoxWidth = value;
    }
    
    /**
     * 
             * The width of the view box for the right icon.
         
     */
    public double getRightIconViewBoxWidth() 
    {
        return this._rightIconViewBoxWidth;
    }
    
    public double setRightIconViewBoxHeight(double value) {
        return this._rightIconViewBoxHeight = value;
    }
    
    /**
     * 
             * The height of the view box for the right icon.
         
     */
    public double getRightIconViewBoxHeight() 
    {
        return this._rightIconViewBoxHeight;
    }


	/**
	 * Overrides the base UNKNOWN so consumers can tell this info apart from other tool actions.
	 */
	@Override
	public ToolActionType getToolActionType() {
		return ToolActionType.BUTTON_PAIR;
	}


	/**
	 * Runs after the ToolActionInfo constructor, so the inherited defaults are already in place.
	 * Every double on both sides starts as NaN instead of Java's 0.0. Test these with
	 * Double.isNaN, because NaN never equals itself.
	 */
	public ToolActionButtonPairInfo() {
		this.setLeftIconViewBoxLeft(Double.NaN);
		this.setLeftIconViewBoxTop(Double.NaN);
		this.setLeftIconViewBoxWidth(Double.NaN);
		this.setLeftIconViewBoxHeight(Double.NaN);
		// Stroke width also starts as NaN, so a deliberate width of 0 differs from one never
		// given.
		this.setLeftIconStrokeWidth(Double.NaN);
		this.setRightIconViewBoxLeft(Double.NaN);
		this.setRightIconViewBoxTop(Double.NaN);
		this.setRightIconViewBoxWidth(Double.NaN);
		this.setRightIconViewBoxHeight(Double.NaN);
		this.setRightIconStrokeWidth(Double.NaN);
	}
}
