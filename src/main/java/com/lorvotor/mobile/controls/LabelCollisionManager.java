/*
 * Places labels beside their target boxes so that labels avoid one another, other targets and the
 * viewport edges, with one quad tree holding target boxes and placed label boxes for every overlap
 * query. After labels are added, startCollision clears the placed boxes and runs collisionStep,
 * which first places each unplaced label in preferred order and then either runs batches of
 * simulated-annealing moves or re-places every label greedily from the tree's force vector.
 * Annealing batches repeat every 150 ms through the execution context while overlaps remain, until
 * the step budget is spent or cancel is called, reporting changes through labelsMoved and
 * completion through finished.
 */
package com.lorvotor.mobile.controls;

import java.util.Random;

/**
 * One instance owns one label list, one quad tree and one viewport; label edits such as moveTarget
 * or removeLabel change the same tree that the annealing batches read between their delayed runs.
 */
class LabelCollisionManager {

    /**
     * Shared by every instance and created without a seed, so repeated runs over the same labels
     * can settle on different placements.
     */
    private static Random _rand = new Random();
    /**
     * Holds all eight positions with the caller's preferred ones moved to the front; placement
     * itself reads _preferredPlacements, and this list is only exposed through getAllPositions.
     */
    private List__1<LabelCollisionPlacementPositions> _allPositions;
    private int _annealingMilliseconds;
    private int _annealingStepCount;
    private String _collisionChannel;
    /**
     * Annealing steps run since startCollision; together with _totalSteps it sets the temperature,
     * and the run ends once it passes _totalSteps.
     */
    private int _currentStep;
    private IExecutionContext _execution;
    private Action _finished;
    private double _height;
    /**
     * Starting temperature, set to 0.4 by startCollision; _temp falls linearly from it toward zero
     * as _currentStep approaches _totalSteps.
     */
    private double _initialTemp;
    private LabelCollisionManagerCollisionMode _mode;
    private Object _owner;
    private double _positionPadding;
    /**
     * Order in which findOptimisticPosition and boundaryCollisionsHavePotentialResolution try
     * positions, and the pool doAnnealingStep draws random moves from; with overrides it holds
     * only the override positions.
     */
    private List__1<LabelCollisionPlacementPositions> _preferredPlacements;
    private double _temp;
    /**
     * Step budget for one annealing run, computed in startCollision from the millisecond and
     * step-count settings.
     */
    private int _totalSteps;
    /**
     * Holds target boxes and placed label boxes together, so every overlap query sees both kinds;
     * each box's data field points back to its LabelCollisionInfo.
     */
    private QuadTree _tree;
    private Rect _viewport;
    private double _width;
    /**
     * True when the constructor got override positions; getPlacementIndicesForForceVector then
     * filters its candidates through _allowedPositions.
     */
    private boolean _hasPositionOverrides = false;
    /**
     * Indexed by each position's getValue(), so those values must lie in 0 to 7; the slots stay
     * false unless overrides were given, and they are read only when _hasPositionOverrides is
     * true.
     */
    private boolean[] _allowedPositions = new boolean[8];
    
    /**
     * Called with _movedLabels after each annealing batch or greedy pass; null means no
     * notification.
     */
    public CollisionManagerLabelsMovedEventHandler labelsMoved = null;
    
    /**
     * Every registered label in insertion order; each label stores its own list node so
     * removeLabel can unlink it without a search.
     */
    private LinkedList__1<LabelCollisionInfo> _labels = new LinkedList__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
    /**
     * Label count used to pick a random index in doAnnealingStep; addLabel and removeLabel adjust
     * it.
     */
    private int _labelCount = 0;
    /**
     * Labels whose box or colliding flag changed since the last clear; it is a list, so a label
     * changed twice in a batch appears twice.
     */
    private List__1<LabelCollisionInfo> _movedLabels = new List__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
    /**
     * Set while a delayed doCollisionStep is pending, so a batch never queues a second one.
     */
    private boolean _stepQueued = false;
    /**
     * Checked only when a queued step fires; startCollision resets it.
     */
    private boolean _stepCancelled = false;
    /**
     * In count scoring, the number of labels whose collidesWith list is non-empty; getScore and
     * findOptimisticPosition adjust it as links are added and removed.
     */
    private int _overlappingCount = 0;
    /**
     * When true, getScore sums intersection areas instead of maintaining collidesWith links and
     * _overlappingCount.
     */
    private boolean _useOverlapAmount = false;
    /**
     * Lets each annealing move push the label further from its target by a random amount up to the
     * label's full width and height.
     */
    private boolean _allowLabelShifting = false;
    private LabelCollisionPlacementPositions[] _cachedPositionOverrides;
    
    /**
     * positions must not be null, since its length is read; positionOverrides may be null, and
     * when given it replaces the default preferred list, so positions then no longer affects
     * placement order.
     */
    public LabelCollisionManager(double width, double height, Rect viewport, IExecutionContext execution, double positionPadding, LabelCollisionManagerCollisionMode mode, LabelCollisionPlacementPositions[] positions, int annealingSteps, int milliseconds, boolean allowShifting, LabelCollisionPlacementPositions[] positionOverrides)
    {
        // Recorded first so getPlacementIndicesForForceVector knows whether to filter; the
        // override entries themselves are added to _preferredPlacements below.
        this._hasPositionOverrides = positionOverrides != null;

        setViewport(viewport);
        this.setWidth(width);
        this.setHeight(height);
        // The tree covers the full width and height, while label placement is bounded by the
        // separate viewport rectangle.
        this.setTree(new QuadTree(width, height, 8, 8));
        this.setMode(mode);
        this.setExecution(execution);
        
        this.setAllPositions(new List__1<LabelCollisionPlacementPositions>(new TypeInfo(LabelCollisionPlacementPositions.class)));
        this.getAllPositions().add(LabelCollisionPlacementPositions.TOP);
        this.getAllPositions().add(LabelCollisionPlacementPositions.TOP_RIGHT);
        this.getAllPositions().add(LabelCollisionPlacementPositions.BOTTOM_RIGHT);
        this.getAllPositions().add(LabelCollisionPlacementPositions.RIGHT);
        this.getAllPositions().add(LabelCollisionPlacementPositions.BOTTOM);
        this.getAllPositions().add(LabelCollisionPlacementPositions.BOTTOM_LEFT);
        this.getAllPositions().add(LabelCollisionPlacementPositions.LEFT);
        this.getAllPositions().add(LabelCollisionPlacementPositions.TOP_LEFT);
        
        int index = 0;
        // Moves each caller position found in the list to the next front slot, keeping the
        // caller's order: positions [LEFT, TOP] turn TOP, TOP_RIGHT, BOTTOM_RIGHT, RIGHT, BOTTOM,
        // BOTTOM_LEFT, LEFT, TOP_LEFT into LEFT, TOP, TOP_RIGHT, BOTTOM_RIGHT, RIGHT, BOTTOM,
        // BOTTOM_LEFT, TOP_LEFT. A repeated entry is moved again, to the later slot.
        for (int p = 0; p < positions.length; p++)
        {
            if (this.getAllPositions().contains(positions[p]))
            {
                this.getAllPositions().remove(positions[p]);
                this.getAllPositions().insert(index, positions[p]);
                index++;
            }
        }

        if (positionOverrides != null)
        {
            this.setPreferredPlacements(new List__1<LabelCollisionPlacementPositions>(new TypeInfo(LabelCollisionPlacementPositions.class)));

            // Clears every slot so only positions named in the overrides are allowed.
            for (int i = 0; i < _allowedPositions.length; i++)
            {
                _allowedPositions[i] = false;
            }

            for (int j = 0; j < positionOverrides.length; j++)
            {
                // Overrides keep their given order and any duplicates, and each value must be a
                // valid index into the eight-slot array.
                _allowedPositions[positionOverrides[j].getValue()] = true;
                this.getPreferredPlacements().add(positionOverrides[j]);
            }

            _cachedPositionOverrides = positionOverrides;
        }
        else
        {
            // Without overrides the preferred list starts from the same eight positions and is
            // reordered by positions exactly as _allPositions was.
            this.setPreferredPlacements(new List__1<LabelCollisionPlacementPositions>(new TypeInfo(LabelCollisionPlacementPositions.class)));
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.TOP);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.TOP_RIGHT);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.BOTTOM_RIGHT);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.RIGHT);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.BOTTOM);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.BOTTOM_LEFT);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.LEFT);
            this.getPreferredPlacements().add(LabelCollisionPlacementPositions.TOP_LEFT);
            int index1 = 0;
            for (int i = 0; i < positions.length; i++)
            {
                if (this.getPreferredPlacements().contains(positions[i]))
                {
                    this.getPreferredPlacements().remove(positions[i]);
                    this.getPreferredPlacements().insert(index1, positions[i]);
                    index1++;
                }
            }
        }

        this.setPositionPadding(positionPadding);
        this.setAnnealingStepCount(annealingSteps);
        this.setAnnealingMilliseconds(milliseconds);
        this._allowLabelShifting = allowShifting;
    }
    
    /**
     * Builds a label box for one position around the label's target and rejects it when it crosses
     * the viewport edge, unless allowNegative is set, in which case a box is always returned. The
     * variance factors are applied with the same sign as the offset on each axis the position
     * moves along, so positive values widen the gap from the target.
     */
    public QuadTreeBoundingBox tryPosition(LabelCollisionInfo data, LabelCollisionPlacementPositions position, double xVarianceFactor, double yVarianceFactor, boolean allowNegative)
    {
        double x = 0.0;
        double y = 0.0;
        // A null position makes this enum switch throw NullPointerException.
        switch (position)
        {
            case TOP:
                x = data.getTargetX();
                // Stacks the label just above the target: for target y 50, target half height 4,
                // label half height 6, padding 2 and no variance, the center lands at 50 - 4 - 6 -
                // 2 = 38, leaving the label's lower edge at 44, two units above the target's top
                // at 46.
                y = data.getTargetY() - data.getTargetHalfHeight() - data.getLabelHalfHeight() - this.getPositionPadding() - yVarianceFactor;
                break;
            case TOP_LEFT:
                x = data.getTargetX() - data.getTargetHalfWidth() - data.getLabelHalfWidth() - this.getPositionPadding() - xVarianceFactor;
                y = data.getTargetY() - data.getTargetHalfHeight() - data.getLabelHalfHeight() - this.getPositionPadding() - yVarianceFactor;
                break;
            case TOP_RIGHT:
                x = data.getTargetX() + data.getTargetHalfWidth() + data.getLabelHalfWidth() + this.getPositionPadding() + xVarianceFactor;
                y = data.getTargetY() - data.getTargetHalfHeight() - data.getLabelHalfHeight() - this.getPositionPadding() - yVarianceFactor;
                break;
            case LEFT:
                x = data.getTargetX() - data.getTargetHalfWidth() - data.getLabelHalfWidth() - this.getPositionPadding() - xVarianceFactor;
                y = data.getTargetY();
                break;
            case RIGHT:
                x = data.getTargetX() + data.getTargetHalfWidth() + data.getLabelHalfWidth() + this.getPositionPadding() + xVarianceFactor;
                y = data.getTargetY();
                break;
            case BOTTOM:
                x = data.getTargetX();
                y = data.getTargetY() + data.getTargetHalfHeight() + data.getLabelHalfHeight() + this.getPositionPadding() + yVarianceFactor;
                break;
            case BOTTOM_LEFT:
                x = data.getTargetX() - data.getTargetHalfWidth() - data.getLabelHalfWidth() - this.getPositionPadding() - xVarianceFactor;
                y = data.getTargetY() + data.getTargetHalfHeight() + data.getLabelHalfHeight() + this.getPositionPadding() + yVarianceFactor;
                break;
            case BOTTOM_RIGHT:
                x = data.getTargetX() + data.getTargetHalfWidth() + data.getLabelHalfWidth() + this.getPositionPadding() + xVarianceFactor;
                y = data.getTargetY() + data.getTargetHalfHeight() + data.getLabelHalfHeight() + this.getPositionPadding() + yVarianceFactor;
                break;
        }

        // The box is new and not yet in the tree; callers insert it only when they keep it.
        QuadTreeBoundingBox box = new QuadTreeBoundingBox();
        box.centerX = x;
        box.centerY = y;
        box.halfWidth = data.getLabelHalfWidth();
        box.halfHeight = data.getLabelHalfHeight();
        box.data = data;
        // With allowNegative, an out-of-viewport box is returned as is, which the last-resort
        // placement and moveTarget rely on.
        if (this.collidesWithEdge(box) && !allowNegative)
        {
            return null;
        }
        else
        {
            return box;
        }
    }
    
    /**
     * Uses strict comparisons, so a label touching a viewport edge exactly still counts as inside.
     */
    private boolean collidesWithEdge(QuadTreeBoundingBox box)
    {
    	double left = box.centerX - box.halfWidth;
    	double right = box.centerX + box.halfWidth;
    	double top = box.centerY - box.halfHeight;
    	double bottom = box.centerY + box.halfHeight;
    	Rect viewport = getViewport();

    	if(left < viewport._left || right > viewport._right || top < viewport._top || bottom > viewport._bottom)
    	{
    		return true;
    	}
    	return false;

    }
    
    public List__1<LabelCollisionPlacementPositions> setPreferredPlacements(List__1<LabelCollisionPlacementPositions> value)
    {
        this._preferredPlacements = value;
        return value;
    }
    
    public List__1<LabelCollisionPlacementPositions> getPreferredPlacements()
    {
        return this._preferredPlacements;
    }
    
    public void setLabelsMoved(CollisionManagerLabelsMovedEventHandler value)
    {
        this.labelsMoved = value;
    }
    
    public CollisionManagerLabelsMovedEventHandler getLabelsMoved()
    {
        return this.labelsMoved;
    }
    
    /**
     * Invoked when an annealing run ends, either by spending its step budget or by reaching zero
     * overlaps; null is allowed.
     */
    public Action setFinished(Action value)
    {
        this._finished = value;
        return value;
    }
    
    public Action getFinished()
    {
        return this._finished;
    }
    
    private QuadTree setTree(QuadTree value)
    {
        this._tree = value;
        return value;
    }
    
    private QuadTree getTree()
    {
        return this._tree;
    }
    
    private LabelCollisionManagerCollisionMode setMode(LabelCollisionManagerCollisionMode value)
    {
        this._mode = value;
        return value;
    }
    
    public LabelCollisionManagerCollisionMode getMode()
    {
        return this._mode;
    }
    
    private IExecutionContext setExecution(IExecutionContext value)
    {
        this._execution = value;
        return value;
    }
    
    private IExecutionContext getExecution()
    {
        return this._execution;
    }
    
    private List__1<LabelCollisionPlacementPositions> setAllPositions(List__1<LabelCollisionPlacementPositions> value)
    {
        this._allPositions = value;
        return value;
    }
    
    public List__1<LabelCollisionPlacementPositions> getAllPositions()
    {
        return this._allPositions;
    }
    
    private double setPositionPadding(double value)
    {
        this._positionPadding = value;
        return value;
    }
    
    public double getPositionPadding()
    {
        return this._positionPadding;
    }
    
    private int setAnnealingStepCount(int value)
    {
        this._annealingStepCount = value;
        return value;
    }
    
    public int getAnnealingStepCount()
    {
        return this._annealingStepCount;
    }
    
    private int setAnnealingMilliseconds(int value)
    {
        this._annealingMilliseconds = value;
        return value;
    }
    
    public int getAnnealingMilliseconds()
    {
        return this._annealingMilliseconds;
    }
    
    private Rect setViewport(Rect value)
    {
        this._viewport = value;
        return value;
    }
    
    public Rect getViewport()
    {
        return this._viewport;
    }
    
    private double setWidth(double value)
    {
        this._width = value;
        return value;
    }
    
    public double getWidth()
    {
        return this._width;
    }
    
    private double setHeight(double value)
    {
        this._height = value;
        return value;
    }
    
    public double getHeight()
    {
        return this._height;
    }
    
    private void moveBox(QuadTreeBoundingBox box, double x, double y, double halfWidth, double halfHeight)
    {
        this.doMoveBox(box, x, y, halfWidth, halfHeight);
    }
    
    /**
     * The box leaves the tree while its bounds change and is reinserted after, so the tree never
     * holds it under bounds it no longer has.
     */
    private void doMoveBox(QuadTreeBoundingBox box, double x, double y, double halfWidth, double halfHeight)
    {
        this.getTree().remove(box);
        box.centerX = x;
        box.centerY = y;
        box.halfWidth = halfWidth;
        box.halfHeight = halfHeight;
        this.getTree().insert(box);
    }
    
    public void removeBox(QuadTreeBoundingBox box)
    {
        this.getTree().remove(box);
    }
    
    /**
     * Appends the label and, only when it has no target box yet, creates one from its target
     * fields and inserts it; a label arriving with a target box keeps it without it being inserted
     * here. No label box is made until the next collision step.
     */
    public void addLabel(LabelCollisionInfo info)
    {
        this._labelCount = this._labelCount + 1;
        this._labels.addLast(info);
        // The node is kept on the label so removeLabel can unlink it directly.
        info.setLabelNode(this._labels.getLast());
        
        if (info.getTargetBox() == null)
        {
            info.setTargetBox(new QuadTreeBoundingBox());
            info.getTargetBox().centerX = info.getTargetX();
            info.getTargetBox().centerY = info.getTargetY();
            info.getTargetBox().halfWidth = info.getTargetHalfWidth();
            info.getTargetBox().halfHeight = info.getTargetHalfHeight();
            info.getTargetBox().data = info;
            this.getTree().insert(info.getTargetBox());
        }
    }
    
    /**
     * Removes both of the label's boxes from the tree and unlinks it from the list, clearing each
     * reference so a second call skips those steps; _labelCount still drops by one on every call.
     */
    public void removeLabel(LabelCollisionInfo info)
    {
        if (info.getTargetBox() != null)
        {
            this.getTree().remove(info.getTargetBox());
            info.setTargetBox(null);
        }
        
        if (info.getActualLabelBox() != null)
        {
            this.getTree().remove(info.getActualLabelBox());
            info.setActualLabelBox(null);
        }
        
        if (info.getLabelNode() != null)
        {
            this._labels.remove(info.getLabelNode());
            info.setLabelNode(null);
        }
        
        this._labelCount = this._labelCount - 1;
    }
    
    /**
     * Rebuilds the target box from the label's current target fields and carries the label box
     * along. When both boxes existed, the label keeps its offset from the target: a label 12 above
     * its target stays 12 above the new spot. When the target box was missing, the label box is
     * rebuilt by tryPosition at its stored position, allowed to leave the viewport.
     */
    public void moveTarget(LabelCollisionInfo info)
    {
        // Nothing to do when the target box already sits at the target center; a size change alone
        // does not get past this check.
        if (info.getTargetBox() != null && info.getTargetBox().centerX == info.getTargetX() && info.getTargetBox().centerY == info.getTargetY())
        {
            return;
        }
        
        if (info.getTargetBox() != null)
        {
            this.getTree().remove(info.getTargetBox());
        }
        
        // NaN marks that no offset could be measured, which selects the tryPosition branch below.
        double diffx = Double.NaN;
        double diffy = Double.NaN;
        if (info.getTargetBox() == null)
        {
            info.setTargetBox(new QuadTreeBoundingBox());
            info.getTargetBox().data = info;
        }
        else if (info.getActualLabelBox() != null)
        {
            // Offset from the old target center, read before the target box is updated below.
            diffx = info.getActualLabelBox().centerX - info.getTargetBox().centerX;
            diffy = info.getActualLabelBox().centerY - info.getTargetBox().centerY;
        }
        
        info.getTargetBox().centerX = info.getTargetX();
        info.getTargetBox().centerY = info.getTargetY();
        info.getTargetBox().halfWidth = info.getTargetHalfWidth();
        info.getTargetBox().halfHeight = info.getTargetHalfHeight();
        this.getTree().insert(info.getTargetBox());
        
        // The old label box is replaced by a new object rather than moved, so references to the
        // previous box no longer track the label.
        if (info.getActualLabelBox() != null)
        {
            this.getTree().remove(info.getActualLabelBox());
            
            if (!Double.isNaN(diffx))
            {
                info.setActualLabelBox(new QuadTreeBoundingBox());
                info.getActualLabelBox().centerX = info.getTargetBox().centerX + diffx;
                info.getActualLabelBox().centerY = info.getTargetBox().centerY + diffy;
                info.getActualLabelBox().data = info;
                info.getActualLabelBox().halfWidth = info.getLabelHalfWidth();
                info.getActualLabelBox().halfHeight = info.getLabelHalfHeight();
                info.setActualCenterX(info.getActualLabelBox().centerX);
                info.setActualCenterY(info.getActualLabelBox().centerY);
                this.getTree().insert(info.getActualLabelBox());
            }
            else
            {
                // allowNegative true means tryPosition returns a box here, so the center reads
                // below never see null.
                info.setActualLabelBox(this.tryPosition(info, info.getActualPosition(), 0, 0, true));
                info.setActualCenterX(info.getActualLabelBox().centerX);
                info.setActualCenterY(info.getActualLabelBox().centerY);
                this.getTree().insert(info.getActualLabelBox());
            }
        }
    }
    
    /**
     * Requires an existing label box; it is refiled in the tree at the label's stored actual
     * center and current label size, without any collision scoring.
     */
    public void moveLabel(LabelCollisionInfo info)
    {
        this.getTree().remove(info.getActualLabelBox());
        info.getActualLabelBox().centerX = info.getActualCenterX();
        info.getActualLabelBox().centerY = info.getActualCenterY();
        info.getActualLabelBox().halfWidth = info.getLabelHalfWidth();
        info.getActualLabelBox().halfHeight = info.getLabelHalfHeight();
        this.getTree().insert(info.getActualLabelBox());
    }
    
    /**
     * Starts a fresh placement run: all label boxes leave the tree, labels that had a box lose
     * their collidesWith entries, the overlap count and step counter reset, and the first step
     * runs at once on the calling thread.
     */
    public void startCollision()
    {
        this._stepCancelled = false;
        for (LinkedListNode__1 node = this._labels.getFirst(); node != null; node = node.next)
        {
            LabelCollisionInfo info = (LabelCollisionInfo)node.getValue();
            if (info.getActualLabelBox() != null)
            {
                this.getTree().remove(info.getActualLabelBox());
                info.setActualLabelBox(null);
                
                if (info.getCollidesWith() != null)
                {
                    info.getCollidesWith().clear();
                }
            }
        }
        
        this._overlappingCount = 0;
        
        this._currentStep = 0;
        this._initialTemp = 0.4;
        this._temp = 0.4;
        // Budget scales with both settings, assuming batches 150 ms apart: 1500 ms and 10 steps
        // per batch give ceil(1500 / 150 * 10) = 100 steps.
        this._totalSteps = (int)Math.ceil((this.getAnnealingMilliseconds() / 150.0) * this.getAnnealingStepCount());
        
        this.collisionStep();
    }
    
    public void clearMovedLabelsCache()
    {
        this._movedLabels.clear();
    }
    
    /**
     * Takes effect when the next queued step fires; a batch already running completes first.
     */
    public void cancel()
    {
        this._stepCancelled = true;
    }
    
    /**
     * The queued flag is cleared before the cancel check, so after a cancelled step a later batch
     * may queue again.
     */
    private void doCollisionStep()
    {
        this._stepQueued = false;
        if (this._stepCancelled)
        {
            return;
        }
        
        this.collisionStep();
    }
    
    /**
     * One batch of work. Unplaced labels get a position first; then annealing mode runs
     * getAnnealingStepCount moves, reports moved labels and either queues the next batch or
     * reports completion, while greedy mode discards all label boxes and places every label again
     * from force vectors. Any other mode only does the initial placement and the report.
     */
    private void collisionStep()
    {
        // Each batch reports only its own changes, so the list is emptied at the start.
        this._movedLabels.clear();
        this.placeUnplaced(false);
        if (this.getMode() == LabelCollisionManagerCollisionMode.SIMULATED_ANNEALING)
        {
            for (int s = 0; s < this.getAnnealingStepCount(); s++)
            {
                // Linear cooling over the budget: with 100 total steps, step 50 runs at 0.4 * 50 /
                // 100 = 0.2.
                this._temp = this._initialTemp * (this._totalSteps - this._currentStep) / this._totalSteps;
                this.doAnnealingStep();
                this._currentStep = this._currentStep + 1;
                // After the budget is spent, finished fires and the batch returns without calling
                // labelsMoved or queueing more work; with a budget of 100 and 10 moves per batch
                // this happens on the first move of the eleventh batch.
                if (this._currentStep > this._totalSteps)
                {
                    if (this.getFinished() != null)
                    {
                        this.getFinished().invoke();
                    }
                    
                    return;
                }
            }
            
            if (this.getLabelsMoved() != null)
            {
                this.getLabelsMoved().invoke(this._movedLabels);
            }
            
            // Another batch is queued only while some overlap remains; zero overlaps ends the run
            // early through finished.
            if (this._overlappingCount > 0)
            {
                if (!this._stepQueued)
                {
                    this._stepQueued = true;
                    // The 150 ms delay matches the 150.0 divisor in startCollision, so the step
                    // budget roughly spans the configured milliseconds.
                    this.getExecution().executeDelayed(new ExecutionContextExecuteCallback(this, "Lorvotor.LabelCollisionManager.DoCollisionStep") {
                        public void invoke()
                        {
                            LabelCollisionManager.this.doCollisionStep();
                        }
                    }, 150);
                }
            }
            else if (this.getFinished() != null)
            {
                this.getFinished().invoke();
            }
        }
        else
        {
            // Greedy mode ignores the annealing budget; labels placed by the call above are
            // removed again, with collision state and the overlap count reset, so
            // placeUnplaced(true) can place all of them from force vectors.
            if (this.getMode() == LabelCollisionManagerCollisionMode.GREEDY_CENTER_OF_MASS)
            {
                LinkedListNode__1 node = this._labels.getFirst();
                // Center of mass is refreshed while label boxes are still in the tree, before they
                // are removed below.
                this.getTree().updateCenterOfMass();
                while (node != null)
                {
                    LabelCollisionInfo info = (LabelCollisionInfo)node.getValue();
                    if (info.getActualLabelBox() != null)
                    {
                        this.getTree().remove(info.getActualLabelBox());
                        info.setActualLabelBox(null);
                        info.setColliding(false);
                        info.setCollidesWith(null);
                    }
                    
                    node = node.next;
                }
                
                this._overlappingCount = 0;
                this.placeUnplaced(true);
            }
            
            if (this.getLabelsMoved() != null)
            {
                this.getLabelsMoved().invoke(this._movedLabels);
            }
        }
    }
    
    /**
     * Makes one Metropolis-style move: one random label gets a random other preferred position,
     * the score is compared with the score before the move, and a worse state is kept only by
     * chance. Only the picked label changes; the loop just walks the list to reach it.
     */
    private void doAnnealingStep()
    {
        // Rounding makes the end indices half as likely: with 3 labels, draws below 0.25 pick 0,
        // 0.25 to 0.75 pick 1 and the rest pick 2. With no labels the list is empty and the loop
        // does nothing.
        int labelRandomIndex = (int)Math.round((this._labelCount - 1) * this._rand.nextDouble());
        LinkedListNode__1 node = this._labels.getFirst();
        
        boolean acceptNewState = false;
        // Score before the move; passing null in count mode just reads _overlappingCount without
        // changing any links.
        double precheckScore = this.getScore(null);
        int index = 0;
        double nx = 0;
        double ny = 0;
        while (node != null)
        {
            LabelCollisionInfo info = (LabelCollisionInfo)node.getValue();
            // Shift amounts are redrawn for every label walked past, so the picked label uses the
            // values drawn on its own iteration.
            if (this._allowLabelShifting)
            {
                nx = this._rand.nextDouble() * (info.getLabelHalfWidth() * 2);
                ny = this._rand.nextDouble() * (info.getLabelHalfHeight() * 2);
            }
            
            if (index == labelRandomIndex)
            {
                // Drawn the same way as the label index, so the first and last preferred positions
                // are half as likely as the others.
                int pos = (int)Math.round((this.getPreferredPlacements().getCount() - 1) * this._rand.nextDouble());
                // pick a position other than the current one, when there is another one
                while (this.getPreferredPlacements().getCount() > 1 && this.getPreferredPlacements().inner[pos] == info.getActualPosition())
                {
                    pos = (int)Math.round((this.getPreferredPlacements().getCount() - 1) * this._rand.nextDouble());
                }
                
                QuadTreeBoundingBox oldBox = info.getActualLabelBox();
                QuadTreeBoundingBox newLabelBox = this.tryPosition(info, this.getPreferredPlacements().inner[pos], nx, ny, false);
                // Up to 60 retries for a box inside the viewport; from the thirtieth on the random
                // shift is dropped, since a shift only moves the label further out. Retries may
                // land on the current position again.
                int tries = 0;
                while (newLabelBox == null)
                {
                    if(tries >= 30)
                    {
                        nx = 0;
                        ny = 0;
                    }
                    if (tries >= 60)
                    {
                        break;
                    }
                    
                    pos = (int)Math.round((this.getPreferredPlacements().getCount() - 1) * this._rand.nextDouble());
                    newLabelBox = this.tryPosition(info, this.getPreferredPlacements().inner[pos], nx, ny, false);
                    tries++;
                }
                
                // The old box leaves the tree before scoring, so the new box is measured without
                // its predecessor.
                info.setActualLabelBox(newLabelBox);
                if (oldBox != null)
                {
                    this.getTree().remove(oldBox);
                }
                
                // When no position fits, the label ends the step with no box at all, is marked not
                // colliding and is reported moved; the next batch's placeUnplaced call gives it a
                // box again.
                if (newLabelBox != null)
                {
                    this.getTree().insert(newLabelBox);
                    
                    // In count mode, rescoring updates the label's collision links for the new
                    // box, so finalScore is the overlap count after the move.
                    double finalScore = this.getScore(info);
                    acceptNewState = finalScore < precheckScore;
                    if (!acceptNewState)
                    {
                        // a worse state is still accepted with a chance that shrinks as the temperature drops
                        double e = Math.exp(-(finalScore - precheckScore) / this._temp);
                        // For a score rise of 1 at temperature 0.4 the chance is exp(-2.5), about
                        // 0.08; at 0.2 it drops to exp(-5), about 0.007.
                        if (this._rand.nextDouble() < e)
                        {
                            acceptNewState = true;
                        }
                    }
                    
                    // On rejection the old box is restored. A label that had no box keeps the new
                    // one even when the move is rejected.
                    if (!acceptNewState && oldBox != null)
                    {
                        this.getTree().remove(newLabelBox);
                        this.getTree().insert(oldBox);
                        info.setActualLabelBox(oldBox);
                        if (!this._useOverlapAmount)
                        {
                            // Scoring again for the restored box rebuilds the links and count
                            // changed by the rejected trial.
                            this.getScore(info);
                        }
                        
                        return;
                    }
                    
                    // The accepted move is committed: stored position and center follow the box
                    // and the label is reported.
                    info.setActualPosition(this.getPreferredPlacements().inner[pos]);
                    info.setActualCenterX(info.getActualLabelBox().centerX);
                    info.setActualCenterY(info.getActualLabelBox().centerY);
                    this._movedLabels.add(info);
                }
                else
                {
                    if (!this._useOverlapAmount)
                    {
                        this.getScore(info);
                    }
                    
                    info.setColliding(false);
                    this._movedLabels.add(info);
                }
                
                return;
            }
            
            node = node.next;
            index++;
        }
    }
    
    /**
     * In area mode returns the total intersection area of every placed label with the boxes around
     * it, recomputing each label's colliding flag; a pair overlapping both ways is counted from
     * each side. In count mode it updates only info's collidesWith links, in both directions, and
     * returns _overlappingCount; with null info the count is returned unchanged, and a label
     * without a box is only marked not colliding.
     */
    private double getScore(LabelCollisionInfo info)
    {
        if (this._useOverlapAmount)
        {
            double score = 0;
            for (LinkedListNode__1 node = this._labels.getFirst(); node != null; node = node.next)
            {
                LabelCollisionInfo current = (LabelCollisionInfo)node.getValue();
                boolean oldColliding = current.getColliding();
                current.setColliding(false);
                if (current.getActualLabelBox() != null)
                {
                    List__1<QuadTreeNode> nodes = this.getTree().findLeaves(current.getActualLabelBox());
                    for (int n = 0; n < nodes.getCount(); n++)
                    {
                        QuadTreeNode qtn = nodes.inner[n];
                        LinkedListNode__1 lln = qtn.points.getFirst();
                        while (lln != null)
                        {
                            QuadTreeBoundingBox box = (QuadTreeBoundingBox)lln.getValue();
                            // Skips the label's own boxes, target included, so a label never
                            // collides with itself.
                            if (box.data == current)
                            {
                                lln = lln.next;
                                continue;
                            }
                            
                            if (current.getActualLabelBox().intersect(box))
                            {
                                current.setColliding(true);
                                score += current.getActualLabelBox().insersectionArea(box);
                            }
                            
                            lln = lln.next;
                        }
                    }
                    
                    if (current.getColliding() != oldColliding)
                    {
                        // Labels whose flag flipped are added to the moved list so listeners see
                        // the change.
                        this._movedLabels.add(current);
                    }
                }
            }
            
            return score;
        }
        else if (info != null)
        {
            // oldSet and oldSet2 start as the prior partners; oldSet2 is edited as links go and
            // come, so its emptiness shows when info itself enters or leaves the overlapping
            // state. newSet and add hold the partners found now, without duplicates.
            HashSet__1<LabelCollisionInfo> oldSet = new HashSet__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
            HashSet__1<LabelCollisionInfo> oldSet2 = new HashSet__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
            HashSet__1<LabelCollisionInfo> newSet = new HashSet__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
            List__1<LabelCollisionInfo> add = new List__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
            
            if (info.getCollidesWith() != null)
            {
                for (int i = 0; i < info.getCollidesWith().getCount(); i++)
                {
                    oldSet.add(info.getCollidesWith().inner[i]);
                    oldSet2.add(info.getCollidesWith().inner[i]);
                }
            }
            
            boolean oldColliding = info.getColliding();
            info.setColliding(false);
            if (info.getActualLabelBox() != null)
            {
                // First pass: any box, label or target of another label, that the label box
                // touches.
                List__1<QuadTreeNode> labelNodes = this.getTree().findLeaves(info.getActualLabelBox());
                QuadTreeNode qtn;
                for (int i = 0; i < labelNodes.getCount(); i++)
                {
                    qtn = labelNodes.inner[i];
                    LinkedListNode__1 lln = qtn.points.getFirst();
                    while (lln != null)
                    {
                        QuadTreeBoundingBox box = (QuadTreeBoundingBox)lln.getValue();
                        if (box.data == info)
                        {
                            lln = lln.next;
                            continue;
                        }
                        
                        if (info.getActualLabelBox().intersect(box))
                        {
                            if (!newSet.contains((LabelCollisionInfo)box.data))
                            {
                                info.setColliding(true);
                                newSet.add((LabelCollisionInfo)box.data);
                                add.add((LabelCollisionInfo)box.data);
                            }
                        }
                        
                        lln = lln.next;
                    }
                }
                
                // Second pass: the label's own target against other labels' boxes, skipping
                // target-to-target pairs, so overlapping targets alone never count as a collision.
                List__1<QuadTreeNode> targetNodes = this.getTree().findLeaves(info.getTargetBox());
                QuadTreeNode qtn1;
                for (int i = 0; i < targetNodes.getCount(); i++)
                {
                    qtn1 = targetNodes.inner[i];
                    LinkedListNode__1 lln = qtn1.points.getFirst();
                    while (lln != null)
                    {
                        QuadTreeBoundingBox box = (QuadTreeBoundingBox)lln.getValue();
                        if (box.data == info)
                        {
                            lln = lln.next;
                            continue;
                        }
                        
                        if (this.bothTargets(info.getTargetBox(), box))
                        {
                            lln = lln.next;
                            continue;
                        }
                        
                        if (info.getTargetBox().intersect(box))
                        {
                            if (!newSet.contains((LabelCollisionInfo)box.data))
                            {
                                info.setColliding(true);
                                newSet.add((LabelCollisionInfo)box.data);
                                add.add((LabelCollisionInfo)box.data);
                            }
                        }
                        
                        lln = lln.next;
                    }
                }
                
                if (info.getColliding() != oldColliding)
                {
                    this._movedLabels.add(info);
                }
                
                LabelCollisionInfo csib, c;
                if (info.getCollidesWith() != null)
                {
                    // Walks backward because removeAt shifts later entries down.
                    for (int i = info.getCollidesWith().getCount() - 1; i >= 0; i--)
                    {
                        if (!newSet.contains(info.getCollidesWith().inner[i]))
                        {
                            csib = info.getCollidesWith().inner[i];
                            boolean removedA = csib.getCollidesWith().remove(info);
                            info.getCollidesWith().removeAt(i);
                            // The partner leaves the overlapping count when this was its last
                            // link.
                            if (csib.getCollidesWith().getCount() == 0 && removedA)
                            {
                                this._overlappingCount--;
                            }
                            
                            // info itself leaves the count when its last old link is removed.
                            boolean removedB = oldSet2.remove(csib);
                            if (oldSet2.getCount() == 0 && removedB)
                            {
                                this._overlappingCount--;
                            }
                        }
                    }
                }
                
                // Links new partners both ways. Example: info had no partners and now touches A,
                // whose list is empty: info's set goes from empty to one (+1) and A's list from
                // empty to one (+1), raising the count by 2.
                for (int i = 0; i < add.getCount(); i++)
                {
                    c = add.inner[i];
                    if (!oldSet2.contains(c))
                    {
                        if (info.getCollidesWith() == null)
                        {
                            info.setCollidesWith(new List__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class)));
                        }
                        
                        info.getCollidesWith().add(c);
                        if (oldSet2.getCount() == 0)
                        {
                            this._overlappingCount++;
                        }
                        
                        oldSet2.add(c);
                        if (c.getCollidesWith() == null)
                        {
                            c.setCollidesWith(new List__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class)));
                        }
                        
                        if (c.getCollidesWith().getCount() == 0)
                        {
                            this._overlappingCount++;
                        }
                        
                        c.getCollidesWith().add(info);
                    }
                }
            }
        }
        
        return this._overlappingCount;
    }
    
    /**
     * True only when each box is its own label's target box, which lets collision checks ignore
     * target-on-target overlap.
     */
    private boolean bothTargets(QuadTreeBoundingBox a, QuadTreeBoundingBox b)
    {
        return ((LabelCollisionInfo)a.data).getTargetBox() == a && ((LabelCollisionInfo)b.data).getTargetBox() == b;
    }
    
    /**
     * Returns the tracked count without recomputing it; getCurrentCollisionCount recounts from the
     * tree instead.
     */
    public int getCollisionsCount()
    {
        return this._overlappingCount;
    }
    
    public String setCollisionChannel(String value)
    {
        this._collisionChannel = value;
        return value;
    }
    
    public String getCollisionChannel()
    {
        return this._collisionChannel;
    }
    
    public Object setOwner(Object value)
    {
        this._owner = value;
        return value;
    }
    
    public Object getOwner()
    {
        return this._owner;
    }
    
    /**
     * Builds a new tree at the new size with the old tree's maxDepth and capacity, refiles every
     * target box and any placed label box, then swaps it in; labels are not re-placed, even if
     * they now cross the new viewport.
     */
    public void resize(double width, double height, Rect viewport)
    {
        this.setViewport(viewport);
        QuadTree tree = new QuadTree(width, height, this.getTree().maxDepth, this.getTree().capacity);
        for (LinkedListNode__1 node = this._labels.getFirst(); node != null; node = node.next)
        {
            LabelCollisionInfo info = (LabelCollisionInfo)node.getValue();
            // Each listed label is expected to have a target box, which addLabel ensures.
            tree.insert(info.getTargetBox());
            if (info.getActualLabelBox() != null)
            {
                tree.insert(info.getActualLabelBox());
            }
        }
        
        this.setTree(tree);
        this.setWidth(width);
        this.setHeight(height);
    }
    
    /**
     * Returns true at the first placed label crossing the viewport edge. Colliding flags are
     * cleared on each label walked past, so labels after the first hit keep their old flags.
     */
    public boolean hasBoundaryCollisions()
    {
        LabelCollisionInfo info;
        for(LinkedListNode__1 node = this._labels.getFirst(); node != null; node = node.next) 
        {
            info = (LabelCollisionInfo)node.getValue();
            info.setColliding(false);
            
            if(info.getActualLabelBox() != null && this.collidesWithEdge(info.getActualLabelBox()))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * True when some label crossing the edge has at least one preferred position that fits in the
     * viewport; overlaps with other boxes are not considered, and nothing is moved.
     */
    public boolean boundaryCollisionsHavePotentialResolution()
    {
        LabelCollisionInfo info;
        QuadTreeBoundingBox labelBox;
        LinkedListNode__1 node = this._labels.getFirst();
        List__1<LabelCollisionPlacementPositions> preferredPlacements = this.getPreferredPlacements();
        while(node != null)
        {
            info = (LabelCollisionInfo)node.getValue();
            
            if(info.getActualLabelBox() != null && this.collidesWithEdge(info.getActualLabelBox()))
            {
                for (int i = 0; i < preferredPlacements.getCount(); i++)
                {
                    labelBox = this.tryPosition(info, preferredPlacements.inner[i], 0.0, 0.0, false);
                    if (labelBox != null)
                    {
                        return true;
                    }
                }
            }
            
            node = node.next;
        }
        
        return false;
    }
    
    /**
     * Recounts colliding labels straight from the tree, ignoring collidesWith links. Flags are
     * reset first; a target overlapping another label's box, or a label box overlapping any other
     * label's box or target, marks both labels. If A's label box covers B's target and nothing
     * else overlaps, A and B are flagged and the result is 2.
     */
    public int getCurrentCollisionCount()
    {
        for (LinkedListNode__1 node = this._labels.getFirst(); node != null; node = node.next)
        {
            ((LabelCollisionInfo)node.getValue()).setColliding(false);
        }
        
        for (LinkedListNode__1 n = this._labels.getFirst(); n != null; n = n.next)
        {
            LabelCollisionInfo current = (LabelCollisionInfo)n.getValue();
            QuadTreeBoundingBox box = current.getActualLabelBox();
            QuadTreeBoundingBox targetBox = current.getTargetBox();
            
            List__1<QuadTreeNode> labelNodes = this.getTree().findLeaves(targetBox);
            for (int l = 0; l < labelNodes.getCount(); l++)
            {
                QuadTreeNode qtn = labelNodes.inner[l];
                LinkedListNode__1 lln = qtn.points.getFirst();
                while (lln != null)
                {
                    QuadTreeBoundingBox bb = (QuadTreeBoundingBox)lln.getValue();
                    // Target pairs are skipped, so two overlapping targets alone flag nothing.
                    if (this.bothTargets(targetBox, bb))
                    {
                        lln = lln.next;
                        continue;
                    }
                    
                    if (targetBox.intersect(bb))
                    {
                        LabelCollisionInfo q = (LabelCollisionInfo)bb.data;
                        if (q != current)
                        {
                            q.setColliding(true);
                            current.setColliding(true);
                        }
                    }
                    
                    lln = lln.next;
                }
            }
            
            // Returns -1 as soon as a label without a label box is reached; flags set so far stay
            // as they are.
            if (box == null)
            {
                return -1;
            }
            
            List__1<QuadTreeNode> boxNodes = this.getTree().findLeaves(box);
            QuadTreeNode qtn1;
            for (int i = 0; i < boxNodes.getCount(); i++)
            {
                qtn1 = boxNodes.inner[i];
                for (LinkedListNode__1 lln = qtn1.points.getFirst(); lln != null; lln = lln.next)
                {
                    // Only the q != current test filters here, so a label box over its own target
                    // is ignored while one over another label's target counts.
                    if (box.intersect((QuadTreeBoundingBox)lln.getValue()))
                    {
                        LabelCollisionInfo q = (LabelCollisionInfo)((QuadTreeBoundingBox)lln.getValue()).data;
                        if (q != current)
                        {
                            q.setColliding(true);
                            current.setColliding(true);
                        }
                    }
                }
            }
        }
        
        int count = 0;
        for (LinkedListNode__1 node2 = this._labels.getFirst(); node2 != null; node2 = node2.next)
        {
            if (((LabelCollisionInfo)node2.getValue()).getColliding())
            {
                count++;
            }
        }
        
        return count;
    }
    
    /**
     * Gives a label box to each label without one, or to every label when forceNew is set. Forced
     * placement tries the positions facing the tree's force vector at the target and takes the
     * first that fits the viewport and touches no box at all; otherwise findOptimisticPosition
     * picks the first free preferred position or the least-overlapping one, and as a last resort
     * one that may leave the viewport.
     */
    private void placeUnplaced(boolean forceNew)
    {
        for (LinkedListNode__1 node = this._labels.getFirst(); node != null; node = node.next)
        {
            LabelCollisionInfo info = (LabelCollisionInfo)node.getValue();
            if (info.getActualLabelBox() == null || forceNew)
            {
                LabelCollisionPlacementPositions[] forcePositions = null;
                boolean placed = false;
                if (forceNew)
                {
                    QuadTreeForceVector forceVector = this.getTree().getForceVectorForPoint(info.getTargetX(), info.getTargetY(), 1.5);
                    // May be null when overrides allow none of the three positions, which skips
                    // straight to the fallback.
                    forcePositions = this.getPlacementIndicesForForceVector(forceVector);
                    if (forcePositions != null)
                    {
                        for (int f = 0; f < forcePositions.length; f++)
                        {
                            LabelCollisionPlacementPositions fp = forcePositions[f];
                            QuadTreeBoundingBox labelBox = this.tryPosition(info, fp, 0.0, 0.0, false);
                            if (labelBox != null)
                            {
                                List__1<QuadTreeNode> nodes = this.getTree().findLeaves(labelBox);
                                placed = true;
                                for (int i = 0; i < nodes.getCount(); i++)
                                {
                                    for (LinkedListNode__1 lln = nodes.inner[i].points.getFirst(); lln != null; lln = lln.next)
                                    {
                                        // Any intersection, even with the label's own target,
                                        // rejects the candidate; the break leaves only this leaf's
                                        // scan, with placed already false.
                                        if (labelBox.intersect((QuadTreeBoundingBox)lln.getValue()))
                                        {
                                            placed = false;
                                            break;
                                        }
                                    }
                                }
                                
                                if (placed)
                                {
                                    info.setActualLabelBox(labelBox);
                                    info.setActualPosition(fp);
                                    info.setActualCenterX(info.getActualLabelBox().centerX);
                                    info.setActualCenterY(info.getActualLabelBox().centerY);
                                    this.getTree().insert(info.getActualLabelBox());
                                    this._movedLabels.add(info);
                                    break;
                                }
                            }
                        }
                    }
                }
                
                // The fallback keeps the viewport limit; on failure it can still leave a
                // least-overlapping box on the label.
                if (!placed)
                {
                    placed = this.findOptimisticPosition(info, false);
                }
                
                // Only when no position fit inside the viewport is the label placed with the edge
                // allowed to be crossed; a least-overlap box from the previous call is kept.
                if (!placed)
                {
                    if (info.getActualLabelBox() == null)
                    {
                        this.findOptimisticPosition(info, true);
                    }
                }
            }
        }
    }
    
    /**
     * Tries each preferred position in order and takes the first whose box is in bounds and whose
     * box and the label's target both avoid other labels' boxes, returning true. Otherwise it
     * places the label at the position with the smallest total intersection area, records the new
     * collision links in count mode and returns false. With negative set, every position yields a
     * box, so a box is always set.
     */
    public boolean findOptimisticPosition(LabelCollisionInfo info, boolean negative)
    {
        List__1<LabelCollisionPlacementPositions> preferredPlacements = this.getPreferredPlacements();
        List__1<LabelCollisionInfo> collidesWithAdd = null;
        QuadTreeBoundingBox bb;
        double maxOverlap = Double.POSITIVE_INFINITY;
        int maxOverlapIndex = 0;
        QuadTreeBoundingBox box = null;
        boolean placed = false;
        for (int i = 0; i < preferredPlacements.getCount(); i++)
        {
            bb = this.tryPosition(info, preferredPlacements.inner[i], 0, 0, negative);
            if(bb != null)
            {
                // checkCollision skips the label's own boxes, so this only finds other labels'
                // boxes and targets.
                boolean intersectsTarget = this.checkCollision(bb, info);
                QuadTreeBoundingBox t = info.getTargetBox();
                // A label without a target box gets one here, inserted into the tree and stored,
                // so it counts in later checks.
                if(t == null)
                {
                    t = new QuadTreeBoundingBox();
                    t.data = info;
                    t.centerX = info.getTargetX();
                    t.centerY = info.getTargetY();
                    t.halfWidth = info.getTargetHalfWidth();
                    t.halfHeight = info.getTargetHalfHeight();
                    this.getTree().insert(t);
                    info.setTargetBox(t);
                }
                
                // The target check does not depend on the candidate, so it gives the same answer
                // for every position tried; a target already overlapped makes this whole first
                // pass fail.
                boolean intersectsOwnTarget = this.checkCollision(t, info);
                if(!intersectsTarget && !intersectsOwnTarget)
                {
                    placed = true;
                }
                else
                {
                    placed = false;
                }
                
                if(placed)
                {
                    info.setActualLabelBox(bb);
                    info.setActualPosition(preferredPlacements.inner[i]);
                    info.setActualCenterX(info.getActualLabelBox().centerX);
                    info.setActualCenterY(info.getActualLabelBox().centerY);
                    this.getTree().insert(info.getActualLabelBox());
                    this._movedLabels.add(info);
                    break;
                }
            }
        }
        
        if(!placed)
        {
            // no free spot: take the position with the least overlap
            for (int i = 0; i < preferredPlacements.getCount(); i++)
            {
                // Per-position overlap total and, in count mode, the distinct labels touched by
                // the candidate or by the label's target.
                double total = 0;
                List__1<LabelCollisionInfo> collidesWithTemp = null;
                HashSet__1<LabelCollisionInfo> set = null;
                if(!this._useOverlapAmount)
                {
                    collidesWithTemp = new List__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
                    set = new HashSet__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class));
                }
                
                bb = this.tryPosition(info, preferredPlacements.inner[i], 0, 0, negative);
                if(bb != null)
                {
                    // Sums area against every box in the candidate's leaves, with no skip for the
                    // label's own target box.
                    List__1<QuadTreeNode> nodes = this.getTree().findLeaves(bb);
                    for (int t = 0; t < nodes.getCount(); t++)
                    {
                        for (LinkedListNode__1 node = nodes.inner[t].points.getFirst(); node != null; node = node.next)
                        {
                            QuadTreeBoundingBox n = (QuadTreeBoundingBox)node.getValue();
                            if(bb.intersect(n))
                            {
                                total += bb.insersectionArea(n);
                                if(!this._useOverlapAmount && !set.contains((LabelCollisionInfo)n.data))
                                {
                                    collidesWithTemp.add((LabelCollisionInfo)n.data);
                                    set.add((LabelCollisionInfo)n.data);
                                }
                            }
                        }
                    }
                    
                    // Here a missing target box is only built locally, not inserted or stored.
                    QuadTreeBoundingBox t = info.getTargetBox();
                    if(t == null)
                    {
                        t = new QuadTreeBoundingBox();
                        t.data = info;
                        t.centerX = info.getTargetX();
                        t.centerY = info.getTargetY();
                        t.halfWidth = info.getTargetHalfWidth();
                        t.halfHeight = info.getTargetHalfHeight();
                    }
                    
                    nodes = this.getTree().findLeaves(t);
                    for (int i1 = 0; i1 < nodes.getCount(); i1++)
                    {
                        LinkedListNode__1 node = nodes.inner[i1].points.getFirst();
                        while(node != null)
                        {
                            QuadTreeBoundingBox n = (QuadTreeBoundingBox)node.getValue();
                            if(((QuadTreeBoundingBox)node.getValue()).data == info)
                            {
                                node = node.next;
                                continue;
                            }
                            
                            if(this.bothTargets(t, n))
                            {
                                node = node.next;
                                continue;
                            }
                            
                            if(t.intersect(n))
                            {
                                if(!this._useOverlapAmount && !set.contains((LabelCollisionInfo)n.data))
                                {
                                    collidesWithTemp.add((LabelCollisionInfo)n.data);
                                    set.add((LabelCollisionInfo)n.data);
                                }
                            }
                            
                            node = node.next;
                        }
                    }
                    
                    // Strict comparison keeps the earliest of equally overlapping positions:
                    // totals 30, 10, 10 pick the second.
                    if(total < maxOverlap)
                    {
                        box = this.tryPosition(info, preferredPlacements.inner[i], 0, 0, negative);
                        if(box != null)
                        {
                            if(!this._useOverlapAmount)
                            {
                                collidesWithAdd = collidesWithTemp;
                                maxOverlapIndex = i;
                                maxOverlap = total;
                            }
                            else
                            {
                                maxOverlapIndex = i;
                                maxOverlap = total;
                            }
                        }
                    }
                }
            }
            
            // Rebuilds the winning box; if no candidate was recorded the index stays 0.
            box = this.tryPosition(info, preferredPlacements.inner[maxOverlapIndex], 0, 0, negative);
            info.setColliding(true);
            if(!this._useOverlapAmount)
            {
                // Old links are dropped first: info leaves the count once, and each partner whose
                // list becomes empty leaves it too; info's own list is left as is here.
                if(info.getCollidesWith() != null && info.getCollidesWith().getCount() > 0)
                {
                    this._overlappingCount--;
                    for (int i = info.getCollidesWith().getCount() - 1; i >= 0; i--)
                    {
                        LabelCollisionInfo csib = info.getCollidesWith().inner[i];
                        if(csib.getCollidesWith() != null)
                        {
                            csib.getCollidesWith().remove(info);
                            if(csib.getCollidesWith().getCount() == 0)
                            {
                                this._overlappingCount--;
                            }
                        }
                    }
                }
                
                // No position fit the viewport: the label gets no box, is marked not colliding and
                // reported, and the caller can retry with negative set.
                if(collidesWithAdd == null)
                {
                    info.setColliding(false);
                    this._movedLabels.add(info);
                    return false;
                }
                
                // The new partner list becomes info's list; info counts once if it is non-empty,
                // and each partner counts when its list goes from empty to one entry.
                info.setCollidesWith(collidesWithAdd);
                if(collidesWithAdd.getCount() > 0)
                {
                    this._overlappingCount++;
                }
                
                for (int i = 0; i < collidesWithAdd.getCount(); i++)
                {
                    LabelCollisionInfo c = collidesWithAdd.inner[i];
                    if(c.getCollidesWith() == null)
                    {
                        c.setCollidesWith(new List__1<LabelCollisionInfo>(new TypeInfo(LabelCollisionInfo.class)));
                    }
                    
                    // The contains check keeps a partner from listing info twice.
                    if(!c.getCollidesWith().contains(info))
                    {
                        if(c.getCollidesWith().getCount() == 0)
                        {
                            this._overlappingCount++;
                        }
                        
                        c.getCollidesWith().add(info);
                    }
                }
            }
            
            // Commits the least-overlap placement even though it collides; the method still
            // returns false.
            info.setActualLabelBox(box);
            info.setActualPosition(preferredPlacements.inner[maxOverlapIndex]);
            info.setActualCenterX(info.getActualLabelBox().centerX);
            info.setActualCenterY(info.getActualLabelBox().centerY);
            this.getTree().insert(info.getActualLabelBox());
            this._movedLabels.add(info);
        }
        
        return placed;
    }
    
    // true when the box overlaps a box that belongs to another label
    private boolean checkCollision(QuadTreeBoundingBox box, LabelCollisionInfo info)
    {
        // Stops at the first hit within a leaf, but the outer loop still visits the remaining
        // leaves; target-to-target pairs are ignored, and the tested box need not be in the tree.
        List__1<QuadTreeNode> nodes = this.getTree().findLeaves(box);
        
        boolean collides = false;
        for (int i = 0; i < nodes.getCount(); i++)
        {
            LinkedListNode__1 node = nodes.inner[i].points.getFirst();
            while (node != null)
            {
                if(((QuadTreeBoundingBox)node.getValue()).data == info)
                {
                    node = node.next;
                    continue;
                }
                
                QuadTreeBoundingBox n = (QuadTreeBoundingBox)node.getValue();
                if(this.bothTargets(box, n))
                {
                    node = node.next;
                    continue;
                }
                
                if(box.intersect(n))
                {
                    collides = true;
                    break;
                }
                
                node = node.next;
            }
        }
        
        return collides;
    }
    
    /**
     * Turns the force vector's direction into three neighbouring positions that include the one
     * the vector points toward, then, with overrides, drops any position not allowed. Because TOP
     * lowers y, y grows downward here, so 90 degrees selects the bottom trio.
     */
    private LabelCollisionPlacementPositions[] getPlacementIndicesForForceVector(QuadTreeForceVector vector)
    {
        LabelCollisionPlacementPositions[] positions = new LabelCollisionPlacementPositions[3];
        // Radians from getAngleTo are converted to degrees before the sector tests.
        double angle = GeometryUtil.simplifyAngle(GeometryUtil.getAngleTo(new Point(0, 0), new Point(vector.x, vector.y)) * 180.0 / Math.PI);
        // Sector bounds are inclusive on both ends, so a boundary angle matches two tests and the
        // later one wins: 22.5 degrees gives RIGHT, BOTTOM_RIGHT, BOTTOM.
        if((angle >= 0 && angle <= 22.5) || (angle >= 337.5 && angle <= 360))
        {
            positions[0] = LabelCollisionPlacementPositions.RIGHT;
            positions[1] = LabelCollisionPlacementPositions.TOP_RIGHT;
            positions[2] = LabelCollisionPlacementPositions.BOTTOM_RIGHT;
        }
        
        if(angle >= 22.5 && angle <= 67.5)
        {
            positions[0] = LabelCollisionPlacementPositions.RIGHT;
            positions[1] = LabelCollisionPlacementPositions.BOTTOM_RIGHT;
            positions[2] = LabelCollisionPlacementPositions.BOTTOM;
        }
        
        if(angle >= 67.5 && angle <= 112.5)
        {
            positions[0] = LabelCollisionPlacementPositions.BOTTOM_RIGHT;
            positions[1] = LabelCollisionPlacementPositions.BOTTOM;
            positions[2] = LabelCollisionPlacementPositions.BOTTOM_LEFT;
        }
        
        if(angle >= 112.5 && angle <= 157.5)
        {
            positions[0] = LabelCollisionPlacementPositions.BOTTOM;
            positions[1] = LabelCollisionPlacementPositions.BOTTOM_LEFT;
            positions[2] = LabelCollisionPlacementPositions.LEFT;
        }
        
        if(angle >= 157.5 && angle <= 202.5)
        {
            positions[0] = LabelCollisionPlacementPositions.BOTTOM_LEFT;
            positions[1] = LabelCollisionPlacementPositions.LEFT;
            positions[2] = LabelCollisionPlacementPositions.TOP_LEFT;
        }
        
        if(angle >= 202.5 && angle <= 247.5)
        {
            positions[0] = LabelCollisionPlacementPositions.LEFT;
            positions[1] = LabelCollisionPlacementPositions.TOP_LEFT;
            positions[2] = LabelCollisionPlacementPositions.TOP;
        }
        
        if(angle >= 247.5 && angle <= 292.5)
        {
            positions[0] = LabelCollisionPlacementPositions.TOP_LEFT;
            positions[1] = LabelCollisionPlacementPositions.TOP;
            positions[2] = LabelCollisionPlacementPositions.TOP_RIGHT;
        }
        
        if(angle >= 292.5 && angle <= 337.5)
        {
            positions[0] = LabelCollisionPlacementPositions.TOP;
            positions[1] = LabelCollisionPlacementPositions.TOP_RIGHT;
            positions[2] = LabelCollisionPlacementPositions.RIGHT;
        }

        // Keeps the allowed candidates in their sector order: with only TOP and LEFT allowed, 200
        // degrees (BOTTOM_LEFT, LEFT, TOP_LEFT) becomes just LEFT.
        if (this._hasPositionOverrides)
        {
            int count = 0;
            for (int index1 = 0; index1 < positions.length; index1++)
            {
                if (_allowedPositions[positions[index1].getValue()])
                {
                    count++;
                }
            }
            
            // null tells placeUnplaced to skip forced placement for this label.
            if (count == 0)
            {
                return null;
            }

            LabelCollisionPlacementPositions[] overridePositions = new LabelCollisionPlacementPositions[count];
            int index2 = 0;
            for (int index3 = 0; index3 < positions.length; index3++)
            {
                if(_allowedPositions[positions[index3].getValue()])
                {
                    overridePositions[index2] = positions[index3];
                    index2++;
                }
            }
            
            positions = overridePositions;
        }
        
        return positions;
    }
    
    /**
     * Finds a label whose placed box lies within 5 units of the point, using a 10 by 10 probe box;
     * target boxes are ignored. Returns null when nothing is hit.
     */
    public LabelCollisionInfo testHit(Point p, boolean noSearch)
    {
        QuadTreeBoundingBox box = new QuadTreeBoundingBox();
        box.centerX = p.getX();
        box.centerY = p.getY();
        box.halfWidth = 5.0;
        box.halfHeight = 5.0;
        QuadTreeBoundingBox hitResult = null;
        boolean hasHit = false;
        List__1<QuadTreeNode> nodes = this.getTree().findLeaves(box);
        for (int n = 0; n < nodes.getCount(); n++)
        {
            LinkedListNode__1 node = nodes.inner[n].points.getFirst();
            
            while(node != null)
            {
                QuadTreeBoundingBox b = (QuadTreeBoundingBox)node.getValue();
                if(((LabelCollisionInfo)b.data).getTargetBox() == b)
                {
                    node = node.next;
                    continue;
                }
                
                if(box.intersect(b))
                {
                    hasHit = true;
                    hitResult = b;
                    // The break ends only this leaf's scan, so a hit found in a later leaf
                    // replaces this one.
                    break;
                }
                
                node = node.next;
            }
        }
        
        if(hasHit)
        {
        	return (LabelCollisionInfo)hitResult.data;
        }
        else
        {
        	return null;
        }
    }
}
