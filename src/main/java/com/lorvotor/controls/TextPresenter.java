/*
 * Pushes a text model onto a native label held inside a clipping decorator, which serves as this
 * presenter's element. The constructor installs the label as the decorator's child. On each model
 * update, only properties the model marks dirty are copied: background and clip padding go to the
 * decorator, while text, alignment, color and font go to the label.
 */
package com.lorvotor.controls;

class TextPresenter extends ModelPresenterBase {
	public TextPresenter(CPOverflowLabel label) {
		super(new CPDecorator());

		getElement_CPDecorator().setChild(label);
		getElement_CPDecorator().setClipToBounds(true);
	}

	@Override
	public CPViewCore getParent() {
		// The decorator, not the label, is the node placed in the view tree, so its parent is
		// reported; the cast throws if that parent is not a CPViewCore.
		return (CPViewCore)getElement_CPDecorator().getParent();
	}

	@Override
	protected void modelUpdated(XPlatModelBase modelBase, boolean forceUpdateAll) {
		super.modelUpdated(modelBase, forceUpdateAll);

		// The model must be an XPlatTextModel; any other model type throws ClassCastException
		// here.
		XPlatTextModel modelText = (XPlatTextModel)modelBase;
		CPDecorator decorator = getElement_CPDecorator();
		// The label is fetched back as the decorator's child, the one installed by the
		// constructor.
		CPOverflowLabel label = (CPOverflowLabel)decorator.getChild();


		if (modelBase.isDirtyById(XPlatModelBase.backgroundPropertyId)) {
			decorator.setBackgroundColor(XPlatformUtility.getNativeColor(modelBase.getBackground()));
		}

		// negative clip values become the decorator's padding
		if (modelBase.isDirtyById(XPlatModelBase.clipTopPropertyId)) {
			// The clip value is negated and truncated toward zero, so a top clip of -6.5 gives a
			// top padding of 6, and a positive clip gives negative padding.
			decorator.setPaddingTop((int)-modelBase.getClipTop());
		}
		if (modelBase.isDirtyById(XPlatModelBase.clipLeftPropertyId)) {
			decorator.setPaddingLeft((int)-modelBase.getClipLeft());
		}
		if (modelBase.isDirtyById(XPlatModelBase.clipBottomPropertyId)) {
			decorator.setPaddingBottom((int)-modelBase.getClipBottom());
		}
		if (modelBase.isDirtyById(XPlatModelBase.clipRightPropertyId)) {
			decorator.setPaddingRight((int) -modelBase.getClipRight());
		}

		if (modelText.isDirtyById(XPlatTextModel.textPropertyId)) {
			label.setText(modelText.getText());
		}

		if (modelText.isDirtyById(XPlatTextModel.textAlignmentPropertyId)) {
			ModelTextAlignment modelAlignment = modelText.getTextAlignment();
			// gravity values: 3 = left, 5 = right, 17 = center
			switch (modelAlignment) {
			case LEFT:
				label.setTextAlignment(3);
				break;
			case RIGHT:
				label.setTextAlignment(5);
				break;
			// Covers CENTER and any other alignment value.
			default:
				label.setTextAlignment(17);
				break;
			}
		}

		if (modelText.isDirtyById(XPlatTextModel.textColorPropertyId)) {
			label.setTextColor(XPlatformUtility.getNativeColor(modelText.getTextColor()));
		}

		if (modelText.isDirtyById(XPlatTextModel.fontInfoPropertyId)) {
			XPlatFontInfo fontInfo = modelText.getFontInfo();
			// With null font info the label keeps its previous font.
			if (fontInfo != null) {
				label.setFont(fontInfo.getFontSize(), fontInfo.getFontFamily());
			}
		}
	}

	@Override
	protected void setIsHidden(boolean isHidden) {
		// Hiding the decorator hides the label and background together.
		getElement_CPDecorator().setIsHidden(isHidden);
	}

	private CPDecorator getElement_CPDecorator() {
		return (CPDecorator)getElement();
	}
}
