/*
 * View controller that the item's show methods give to the popup manager. viewDidLoad builds the
 * EMModalNavigationView with a close block that calls close(), copies the stored popup id into it
 * and adds it. The id may arrive before or after that, so setPopupId forwards it only once the
 * view exists. Escape and close requests go to the item when it is a CPKeyboardDelegate, and popup
 * lifecycle calls are passed on to the view.
 */
package com.lorvotor.controls;

public class EMModalNavigationViewController extends ViewControllerBase implements CPPopupViewDelegate {
	String _pid;
	EMModalNavigationItemBase _item;
	EMModalNavigationView _mainView;

	public EMModalNavigationViewController(EMModalNavigationItemBase item) {
		_item = item;
	}

	public void viewDidLoad() {
		super.viewDidLoad();
		_mainView = new EMModalNavigationView(_item, new ExecutionBlock() {
			@Override
			public void invoke() {
				EMModalNavigationViewController.this.cancelled();
			}
		});

		_mainView.setPopupId(getPopupId());
		getView().addView(_mainView);
	}

	protected void cancelled() {
		close();
	}

	public void layoutSubviews(int width, int height) {
		super.layoutSubviews(width, height);
		getView().measureView(_mainView, 0, 0, width, height, 1.0);
	}

	protected EscapeKeyCloseMode getEscapeKeyMode() {
		CPKeyboardDelegate kb = (_item) instanceof CPKeyboardDelegate ? (CPKeyboardDelegate) _item : null;
		if (kb != null) {
			return kb.getEscapeKeyModeAction();
		}

		return super.getEscapeKeyMode();
	}

	@Override
	public String setPopupId(String value) {
		_pid = value;
		if (_mainView != null) {
			_mainView.setPopupId(_pid);
		}

		return value;
	}

	@Override
	public String getPopupId() {
		return _pid;
	}

	protected void askToClose() {
		CPKeyboardDelegate kb = (_item) instanceof CPKeyboardDelegate ? (CPKeyboardDelegate) _item : null;
		if (kb != null) {
			kb.askToCloseAction();
		} else {
			super.askToClose();
		}

	}

	/**
	 * Unloading the item also removes its reload registration when it supports reloading.
	 */
	public void unload() {
		super.unload();
		_item.unload();
		if (_mainView != null) {
			_mainView.unload();
		}
	}

	public void popupFinishedShowing() {
		if (_mainView != null) {
			_mainView.popupFinishedShowing();
		}
	}

	public void popupClosing() {
		if (_mainView != null) {
			_mainView.popupClosing();
		}
	}

	public void cleanupAfterPopupCloses() {
		if (_mainView != null) {
			_mainView.cleanupAfterPopupCloses();
		}
	}

	@Override
	public boolean getHasNavBar() {
		return false;
	}
}
