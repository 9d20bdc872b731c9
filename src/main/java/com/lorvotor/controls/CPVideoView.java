/*
 * Wraps a CPVideoPlayer with a close button, a play/pause toggle and a seek slider. All three stay
 * hidden behind a progress indicator until the player reports the media loaded. Each timer tick
 * from the player moves the slider, and moving the slider seeks the player by the same fraction.
 * The close button and cancelling the progress indicator both dismiss the player, which then fires
 * the caller's finishedPlaying callback.
 */
package com.lorvotor.controls;

public class CPVideoView extends CPViewBase {
    boolean _paused;
    CPVideoPlayer _player;
    CPIconButton _closeButton;
    CPIconButton _playButton;
    CPSlider _slider;


    /// <summary>
    /// Creates a new instance of the CPVideoView control.
    /// </summary>
    public CPVideoView(String url, final ExecutionBlock finishedPlaying)
    {
        setBackgroundColor(ColorUtility.createNativeColor(255, 0, 0, 0));
        _paused = false;
        // The first block runs when the media is loaded and reveals the controls. The second
        // receives position and duration on each tick and moves the slider.
        _player = new CPVideoPlayer(url,
                new ExecutionBlock() {
                    @Override
                    public void invoke()
                    {
                        playerPositionUpdated();
                    }
                },
                new DoubleObjectBlock() {
                    @Override
                    public void invoke(Object currentPosition, Object duration)
                    {
                        // The player passes its doubles boxed, so the casts to Double unbox them.
                        playerFinishedPlaying((Double) currentPosition, (Double) duration);
                    }
                },
                finishedPlaying);
        addView(_player);
        _closeButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _closeButton.setIcon(UIPathIcons.icons().getEMCloseIcon());
        _closeButton.setIconColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _closeButton.setIsHidden(true);
        _closeButton.addClickHandler(
                new PointExecutionBlock()
                {
                    @Override
                    public void invoke(int x, int y)
                    {
                        playerDismissed();
                    }
                }

        );
        addView(_closeButton);
        _playButton = new CPIconButton(CPTheme.buttonGuideStyleMedium, CPIconButtonStyle.MINIMAL);
        _playButton.setIcon(UIPathIcons.icons().getRightArrowIcon());
        _playButton.setIconColor(ThemeManager.theme().getItemBackgroundColor().getNative());
        _playButton.setIsHidden(true);
        _playButton.addClickHandler(
                new PointExecutionBlock()
                {
                    @Override
                    public void invoke(int x, int y)
                    {
                        playButtonClicked();
                    }
                }

        );
        addView(_playButton);
        _slider = new CPSlider(false);
        _slider.setIsHidden(true);
        _slider.value = 0;
        // Both directions of the mapping scale by maxValue, so a position fraction f becomes f *
        // 20 and a slider value v becomes v / 20.
        _slider.maxValue = 20;
        _slider.minValue = 0;
        _slider.valueChanged = new CancellableObjectBlock()
        {

            @Override
            public boolean invoke(Object input)
            {
                return sliderUpdated(((Double) input).floatValue());
            }
        };
        addView(_slider);
        // The progress indicator covers the control until the loaded callback hides it. Its cancel
        // block dismisses the player.
        ProgressHelper.showProgress(this, null, new ExecutionBlock()
        {
            @Override
            public void invoke()
            {
                playerDismissed();
            }
        }, false, true);
        // Playback is requested at once, before the media has loaded.
        _player.play();
    }



    /**
     * Runs once the media is prepared. It sets the toggle to its playing icon, shows all three
     * controls and removes the progress indicator.
     */
    private void playerPositionUpdated()
    {
        _playButton.setIcon(UIPathIcons.icons().getChevronUpIcon());
        _closeButton.setIsHidden(false);
        _playButton.setIsHidden(false);
        _slider.setIsHidden(false);
        _playButton.getIconView().render(false);
        ProgressHelper.hideProgress(this, false);

    }


    private void playerFinishedPlaying(double currentPosition, double duration)
    {
        if (duration > 0)
        {
            // Example: at 30 s of a 120 s clip the slider value is 0.25 * 20 = 5.
            _slider.value = (float)((currentPosition / duration) * _slider.maxValue);
            _slider.triggerSizeChanged();
        }
    }


    /**
     * Ends in CPVideoPlayer.dismiss, which fires the caller's finishedPlaying callback.
     */
    private void playerDismissed()
    {
        _player.dismiss();
    }


    /**
     * _paused tracks the player. A paused player shows the right arrow and resumes on click. A
     * playing one shows the chevron and pauses. render(false) redraws the changed icon.
     */
    private void playButtonClicked()
    {
        if (_paused)
        {
            _paused = false;
            _playButton.setIcon(UIPathIcons.icons().getChevronUpIcon());
            _playButton.getIconView().render(false);
            _player.play();
        }
        else
        {
            _paused = true;
            _playButton.setIcon(UIPathIcons.icons().getRightArrowIcon());
            _playButton.getIconView().render(false);
            _player.pause();
        }
    }


    /**
     * Converts back to a fraction: value 5 gives 0.25, which seeks to 30 s of a 120 s clip. It
     * always returns true.
     */
    private boolean sliderUpdated(float value)
    {
        _player.setPosition(value / _slider.maxValue);

        return true;
    }


    @Override
    public void sizeChanged(int newWidth, int newHeight)
    {
        super.sizeChanged(newWidth, newHeight);


        measureView(_player, 0,0, newWidth, newHeight);


        // Example with width 400, height 300 and hitSize 44: the close button sits at (356, 0),
        // the play button at (44, 256), and the slider at (88, 256) with width 224, leaving 88
        // free at the right.
        int hitSize = ThemeManager.theme().getSmallHitSize();
        measureView(_closeButton, newWidth - hitSize,0, hitSize, hitSize);
        measureView(_playButton, hitSize, newHeight - hitSize, hitSize, hitSize);
        measureView(_slider, hitSize * 2, newHeight - hitSize,
                (newWidth - hitSize * 4), hitSize);

    }








}
