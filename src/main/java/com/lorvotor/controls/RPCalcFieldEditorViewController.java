package com.lorvotor.controls;

import com.lorvotor.reportplus.dashboardmodel.BaseColumnSpec;
import com.lorvotor.reportplus.dashboardmodel.Field;
import com.lorvotor.reportplus.dashboardmodel.VisualizationDataSpec;
import com.lorvotor.reportplus.dashboardmodel.VisualizationEditorSectionInfo;

import java.util.ArrayList;

/**
 * Hosts the calculated field editor view with a nav bar, a title icon and a close button.
 */
public class RPCalcFieldEditorViewController extends ViewControllerBase
{
    RPCalcFieldEditorView _calcFieldView;



    /**
     * Initializes a new calculated field editor view controller.
     *
     * @param spec is the BaseColumnSpec that the current view is linked to. Used for updating the dashboard model.
     * @param fields is an array of field info objects that the user can operate on in calculated fields.
     * @param edit is a flag indicating if the field is being edited.
     * @param delegate is the widget editor delegate.
     */
    public RPCalcFieldEditorViewController( BaseColumnSpec spec, ArrayList fields, ArrayList<String> fieldAliases,
                                           boolean edit, VisualizationDataSpec datasource, VisualizationEditorSectionInfo info,
                                           ObjectBlock updateSpecBlock, WidgetEditorDelegate delegate )
    {
        // Used when editing a column spec in a visualization; updateSpecBlock is handed to the
        // view.
        _calcFieldView =  new RPCalcFieldEditorView(spec, fields,fieldAliases,edit,datasource, info, updateSpecBlock, delegate);
    }


    public RPCalcFieldEditorViewController(Field field, ArrayList fields, ArrayList <String> fieldAliases, boolean edit, VisualizationDataSpec dataSource, WidgetEditorDelegate delegate, ObjectBlock popView) {
        // Used when working from a Field; popView is handed to the view.
        _calcFieldView = new RPCalcFieldEditorView(field, fields, fieldAliases, edit, dataSource, delegate, popView);
    }
    //region inherited vc methods

    /**
     * Adds the calculated field editor view as a subview.
     */
    public void loadSubviews()
    {
        // The base views are loaded first, then the editor is added on top.
        super.loadSubviews();

        // add the editor view
        this.getView().addView(_calcFieldView);
    }

    /**
     * Sets the title icon, the close button and the title.
     * Depending on if the view is in edit mode, the title is for editing or creating a field.
     */
    public void viewDidLoad()
    {
        super.viewDidLoad();

        setTitleIcon(EMIcons.icons().getCalculatedIcon());

        // The close button closes immediately, while the escape key asks first.
        addRightBarButtonItem(ThemeManager.theme().createNavBarButton(null, EMIcons.icons().getCloseIcon(), new PointExecutionBlock(){

            public void invoke(int x, int y) {
                close();
            }
        }));

        // The title follows the view's edit flag, so it matches the mode chosen in the
        // constructor.
        if(_calcFieldView.isEdit)
        {
            setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.editCalcField));
        }

        else
        {
            setTitle(NativeEMLocalizeUtil.localize(EMLocalizationKeys.newCalcField));
        }

    }

    /*
     * Sets the content view's frame to fill the given size.
     *
     * @param width is the recommended on-screen width of the view.
     * @param height is the recommended on-screen height of the view.
     */

    public void layoutSubviews(int width, int height)
    {
        //call the base implementation of the method

        super.layoutSubviews(width, height);


        // The editor fills the whole area given to the controller.
        this.getView().measureView(_calcFieldView, 0, 0, width, height  );

    }

    //endregion

    //region inherited base view controller methods

    /*
     * Asks before closing the field editor on escape.
     *
     * @return EscapeKeyCloseMode.ASK
     */
    protected EscapeKeyCloseMode getEscapeKeyMode()
    {
        // Escape goes through askToClose instead of closing directly.
        return EscapeKeyCloseMode.ASK;
    }

    /*
     * Prompts the user to see if they are sure they want to leave the form.
     */

    protected void askToClose()
    {
        // Yes/no prompt using the error color. close runs from the response block, and the
        // response value is not examined there.
        CPPopupManager.ask(getView(), NativeEMLocalizeUtil.localize(EMLocalizationKeys.askToClose), null,
                NativeEMLocalizeUtil.localize(EMLocalizationKeys.yes), NativeEMLocalizeUtil.localize(EMLocalizationKeys.no),
                ThemeManager.theme().getErrorColor().getNative(), null, new ObjectBlock() {

                    @Override
                    public void invoke(Object response) {
                            close();
                    }
                }, null);

    }

    /**
     * Indicates that this view controller has a nav bar.
     *
     * @returns true
     *
     */
    public boolean getHasNavBar()
    {
        // The close button and title are placed in this nav bar.
        return true;
    }

    protected boolean getCustomNavBarExeperience() { return true; }

    /**
     * Lets the view controller know that it uses a title icon.
     *
     * @returns true
     *
     */
    protected boolean getHasTitleIcon()
    {
        return true;
    }

    //endregion
}
