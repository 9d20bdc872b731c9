/*
 * Paywall wizard shown as a modal popup. updatePages adds one picker page per restriction whose
 * documents exceed the limit and gathers every page's constraint slots under one root
 * PermissionsConstraints. An explanation page is added in front when requested, or on its own when
 * no picking is needed. The left button starts an upgrade that closes the popup on success.
 * Finishing either sends the collected constraints through EMPaywallManager and closes on success,
 * or closes at once when nothing was collected. closeDialog closes the popup whose id was stored
 * by setPopupId.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

/**
 * Use this class to show the paywall view
 */
public class EMTrialExpiredView extends EMWizardViewShell implements CPPopupViewDelegate
{
	// region Public methods and properties
	
	/**
	 * Initializes a new instance of EMTrialExpiredView
	 */
	public EMTrialExpiredView(boolean includeIntroPage)
	{
		super(false);
		
		_includeExplanation = includeIntroPage;
		
		loadPages();
	}
	boolean _includeExplanation;
	
	public CPIconButtonStyle getLeftButtonStyle()
	{
		return CPIconButtonStyle.ACCENT;
	}
	
	public CPIconButtonStyle getRightButtonStyle()
	{
		return CPIconButtonStyle.BORDERED;
	}
	
	public String getLeftButtonTitle()
	{
		return NativeEMLocalizeUtil.localize(EMPaywallManager.getLicenseActionTitle(EMPaywallManager.getSubscription()));
	}
	
	/**
	 * @Override
	 */
	public String getRightButtonTitle()
	{
		// The right button reads stay free only when the intro page exists and is showing; every
		// other page keeps the shell's title.
		if (_includeExplanation && getCurrentPageIndex() == 0)
		{
			return NativeEMLocalizeUtil.localize(EMLocalizationKeys.stayFree);
		}
		else
		{
			return super.getRightButtonTitle();
		}
	}
	
	/**
	 * Dialog id
	 */
	public String setPopupId(String id)
	{
		_popupId = id;
		return id;
	}
	
	/**
	 * Dialog id
	 */
	public String getPopupId()
	{
		return _popupId;
	}
	private String _popupId;
	
	// endregion
	
	// region Event handlers
	
	public void altActionClicked()
	{
		// Only success closes the popup; on failure it stays open.
		EMPaywallManager.upgrade(
			new ExecutionBlock()
			{
				public void invoke()
				{
					EMTrialExpiredView.this.upgradeSuccess();
				}
			},
			new CloudErrorBlock()
			{
				public void invoke(CloudError error)
				{
					EMTrialExpiredView.this.upgradeFailed();
				}
			}
		);
	}
	
	private void upgradeFailed()
	{
		
	}
	
	private void upgradeSuccess()
	{
		// upgrade succeeded, close the dialog
		closeDialog();
	}
	
	private void closeDialog()
	{
		CPPopupManager.closePopup(getPopupId(), true);
	}
	
	public void finishClicked()
	{
		// There is nothing to send when no slot was collected, for example when no restriction had
		// both a manager and a picker page.
		if (_constraints == null || _constraints.getDocuments().size() == 0)
		{
			closeDialog();
		}
		else
		{
			EMPaywallManager.updateConstraints(
				_constraints,
				true,
				new ExecutionBlock()
				{
					public void invoke()
					{
						EMTrialExpiredView.this.constraintsUpdated();
					}
				},
				new CloudErrorBlock()
				{
					public void invoke(CloudError error)
					{
						EMTrialExpiredView.this.failedToUpdateConstraints();
					}
				}
			);
		}
	}
	
	private void failedToUpdateConstraints()
	{
		
	}
	
	private void constraintsUpdated()
	{
		closeDialog();
	}
	PermissionsConstraints _constraints;
	
	// endregion
	
	// region Protected methods and properties

	/**
	 * @Override
	 */
	protected void updatePages(ArrayList pages)
	{
		// Each rebuild starts a fresh root, so finishClicked sends only the slots collected by the
		// latest build.
		_constraints = new PermissionsConstraints();
		buildPagesFromRestrictions(EMPaywallManager.resolveRestrictions(), pages, _constraints);
		
		if (pages.size() == 0)
		{
			// if there are no picker pages, show explanation
			
			pages.add(new EMTrialExpiredExplanationView(false));
		}
		else
		{
			// The intro page goes in front of the pickers so it is shown first.
			if (_includeExplanation)
			{
				pages.add(0, new EMTrialExpiredExplanationView(true));
			}
		}
	}
	
	private void buildPagesFromRestrictions(ArrayList restrictions, ArrayList pages, PermissionsConstraints constraints)
	{
		for (int i = 0; i < restrictions.size(); i++)
		{
			EMAppRestrictions r = ((EMAppRestrictions)(restrictions.get(i)));
			
			EMLinkedDocumentManager manager = EMManager.managerForDocType(r.getDocType());
			
			if (manager != null)
			{
				// make a document selection page
				EMTrialExpiredPickerPageViewBase pv = manager.createExpiredPickerPageFor(r.getMaxCount());
				
				if (pv != null)
				{
					ArrayList documentIds = manager.getDocumentIds();
					
					// A page is needed only when there are more documents than allowed: for max 2,
					// three documents add a page and two do not.
					boolean mustAddPage = documentIds.size() > r.getMaxCount();
					if (mustAddPage)
					{
						pages.add(pv);
					}
					
					// update paywall
					ArrayList pvConstraints = pv.getConstraints();
					
					for (int j = 0; j < pvConstraints.size(); j++)
					{
						PermissionsConstraints c2 = ((PermissionsConstraints)(pvConstraints.get(j)));
						
						// without a page all documents fit within the limit, so assign them directly
						if (!mustAddPage && j < documentIds.size())
						{
							c2.setIdentifier(((String)(documentIds.get(j))));
						}
						
						// Every slot joins the parent whether or not it is filled; picker slots
						// are the same objects the page fills once its selection is complete.
						constraints.addConstraint(c2);
						
						// recurse down
						if (r.getRestrictions() != null)
						{
							// Nested restrictions are processed once per slot, with that slot as
							// parent, so for max 2 the nested list is handled twice and can add a
							// page each time.
							buildPagesFromRestrictions(r.getRestrictions(), pages, c2);
						}
					}
				}
			}
		}
	}
	
	public static String show(boolean explanation)
	{
		EMTrialExpiredView ev = new EMTrialExpiredView(explanation);
		// Returns the popup manager's id; closeDialog looks up getPopupId, so this id must reach
		// setPopupId for closing to work.
		return CPPopupManager.showModalDialogWithView(
			EMUtility.getRootView(),
			ev,
			false,
			ThemeManager.theme().getMediumDialogWidth(),
			ThemeManager.theme().getNarrowDialogHeight()
		);
	}
	
	// endregion
	
	// region
	
	/**
	 * @Override
	 * @event
	 */
	public void cleanupAfterPopupCloses()
	{
		
	}
	
	public void popupClosing()
	{
		
	}
	
	public void popupFinishedShowing()
	{
		
	}
	
	// endregion
}
