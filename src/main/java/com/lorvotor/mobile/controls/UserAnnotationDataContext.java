/*
 * Wraps a user annotation for binding and raises each of its property changes again as a change on
 * this context. The constructor chains a handler onto the annotation's existing propertyChanged
 * delegate, so earlier listeners stay attached.
 */
package com.lorvotor.mobile.controls;

/** @hide  */
public class UserAnnotationDataContext implements INotifyPropertyChanged
{
	/** @hide  */
	public PropertyChangedEventHandler propertyChanged = null;
	/** @hide  */
	public UserAnnotationDataContext(UserBaseAnnotation anno)
	{
		this._anno = anno;
		// The annotation must not be null, because its handler is read here.
		anno.setPropertyChanged(FunctionDelegate.combine(anno.getPropertyChanged(), new PropertyChangedEventHandler(this, "Lorvotor.Controls.Charts.UserAnnotationDataContext._anno_PropertyChanged")
		{
		 public void invoke(Object s,PropertyChangedEventArgs e){_anno_PropertyChanged(s,e);};
		}));

	}
	/** @hide  */
	public void setPropertyChanged(PropertyChangedEventHandler value)
	{
		this.propertyChanged = value;
	}
	/** @hide  */
	public PropertyChangedEventHandler getPropertyChanged()
	{
		return this.propertyChanged;
	}
	private UserBaseAnnotation _anno;
	private void _anno_PropertyChanged(Object sender, PropertyChangedEventArgs e)
	{
		if (this.getPropertyChanged() != null)
		{
			// The event is rebuilt with this context as the sender and the same property name.
			this.getPropertyChanged().invoke(this, new PropertyChangedEventArgs(e.getPropertyName()));
		}
	}
	/** @hide  */
	public UserBaseAnnotation getUserAnnotation()
	{
		return this._anno;
	}
	/** @hide  */
	public String getLabel()
	{
		return this._anno.getLabel() instanceof String ? this._anno.getLabel() : null;
	}
}
