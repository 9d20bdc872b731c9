/*
 * Onboarding page where the user enters up to three task names. Each of the three text boxes
 * mirrors its text into the matching slot of the preview window as it changes. Names longer than
 * EMTask.taskNameCharacterLimit are cut to the limit after an alert. Showing the page refills the
 * preview and enables the boxes. Leaving the page stores the non-blank names in the onboarding
 * info, disables the boxes and logs how many names there were.
 */
package com.lorvotor.controls;

public class SPEvoCreateTasksPageView extends SPEvoNewUserPageViewBase
{
    CPGridViewItemTextBoxCell _taskTextBox1;
    CPGridViewItemTextBoxCell _taskTextBox2;
    CPGridViewItemTextBoxCell _taskTextBox3;
    /**
     * True while the over-limit alert is open; it is set back to false when the alert is
     * dismissed. While it is true, Enter does not move focus.
     */
    boolean _inputError = false;

    public SPEvoCreateTasksPageView(String contextId, EMOnboardingInfo onboardingInfo, ExecutionBoolBlock focusNext, ExecutionBlock backButtonAction, ExecutionBlock cancelOnboardingBlock)
    {
        super(contextId, onboardingInfo, focusNext, backButtonAction, cancelOnboardingBlock);

        // The three boxes are set up the same way and differ only in their identifier, hint text
        // and which preview slot they feed.
        _taskTextBox1 = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "task1Name");
        _taskTextBox1.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateTasksHintText1));
        setupTextInput(_taskTextBox1);
        this.getContentContainer().addView(_taskTextBox1);
        _taskTextBox1.registerTextChanged(new ExecutionBlock() {
            public void invoke()
            {
                // Passing the cell lets textChanged tell which preview slot to update.
                SPEvoCreateTasksPageView.this.textChanged(_taskTextBox1);
            }
        });

        _taskTextBox2 = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "task2Name");
        _taskTextBox2.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateTasksHintText2));
        setupTextInput(_taskTextBox2);
        this.getContentContainer().addView(_taskTextBox2);
        _taskTextBox2.registerTextChanged(new ExecutionBlock() {
            public void invoke()
            {
                SPEvoCreateTasksPageView.this.textChanged(_taskTextBox2);
            }
        });

        _taskTextBox3 = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "task3Name");
        _taskTextBox3.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateTasksHintText3));
        setupTextInput(_taskTextBox3);
        this.getContentContainer().addView(_taskTextBox3);
        _taskTextBox3.registerTextChanged(new ExecutionBlock() {
            public void invoke()
            {
                SPEvoCreateTasksPageView.this.textChanged(_taskTextBox3);
            }
        });
    }

    public String getAnalyticsPageName()
    {
        return "Create Tasks";
    }

    /**
     * Enter moves focus from box 1 to box 2, from box 2 to box 3, and from box 3 to the next
     * button.
     */
    private void registerEnterKeyForTextBoxes()
    {
        _taskTextBox1.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            public void invoke()
            {
                if (!SPEvoCreateTasksPageView.this._inputError)
                {
                    SPEvoCreateTasksPageView.this._taskTextBox2.setFocus();
                }
            }
        });

        _taskTextBox2.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            public void invoke()
            {
                if (!SPEvoCreateTasksPageView.this._inputError)
                {
                    SPEvoCreateTasksPageView.this._taskTextBox3.setFocus();
                }
            }
        });

        _taskTextBox3.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
            public void invoke()
            {
                if (!SPEvoCreateTasksPageView.this._inputError)
                {
                    SPEvoCreateTasksPageView.this.focusNextButton(SPEvoCreateTasksPageView.this._taskTextBox3, true);
                }
            }
        });
    }

    public String getTitle()
    {
        // With no project name there is no title; otherwise the project name replaces %@ in one of
        // two localized titles, depending on whether the default project name is in use.
        if (CPStringUtility.isBlank(this.getOnboardingInfo().projectName))
        {
            return null;
        }
        else
        {
            String route = this.getOnboardingInfo().hasDefaultProjectName ? NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateDefaultProjectTasksTitle) : NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateTasksTitle);
            route = NativeStringUtility.replace(route, "%@", this.getOnboardingInfo().projectName);
            return route;
        }
    }

    public String getMessage1()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateTasksMessage1);
    }

    public String getHelpMessageText()
    {
        return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateTasksHelpMessage);
    }

    protected int getEmilyBubbleWidth()
    {
        // A fixed 316 scaled for screen density.
        return NativeUIUtility.utility().densify(316);
    }

    protected String getTextGroupName()
    {
        return "TaskTextGroup";
    }

    private void textChanged(CPGridViewItemTextBoxCell textCell)
    {
        String text = textCell.getTextView().getText();
        // Example: with a limit of 255, a 256-character entry triggers the alert and is cut back
        // to its first 255 characters.
        if ((text.length() > EMTask.taskNameCharacterLimit))
        {
            this._inputError = true;
            // Focus is cleared before the alert so typing stops while the message shows.
            textCell.getTextView().clearFocus();

            String limit = Integer.toString(EMTask.taskNameCharacterLimit);
            String maxChars = NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxTaskNameCharactersMessage), "%@", limit);
            CPPopupManager.alert(EMUtility.rootView(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached), maxChars, NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock() {
                public void invoke(Object result)
                {
                    SPEvoCreateTasksPageView.this._inputError = false;
                }
            });

            // The preview below gets the trimmed text, not the text that was typed.
            text = NativeStringUtility.substring(text, 0, EMTask.taskNameCharacterLimit);
            textCell.getTextView().setText(text);
        }

        if (textCell == this._taskTextBox1)
        {
            this.getPreviewWindow().setTask1Name(text);
        }
        else if (textCell == this._taskTextBox2)
        {
            this.getPreviewWindow().setTask2Name(text);
        }
        else if (textCell == this._taskTextBox3)
        {
            this.getPreviewWindow().setTask3Name(text);
        }

        // Editing a box can change whether the next button is enabled.
        this.notifyNextButtonEnabledStateChanged();
    }

    public boolean getShowEmilyView()
    {
        return true;
    }
    public boolean getShowPreviewView()
    {
        return true;
    }
    public void beforeShowPage()
    {
        super.beforeShowPage();

        // Shows preview tab 1 and reloads the preview from the boxes each time the page appears.
        this.getPreviewWindow().setVisibleTabIndex(1);
        this.getPreviewWindow().setTask1Name(this._taskTextBox1.getTextView().getText());
        this.getPreviewWindow().setTask2Name(this._taskTextBox2.getTextView().getText());
        this.getPreviewWindow().setTask3Name(this._taskTextBox3.getTextView().getText());

        // Re-enables the boxes that beforeNextPage disabled, for when the user comes back to this
        // page.
        this._taskTextBox1.enable();
        this._taskTextBox2.enable();
        this._taskTextBox3.enable();
    }

    public void beforeNextPage()
    {
        super.beforeNextPage();
        // The list is cleared and rebuilt so returning to the page does not add names twice. Blank
        // boxes are skipped, so names in boxes 1 and 3 give a list of two.
        this.getOnboardingInfo().tasks.clear();
        if(!CPStringUtility.isBlank(this._taskTextBox1.getTextView().getText()))
        {
            this.getOnboardingInfo().tasks.add(this._taskTextBox1.getTextView().getText());
        }

        if(!CPStringUtility.isBlank(this._taskTextBox2.getTextView().getText()))
        {
            this.getOnboardingInfo().tasks.add(this._taskTextBox2.getTextView().getText());
        }

        if(!CPStringUtility.isBlank(this._taskTextBox3.getTextView().getText()))
        {
            this.getOnboardingInfo().tasks.add(this._taskTextBox3.getTextView().getText());
        }

        this._taskTextBox1.disable();
        this._taskTextBox2.disable();
        this._taskTextBox3.disable();

        // The event label is the count followed by the tasks label, for example "2 " plus
        // labelTasks.
        String eventName = Integer.toString(this.getOnboardingInfo().tasks.size()) + " " + EMGoogleAnalyticsConstants.labelTasks;
        this.registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingCreatedTask, eventName);
    }

    protected int layoutContentContainer(int desiredWidth, int nextY, int width, int height)
    {
        int padding30 = this.getCurrentTheme().getPadding30();
        int hitSize = this.getCurrentTheme().getSmallHitSize();

        // Width is the smaller of 420 scaled for density and the available width minus 30-unit
        // padding on each side.
        int contentWidth = Math.min(NativeUIUtility.utility().densify(420), desiredWidth - (padding30 * 2));
        // Boxes are centred only on small screens; for example, a desired width of 440 and a
        // content width of 400 give a left edge of 20. Otherwise they sit at the left edge.
        int left = !this.getIsSmallScreen() ? 0 : (desiredWidth / 2) - (contentWidth / 2);

        int y = this.getCurrentTheme().getPadding10();

        this.getContentContainer().measureView(_taskTextBox1, left, y, contentWidth, hitSize, 1.0);
        // Each box is one small hit size tall with padding15 below it; there is none after the
        // third box, so the returned y is that box's bottom edge.
        y += this.getCurrentTheme().getPadding15() + hitSize;

        this.getContentContainer().measureView(_taskTextBox2, left, y, contentWidth, hitSize, 1.0);
        y += this.getCurrentTheme().getPadding15() + hitSize;

        this.getContentContainer().measureView(_taskTextBox3, left, y, contentWidth, hitSize, 1.0);
        y += hitSize;

        return y;
    }
}
