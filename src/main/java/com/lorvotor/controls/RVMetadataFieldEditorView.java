/*
 * Hosts the metadata editor as a popup with two tabs: the editable catalog info view and a view of
 * the original field. It keeps a reference to the field it was given and passes that field to both
 * tabs, while the catalog tab edits its own copy. Edits in the catalog tab mark the field as
 * updated, which enables reset, and reset reloads the catalog tab with a copy whose metadata is
 * cleared. Apply passes the edited object to the updated block and then hides the view, through
 * the hide block when one is given or by closing the popup under the stored id.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.Field;

public class RVMetadataFieldEditorView extends CPViewBase implements CPPopupViewDelegate
{
	//region Private members

	private Field _field;
	/**
	 * Once set it is never cleared, so each later updateResetToOriginal enables reset.
	 */
	private boolean _fieldWasUpdated;
	/**
	 * Id from the popup system, used to close this popup when no hide block is given.
	 */
	private String _popupId;
	private IRPEditorXMLAFieldWrapper _xmlaField;
	private ObjectBlock _updatedBlock;
	private ExecutionBlock _hideBlock;

	private RVMetadataFieldOriginalView _originalView;
	private RVMetadataFieldCatalogView _catalogInfoView;
	private CPTabbedView _tabbedView;

	//endregion

	//region Constructor

	public RVMetadataFieldEditorView(ObjectBlock fieldDefinitionUpdated, ExecutionBlock hideBlock)
	{
		_updatedBlock = fieldDefinitionUpdated;
		_hideBlock = hideBlock;
		_originalView = new RVMetadataFieldOriginalView(new ExecutionBlock() {
			public void invoke()
			{
				resetToOriginal();
			}
		});
		_catalogInfoView = new RVMetadataFieldCatalogView(new ObjectBlock() {
			@Override
			public void invoke(Object field)
			{
				applyPressed(field);
			}
		}, new ExecutionBlock() {
			public void invoke()
			{
				fieldUpdated();
			}
		});
		_tabbedView = new CPTabbedView();
		_tabbedView.addItem(_catalogInfoView,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataPreviewCatalogInfo));
		_tabbedView.addItem(_originalView,
				NativeEMLocalizeUtil.localize(EMLocalizationKeys.revealMetadataPreviewOriginal));
		addView(_tabbedView);
		setBackgroundColor(ThemeManager.theme().getMainBackgroundColor().getNative());
	}

	//endregion

	//region Public methods

	public void loadField(Field field)
	{
		_field = field;
		_catalogInfoView.loadField(field, false);
		_originalView.loadField(field);
		updateResetToOriginal();
	}

	public void loadXmlaField(IRPEditorXMLAFieldWrapper field)
	{
		_xmlaField = field;
		_catalogInfoView.loadXmlaElement(field, false);
		_originalView.loadXmlaElement(field);
		updateResetToOriginal();
	}

	//endregion

	//region Private methods

	private void fieldUpdated()
	{
		_fieldWasUpdated = true;
		updateResetToOriginal();
	}

	private void updateResetToOriginal()
	{
		// Reset is allowed when the stored field already has modified metadata or an edit has been
		// made since this view was built.
		boolean allowReset = _field == null ? RVCatalogMetadataHelper.isXmlaFieldModified(_xmlaField) : RVCatalogMetadataHelper.isFieldModified(_field);
		_originalView.setResetToOriginalEnabled(allowReset || _fieldWasUpdated);
	}

	//endregion

	//region CPPopupViewDelegate implementation

	@Override
	public String setPopupId(String popupId)
	{
		_popupId = popupId;
		return popupId;
	}

	@Override
	public String getPopupId()
	{
		return _popupId;
	}

	@Override
	public void popupFinishedShowing()
	{
	}

	@Override
	public void popupClosing()
	{
	}

	@Override
	public void cleanupAfterPopupCloses()
	{
	}

	//endregion

	//region Event handlers

	private void applyPressed(Object field)
	{
		// Copy the edited metadata back into the original field
		if (field instanceof IRPEditorXMLAFieldWrapper)
		{
			_xmlaField.setMetadata(((IRPEditorXMLAFieldWrapper) field).getMetadata());
		}
		// A Field copy is not copied back here; it is only handed to the updated block.
		_updatedBlock.invoke(field);

		if (_hideBlock == null)
		{
			CPPopupManager.closePopup(getPopupId(), true);
		}
		else
		{
			_hideBlock.invoke();
		}
	}

	//endregion

	//region Reset To Original

	private void resetToOriginal()
	{
		if (_field == null)
		{
			IRPEditorXMLAFieldWrapper copy = _xmlaField.cloneWrapper();
			copy.setMetadata(null);
			// Loading with true enables Apply so the cleared metadata can be applied.
			_catalogInfoView.loadXmlaElement(copy, true);
		}
		else
		{
			Field copy = new Field(_field);
			copy.setMetadata(null);
			_catalogInfoView.loadField(copy, true);
		}
		_originalView.setResetToOriginalEnabled(false);
	}

	//endregion

	//region Overrides

	@Override
	public int getCalculatedWidth()
	{
		// Fixed narrow dialog size, independent of content.
		return ThemeManager.theme().getNarrowDialogWidth();
	}

	@Override
	public int getCalculatedHeight()
	{
		return ThemeManager.theme().getNarrowDialogHeight();
	}

	//endregion

	//region Layout

	@Override
	public void sizeChanged(int width, int height)
	{
		super.sizeChanged(width, height);

		measureView(_tabbedView, 0, 0, width, height);
	}

	//endregion
}
