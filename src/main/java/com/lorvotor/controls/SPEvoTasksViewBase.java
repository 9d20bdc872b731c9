/*
 * Abstract base for a tasks navigation view. It plugs a SPEvoTasksSupportedViewInfo and a
 * SPEvoTasksProvider into the linked-document base class, picks empty-state content by whether the
 * provider is filtered and editable, and opens the new-task dialog for the add action. It also
 * serves as onboarding delegate for two bubbles, registered in the constructor and unregistered in
 * unload. provideOnboardingInfo positions each bubble, and afterShowOnboardingPopup sets the
 * matching scorecard flag once a bubble has been shown.
 */
package com.lorvotor.controls;

abstract public class SPEvoTasksViewBase extends EMLinkedDocumentProviderNavigationViewBase implements EMProvidesOnBoardingBubbleDelegate
{
    public SPEvoTasksViewBase(EMPrimaryNavigationViewItem primaryItem)
    {
        super(primaryItem);       

        registerOnboardingBubble();    
    }

    protected EMLinkedDocumentProviderViewInfo resolveSupportedInfo()
    {
        return new SPEvoTasksSupportedViewInfo();
    }

    protected EMLinkedDocumentProvider resolveProvider(String emptyStateMessage, String title, String filter, EMLinkedDocumentProviderViewInfo info)
    {
        // The cast holds when the info comes from resolveSupportedInfo above.
        return new SPEvoTasksProvider(emptyStateMessage, title, filter, (SPEvoTasksSupportedViewInfo)info);
    }

    protected boolean setEmptyState(EMProgresssAndEmptyStateView progressView)
    {
        // Returns false when no provider exists yet, leaving the progress view untouched.
        // Otherwise it returns true after one of three states: unfiltered and editable shows an
        // add-task action; unfiltered and read-only shows read-only text; filtered shows the
        // filtered-tasks icon and text with no action.
        final EMLinkedDocumentProvider provider = getProvider();

        if (provider != null)
        {
            // Clears earlier actions so repeated calls do not stack add buttons.
            progressView.clearAction();

            if (provider.getFilter() == null)
            {
                if (provider.getCanEdit())
                {
                    progressView.addAction(com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.task), new ObjectBlock()
                    {
                        public void invoke(Object anchor)
                        {
                           addDocument((CPViewBase)anchor);
                        }
                    });

                    progressView.showEmptyState(com.lorvotor.controls.EMIcons.icons().getEmptyTasksIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.emptyStateTasksTitle), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.emptyStateTasksSubTitle));
                }
                else
                {
                    progressView.showEmptyState(com.lorvotor.controls.EMIcons.icons().getEmptyTasksIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.emptyStateTasksTitleReadOnly), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.emptyStateTasksSubTitleReadOnly));
                }
            }
            else
            {
                progressView.showEmptyState(com.lorvotor.controls.EMIcons.icons().getEmptyStateFilteredTasksIcon(), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.emptyStateFilteredTasksTitle), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.emptyStateFilteredTasksSubTitle));
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    protected void addDocument(CPViewBase anchor)
    {
        // The anchor is not used; the dialog opens with the provider's suggested path. This
        // depends on the provider being a SPEvoTasksProvider.
        SPEvoCreateNewTaskView.showAsDialog(getTaskProvider().getSuggestedPath(), null, null, false, null);      
    }

    protected SPEvoTasksProvider getTaskProvider()
    {
        return (SPEvoTasksProvider)getProvider();    
    }

    public void beforeShowOnboardingPopup(EMOnBoardingInfo onboardingInfo, EMOnBoardingInfo previousOnboardingInfo, ExecutionBlock completion)
    {
        // Nothing needs preparing, so the completion runs immediately; a null completion is
        // allowed.
        if (completion != null)
        {
            completion.invoke();
        }
    }

    public void afterShowOnboardingPopup(EMOnBoardingInfo onboardingInfo, EMOnBoardingInfo previousOnboardingInfo, ExecutionBlock completion)
    {
        if (onboardingInfo != null)
        {
            // Only the two registered bubble ids set a flag; any other id leaves the scorecard
            // unchanged. The completion runs either way, even when no info was given.
            final SPEvoTasksScorecard scoreCard = SPEvoTasksScorecard.resolveFromUserState();

            if (CPStringUtility.areStringsEqual(onboardingInfo.bubbleId, EMOnBoardingFlags.TASK_MOVE))
            {
                scoreCard.setHasMovedItem(true);
            }
            else if (CPStringUtility.areStringsEqual(onboardingInfo.bubbleId, EMOnBoardingFlags.NEW_USER_TASKS_VIEWTYPE))
            {
                scoreCard.setHasChangedViewType(true);
            }
        }

        if (completion != null)
        {
            completion.invoke();
        }
    }

    public void registerOnboardingBubble()
    {
        // Called from the constructor; unload removes both registrations.
        EMOnBoardingManager.manager().registerOnboardingBubble(EMOnBoardingFlags.NEW_USER_TASKS_VIEWTYPE, this);
        EMOnBoardingManager.manager().registerOnboardingBubble(EMOnBoardingFlags.TASK_MOVE, this);
    }

    public void registerTaskGroupByForOnboarding()
    {
        
    }

    public EMOnBoardingInfo provideOnboardingInfo(String onboardingTypeId)
    {
        EMOnBoardingInfo onboardingInfo = null;

        // The view-type bubble is created only when the nav bar item and its current button exist;
        // otherwise this id yields null. It points at the bottom center of that button, for
        // example x 60 and y 36 for a 120 by 36 button.
        if (CPStringUtility.areStringsEqual(onboardingTypeId, EMOnBoardingFlags.NEW_USER_TASKS_VIEWTYPE))
        {
            if (getViewTypeNavBarItem() != null && getViewTypeNavBarItem().getCurrentButton() != null)
            {
                CPViewBase viewType = getViewTypeNavBarItem().getCurrentButton();

                onboardingInfo = EMOnBoardingManager.manager().createOnboardingInfo(viewType, com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.onboardingBubbleTaskViewTypeTitle), com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.onboardingBubbleTaskViewTypeMessage), onboardingTypeId);
                onboardingInfo.newUserOnboarding = true;

                onboardingInfo.x = viewType.getCurrentWidth() / 2;
                onboardingInfo.y = viewType.getCurrentHeight();
            }
        }

        if (CPStringUtility.areStringsEqual(onboardingTypeId, EMOnBoardingFlags.TASK_MOVE))
        {
            // The move bubble has no title and is anchored on this view at its horizontal center,
            // one padding step from the top. Any unrecognized id returns null.
            onboardingInfo = EMOnBoardingManager.manager().createOnboardingInfo(this, null, com.lorvotor.controls.NativeEMLocalizeUtil.localize(com.lorvotor.controls.EMLocalizationKeys.onboardingTaskMove), onboardingTypeId);
            onboardingInfo.x = this.getCurrentWidth() / 2;
            onboardingInfo.y = ThemeManager.theme().getPadding5();
        }

        return onboardingInfo;
    }

    public void unload()
    {
        super.unload();

        // Removes the registrations made in the constructor so the manager no longer refers to
        // this unloaded view.
        EMOnBoardingManager.manager().unregisterOnboardingBubble(EMOnBoardingFlags.NEW_USER_TASKS_VIEWTYPE);
        EMOnBoardingManager.manager().unregisterOnboardingBubble(EMOnBoardingFlags.TASK_MOVE);
    }
}
