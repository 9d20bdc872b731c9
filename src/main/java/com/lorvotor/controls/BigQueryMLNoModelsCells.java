/*
 * Shows a grid cell telling the user that no BigQuery models are available, followed by a
 * link-style button that opens a help page on creating a model. The constructor sets the message
 * text, builds the button and adds it to the content container. textLabelAreaChanged then places
 * the button just right of the measured message text on each layout pass.
 */
package com.lorvotor.controls;

public class BigQueryMLNoModelsCells extends CPGridViewItemCell {

	public BigQueryMLNoModelsCells(String itemStyle)
	{
		super(itemStyle, "noModelsCell");
		// Background highlights are turned off, so this informational cell does not react visually
		// like a selectable row.
		this.setDisableBackgroundHighlights(true);

		_learnHowLabel = new CPIconLabelButton(itemStyle, CPIconButtonStyle.LINK);
		_learnHowLabel.setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryLearnCreateModel));
		_learnHowLabel.setOverrideFontSize(this.getSizingGuide().getFontSize());
		_learnHowLabel.addClickHandler(new PointExecutionBlock() {
		    @Override
		    public void invoke(int i, int j) {
		    	String gMLLink = "https://cloud.google.com/bigquery-ml/docs/bigqueryml-web-ui-start#step_two_create_your_model";
		    	NativeUIUtility.utility().openUrl(gMLLink);
		    }
		});
		this.getTextLabel().setText(NativeEMLocalizeUtil.localize(EMLocalizationKeys.bigQueryNoModelsAvailable));

		// The button must be in the content container for the measureView call in
		// textLabelAreaChanged to place it.
		this.getContentContainer().addView(_learnHowLabel);
	}

	protected int textLabelAreaChanged(int x, int y, int width, int height) {
		int nextAreaX = x;
		int padding = ThemeManager.theme().getPadding3();

		this._learnHowLabel.calculateSizeToFit();

		int altTextWidth = this.getTextLabel().getCalculatedWidth();
		int altTextHeight = this.getTextLabel().getCalculatedHeight();
		int learnHowWidth = this._learnHowLabel.getCalculatedWidth();

		int altTextY = (height - altTextHeight) / 2;
		// When text, padding and button don't fit, the button is narrowed. For example, with width
		// 200, text 150, padding 8 and button 80, the total is 238 > 200, so the button width
		// becomes 42.
		if (altTextWidth + padding + learnHowWidth > width)
		{
			learnHowWidth = width - altTextWidth - padding;
		}

		this.getContentContainer().measureView(this._learnHowLabel, x + altTextWidth + padding, altTextY, learnHowWidth, altTextHeight, resolveOpacity(this.getRestOpacity(), true));
		// Continuing the example, the result is 200 - 8 - 42 = 150.
		nextAreaX = width - padding - learnHowWidth;

		return nextAreaX;
	}

	CPIconLabelButton _learnHowLabel;
}
