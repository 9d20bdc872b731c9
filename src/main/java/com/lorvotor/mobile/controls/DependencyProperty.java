/*
 * Describes one dependency property: its name, value type and metadata. Its static register and
 * queryRegisteredProperty both go through the shared DependencyPropertiesCollection.
 */
package com.lorvotor.mobile.controls;

class DependencyProperty {

    /**
     * The marker DependencyObject.readLocalValue returns when no local value is set. One instance
     * is shared by all properties.
     */
    public static Object unsetValue = new UnsetValue();

    public DependencyProperty(
            String name,
            Class<?> propertyType,
            PropertyMetadata propertyMetadata
    ) {
        _hasCallback = false;
        _name = name;
        _propertyType = propertyType;
        _propertyMetadata = propertyMetadata;
        // hasCallback is true only when both the metadata and its callback are non-null.
        // DependencyObject.setValue checks this flag before calling the callback.
        if (_propertyMetadata != null && _propertyMetadata.getPropertyChangedCallback() != null) {
            _hasCallback = true;
        } else {
            _hasCallback = false;
        }
    }

    public boolean _hasCallback = false;
    public boolean getHasCallback() {
        return _hasCallback;
    }

    public String _name;
    private Class<?>  _propertyType;
    private PropertyMetadata _propertyMetadata;

    public PropertyMetadata getPropertyMetadata() {
        return _propertyMetadata;
    }

    public Class<?>  getPropertyType() {
        return _propertyType;
    }

    public String getName() {
        return _name;
    }

    public static DependencyProperty register(
            String name,
            Class<?> propertyType,
            Class<?> ownerType,
            PropertyMetadata propertyMetadata
    ) {
        return DependencyPropertiesCollection
                .getInstance()
                .register(
                        name,
                        propertyType,
                        ownerType,
                        propertyMetadata
                )
                ;
    }

    /**
     * Looks up the class's simple name joined with propName, and on a miss moves up the superclass
     * chain, one recursive call per level. A property registered on a base class is therefore
     * found from a subclass. After Object, getSuperclass returns null, and the search ends with
     * null.
     */
    public static DependencyProperty queryRegisteredProperty(
            String propName,
            Class<?> rtti) {

        if(rtti == null) return null;
        DependencyProperty dp = DependencyPropertiesCollection
                .getInstance()
                .getProperty(
                        StringHelper.add(rtti.getSimpleName(),
                        propName
                    )
                );



        if (dp != null)
        {
            return dp;    
        }
        else
        {
            return DependencyProperty.queryRegisteredProperty(
                    propName,
                    rtti.getSuperclass());
        }

    }
	
}
