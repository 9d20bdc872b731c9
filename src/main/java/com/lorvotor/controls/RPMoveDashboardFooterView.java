/*
 * Footer for moving or copying a dashboard to the location picked in a navigation item. In copy
 * mode a name box is added and prefilled with the title. In either mode, a right-hand accent
 * button, or Enter in the box, calls save. saveHelper turns the navigation item's last path part
 * into a destination id, then either moves the file or reloads the dashboard and saves a renamed
 * clone there. Success hides progress, closes the navigation flow and passes the current workspace
 * id and resulting dashboard id to the success block; failure only hides progress and closes.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RPMoveDashboardFooterView extends CPButtonAreaView implements CPTextViewKeyboardDelegate 
{

    String _parentId;
    boolean _isCopyMode;
    RPMoveDashboardNavigationItem _navigationItem;
    DashboardDocument _dashboard;
    String _currentWorkspaceId;

    DoubleObjectBlock _success;
    ExecutionBlock _error;

    public RPMoveDashboardFooterView(RPMoveDashboardNavigationItem navigationItem,
    		String currentWorkspaceId, 
    		String parentId,
    		DashboardDocument dashboard, 
    		DoubleObjectBlock success, 
    		ExecutionBlock error, 
    		boolean isCopyMode)
    {
        _parentId = parentId;
        _isCopyMode = isCopyMode;
        _navigationItem = navigationItem;
        _dashboard = (DashboardDocument)dashboard.clone();
        _currentWorkspaceId = currentWorkspaceId;
        _success = success;
        _error = error;
        
        _navigationItem.setDashboardClickedAction(new ObjectBlock() {
			
			@Override
			public void invoke(Object arg) {
				dashboardClicked((String)arg);				
			}
		});


        if (_isCopyMode)
        {
        	_textBox = new CPGridViewItemTextBoxCell(CPTheme.buttonGuideStyleMedium,"saveAsInput");
        	
            _textBox.getTextView().setText( _dashboard.getTitle());
            
            _textBox.getTextView().setKeyboardDelegate(this);
            // Resizing for the keyboard targets the modal navigation root returned by
            // resolveViewToResizeForKeyboard, not this footer.
            _textBox.getTextView().setKeyboardResizeMode(CPTextViewOnScreenKeyboardResizeMode.RESIZE_WINDOW);
            
            _textBox.registerGotFocus(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					textboxGotFocus();	
					
				}
			});
            

            
            _textBox.registerTextChanged(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					dashboardNameChanged();					
				}
			});
            	    
            _textBox.getTextView().registerEnterKeyPressed(new ExecutionBlock() {
				
				@Override
				public void invoke() {
					save();					
				}
			});
        	

            CPTextViewManager.register( _textBox.getTextView(), "calcField");
            this.addCenterStretchButton(_textBox, NativeUIUtility.utility().densify(200));
        }

        _saveButtonText = NativeEMLocalizeUtil.localize(_isCopyMode ? EMLocalizationKeys.copy :  EMLocalizationKeys.move);
        _saveButton = this.addRightButton(null, this._saveButtonText, new PointExecutionBlock() {
			
			@Override
			public void invoke(int x, int y) {
				save();				
			}
		},
		CPIconButtonStyle.ACCENT
		);
    }

    
    @Override
    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);
    }
    
    public CPViewBase resolveViewToResizeForKeyboard(CPTextViewBase textViewBase)
    {
        return _navigationItem.getModalNavigationRoot();
    }
    
    CPGridViewItemTextBoxCell _textBox;
    
    void textboxGotFocus()
    {
        // Selecting all lets typing replace the prefilled name at once.
        _textBox.getTextView().selectAllText();
    }
    
    void dashboardNameChanged()
    {
    	boolean hasName = !CPStringUtility.isNullOrEmpty(_textBox.getTextView().getText());
        // True only when the button's enabled state is about to flip: a name is present while the
        // button is disabled, or the box is empty while it is enabled. Example: clearing a filled
        // box gives hasName false and isDisabled false; they match, so the button disables and
        // layout is refreshed.
        boolean needsResize = hasName == _saveButton.isDisabled();

        if (hasName)
        {
            _saveButton.enable();
        }
        else
        {
        	_saveButton.disable();
        }

        if (needsResize)
            this.triggerSizeChanged();
    }

    // The button.
    
    CPIconLabelButton _saveButton;
    
    // Localized button text, "Copy" in copy mode, otherwise "Move".
    
    String _saveButtonText;
    
    public void dashboardClicked(String dashboardId)
    {
        // Only copy mode reacts: the clicked dashboard's name becomes the proposed name and the
        // button state is re-evaluated. Move mode ignores the click.
        if (_isCopyMode)
        {
       
            //reset textbox text
            EMRevealFile dashboard = EMRevealFileManager.resolveRevealInfo(dashboardId);
           
            _textBox.getTextView().setText(dashboard.getName());
            this.dashboardNameChanged();
       
        }       
    }
    
    
    @Override
    public void updateButtonState()
    {
        // Move mode follows whether the current location lets an item be created; copy mode leaves
        // the button to the name checks.
        if (!_isCopyMode)
        {
            boolean isTeamDashboard = _navigationItem.determineCanCreateItem();

            if (!isTeamDashboard)
            {
                _saveButton.disable();
            }
            else
            {
                _saveButton.enable();
            }
        }
    }


    
    private void save()
    {
        String defaultTitle = _isCopyMode ? 
            _textBox.getTextView().getText() :
            _dashboard.getTitle();

        this.saveHelper(defaultTitle);
    }

    class __closure_RPMoveDashboardFooterView_SaveHelper
    {
    	public String title;
    	public String lastPathPart;
    }
    
    protected void saveHelper(String title)
    {
    	// lastPathPart is reassigned below, so it and the title live on this holder object, which
    	// the anonymous callbacks can capture.
    	__closure_RPMoveDashboardFooterView_SaveHelper __closure = new __closure_RPMoveDashboardFooterView_SaveHelper();
    	__closure.title = title;
    	
        ProgressHelper.showProgress(this);

        // figure out the destination in EM
        // if the destination item is actually a workspace.. resolve that back to a folder in EM so we can save it.
        __closure.lastPathPart = _navigationItem.getLastPathPart();
        // The last path part may name a workspace, which is resolved to its repository id, or a
        // team dashboards folder, which is resolved to its folder identifier; anything else is
        // used as is.
        EMWorkspaceBase workspace = (EMWorkspaceBase)EMManager.getDocumentByIdWithSuffix(__closure.lastPathPart);

        if (workspace != null)
        {
        	__closure.lastPathPart = EMRevealFileManager.manager().resolveRepoId(workspace);
        }
        else if (RPTeamDashboardsNavigationViewItem.isFolder(__closure.lastPathPart))
        {
        	__closure.lastPathPart = RPTeamDashboardsNavigationViewItem.resolveFolderIdentifier(__closure.lastPathPart);
        }

        
        // Copy mode with an empty title does nothing but hide progress, leaving the flow open. The
        // Enter key can reach this branch even while the button is disabled.
        if (!_isCopyMode || CPStringUtility.isNullOrEmpty(__closure.title))
        {
            // move the dashboard into the selected location
            if (!_isCopyMode)
            {
            	EMRevealFileManager.moveFile(_dashboard, _parentId, __closure.lastPathPart, new ExecutionBlock() {
					
					@Override
					public void invoke() {
		                // A move keeps the dashboard's identifier, so that id is reported as the
		                // result.
		                RPMoveDashboardFooterView.this.saveDashboardSuccess(_navigationItem.getPathParts(), _dashboard.getIdentifier());
					}

				}, new CloudErrorBlock() {
					
					@Override
					public void invoke(CloudError arg) {
		                RPMoveDashboardFooterView.this.saveDashboardError();
					}			
				});  

            }
            else
            {
                ProgressHelper.hideProgress(this, true);
            }
        }
        else
        {
            // save a copy of the dashboard at the selected location
        	
            EMRevealFileManager.refresh(_dashboard.getIdentifier(), new ObjectBlock() {
				
				@Override
				public void invoke(Object arg1) {
					
		            // The refreshed document is cloned and renamed, and saveDashboard reports the
		            // new id to the success block. Both the caller's _error block and a local
		            // handler calling saveDashboardError are passed along.
		            DashboardDocument dashboard = (DashboardDocument)(( DashboardDocument)arg1).clone();
		            dashboard.setTitle(__closure.title);

		            DashboardManager.saveDashboard(
		            		RPMoveDashboardFooterView.this, 
		                    null, 
		                    dashboard,
		                    __closure.lastPathPart, 
		                    new ObjectBlock() {

								@Override
								public void invoke(Object arg2) {
									 saveDashboardSuccess(_navigationItem.getPathParts(), (String)arg2);
								}
							}, 
		                    _error, 
		                    new ExecutionBlock() {

								@Override
								public void invoke() {
									saveDashboardError();
								}							
							});
					
				}
				
			});
           
        }
    }

    private void saveDashboardSuccess(ArrayList newPath, String dashboardId)
    {
        ProgressHelper.hideProgress(this, true);

        // close out the flow
        this._navigationItem.close();

        this._success.invoke(_currentWorkspaceId, dashboardId);
    }

    private void saveDashboardError()
    {
        // The success block is not invoked on this path.
        ProgressHelper.hideProgress(this, true);

        this._navigationItem.close();
    }


}
