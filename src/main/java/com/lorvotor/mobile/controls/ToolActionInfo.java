package com.lorvotor.mobile.controls;

/**
 * Base tool action holding the settings shared by every kind. Subclasses override
 * getToolActionType; this class itself reports UNKNOWN.
 */
public class ToolActionInfo {

	



	/**
	 * Padding, icon size, view box, stroke width and height start as NaN, not 0. Compare them with
	 * Double.isNaN, since NaN is never equal to itself.
	 */
	private double _paddingLeft;
	private String _parentId;
	private String _commandId;
	private String _commandArgument;
	private Object _commandArgumentValue;
	private double _paddingRight;
	private double _paddingBottom;
	private double _paddingTop;
	private String _name;
	private String _title;
	private String _subtitle;
	/**
	 * This is an int, so its initial value is -1 instead of NaN.
	 */
	private int _subPanelRowHeight;
	private String _iconName;
	private String _iconCollectionName;
	private double _iconViewBoxLeft;
	private double _iconViewBoxTop; 
	private double _iconViewBoxWidth;
	private double _iconViewBoxHeight;
	private double _iconWidth;
	private double _iconHeight;
	private String _iconFill;
	private String _iconStroke;
	private double _iconStrokeWidth;
	private String _textColor;
	private String _disabledTextColor;
	private double _height;	
	private boolean _isDisabled;	
	private boolean _isHighlighted;
	/**
	 * No default is set; density stays null until setDensity is called.
	 */
	private ToolActionInfoDensity _density;
	/**
	 * Nested tool actions for the sub panel. The setter keeps the caller's array, so later edits
	 * to it show through getActions.
	 */
	private ToolActionInfo[] _actions;
	/**
	 * Off by default (false), so the parent panel stays open unless this is set.
	 */
	private boolean _closeOnExecute;
	private ToolContextBindingInfo[] _contextBindings;



	public String setParentId(String value) {
		return this._parentId = value;
	}

	/**
	 * 
	 * The id of the parent of this tool action
	 * 
	 */
	public String getParentId() {
		return this._parentId;
	}

	public String setCommandId(String value) {
		return this._commandId = value;
	}

	/**
	 * 
	 * The command id executed when this tool action is used
	 * 
	 */
	public String getCommandId() {
		return this._commandId;
	}

	public String setCommandArgument(String value) {
		return this._commandArgument = value;
	}

	/**
	 * 
	 * The argument used for the command of this tool action
	 * 
	 */
	public String getCommandArgument() {
		return this._commandArgument;
	}

	public Object setCommandArgumentValue(Object value) {
		return this._commandArgumentValue = value;
	}

	/**
	 * 
	 * The value for the command of this tool action
	 * 
	 */
	public Object getCommandArgumentValue() {
		return this._commandArgumentValue;
	}

	public double setPaddingLeft(double value) {
		return this._paddingLeft = value;
	}

	/**
	 * 
	 * The pixel amount of left padding for this tool action
	 * 
	 */
	public double getPaddingLeft() {
		return this._paddingLeft;
	}

	public double setPaddingRight(double value) {
		return this._paddingRight = value;
	}

	/**
	 * 
	 * The pixel amount of right padding for this tool action
	 * 
	 */
	public double getPaddingRight() {
		return this._paddingRight;
	}

	public double setPaddingBottom(double value) {
		return this._paddingBottom = value;
	}

	/**
	 * 
	 * The pixel amount of bottom padding for this tool action
	 * 
	 */
	public double getPaddingBottom() {
		return this._paddingBottom;
	}

	public double setPaddingTop(double value) {
		return this._paddingTop = value;
	}

	/**
	 * 
	 * The pixel amount of top padding for this tool action
	 * 
	 */
	public double getPaddingTop() {
		return this._paddingTop;
	}

	public String setName(String value) {
		return this._name = value;
	}

	/**
	 * 
	 * The name identifier for this tool action
	 * 
	 */
	public String getName() {
		return this._name;
	}

	public String setTitle(String value) {
		return this._title = value;
	}

	/**
	 * 
	 * The title for this tool action
	 * 
	 */
	public String getTitle() {
		return this._title;
	}

	public String setSubtitle(String value) {
		return this._subtitle = value;
	}

	/**
	 * 
	 * The subtitle for this tool action
	 * 
	 */
	public String getSubtitle() {
		return this._subtitle;
	}

	public String setIconName(String value) {
		return this._iconName = value;
	}

	/**
	 * 
	 * The key name of the icon to use for this tool action
	 * 
	 */
	public String getIconName() {
		return this._iconName;
	}

	public String setIconCollectionName(String value) {
		return this._iconCollectionName = value;
	}

	/**
	 * 
	 * The collection name of the icon to use for this tool action
	 * 
	 */
	public String getIconCollectionName() {
		return this._iconCollectionName;
	}

	public double setIconViewBoxLeft(double value) {
		return this._iconViewBoxLeft = value;
	}

	/**
	 * 
	 * The x-coordinate of the view box for the icon.
	 * 
	 */
	public double getIconViewBoxLeft() {
		return this._iconViewBoxLeft;
	}

	public double setIconViewBoxTop(double value) {
		return this._iconViewBoxTop = value;
	}

	/**
	 * 
	 * The y-coordinate of the view box for the icon.
	 * 
	 */
	public double getIconViewBoxTop() {
		return this._iconViewBoxTop;
	}

	public double setIconViewBoxWidth(double value) {
		return this._iconViewBoxWidth = value;
	}

	/**
	 * 
	 * The width of the view box for the icon.
	 * 
	 */
	public double getIconViewBoxWidth() {
		return this._iconViewBoxWidth;
	}

	public double setIconViewBoxHeight(double value) {
		return this._iconViewBoxHeight = value;
	}

	/**
	 * 
	 * The height of the view box for the icon.
	 * 
	 */
	public double getIconViewBoxHeight() {
		return this._iconViewBoxHeight;
	}

	public double setIconWidth(double value) {
		return this._iconWidth = value;
	}

	/**
	 * 
	 * The width of the icon to use for this tool action
	 * 
	 */
	public double getIconWidth() {
		return this._iconWidth;
	}

	public double setIconHeight(double value) {
		return this._iconHeight = value;
	}

	/**
	 * 
	 * The height of the icon to use for this tool action
	 * 
	 */
	public double getIconHeight() {
		return this._iconHeight;
	}

	public String setIconFill(String value) {
		return this._iconFill = value;
	}

	/**
	 * 
	 * The fill brush name of the icon to use for this tool action
	 * 
	 */
	public String getIconFill() {
		return this._iconFill;
	}

	public String setIconStroke(String value) {
		return this._iconStroke = value;
	}

	/**
	 * 
	 * The stroke brush name of the icon to use for this tool action
	 * 
	 */
	public String getIconStroke() {
		return this._iconStroke;
	}

	public double setIconStrokeWidth(double value) {
		return this._iconStrokeWidth = value;
	}

	/**
	 * 
	 * The stroke width of the icon to use for this tool action
	 * 
	 */
	public double getIconStrokeWidth() {
		return this._iconStrokeWidth;
	}

	public int setSubPanelRowHeight(int value) {
		return this._subPanelRowHeight = value;
	}

	/**
	 * 
	 * The row height of the parent sub panel of this tool action
	 * 
	 */
	public int getSubPanelRowHeight() {
		return this._subPanelRowHeight;
	}

	public double setHeight(double value) {
		return this._height = value;
	}

	/**
	 * 
	 * The row height of this tool action
	 * 
	 */
	public double getHeight() {
		return this._height;
	}

	public boolean setIsDisabled(boolean value) {
		return this._isDisabled = value;
	}

	/**
	 * 
	 * A boolean value that specifies disabled state of the tool action.
	 * 
	 */
	public boolean getIsDisabled() {
		return this._isDisabled;
	}

	public boolean setIsHighlighted(boolean value) {
		return this._isHighlighted = value;
	}

	/**
	 * 
	 * A boolean value that specifies highlighted state of the tool action.
	 * 
	 */
	public boolean getIsHighlighted() {
		return this._isHighlighted;
	}

	public String setTextColor(String value) {
		return this._textColor = value;
	}

	/**
	 * 
	 * The fill brush name of the title of this tool action
	 * 
	 */
	public String getTextColor() {
		return this._textColor;
	}

	public String setDisabledTextColor(String value) {
		return this._disabledTextColor = value;
	}

	/**
	 * 
	 * The fill brush name of the title of this tool action if disabled
	 * 
	 */
	public String getDisabledTextColor() {
		return this._disabledTextColor;
	}

	public boolean setCloseOnExecute(boolean value) {
		return this._closeOnExecute = value;
	}

	/**
	 * 
	 * A boolean value that specifies whether the parent panel of the tool
	 * action should close on action execute.
	 * 
	 */
	public boolean getCloseOnExecute() {
		return this._closeOnExecute;
	}

	public ToolActionInfoDensity setDensity(ToolActionInfoDensity value) {
		return this._density = value;
	}

	/**
	 * 
	 * The density of this tool action
	 * 
	 */
	public ToolActionInfoDensity getDensity() {
		return this._density;
	}

	public ToolActionInfo[] setActions(ToolActionInfo[] value) {
		return this._actions = value;
	}

	/**
	 * 
	 * The collection of tool actions used in the sub panel view of this tool
	 * action
	 * 
	 */
	public ToolActionInfo[] getActions() {
		return this._actions;
	}

	public ToolContextBindingInfo[] setContextBindings(
			ToolContextBindingInfo[] value) {
		return this._contextBindings = value;
	}

	/**
	 * 
	 * The collection of tool context bindings The tool action is associated
	 * with.
	 * 
	 */
	public ToolContextBindingInfo[] getContextBindings() {
		return this._contextBindings;
	}

	/**
	 * The base class reports UNKNOWN. Each subclass overrides this with its own type.
	 */
	public ToolActionType getToolActionType() {
		return ToolActionType.UNKNOWN;
	}
	

	/**
	 * Initial values for all tool actions. Subclass constructors run after this one and may add
	 * their own defaults on top.
	 */
	public ToolActionInfo() {
		// The collection name starts as "default" rather than null, so getIconCollectionName
		// returns a non-null value unless it is set to null.
		this.setIconCollectionName("default");
		this.setSubPanelRowHeight(-1);
		this.setIconViewBoxLeft(Double.NaN);
		this.setIconViewBoxTop(Double.NaN);
		this.setIconViewBoxWidth(Double.NaN);
		this.setIconViewBoxHeight(Double.NaN);
		this.setIconWidth(Double.NaN);
		this.setIconHeight(Double.NaN);
		this.setIconStrokeWidth(Double.NaN);
		// NaN padding keeps a deliberate padding of 0 distinct from one never given.
		this.setPaddingLeft(Double.NaN);
		this.setPaddingRight(Double.NaN);
		this.setPaddingBottom(Double.NaN);
		this.setPaddingTop(Double.NaN);

		// These match Java's false defaults; they are set explicitly anyway.
		this.setIsDisabled(false);
		this.setIsHighlighted(false);
		// Height also starts as NaN, like the paddings and icon sizes.
		this.setHeight(Double.NaN);
	}



}
