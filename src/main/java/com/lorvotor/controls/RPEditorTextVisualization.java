/*
 * Builds the modal editor for a text-box widget. The constructor either edits the given Widget or
 * creates a fresh one, then stacks a toolbar above a text area that both share that Widget.
 * Toolbar changes call updated(), which tells the text area to reapply alignment and font size.
 * show() opens the editor in a popup with save, close and, outside embedded mode, help buttons.
 * Saving writes the text into the spec, sets TEXT_BOX settings, hands the Widget to the success
 * block and closes the popup.
 */
package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.TextBoxDataSpec;
import com.lorvotor.reportplus.dashboardmodel.TextBoxVisualizationSettings;
import com.lorvotor.reportplus.dashboardmodel.Widget;
import com.lorvotor.reportplus.datalayer.NativeDataLayerUtility;

import java.util.ArrayList;

public class RPEditorTextVisualization extends CPViewBase implements CPPopupViewDelegate
{
    public RPEditorTextVisualization(Widget widget, DashboardTheme theme, ObjectBlock successBlock)
    {
        super();

        _widget = widget;
        _dashboardTheme = theme;

        // A null widget means a new text box with a new id, a 30 by 30 span and empty text. It
        // must get a TextBoxDataSpec before the text area is built, because the text area casts
        // getDataSpec() to TextBoxDataSpec.
        if(_widget == null)
        {
            _widget = new Widget();

            _widget.setId(NativeDataLayerUtility.newUuid());
            _widget.setRowSpan(30);
            _widget.setColumnSpan(30);

            TextBoxDataSpec tbSpec = new TextBoxDataSpec();

            tbSpec.setText("");

            _widget.setDataSpec(tbSpec);
        }

        _successBlock = successBlock;

        // The toolbar edits the shared Widget, and its callback makes the text area reread the
        // spec and mark itself changed.
        _toolbar = new RPEditorTextVisualizationToolbar(_widget, new ExecutionBlock() {
            @Override
            public void invoke() {
                updated();
            }
        });

        addView(_toolbar);

        _textArea = new RPEditorTextVisualizationTextArea(_widget, _dashboardTheme);

        addView(_textArea);
    }

    private void updated()
    {
        _textArea.update();

        return;
    }

    ObjectBlock _successBlock;

    Widget _widget;
    DashboardTheme _dashboardTheme;
    RPEditorTextVisualizationTextArea _textArea;
    RPEditorTextVisualizationToolbar _toolbar;

    static public void show(CPViewBase presentingView, Widget vizDefinition, DashboardTheme theme, ObjectBlock successBlock)
    {
        RPEditorTextVisualization vizEd = new RPEditorTextVisualization(vizDefinition, theme, successBlock);

        // The dialog title key depends on whether a widget was passed in, so a null vizDefinition
        // is shown as a new text box and any other as an edit.
        CPPopupManager.showModalDialogWithView( presentingView, vizEd, NativeEMLocalizeUtil.localize(NativeEMLocalizeUtil.localize(vizDefinition == null ? EMLocalizationKeys.newTextbox : EMLocalizationKeys.editTextbox)), EMIcons.icons().getTextboxIcon(), vizEd.getNavBarButtons(), false, true);

        return;
    }

    public ArrayList getNavBarButtons()
    {
        ArrayList navButtons = new ArrayList();

        CPIconLabelButton saveButton = new CPIconLabelButton(ThemeManager.theme().getNavButtonStyleGuideSize(), CPIconButtonStyle.STANDARD);

        saveButton.setIcon(EMIcons.icons().getTickIcon());

        saveButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                saveVisualization();

                return;
            }
        });
        navButtons.add(saveButton);

        CPIconLabelButton closeButton = new CPIconLabelButton(ThemeManager.theme().getNavButtonStyleGuideSize(), CPIconButtonStyle.STANDARD);

        closeButton.setIcon(EMIcons.icons().getCloseIcon());

        closeButton.addClickHandler(new PointExecutionBlock() {
            public void invoke(int x, int y) {
                closeEditor();

                return;
            }
        });
        navButtons.add(closeButton);

        // The help button opens the text-box help page and is left out when embedded, so the list
        // holds two or three buttons.
        if(!SdkUtility.isEmbedded())
        {
            CPIconLabelButton helpButton = new CPIconLabelButton(ThemeManager.theme().getNavButtonStyleGuideSize(), CPIconButtonStyle.STANDARD);

            helpButton.setIcon(EMIcons.icons().getHelpIcon());

            helpButton.addClickHandler(new PointExecutionBlock() {
                public void invoke(int x, int y) {
                    String url = EMHelpManager.urlFor(EMHelpManager.textBoxVisualization, EMProductType.REVEAL);

                    NativeUIUtility.utility().openUrl(url);

                    return;
                }
            });
            navButtons.add(helpButton);
        }

        return navButtons;
    }

    private void closeEditor()
    {
        // With unsaved edits the user is asked to save or discard. Save runs saveVisualization,
        // discard closes without saving, and the default block does nothing, so the editor stays
        // open.
        if(_textArea.hasChanges())
        {
            ObjectBlock defaultBlock = new ObjectBlock() {
                public void invoke(Object param) {

                    return;
                }
            };

            ObjectBlock noSaveBlock = new ObjectBlock() {
                public void invoke(Object param) {
                    CPPopupManager.closePopup(getPopupId(), true);

                    return;
                }
            };

            ObjectBlock saveBlock = new ObjectBlock() {
                public void invoke(Object param) {
                    saveVisualization();

                    return;
                }
            };

            // A null or empty title falls back to the localized generic name, which replaces %@ in
            // the message. For example, a widget titled Sales puts Sales where %@ was.
            String contentTitle = _widget.getTitle() != null && !_widget.getTitle().equals("") ? _widget.getTitle() : NativeEMLocalizeUtil.localize(EMLocalizationKeys.textboxViz);
            String saveMessage = NativeEMLocalizeUtil.localize(EMLocalizationKeys.saveMessage);

            saveMessage = NativeStringUtility.replace(saveMessage, "%@", contentTitle);

            CPPopupManager.ask(this, NativeEMLocalizeUtil.localize(EMLocalizationKeys.unsavedChanges), saveMessage, NativeEMLocalizeUtil.localize(EMLocalizationKeys.save), NativeEMLocalizeUtil.localize(EMLocalizationKeys.discard), ThemeManager.theme().getAccentColor().getNative(), null, saveBlock, noSaveBlock, defaultBlock);
        }
        else
            CPPopupManager.closePopup(getPopupId(), true);

        return;
    }

    private void saveVisualization()
    {
        // With no edits there is nothing to write back, so the popup just closes and the success
        // block is not called.
        if(_textArea.hasChanges() == false)
        {
            CPPopupManager.closePopup(getPopupId(), true);

            return;
        }

        // The title is shown only when it is non-empty. The cast below relies on the data spec
        // being a TextBoxDataSpec, which the constructor sets for new widgets.
        _widget.setIsTitleVisible(_widget.getTitle() != null && !_widget.getTitle().equals(""));

        _textArea.saveToDataSpec((TextBoxDataSpec)_widget.getDataSpec());

        TextBoxVisualizationSettings vizSettings = new TextBoxVisualizationSettings();

        vizSettings.setVisualizationType("TEXT_BOX");

        _widget.setVisualizationSettings(vizSettings);

        // The success block receives the same Widget instance that was edited, before the popup
        // closes.
        _successBlock.invoke(_widget);

        CPPopupManager.closePopup(getPopupId(), true);

        return;
    }

    @Override
    public void popupFinishedShowing() {

    }

    @Override
    public void popupClosing() {

    }

    @Override
    public void cleanupAfterPopupCloses() {

    }

    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        // The toolbar spans the full width at its own height, and the text area fills the rest
        // with theme padding on the left, right and bottom, dropped to zero on small widths. For
        // example, width 800, height 600, toolbar 56 and padding 16 place the text area at (16,
        // 56) with size 768 by 528.
        int toolbarHeight = _toolbar.getCalculatedHeight();

        this.measureView(_toolbar, 0, 0, width, toolbarHeight);

        int childTop = 0;

        childTop += toolbarHeight;

        int padding = ThemeManager.theme().getDisplayAreaPadding();

        if(ThemeManager.theme().isSmallArea(width))
            padding = 0;

        this.measureView(_textArea, padding, childTop, width - (padding * 2), height - childTop - padding);

        return;
    }

    @Override
    public int getCalculatedWidth()
    {
        return ThemeManager.theme().getMediumDialogWidth();
    }

    @Override
    public int getCalculatedHeight()
    {
        // The fixed height of 600 is passed through densify for the device's display density.
        return NativeUIUtility.utility().densify(600);
    }

    @Override
    public String setPopupId(String popupId)
    {
        // The id is stored so that closeEditor and saveVisualization can close this popup through
        // CPPopupManager.
        _popupId = popupId;
        return popupId;
    }

    @Override
    public String getPopupId()
    {
        return _popupId;
    }

    private String _popupId;
}
