/*
 * Turns the pointer list from each touch change into pan, zoom, hold, double-tap and fling
 * gestures, and reports them through the handler fields. processTouches picks a new state from the
 * pointer count and the current state, then updates the centroid and velocity tracker, computes
 * scale ratios, runs end and start helpers in a fixed order and raises ManipulationChanging with
 * deltas. Hold detection uses delayed callbacks gated by _holding. Flings run frame by frame on
 * the animation queue, slowing the velocity until it reaches zero or a cancel is requested. Each
 * event gets a fresh args snapshot from getGestureArgs.
 */
package com.lorvotor.mobile.controls;

class TouchGestureRecognizer {

	// #region Fields

	private double _centroidX;

	/**
	 * _centroidX and _centroidY hold the mean of all pointer positions from the last
	 * processTouches call. When no pointers remain they hold the previous position, and during a
	 * fling updateFling advances them.
	 */
	private double _centroidY;

	/**
	 * Milliseconds of staying put needed before HoldStarting; the constructor sets 500.
	 */
	private long _checkHoldTime;

	/**
	 * Latest position of the first pointer, compared against the touch-down point in
	 * _pendingX/_pendingY to measure drift.
	 */
	private double _checkPanDisplacementX;

	private double _checkPanDisplacementY;

	private TouchGestureState _currentState;

	/**
	 * True while a checkHold callback is scheduled; stopHoldTimer clears it so a queued check
	 * returns without raising HoldStarting.
	 */
	private boolean _holding;

	private double _isoScaleDelta;

	/**
	 * First-pointer position recorded when a single touch enters PENDING_PAN, from NONE or from a
	 * fling.
	 */
	private double _pendingX;

	private double _pendingY;

	/**
	 * Ratio of this call's per-axis scale to the cumulative scale already reported; 1 outside a
	 * zoom.
	 */
	private double _scaleDeltaX;

	private double _scaleDeltaY;

	/**
	 * Location of the last tap that did not complete a double tap.
	 */
	private double _tapLocationX;

	private double _tapLocationY;

	/**
	 * Centroid movement since the previously reported position, sent with each event.
	 */
	private double _transDeltaX;

	private double _transDeltaY;

	/**
	 * Samples the centroid on every processTouches call; its velocity decides whether a released
	 * pan flings.
	 */
	private TouchVelocityTracker _tracker = new TouchVelocityTracker();

	/**
	 * Finger separation on each axis, and along the line between the first two pointers, when a
	 * zoom starts. Each is clamped to at least 1 so the scale division never divides by zero.
	 */
	private double _startDistanceX = Double.NaN;

	private double _startDistanceY = Double.NaN;

	private double _startDistanceLine = Double.NaN;

	/**
	 * Current separation divided by the start separation, so 1 means unchanged.
	 */
	private double _scaleX = 1d;

	private double _scaleY = 1d;

	private double _isoScale = 1d;

	/**
	 * Drift beyond this on either axis stops the hold check, and in processTouches it also turns a
	 * pending pan into a pan.
	 */
	private double _holdSlopDistance = 10;

	/**
	 * Time of the last recorded tap; -1 until checkDoubleTap records one.
	 */
	private long _tapTime = -1;

	/**
	 * Cumulative scale already reported in the current zoom. startZoom resets these to 1, and each
	 * zoom step multiplies them by the delta so they track _scaleX, _scaleY and _isoScale.
	 */
	private double _previousScaleX = 1d;

	private double _previousScaleY = 1d;

	private double _previousIsoScale = 1d;

	/**
	 * Last centroid used as the base for translation deltas; NaN until processTouches or a start
	 * helper sets it.
	 */
	private double _previousPosX = Double.NaN;

	private double _previousPosY = Double.NaN;

	/**
	 * Request to stop a running fling, set by stopFlinging or by a single touch during a fling;
	 * cancelFling clears it.
	 */
	private boolean _shouldCancelFling = false;

	/**
	 * Velocity that a fling slows in place; when non-null, getGestureArgs reports it instead of
	 * the tracker's reading.
	 */
	private TouchVelocityReading _flingVel = null;

	/**
	 * Velocity lost per second of fling on each axis; at a 20 ms step the drag is 800 × 0.02 = 16.
	 */
	double decelFactor = 800;

	/**
	 * Time of the last fling step; -1 means no fling has been started.
	 */
	long _flingTime = -1;

	// #endregion

	public TouchGestureRecognizer(IExecutionContext context) {
		setCheckHoldTime(500);
		setCurrentState(TouchGestureState.NONE);
		this._executionContext = context;
	}


	/**
	 * Source of relative time, of the delayed callbacks for hold checks and of the animation queue
	 * that drives flings.
	 */
	private IExecutionContext _executionContext;

	// #region Properties

	public TouchGestureState setCurrentState(TouchGestureState value) {
		_currentState = value;
		return value;
	}

	public TouchGestureState getCurrentState() {
		return _currentState;
	}


	// #region HoldSlopDistance

	public double setHoldSlopDistance(double value) {
		_holdSlopDistance = value;
		return value;
	}

	public double getHoldSlopDistance() {
		return _holdSlopDistance;
	}
// #endregion

	// #region CentroidX

	public double getCentroidX() {
		return _centroidX;
	}
// #endregion

	// #region CentroidY

	public double getCentroidY() {
		return _centroidY;
	}
// #endregion

	public Point getPendingPanDisplacement() {
		// Only meaningful while CurrentState is PendingPan; otherwise the last recorded displacement is returned
		return new Point(Math.abs(_checkPanDisplacementX - _pendingX), Math.abs(_checkPanDisplacementY - _pendingY));
	}
// #endregion

	// #region Methods

	public void updateDisplacement(List__1<TouchPointInfo> pointers) {
		// update the displacement from the original touch down location
		// if it is bigger than the hold slop distance stop the hold timer
		boolean shouldStopTimer = false;
		// Called with the current pointers between processTouches calls. It needs at least one
		// pointer and only stops the hold check without changing the state. Example: touch-down at
		// (100,100), slop 10, pointer now at (100,112) gives 12 > 10, so the timer stops.
		if (!Double.isNaN(_pendingX) && !Double.isNaN(_pendingY)) {
			_checkPanDisplacementX = pointers.inner[0].getX();
			_checkPanDisplacementY = pointers.inner[0].getY();

			if (Math.abs(_checkPanDisplacementX - _pendingX) > getHoldSlopDistance()
					|| Math.abs(_checkPanDisplacementY - _pendingY) > getHoldSlopDistance()) {
				shouldStopTimer = true;
			}
		}

		if (shouldStopTimer) {
			stopHoldTimer();
		}
	}

	public void processTouches(List__1<TouchPointInfo> pointers) {
		Debug.writeLine(StringHelper.add("process touches:  ", pointers.getCount()));

		boolean startPan = false;
		boolean startZoom = false;
		boolean endPan = false;
		boolean endZoom = false;
		boolean endHold = false;
		boolean startHoldTimer = false;
		boolean stopHoldTimer = false;
		boolean cancelPan = false;
		int pendingTouchIndex = -1;

		int numTouches = pointers.getCount();

		// newState starts as the current state, so any pair of pointer count and state not listed
		// in the switches below keeps the state; for example, one pointer during PAN stays PAN.
		TouchGestureState newState = getCurrentState();
		TouchGestureState oldState = getCurrentState();

		// With one pointer, a touch from NONE waits as PENDING_PAN with a hold check. From ZOOM,
		// lifting a finger continues as a pan. During a fling, the fling is cancelled and a pan
		// starts from the new touch.
		if (numTouches > 0 && numTouches < 2) // State Logic for Pan Start / Fling Cancel 
		{
			switch (getCurrentState()) {
				case NONE:
					newState = TouchGestureState.PENDING_PAN;
					pendingTouchIndex = 0;
					startHoldTimer = true;
					break;
				case ZOOM:
					newState = TouchGestureState.PAN;
					startPan = true;
					endZoom = true;
					break;
				case FLINGING:
					_shouldCancelFling = true;
					newState = TouchGestureState.PENDING_PAN;
					pendingTouchIndex = 0;
					startPan = true;
					startHoldTimer = true;
					break;
			}
		}

		// Two or more pointers lead to ZOOM from each listed state; the scale uses only the first
		// two pointers, while the centroid averages all of them.
		if (numTouches > 1) // State logic for Zoom Start / Fling Cancel 
		{
			switch (getCurrentState()) {
				case NONE:
					newState = TouchGestureState.ZOOM;
					startZoom = true;
					break;
				case PAN:
					newState = TouchGestureState.ZOOM;
					startZoom = true;
					endPan = true;
					break;
				case FLINGING:
					// Here the fling is stopped through cancelPan with no pan start, so the block
					// below cancels it without raising PanEnding or ManipulationEnding.
					_shouldCancelFling = false;
					newState = TouchGestureState.ZOOM;
					cancelPan = true;
					startZoom = true;
					break;
				case PENDING_PAN:
					newState = TouchGestureState.ZOOM;
					startZoom = true;
					stopHoldTimer = true;
					break;
			}
		}

		// With no pointers the gesture ends. A release while still PENDING_PAN is a tap, tested
		// for a double tap at the centroid from the previous call.
		if (numTouches == 0) // State logic for touch release / hold end 
		{
			switch (getCurrentState()) {
				case PAN:
					newState = TouchGestureState.NONE;
					endPan = true;
					break;
				case HOLD:
					newState = TouchGestureState.NONE;
					endHold = true;
					break;
				case PENDING_PAN:
					if (checkDoubleTap(new TouchPointInfo(_centroidX, _centroidY))) {
						newState = TouchGestureState.NONE;

						if (getDoubleTapped() != null) {
							getDoubleTapped().invoke(this, getGestureArgs());
						}
					} else {
						newState = TouchGestureState.NONE;
					}

					stopHoldTimer = true;
					break;
				case ZOOM:
					newState = TouchGestureState.NONE;
					endZoom = true;
					break;
			}
		}

		// A fling is stopped either by a new touch or by a request from stopFlinging. The pan
		// end events fire here only when a pan is also starting in the same call.
		if (cancelPan || _shouldCancelFling) {
			if (startPan) {
				if (getPanEnding() != null) {
					getPanEnding().invoke(this, getGestureArgs());
				}

				if (getManipulationEnding() != null) {
					getManipulationEnding().invoke(this, getGestureArgs());
				}
			}

			// cancelFling moves FLINGING to NONE, but setCurrentState still writes the newState
			// chosen above later in this call.
			cancelFling();
		}

		if (pendingTouchIndex > -1) {
			_pendingX = pointers.inner[pendingTouchIndex].getX();
			_pendingY = pointers.inner[pendingTouchIndex].getY();
		}

		// A pending pan becomes a pan in the same call once the first pointer drifts past the
		// slop; on the touch-down call itself the drift is 0.
		if (newState == TouchGestureState.PENDING_PAN && (!Double.isNaN(_pendingX) && !Double.isNaN(_pendingY))) {
			_checkPanDisplacementX = pointers.inner[0].getX();
			_checkPanDisplacementY = pointers.inner[0].getY();

			if (Math.abs(_checkPanDisplacementX - _pendingX) > getHoldSlopDistance()
					|| Math.abs(_checkPanDisplacementY - _pendingY) > getHoldSlopDistance()) {
				stopHoldTimer = true;
				startPan = true;
				newState = TouchGestureState.PAN;
			}
		}

		double centroidX = 0;
		double centroidY = 0;
		for (int i = 0; i < numTouches; i++) {
			centroidX += pointers.inner[i].getX();
			centroidY += pointers.inner[i].getY();
		}

		// With no pointers this is 0/0, giving NaN, which the next step replaces with the last
		// position so the tracker and events see where the touch left.
		centroidX /= numTouches;
		centroidY /= numTouches;

		if (numTouches == 0) {
			centroidX = _previousPosX;
			centroidY = _previousPosY;
		}

		_centroidX = centroidX;
		_centroidY = centroidY;

		_tracker.trackPoint(_centroidX, _centroidY, getCurrentTime());

		// Example: pointers at (0,0) and (0,80) give an X separation of 0, clamped to 1, and a Y
		// and line separation of 80.
		if (startZoom) {
			double midX = pointers.inner[0].getX() - pointers.inner[1].getX();
			double midY = pointers.inner[0].getY() - pointers.inner[1].getY();

			_startDistanceX = Math.abs(midX);
			_startDistanceY = Math.abs(midY);
			_startDistanceLine = Math.sqrt(midX * midX + midY * midY);

			if (_startDistanceX < 1) {
				_startDistanceX = 1d;
			}

			if (_startDistanceY < 1) {
				_startDistanceY = 1d;
			}

			if (_startDistanceLine < 1) {
				_startDistanceLine = 1d;
			}
		}

		// Continuing that example, pointers now 120 apart along Y make _scaleY and _isoScale 1.5,
		// while _scaleX stays 1 as long as the X gap stays below 1.
		if (newState == TouchGestureState.ZOOM) {
			// can use a smarter way of computing scale at some point

			double midX = pointers.inner[0].getX() - pointers.inner[1].getX();
			double midY = pointers.inner[0].getY() - pointers.inner[1].getY();
			double scaleX = Math.abs(midX);
			double scaleY = Math.abs(midY);
			double isoScale = Math.sqrt(midX * midX + midY * midY);

			if (scaleX < 1) {
				scaleX = 1d;
			}

			if (scaleY < 1) {
				scaleY = 1d;
			}

			if (isoScale < 1) {
				isoScale = 1d;
			}

			_scaleX = scaleX / _startDistanceX;
			_scaleY = scaleY / _startDistanceY;
			_isoScale = isoScale / _startDistanceLine;
		} else {
			// Outside a zoom all scale outputs read as 1, so events report no scaling.
			_startDistanceX = Double.NaN;
			_startDistanceY = Double.NaN;
			_scaleX = 1;
			_scaleY = 1;
			_scaleDeltaX = 1;
			_scaleDeltaY = 1;
			_isoScaleDelta = 1;
		}

		// The state is written before the helpers run, so endPan on release sees NONE and may
		// start a fling, and the ManipulationStarting check below compares against the new state.
		setCurrentState(newState);

		// ManipulationStarting
		if (oldState != TouchGestureState.PAN && oldState != TouchGestureState.ZOOM
				&& (getCurrentState() == TouchGestureState.PAN || getCurrentState() == TouchGestureState.ZOOM)) {
			// Fires on entering PAN or ZOOM from any other state, such as NONE, PENDING_PAN or
			// FLINGING.
			if (getManipulationStarting() != null) {
				getManipulationStarting().invoke(this, getGestureArgs());
			}
		}

		// Ends run before starts, so a switch from zoom to pan raises ZoomEnding before
		// PanStarting, and a hold-check stop comes before any new start.
		if (endZoom) {
			endZoom();
		}

		if (endPan) {
			endPan();
		}

		if (endHold) {
			endHold();
		}

		if (stopHoldTimer) {
			stopHoldTimer();
		}

		if (startPan) {
			startPan();
		}

		if (startHoldTimer) {
			startHoldTimer();
		}

		if (startZoom) {
			startZoom();
		}

		if (getCurrentState() == TouchGestureState.ZOOM) {
			// Example: cumulative 1.2 and current 1.5 give a delta of 1.25, after which the
			// cumulative becomes 1.5, so handlers can multiply deltas to rebuild the total.
			_scaleDeltaX = _scaleX / _previousScaleX;
			_scaleDeltaY = _scaleY / _previousScaleY;
			_isoScaleDelta = _isoScale / _previousIsoScale;
			_transDeltaX = _centroidX - _previousPosX;
			_transDeltaY = _centroidY - _previousPosY;

			_previousScaleX *= _scaleDeltaX;
			_previousScaleY *= _scaleDeltaY;
			_previousIsoScale *= _isoScaleDelta;
			_previousPosX = _centroidX;
			_previousPosY = _centroidY;

			if (getManipulationChanging() != null) {
				getManipulationChanging().invoke(this, getGestureArgs());
			}
		}

		if (getCurrentState() == TouchGestureState.PAN) {
			_transDeltaX = _centroidX - _previousPosX;
			_transDeltaY = _centroidY - _previousPosY;
			_previousPosX = _centroidX;
			_previousPosY = _centroidY;

			if (getManipulationChanging() != null) {
				getManipulationChanging().invoke(this, getGestureArgs());
			}
		}

		// Updated in every state, so the next call's deltas measure from this centroid even after
		// NONE or PENDING_PAN calls.
		_previousPosX = _centroidX;
		_previousPosY = _centroidY;

		// endPan raises ManipulationEnding itself when no fling runs; when a pan ends in a fling,
		// ManipulationEnding fires from updateFling when the fling stops.
		if (endZoom && getCurrentState() == TouchGestureState.NONE) {
			// Ending a zoom by lifting all fingers raises ManipulationEnding here, because endZoom
			// does not.
			if (getManipulationEnding() != null) {
				getManipulationEnding().invoke(this, getGestureArgs());
			}
		}
	}

	/**
	 This method determines if a series of timed taps is a valid double tap.
	 @param pointerLocation The location of the current tap.
	 @return True if the tapping is a valid double tap and false otherwise.
	 */
	private boolean checkDoubleTap(TouchPointInfo pointerLocation) {
		// A match needs the previous recorded tap under 500 ms ago and within 50 on each axis,
		// e.g. taps at (100,100) and then (120,130) 300 ms later. A match does not re-record the
		// tap, so a further tap within 500 ms of that first tap also matches.
		long time = getCurrentTime();

		long timeSinceLastTap = time - _tapTime;
		if (timeSinceLastTap < 500) {
			double distanceX = Math.abs(pointerLocation.getX() - _tapLocationX);
			double distanceY = Math.abs(pointerLocation.getY() - _tapLocationY);

			// the second tap must land within 50 pixels of the first on each axis
			if (distanceX < 50 && distanceY < 50) {
				return true;
			}
		}

		_tapLocationX = pointerLocation.getX();
		_tapLocationY = pointerLocation.getY();
		_tapTime = time;

		return false;
	}


	// #region CheckHoldTimer

	private long _startHoldTime = -1;

	/**
	 *  Gets or sets the elapsed time the recognizer needs before an action is registered as a hold.
	 *  The time is in milliseconds.
	 */
	public long setCheckHoldTime(long value) {
		_checkHoldTime = value;
		return value;
	}

	public long getCheckHoldTime() {
		return _checkHoldTime;
	}

// #endregion

	private long getCurrentTime() {
		// Single clock for hold checks, tap timing, tracker samples and fling steps.
		return _executionContext.getCurrentRelativeTime();
	}

// #endregion

	// #region Helpers

	private void startHoldTimer() {
		// Each call moves the start forward, even when a check is already scheduled.
		_startHoldTime = getCurrentTime();

		if (!_holding) {
			_holding = true;
			// Only one check is scheduled while _holding is set. Repeated calls only move the
			// start time forward. The first check runs the hold time after scheduling.
			_executionContext.executeDelayed(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.TouchGestureRecognizer.CheckHold") {
				public void invoke() {
					checkHold();
				}
			}, (int) getCheckHoldTime());
		}
	}

	/**
	 * Reschedules itself for the time still missing. Example: with a hold time of 500 and the
	 * start moved 200 ms after scheduling, the check at 500 ms sees 300 elapsed and waits 200
	 * more.
	 */
	private void checkHold() {
		if (!_holding) {
			return;
		}

		long time = getCurrentTime();
		if (time - _startHoldTime >= getCheckHoldTime()) {
			startHold();
		} else {
			_executionContext.executeDelayed(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.TouchGestureRecognizer.CheckHold") {
				public void invoke() {
					checkHold();
				}
			}, (int) (getCheckHoldTime() - (time - _startHoldTime)));
		}
	}

	public void stopHoldTimer() {
		// Does not remove a scheduled callback; that callback sees the flag and returns.
		_holding = false;
	}

	private void endZoom() {
		// Clearing the tracker keeps zoom samples out of later velocity readings.
		_tracker.clear();
		if (getZoomEnding() != null) {
			getZoomEnding().invoke(this, getGestureArgs());
		}
	}

	private void startHold() {
		if (getHoldStarting() != null) {
			getHoldStarting().invoke(this, getGestureArgs());
		}
	}

	private void startZoom() {
		_tracker.clear();

		cancelFling();

		// Resetting the cumulative scale and the base position makes the first zoom step report a
		// translation of 0 and a scale delta of 1.
		_previousScaleX = _previousScaleY = _previousIsoScale = 1d;
		_previousPosX = _centroidX;
		_previousPosY = _centroidY;

		if (getZoomStarting() != null) {
			getZoomStarting().invoke(this, getGestureArgs());
		}
	}

	private void endHold() {
		if (getHoldEnding() != null) {
			getHoldEnding().invoke(this, getGestureArgs());
		}
	}

	private void startPan() {
		// Clears samples so a fling after this pan uses only this pan's movement, and cuts any
		// running fling before PanStarting.
		_tracker.clear();
		cancelFling();

		_previousPosX = _centroidX;
		_previousPosY = _centroidY;

		if (getPanStarting() != null) {
			getPanStarting().invoke(this, getGestureArgs());
		}
	}

	public void stopFlinging() {
		// Only flags the request; the fling stops on its next frame in updateFling or on the next
		// processTouches call.
		if (getCurrentState() == TouchGestureState.FLINGING) {
			_shouldCancelFling = true;
		}
	}

	private void cancelFling() {
		_shouldCancelFling = false;
		if (getCurrentState() == TouchGestureState.FLINGING) {
			// abort fling
			setCurrentState(TouchGestureState.NONE);
		}
	}

	private void updateFling() {
		// Frames queued before a fling ended or was cancelled exit here.
		if (getCurrentState() != TouchGestureState.FLINGING) {
			_shouldCancelFling = false;
			return;
		}

		if (_flingVel == null || _flingTime == -1) {
			cancelFling();
			return;
		}

		long time = getCurrentTime();
		long deltaTime = time - _flingTime;

		// only update about every 16 ms (~60fps)
		if (deltaTime < 16) {
			// queue an animation action to get called again the next frame
			queueFrame(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.TouchGestureRecognizer.UpdateFling") {
				public void invoke() {
					updateFling();
				}
			});

			return;
		}

		_flingTime = time;

		// Milliseconds to seconds, so velocity is per second.
		double dt = deltaTime / 1000d;

		double drag = decelFactor * dt;

		TouchVelocityReading vel = _flingVel;

		// Each axis moves toward zero by the same drag and is clamped so it never changes sign, so
		// the slower axis stops first. Example: (300,-40) after a 16 ms step (drag 12.8) becomes
		// (287.2,-27.2).
		if (vel.getX() > 0) {
			vel.setX(vel.getX() - drag);

			if (vel.getX() < 0) {
				vel.setX(0);
			}
		}

		if (vel.getX() < 0) {
			vel.setX(vel.getX() + drag);

			if (vel.getX() > 0) {
				vel.setX(0);
			}
		}

		if (vel.getY() > 0) {
			vel.setY(vel.getY() - drag);

			if (vel.getY() < 0) {
				vel.setY(0);
			}
		}

		if (vel.getY() < 0) {
			vel.setY(vel.getY() + drag);

			if (vel.getY() > 0) {
				vel.setY(0);
			}
		}

		if ((vel.getX() == 0 && vel.getY() == 0) || _shouldCancelFling) {
			// end fling
			setCurrentState(TouchGestureState.NONE);

			// The fling is the tail of a pan, so its end raises the pan and manipulation end
			// events here.
			if (getPanEnding() != null) {
				getPanEnding().invoke(this, getGestureArgs());
			}

			if (getManipulationEnding() != null) {
				getManipulationEnding().invoke(this, getGestureArgs());
			}
			cancelFling();
			return;
		}

		// Example: an x velocity of 400 over 0.02 s moves the centroid by 8.
		_centroidX += vel.getX() * dt;
		_centroidY += vel.getY() * dt;

		_transDeltaX = _centroidX - _previousPosX;
		_transDeltaY = _centroidY - _previousPosY;
		_previousPosX = _centroidX;
		_previousPosY = _centroidY;

		if (getManipulationChanging() != null) {
			getManipulationChanging().invoke(this, getGestureArgs());
		}

		queueFrame(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.TouchGestureRecognizer.UpdateFling") {
			public void invoke() {
				updateFling();
			}
		});
	}

	private boolean startFling(TouchVelocityReading velocity) {
		_shouldCancelFling = false;
		// an animation action does the deceleration
		if (getCurrentState() == TouchGestureState.FLINGING) {
			cancelFling();
		}

		_flingTime = getCurrentTime();
		_flingVel = velocity;
		setCurrentState(TouchGestureState.FLINGING);
		// The first frame is queued before FlingStarting runs; if the handler declines,
		// cancelFling sets NONE and that frame exits at its state check.
		queueFrame(new ExecutionContextExecuteCallback(this, "Lorvotor.Controls.TouchGestureRecognizer.UpdateFling") {
			public void invoke() {
				updateFling();
			}
		});

		if (getFlingStarting() != null) {
			if (!getFlingStarting().invoke(this, getGestureArgs())) {
				cancelFling();

				return false;
			}
		}

		return true;
	}

	private void queueFrame(ExecutionContextExecuteCallback callback) {
		_executionContext.enqueueAnimationAction(callback);
	}

	private void endPan() {
		// Runs after the new state is written: on release the state is NONE, while a pan handing
		// over to a zoom still reads ZOOM.
		TouchVelocityReading velocity = _tracker.getVelocity(getCurrentTime());

		// A speed above 5 on either axis flings; for example, (3,-7) qualifies through -7.
		if ((velocity.getX() > 5 || velocity.getX() < -5 || velocity.getY() > 5 || velocity.getY() < -5)
				&& getCurrentState() == TouchGestureState.NONE) {
			setCurrentState(TouchGestureState.PAN);

			boolean flinged = startFling(velocity);

			if (!flinged && getCurrentState() == TouchGestureState.NONE) {
				// fling declined by flingstarting event handler

				if (getPanEnding() != null) {
					getPanEnding().invoke(this, getGestureArgs());
				}

				if (getManipulationEnding() != null) {
					getManipulationEnding().invoke(this, getGestureArgs());
				}
			}
		} else {
			// PanEnding fires in this branch, but ManipulationEnding only when the state is NONE,
			// so a pan handing over to a zoom keeps its manipulation open.
			if (getPanEnding() != null) {
				getPanEnding().invoke(this, getGestureArgs());
			}

			if (getCurrentState() == TouchGestureState.NONE && getManipulationEnding() != null) {
				getManipulationEnding().invoke(this, getGestureArgs());
			}
		}
	}

	// #endregion

	// #region EventArgs and EventHandlers

	private TouchGestureEventArgs getGestureArgs() {
		// Builds a new args object per event, so each handler gets a snapshot of centroid, scale
		// deltas, translation deltas and velocity.
		TouchGestureEventArgs args = new TouchGestureEventArgs();
		args.setCentroidX(_centroidX);
		args.setCentroidY(_centroidY);
		args.setScaleDeltaX(_scaleDeltaX);
		args.setScaleDeltaY(_scaleDeltaY);
		args.setIsoScaleDelta(_isoScaleDelta);
		args.setTranslationDeltaX(_transDeltaX);
		args.setTranslationDeltaY(_transDeltaY);
		args.setVelocityX((_flingVel == null ? _tracker.getVelocity(getCurrentTime()) : _flingVel).getX());
		args.setVelocityY((_flingVel == null ? _tracker.getVelocity(getCurrentTime()) : _flingVel).getY());

		return args;
	}

	// #region HoldStarting

	public TouchGestureEventHandler holdStarting = null;

	/**
	 * The handler fields are public and also reachable through these accessors; a null handler
	 * means the event is not raised.
	 */
	public void setHoldStarting(TouchGestureEventHandler value) {
		holdStarting = value;
	}

	public TouchGestureEventHandler getHoldStarting() {
		return holdStarting;
	}
// #endregion

	// #region HoldEnding

	public TouchGestureEventHandler holdEnding = null;

	public void setHoldEnding(TouchGestureEventHandler value) {
		holdEnding = value;
	}

	public TouchGestureEventHandler getHoldEnding() {
		return holdEnding;
	}
// #endregion

	// #region PanStarting

	public TouchGestureEventHandler panStarting = null;

	/**
	 * Raised by startPan: after a zoom drops to one finger, on a touch during a fling, or when a
	 * pending pan drifts past the slop.
	 */
	public void setPanStarting(TouchGestureEventHandler value) {
		panStarting = value;
	}

	public TouchGestureEventHandler getPanStarting() {
		return panStarting;
	}
// #endregion

	// #region ManipulationStarting

	public TouchGestureEventHandler manipulationStarting = null;

	public void setManipulationStarting(TouchGestureEventHandler value) {
		manipulationStarting = value;
	}

	public TouchGestureEventHandler getManipulationStarting() {
		return manipulationStarting;
	}

// #endregion

	// #region ManipulationChanging

	public TouchGestureEventHandler manipulationChanging = null;

	public void setManipulationChanging(TouchGestureEventHandler value) {
		manipulationChanging = value;
	}

	public TouchGestureEventHandler getManipulationChanging() {
		return manipulationChanging;
	}
// #endregion

	// #region ManipulationEnding

	public TouchGestureEventHandler manipulationEnding = null;

	public void setManipulationEnding(TouchGestureEventHandler value) {
		manipulationEnding = value;
	}

	public TouchGestureEventHandler getManipulationEnding() {
		return manipulationEnding;
	}
// #endregion

	// #region PanEnding

	public TouchGestureEventHandler panEnding = null;

	public void setPanEnding(TouchGestureEventHandler value) {
		panEnding = value;
	}

	public TouchGestureEventHandler getPanEnding() {
		return panEnding;
	}

// #endregion

	// #region ZoomStarting

	public TouchGestureEventHandler zoomStarting = null;

	public void setZoomStarting(TouchGestureEventHandler value) {
		zoomStarting = value;
	}

	public TouchGestureEventHandler getZoomStarting() {
		return zoomStarting;
	}
// #endregion

	// #region ZoomEnding

	public TouchGestureEventHandler zoomEnding = null;

	public void setZoomEnding(TouchGestureEventHandler value) {
		zoomEnding = value;
	}

	public TouchGestureEventHandler getZoomEnding() {
		return zoomEnding;
	}
// #endregion

	// #region FlingStarting

	public CancelableTouchGestureEventHandler flingStarting = null;

	/**
	 * Returning false from this handler cancels the fling that startFling has just begun.
	 */
	public void setFlingStarting(CancelableTouchGestureEventHandler value) {
		flingStarting = value;
	}

	public CancelableTouchGestureEventHandler getFlingStarting() {
		return flingStarting;
	}

// #endregion

	// #region DoubleTapped

	public TouchGestureEventHandler doubleTapped = null;

	/**
	 * Raised on a release during PENDING_PAN when checkDoubleTap matches.
	 */
	public void setDoubleTapped(TouchGestureEventHandler value) {
		doubleTapped = value;
	}

	public TouchGestureEventHandler getDoubleTapped() {
		return doubleTapped;
	}

// #endregion

	// #endregion

}
