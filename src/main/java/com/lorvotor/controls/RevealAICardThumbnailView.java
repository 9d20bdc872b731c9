/*
 * Shows a thumbnail for an AI card, either its base64 preview image or, when it has none, a live
 * rendering of its Reveal file if that file is already loaded. setWidget hides both child views
 * and then shows at most one of them, and sizeChanged stretches only the visible one over the
 * whole bounds.
 */
package com.lorvotor.controls;

public class RevealAICardThumbnailView extends CPView
{
    private RoundedDynamicThumbnail _thumbnailView;
    private CPImageView _imageView;
    private RevealAICard _card;
    private CPImage _image;

    public RevealAICardThumbnailView(String contextId)
    {
        super(contextId);

        _thumbnailView = new RoundedDynamicThumbnail(contextId);
        this.addView(_thumbnailView);

        _imageView = new CPImageView(this.getContextId());
        this.addView(_imageView);
    }

    public CPImage getCurrentImage()
    {
        return _image;
    }

    /**
     * True only for a set card with a non-empty preview string, whether or not it has been decoded
     * yet.
     */
    public boolean getHasPreviewImage()
    {
        return _card != null && !CPStringUtility.isNullOrEmpty(_card.getPreviewImage());
    }

    public void setWidget(RevealAICard card)
    {
        _card = card;
        _image = null;

        _thumbnailView.setIsHidden(true);
        _imageView.setIsHidden(true);

        // A null card, an info card or a card with no Reveal file id leaves both views hidden.
        if (card == null || card.getTreatAsInfo() || CPStringUtility.isNullOrEmpty(card.getRevealFileId()))
        {
            return;
        }

        if (CPStringUtility.isNullOrEmpty(card.getPreviewImage()))
        {
            RevealFileManager fileMan = RevealFileManager.manager(getContextId());
            // Only the already-resolved file is used; nothing is requested, so an unloaded file
            // leaves the view empty.
            RevealFile revealFile = (RevealFile)fileMan.resolveDocumentById(card.getRevealFileId());
            if (revealFile != null)
            {
                onRevealFileLoaded(revealFile);
            }
        }
        else
        {
            _image = CPImage.createWithBase64String(card.getPreviewImage());
            _imageView.setImage(_image.getImage());

            _imageView.setIsHidden(false);
        }
        
    }

    private void onRevealFileLoaded(RevealFile revealFile)
    {
        // Checks that the view is still live, still shows the same file and has no preview image
        // showing, since the image takes precedence.
        if (!getIsUnloaded() && _card != null && _imageView.getIsHidden() && CPStringUtility.areStringsEqual(_card.getRevealFileId(), revealFile.getIdentifier()))
        {
            _thumbnailView.setIsHidden(false);
            if (revealFile instanceof DashboardDocument)
            {
                // Dashboards receive the card's widget id, while widget documents are set
                // directly.
                _thumbnailView.setDashboard((DashboardDocument)revealFile, _card.getWidgetId());
            }
            else if (revealFile instanceof WidgetDocument)
            {
                _thumbnailView.setWidget((WidgetDocument)revealFile);
            }

            // Forces a layout pass so the newly shown thumbnail gets measured.
            this.triggerSizeChanged();
        }
    }

    public void sizeChanged(int width, int height)
    {
        super.sizeChanged(width, height);

        if (!_thumbnailView.getIsHidden())
        {
            measureView(_thumbnailView, 0, 0, width, height);
        }

        if (!_imageView.getIsHidden())
        {
            measureView(_imageView, 0, 0, width, height);
        }
    }

    public void unload()
    {
        super.unload();

        _thumbnailView.unload();

        _imageView.unload();
    }

}
