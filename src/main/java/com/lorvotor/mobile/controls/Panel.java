/*
 * A framework element that owns a collection of child elements. The collection is made in the
 * constructor and given this panel, so it always exists.
 */
package com.lorvotor.mobile.controls;

class Panel extends FrameworkElement
{
        private UIElementCollection _children;
        public UIElementCollection setChildren(UIElementCollection value) {return _children= value; }
        public UIElementCollection getChildren() { return _children; }

        public Panel()
        {
            setChildren(new UIElementCollection(this));
        }
    }
