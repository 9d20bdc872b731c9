/*
 * Onboarding page where the user names a project, showing the name live in a preview window. Each
 * text change runs textChanged. That method swaps whitespace-only input for a default name derived
 * from the department name and cuts the text at the name character limit with an alert. It then
 * pushes the result to the preview. beforeShowPage seeds the default name as a hint, and
 * beforeNextPage stores the typed name or keeps the default in the shared onboarding info.
 */
package com.lorvotor.controls;

public class SPEvoCreateProjectPageView extends SPEvoNewUserPageViewBase
{
	/**
	 * Set while the over-length alert is open; the alert's close callback clears it.
	 */
	boolean _inputError = false;
	
	
	CPGridViewItemTextBoxCell _projectTextBox;

	public SPEvoCreateProjectPageView(String contextId,
			EMOnboardingInfo onboardingInfo,
			ExecutionBoolBlock focusNext, ExecutionBlock backButtonAction,
			ExecutionBlock cancelOnboardingBlock) 
	{
		super(contextId, onboardingInfo, focusNext, backButtonAction, cancelOnboardingBlock);

	    _projectTextBox = new CPGridViewItemTextBoxCell(contextId, CPTheme.itemGuideStyleLarge, "projectName");

		
	    _projectTextBox.getTextView().setHintText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingProjectNameHintText));
	      
	    this.setupTextInput(_projectTextBox);
	    this.getContentContainer().addView(_projectTextBox);
	      
	    _projectTextBox.registerTextChanged(new ExecutionBlock(){ public void invoke(){SPEvoCreateProjectPageView.this.textChanged();}});
	    
	    // The Enter key moves focus on only while no over-length alert is pending.
	    _projectTextBox.getTextView().registerEnterKeyPressed(new ExecutionBlock(){ public void invoke(){if (!SPEvoCreateProjectPageView.this._inputError) 
		   	  {SPEvoCreateProjectPageView.this.focusNextButton(SPEvoCreateProjectPageView.this._projectTextBox, true);}}});
				
	}
	
    public String getAnalyticsPageName()
    {
        return "Create Project";
    }
    
    public String getTitle()
    {
    	// Without a department name there is no title, because the localized text has "%@" filled
    	// with that name.
    	if (CPStringUtility.isBlank(this.getOnboardingInfo().departmentName))
    	{
    		return null;
    	}
        
    	return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateProjectTitle), "%@", this.getOnboardingInfo().departmentName);
    }
     

	public String getSubtitle() {
		return "";
	}

	public String getMessage1() 
	{
		if (CPStringUtility.isBlank(this.getOnboardingInfo().departmentName))
		{
	    	return null;
		}
	    
		return NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateProjectMessage1) , "%@", this.getOnboardingInfo().departmentName);
	}

	public String getMessage2() 
	{
		return NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingCreateProjectMessage2);
	  	
	}
	  
	  public String getHelpMessageText()
	  {
		  return "";
	  }
	  
	  
	  protected int getEmilyBubbleWidth()
	  {
		  return NativeUIUtility.utility().densify(410);
	  }
	  
	  
	  protected String getTextGroupName()
	  {
		  return "projectTextGroup";
	  }
	  
	  private void textChanged()
	  {
	
		  String text = _projectTextBox.getTextView().getText();
		  
		  // Text made only of spaces is swapped for the default name. Empty text stays empty,
		  // since both lengths are zero.
		  if (NativeStringUtility.trim(text).length() == 0 && text.length() > 0)
		  {
			  text = this.getDefaultProjectText();
		  }
		  
		  int maxCharacters = ActivityTrackingBackingStore.nameCharacterLimit;
		  
		  // With a limit of 50 and 55 typed characters, the text is cut to its first 50, written
		  // back to the box, and the alert reports 50.
		  if (text.length() > maxCharacters) 
		  {
		      _inputError = true;
		      
		      text = NativeStringUtility.substring(text, 0, maxCharacters);
		     
		      _projectTextBox.getTextView().setText(text);
		      _projectTextBox.getTextView().clearFocus();
		      
		      String maxCharsText = Integer.toString(maxCharacters);
		      String message = NativeStringUtility.replace(NativeStringUtility.replace(NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxWorkspaceCharactersMessage), "%1", NativeEMLocalizeUtil.localize(EMLocalizationKeys.project)), "%@", maxCharsText);
		      
				
		      // Tell the user the name was cut to the character limit; input is accepted again once the alert closes.
		      CPPopupManager.alert(EMUtility.rootView(this.getContextId()), NativeEMLocalizeUtil.localize(EMLocalizationKeys.maxCharactersReached), message,
		    		  NativeEMLocalizeUtil.localize(EMLocalizationKeys.ok), null, new ObjectBlock(){public void invoke(Object choice){SPEvoCreateProjectPageView.this._inputError = false;}});
		      
		  }
	
	    // The preview gets the cut or default text, not necessarily what is in the box.
	    this.getPreviewWindow().setProjectName(text);
	    this.notifyNextButtonEnabledStateChanged();
	  }
	  
	  
	  private String getDefaultProjectText()
	  {
	      String name = NativeEMLocalizeUtil.localize(EMLocalizationKeys.onboardingDefaultProjectName);
	      // The localized template's "%workspaceName" token is filled with the department name.
	      name = NativeStringUtility.replace(name, "%workspaceName", this.getOnboardingInfo().departmentName);
	      return name;
	  }
	  
	  public void beforeShowPage()
	  {
	      super.beforeShowPage();
	      
	      this.getPreviewWindow().setVisibleTabIndex(0);
	      _projectTextBox.enable();
	      
	      // The default name is shown only as a hint and stored as projectName up front, so
	      // skipping the box still leaves a project name.
	      if (!CPStringUtility.isBlank(this.getOnboardingInfo().departmentName))
	      {
	          String departmentText = this.getDefaultProjectText();
	  
	          _projectTextBox.setHintText(departmentText);
	          this.getPreviewWindow().setProjectName(_projectTextBox.getTextView().getText());
	          this.getOnboardingInfo().projectName = departmentText;
	      }
	  }
	  
	  
	  public void beforeNextPage()
	  {
	      super.beforeNextPage();
	  
	      // Blank input keeps the default name stored in beforeShowPage; otherwise the typed text
	      // replaces it.
	      this.getOnboardingInfo().hasDefaultProjectName = CPStringUtility.isBlank(_projectTextBox.getText());
	      if (!this.getOnboardingInfo().hasDefaultProjectName)
	      {		
	          this.getOnboardingInfo().projectName = _projectTextBox.getTextView().getText();
	      }
	  
	      _projectTextBox.disable();
	  
	      this.registerOnboardingEvent(EMGoogleAnalyticsConstants.actionOnboardingCreatedProject, null);
	  }

	  protected int layoutContentContainer(int  availableWidth, int  nextY, int  itemWidth, int   availableHeight)
	  {
		  int padding = this.getCurrentTheme().getPadding30();
		  int height = this.getCurrentTheme().getSmallHitSize();
		  // With availableWidth 400 and padding 30 the width is min(densify(420), 340).
		  int width = Math.min(NativeUIUtility.utility().densify(420), availableWidth - padding * 2);
	
		  int accum = 0;
		  
		  int textBoxLeft = 0;
		  
		  if (this.getIsSmallScreen())
		  {
			  // On small screens the box is centred: for width 340 in 400 it starts at 200 - 170 =
			  // 30; elsewhere it stays at the left edge.
			  textBoxLeft = availableWidth / 2 - width / 2;
		  }
		  
		  int labelTopMargin = this.getCurrentTheme().getPadding10();
		  
		  accum += labelTopMargin;
		  this.getContentContainer().measureView(_projectTextBox, textBoxLeft, accum, width, height, 1.0d);
		  accum += height;
		  
		  // The returned height is the top margin plus one text box height.
		  return accum;
	  }
	public boolean getShowEmilyView() {
		return true;
	}
	
	public boolean getShowPreviewView() {
		return true;
	}
}
