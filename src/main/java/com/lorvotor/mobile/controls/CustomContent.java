/*
 * Holds one content object and swaps it through a subclass hook: updateContent hands the stored
 * content to updateContentCore, records whether a different object came back, and stores the
 * result, which getNativeContent then returns.
 */
package com.lorvotor.mobile.controls;

abstract class CustomContent extends BaseCustomContent {

	private boolean _isNewNativeContent;
	public boolean setIsNewNativeContent(boolean value) {
		_isNewNativeContent = value;
		return value;
	}
	public boolean getIsNewNativeContent() {
		return _isNewNativeContent;
	}

	protected abstract Object updateContentCore(Object prevContent, Object content, CustomContentUpdateInfo args);

	private Object _currentContent;
	public Object setCurrentContent(Object value) {
		_currentContent = value;
		return value;
	}
	public Object getCurrentContent() {
		return _currentContent;
	}

	public CustomContent() {
		setCurrentContent(null);
	}

	public void updateContent(Object prevContent, CustomContentUpdateInfo args) {
		Object newContent = updateContentCore(prevContent, getCurrentContent(), args);
		// The comparison is by reference, so a hook that returns the same instance leaves the flag
		// false even if it changed that instance.
		setIsNewNativeContent(getCurrentContent() != newContent);
		setCurrentContent(newContent);
	}



	public Object getNativeContent() {
		return getCurrentContent();
	}
}
