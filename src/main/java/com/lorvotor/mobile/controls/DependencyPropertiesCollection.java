/*
 * A registry of dependency properties shared by the whole process. It is created on the first
 * getInstance call and kept in a static field from then on.
 */
package com.lorvotor.mobile.controls;

class DependencyPropertiesCollection {

    private static DependencyPropertiesCollection _instance;
    private Dictionary _dependencyProperties;

    public static DependencyPropertiesCollection getInstance() {
        if (_instance == null)
            _instance = new DependencyPropertiesCollection();
        return _instance;
    }

    private DependencyPropertiesCollection() {
        if (_dependencyProperties == null)
            _dependencyProperties = new Dictionary();
    }

    public DependencyProperty getProperty(
            String name
    ) {
        return (DependencyProperty) _dependencyProperties.getItem(name);
    }

    /**
     * The key is the owner's simple class name joined by StringHelper.add with the property name,
     * so getProperty needs that combined key, not the bare name. Registering the same owner and
     * name again replaces the earlier entry. ownerType is used only in the key and is not stored
     * in the property.
     */
    public DependencyProperty register(
            String name,
            Class<?> propertyType,
            Class<?> ownerType,
            PropertyMetadata propertyMetadata
    ) {
        DependencyProperty dp = new DependencyProperty(
                name
                , propertyType
                , propertyMetadata
        );

        _dependencyProperties.setItem(
                StringHelper.add(ownerType.getSimpleName(),
                        name),
                dp
        );

        return dp;

    }

}
