/*
 * Builds a figure from stacked path-icon layer views and, for the happy mood, animates the eye
 * layer with a repeating blink. The constructor picks the eye and mouth icons from the mood. Only
 * when the mood equals the happy string does it create the frame list and both timers and turn
 * blinking on. Each sizeChanged squares every layer and starts the blink cycle if it is enabled.
 * The cycle then drives itself: a one-shot wait timer calls performBlink, a frame timer steps the
 * eye icon through the frames, blinkFinished schedules the next wait, and unload stops both
 * timers.
 */
package com.lorvotor.controls;

import java.util.ArrayList;

public class EmilyView extends CPViewBase {
    public static String emilyMoodSad = "sad";
    public static String emilyMoodHappy = "happy";
    /**
     * Read only by sizeChanged, so changing it does not start or stop a cycle that is already
     * running.
     */
    private boolean _blinkEnabled;
    /**
     * True while the frame timer is stepping through the blink frames.
     */
    boolean _isBlinking;

    /**
     * True from scheduling the wait timer until it fires; together with _isBlinking it keeps
     * repeated sizeChanged calls from scheduling overlapping cycles.
     */
    boolean _isPreparingToBlink;

    String _mood;

    /**
     * Every layer view in creation order, kept so sizeChanged can size them all in one loop.
     */
    ArrayList _emilyLayers;

    /**
     * Kept so the blink frames can swap the icon on the eye view alone.
     */
    PathIconView _eyeLayer;

    PathIconView _mouthLayer;

    /**
     * Null unless the mood is happy.
     */
    ArrayList _blinkFrames;

    /**
     * Both timers stay null for any mood other than happy, which unload checks before stopping
     * them.
     */
    CPTimer _betweenBlinkTimer;

    CPTimer _blinkTimer;

    public EmilyView() {
        this(emilyMoodHappy);
    }

    public EmilyView(String mood) {
        super();

        // A null mood falls back to happy. Any other unknown string is kept as given, so it gets
        // the normal eyes and mouth but fails the happy check below and never blinks.
        _mood = (mood != null)?mood:emilyMoodHappy;

        _emilyLayers = new ArrayList();

        // Layer order: body, shirt, eyes, eyebrows, mouth, hair, eyeglasses
        addLayer(EmilyIcons.layers().getBodyIcon());
        addLayer(EmilyIcons.layers().getShirtIcon());
        _eyeLayer = addLayer(this.resolveEyesLayer());
        addLayer(EmilyIcons.layers().getEyebrowsIcon());
        _mouthLayer = addLayer(this.resolveMouthLayer());
        addLayer(EmilyIcons.layers().getHairIcon());
        addLayer(EmilyIcons.layers().getEyeglassesIcon());

        // Exact string comparison: "happy" enables blinking, while "sad" or any other value leaves
        // the frames, the timers and the blink flag unset.
        if (CPStringUtility.areStringsEqual(this._mood, emilyMoodHappy)) {
            // blink frames close and reopen the eyes, ending on the normal eyes icon
            this._blinkFrames = new ArrayList();
            this._blinkFrames.add(EmilyIcons.layers().getBlink1Icon());
            this._blinkFrames.add(EmilyIcons.layers().getBlink2Icon());
            this._blinkFrames.add(EmilyIcons.layers().getBlink3Icon());
            this._blinkFrames.add(EmilyIcons.layers().getBlink3Icon());
            this._blinkFrames.add(EmilyIcons.layers().getBlink2Icon());
            this._blinkFrames.add(EmilyIcons.layers().getBlink1Icon());
            this._blinkFrames.add(EmilyIcons.layers().getEyesIcon());

            this._betweenBlinkTimer = new CPTimer();
            this._blinkTimer = new CPTimer();
            // This only enables blinking; the first cycle waits for sizeChanged.
            this.setBlinkEnabled(true);
        }
    }

    public PathIcon resolveMouthLayer() {
        if (CPStringUtility.areStringsEqual(this._mood, emilyMoodSad)) {
            return EmilyIcons.layers().getSadMouthIcon();
        }
        else {
            return EmilyIcons.layers().getMouthIcon();
        }
    }

    public PathIcon resolveEyesLayer() {
        if (CPStringUtility.areStringsEqual(this._mood, emilyMoodSad)) {
            return EmilyIcons.layers().getSadEyesIcon();
        }
        else {
            return EmilyIcons.layers().getEyesIcon();
        }
    }

    /**
     * Only stores the flag and returns it; nothing is scheduled or stopped here.
     */
    public boolean setBlinkEnabled(boolean value) {
        this._blinkEnabled = value;
        return this._blinkEnabled;
    }

    public boolean getBlinkEnabled() {
        return this._blinkEnabled;
    }

    private void startBlinking() {
        // A call made while a wait or a blink is pending does nothing, which matters because
        // sizeChanged may run many times.
        if (!this._isPreparingToBlink && !this._isBlinking) {
            this._isPreparingToBlink = true;
            this._betweenBlinkTimer.startAndFireOnce(5, new ExecutionBlock(){
                public void invoke() {
                    performBlink();
                }
            });
        }
    }

    private void performBlink() {
        // The wait flag is cleared and the blinking flag is set before the frames start, so
        // startBlinking stays blocked until blinkFinished.
        this._isPreparingToBlink = false;
        this._isBlinking = true;
        // The frame count is the list size (seven entries), so the frame indices passed in map
        // straight onto the list.
        this._blinkTimer.startUsingFrames(this._blinkFrames.size(), new IntBlock(){
            public void invoke(int frameIndex) {
                updateBlinkFrame(frameIndex);
            }

        }, new ExecutionBlock(){
            public void invoke() {
                blinkFinished();
            }

        });
    }

    private void updateBlinkFrame(int frameIndex) {
        this._eyeLayer.setIcon((PathIcon)this._blinkFrames.get(frameIndex));
        this._eyeLayer.render(false);
    }

    private void blinkFinished() {
        // The flag must be cleared first, because startBlinking refuses to schedule while
        // _isBlinking is true; the loop then repeats until unload stops the timers.
        this._isBlinking = false;
        this.startBlinking();
    }

    private PathIconView addLayer(PathIcon icon) {
        PathIconView iconView = new PathIconView();
        // Layers are drawn filled rather than as outlines.
        iconView.outlineOnly = false;
        iconView.setIcon(icon);
        this._emilyLayers.add(iconView);
        this.addView(iconView);
        return iconView;
    }

    public void sizeChanged(int width, int height) {
        super.sizeChanged(width, height);

        // Blinking starts once the view has a size, and the guard in startBlinking makes repeated
        // resizes harmless.
        if (getBlinkEnabled()) {
            startBlinking();
        }

        // Each layer becomes a dim-by-dim square, centered horizontally and aligned to the bottom.
        // Width 300 and height 200 give dim 200 at x 50, y 0; width 200 and height 300 give dim
        // 200 at x 0, y 100.
        int dim = Math.min(width, height);
        for (int i = 0; i < _emilyLayers.size(); i++) {
            PathIconView iconView = (PathIconView)_emilyLayers.get(i);
            measureView(iconView, (width / 2) - (dim / 2), height - dim, dim, dim, 1);
        }
    }

    public void unload() {
        super.unload();
        // timers only exist for the happy mood
        if (this._betweenBlinkTimer != null) {
            // Stopping the timers ends the self-restarting blink loop, so no frame update or
            // blinkFinished callback runs after unload.
            this._betweenBlinkTimer.stop();
        }
        if (this._blinkTimer != null) {
            this._blinkTimer.stop();
        }
    }

    /**
     * This and handlesUIInteraction both return false, so the figure is display-only.
     */
    public boolean getHandlesTouchEvents() {
        return false;
    }

    protected boolean handlesUIInteraction() {
        return false;
    }
}
