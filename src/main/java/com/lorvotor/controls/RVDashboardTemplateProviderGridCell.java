/*
 * Grid cell for a dashboard template that adds a footer button showing the template's data
 * providers. updateAdditionalInfo fills the footer from the template metadata, and
 * layoutAdditionalInfo sizes it and either places it or hides it when space is short. For admins,
 * templates without metadata get an overflow item that loads the template's dashboard and writes
 * its metadata back through the template manager.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class RVDashboardTemplateProviderGridCell extends EMTemplateProviderGridCell {

	CPIconLabelButton _additionalInfoFooter;

	public RVDashboardTemplateProviderGridCell(String contextId, String identifier, String title) {
		super(contextId, identifier, title);

		_additionalInfoFooter=new CPIconLabelButton(contextId, CPTheme.buttonGuideStyleSmall, CPIconButtonStyle.STANDARD);

		_additionalInfoFooter.setFont(getCurrentTheme().getRegularFont());

			//_addditionalInfoFooter does not need to do color transitions
			_additionalInfoFooter.setSupportsInteractionOpacity(false);

			_additionalInfoFooter.setRestOpacity(1.0);

			_additionalInfoFooter.setOverrideLabelOpacity(getCurrentTheme().getDisabledOpacity());

			_additionalInfoFooter.setOverrideLabelEdgePadding(0);

			_additionalInfoFooter.setOverrideIconLabelPadding(0);

			_additionalInfoFooter.setOverrideIconEdgePadding(0);

			_additionalInfoFooter.setOverrideHInset(0);

			_additionalInfoFooter.turnOffHilightBackgroundView();

			// Clicking the footer behaves like clicking the cell itself.
			_additionalInfoFooter.addClickHandler(new PointExecutionBlock() {
				public void invoke(int p0, int p1) {
					RVDashboardTemplateProviderGridCell.this.triggerClick();
				}
			});

			getContentContainer().addView(_additionalInfoFooter);
	}

	/**
	 * Returns true only when at least one provider is shown; a missing document, missing metadata
	 * or an empty provider list clears the icon and hides the footer.
	 */
	protected boolean updateAdditionalInfo() {
		final EMTemplate document = (EMTemplate)(this.getDocument());
		if (document == null || document.getMetadata() == null)  {
			_additionalInfoFooter.setIcon(null);
			_additionalInfoFooter.setIsHidden(true);
			return false;
		}
		final ArrayList providers=((RVDashboardTemplateMetadata)document.getMetadata()).getProviders();
		if (providers!=null && providers.size()>0) {
			// The footer shows the first provider's icon and a count of the remaining ones
			final DatasourceUIMetadata metadata1=DatasourceUIMetadataRegistry.instance(getContextId()).getMetadataForProvider((String)(providers.get(0)));
			_additionalInfoFooter.setIcon(metadata1.getAdjustedIcon());
			_additionalInfoFooter.setTooltip(metadata1.getLocalizedTitle(), null);

			// The text counts the other providers, so three providers show the first provider's
			// icon with +2, and a single provider shows no text.
			if (providers.size()>1) {
				final String val=Integer.toString(providers.size()-1);
				_additionalInfoFooter.setText("+"+val);
			}
			else  {
				_additionalInfoFooter.setText("");
			}
			// This path sets no visibility itself; layoutAdditionalInfo unhides the footer when it
			// fits.
			_additionalInfoFooter.update();
			return true;
		}
		else  {
			_additionalInfoFooter.setIcon(null);
			_additionalInfoFooter.setIsHidden(true);

			return false;
		}
	}

	protected void layoutAdditionalInfo(int xOffset, int yOffset, int maxWidth, int maxHeight) {
		_additionalInfoFooter.calculateSizeToFit();
		final int footerSize = _additionalInfoFooter.getCalculatedWidth();
		// The footer is right-aligned so it ends at xOffset: a 40-wide footer starts at xOffset
		// minus 40, and it is hidden whenever maxWidth is smaller than its width.
		if (maxWidth>=footerSize) {
			getContentContainer().measureView(_additionalInfoFooter, (xOffset-footerSize), yOffset, footerSize, maxHeight, getRestOpacity());
			_additionalInfoFooter.setIsHidden(false);
		}
		else  {
			_additionalInfoFooter.setIsHidden(true);
		}
	}

	protected void addAdditionalOverflowItemsForAdmin(ArrayList labels) {
		if (((EMTemplate)getDocument()).getMetadata() == null)  {
			labels.add(new CPPopupListItem(getContextId(), EMIcons.icons().getLightBulbIcon(), "Fix Datasources", null, new CancellableObjectBlock() {
				public boolean invoke(Object arg1) {
					RVDashboardTemplateProviderGridCell.this.fixDatasourcesForTemplate();

					return true;
				}
			}));
		}
	}

	/**
	 * Finds the dashboard document linked to this template's id, loads it, and hands it to
	 * setTemplateMetadata.
	 */
	void fixDatasourcesForTemplate() {
		final EMTemplate document = (EMTemplate)(this.getDocument());

		final String id = EMTemplateManager.manager(getContextId()).resolveDocumentForTemplateId(document.getIdentifier());

		RevealFileManager.manager(getContextId()).requestDocument(id, new ObjectBlock() {
			public void invoke(Object arg1) {
				RevealFile doc=(RevealFile)arg1;

				RVDashboardTemplateProviderGridCell.this.setTemplateMetadata(doc);
			}
		}, null);
	}

	/**
	 * Derives the template metadata from the loaded dashboard, then saves the updated template
	 * through the template manager.
	 */
	void setTemplateMetadata(RevealFile doc) {
		RevealFileManager.manager(getContextId()).setTemplateMetadata((EMTemplate)(this.getDocument()), (DashboardDocument)doc);
		EMTemplateManager.manager(getContextId()).updateDocument(getDocument(), null, true, null, null);
	}

}
