package com.lorvotor.mobile.controls;

/**
 * A node is either a leaf holding points or an internal node with four children. Subdivision moves
 * all its points down, so internal nodes keep none.
 */
class QuadTreeNode
{
    public QuadTreeNode() {
        pointsCount = 0;
        depth = 0;
        centerOfMassX = 0;
        centerOfMassY = 0;
        mass = 0;
        points = new LinkedList__1<QuadTreeBoundingBox>(new TypeInfo(QuadTreeBoundingBox.class));
        children = new QuadTreeNode[ChildrenCount];
        box = new QuadTreeBoundingBox();
        for (int i = 0; i < ChildrenCount; i++)
        {
            children[i] = null;
        }
    }
    
    
    
    /** 
     
     @param queryBox  the bounding box to remove from the tree.
     @return true if a point was found and removed.
    */
    public boolean remove(QuadTreeBoundingBox queryBox)
    {
        // A box overlapping several quads is stored in each of them, so removal is tried in every
        // child. Each child returns early unless its bounds meet the box. In a leaf only the first
        // entry identical to the box is removed.
        if (!box.intersect(queryBox)) return false;
        
        if (getIsLeaf())
        {
            LinkedListNode__1<QuadTreeBoundingBox> curPoint = points.getFirst();
            while (curPoint != null)
            {
                if (curPoint.getValue() == queryBox)
                {
                    points.remove(curPoint);
                    pointsCount -= 1;
                    return true;
                }
                
                curPoint = curPoint.next;
            }
            
            return false;
        }
        
        getNW().remove (queryBox);
        getNE().remove (queryBox);
        getSW().remove (queryBox);
        getSE().remove (queryBox);
        return false;
    }
    
    /** 
     a quad tree node is a leaf if it has no children. Only leaves
 * can store points.
    */
    public boolean getIsLeaf()
    {
        // Children are set and cleared all four together by subDivide and checkEmpty.
        return getNW() == null && getNE() == null && getSW() == null && getSE() == null;
    }
    
    /** 
     
     @param next  the bounds to look for.
     @param ownerList  the list to fill with all the leaves found.
    */
    public void findLeaves(QuadTreeBoundingBox next, List__1<QuadTreeNode> ownerList)
    {
        if (box.intersect(next) == false) return;
        
        if (getIsLeaf() == true)
        {
            ownerList.add(this);
            return;
        }
        
        getNW().findLeaves(next, ownerList);
        getNE().findLeaves(next, ownerList);
        getSW().findLeaves(next, ownerList);
        getSE().findLeaves(next, ownerList);
        
        
    }
    
    /** 
     clean up empty nodes.  Run after query points have been updated.
    */
    public void checkEmpty()
    {
        // Children are cleaned first, so a parent whose children just collapsed into empty leaves
        // can collapse in the same pass.
        if (getNW() != null)
        {
            getNW().checkEmpty();
        }
        
        if (getNE() != null)
        {
            getNE().checkEmpty();
        }
        
        if (getSW() != null)
        {
            getSW().checkEmpty();
        }
        
        if (getSE() != null)
        {
            getSE().checkEmpty();
        }
        
        
        // Collapses only when all four children are empty leaves. One nonempty or split child
        // keeps this node split.
        if (!getIsLeaf() && getNW().getIsLeaf() && getNW().pointsCount == 0 && getNE().getIsLeaf() && getNE().pointsCount == 0 && getSW().getIsLeaf() && getSW().pointsCount == 0 && getSE().getIsLeaf() && getSE().pointsCount == 0)
        {
            setNW(null);
            setNE(null);
            setSW(null);
            setSE(null);
        }
        
    }
    
    /** 
     Insert a new point into the tree, either in this node, one of its descendants, or fail entirely if the point isn't intersecting this quad bounding box
     
     @param data The point data.  We will add its X/Y coordinates to the tree.
     @return true if the insert succeeded 
    */
    public boolean insert(QuadTreeBoundingBox data)
    {
        boolean success = false;
        // Touching edges count as intersecting, so a box on a quad border goes into both sides.
        if (box.intersect(data) == false) return false;
        
        
        if (getIsLeaf())
        {
            // if we are still below the capacity, let's put
            // this point in our  points collection.
            if (pointsCount < owner.capacity)
            {
                points.addLast(data);
                pointsCount++;
                return true;
            }
            
            // otherwise, sub divide this quad unless we reached max depth
            if (depth < owner.maxDepth)
            {
                // With capacity 0, every leaf below maxDepth splits on its first insert. After
                // splitting, control falls through and the new box is offered to all four
                // children.
                subDivide();
            }
            else
            {
                // if we can't subdivide, add the last point to our collection
                points.addLast(data);
                // At maxDepth a leaf grows past capacity without limit.
                pointsCount++;
                return true;
            }
            
        }
        
        // attempt to insert down into each possible quad
        success = getNW().insert(data);
        // The insert call comes first so every overlapping child receives the box. Putting success
        // first would short-circuit and skip the remaining children.
        success = getNE().insert(data) || success;
        success = getSW().insert(data) || success;
        success = getSE().insert(data) || success;
        
        return success;
    }
    
    /** 
     Divide the quad tree node into four subdivisions.
    */
    private void subDivide()
    {
        setNW(new QuadTreeNode());
        setNE(new QuadTreeNode());
        setSW(new QuadTreeNode());
        setSE(new QuadTreeNode());
        
        // halfWidth is used for both axes, which relies on the root being square so every node
        // stays square. Example: parent center (100, 100) with half 100 gives children of half 50,
        // NW at (50, 50) and SE at (150, 150).
        double newHW = box.halfWidth / 2;
            // move ourselves centers out towards NW, NE, SW, SE
        getNW().box.centerX = box.centerX - newHW;
        getNW().box.centerY = box.centerY - newHW;
        getNE().box.centerX = box.centerX + newHW;
        getNE().box.centerY = box.centerY - newHW;
        getSW().box.centerX = box.centerX - newHW;
        getSW().box.centerY = box.centerY + newHW;
        getSE().box.centerX = box.centerX + newHW;
        getSE().box.centerY = box.centerY + newHW;
        
        
        for (int i = 0; i < ChildrenCount; i++)
        {
            children[i].depth = depth + 1;
            children[i].box.halfWidth = newHW;
            children[i].box.halfHeight = newHW;
            // Children need the owner before the reinsert below, because insert reads capacity and
            // maxDepth through it.
            children[i].owner = owner;
        }
        
        LinkedListNode__1<QuadTreeBoundingBox> curPoint = points.getFirst();
        
        while (curPoint != null)
        {
            // send existing points down to sub-quads.
            // we won't re-add ourselves, because we've ceased being a leaf.
            QuadTreeBoundingBox dataPoint = curPoint.getValue();
            // A child may itself subdivide during this reinsert if the moved points exceed its
            // capacity.
            getNW().insert(dataPoint);
            getNE().insert(dataPoint);
            getSW().insert(dataPoint);
            getSE().insert(dataPoint);
            curPoint = curPoint.next;
        }
        
        // toss out our points, they've found new homes all the way down the chain.
        points.clear();
        pointsCount = 0;
    }
    
    
    /** 
     Drive from the leaves up through the nodes, accumulating and updating each
 * quad's center of mass.  Meant to become a force summarizing entity.
    */
    public void updateCenterOfMass()
    {
        
        // A box stored in several leaves adds its mass to each of them.
        if (getIsLeaf())
        {
            LinkedListNode__1<QuadTreeBoundingBox> curPoint = points.getFirst();
            double accumulatedX = 0;
            double accumulatedY = 0;
            while (curPoint != null)
            {
                accumulatedX += curPoint.getValue().centerX;
                accumulatedY += curPoint.getValue().centerY;
                curPoint = curPoint.next;
            }
            
            // if there are no points in this leaf, then there isn't a center of mass to accumulate
            if (pointsCount == 0)
            {
                centerOfMassX = 0;
                centerOfMassY = 0;
                mass = 0;
            }
            else
            {
                // quad's center of mass is the average of its points' X and Y values
                centerOfMassX = accumulatedX / pointsCount;
                centerOfMassY = accumulatedY / pointsCount;
                mass = pointsCount;
            }
            
            return;
        }
        
        
        // Post-order: children are computed first, then combined below.
        getNW().updateCenterOfMass();
        getSW().updateCenterOfMass();
        getNE().updateCenterOfMass();
        getSE().updateCenterOfMass();
        double totalMass = 0;
        double newCenterX = 0;
        double newCenterY = 0;
        for (int i = 0; i < ChildrenCount; i++)
        {
            // Example: a child of mass 2 at (10, 10) and one of mass 1 at (40, 10) give center
            // (20, 10) and mass 3.
            totalMass += children[i].mass;
            newCenterX += children[i].centerOfMassX * children[i].mass;
            newCenterY += children[i].centerOfMassY * children[i].mass;
        }
        
        // if we have total mass, use the new calculated X/Y.
        if (totalMass > 0)
        {
                // center of mass per child, weighted by their individual
            // weights and divided by their combined total weight.
            centerOfMassX = newCenterX / totalMass;
            centerOfMassY = newCenterY / totalMass;
        }
        
        // With zero total mass the previous center is kept, but mass 0 gives it no weight in the
        // parent.
        mass = totalMass;
    }
    
    /** 
     
     @param x 
     @param y 
     @param BHversion 
     @return 
    */
    public QuadTreeForceVector getForceVectorForPoint(double x, double y, double BHversion)
    {
        double distance = Math.sqrt(((x - centerOfMassX) * (x - centerOfMassX)) + ((y - centerOfMassY) * (y - centerOfMassY)));
        // Node width over distance. Example: width 100 at distance 400 gives 0.25, which is
        // summarized when BHversion exceeds 0.25.
        double theta = (box.halfWidth * 2) / distance;
        
        
        
        if (theta < BHversion || getIsLeaf())
        {
            // Points away from the center of mass with magnitude mass / distance. A query point
            // exactly on the center of mass gets no force from this node.
            double forcex = distance == 0 ? 0 : (x - centerOfMassX) * mass / (distance * distance);
            double forcey = distance == 0 ? 0 : ((y - centerOfMassY) * mass) / (distance * distance);
            QuadTreeForceVector vector = new QuadTreeForceVector();
            vector.x = forcex;
            vector.y = forcey;
            return vector;
        }
        
        
        
        double forceX = 0;
        double forceY = 0;
        // if not leaf and theta is too large, we'll want to sub divide.
        for (int i = 0; i < ChildrenCount; i++)
        {
            QuadTreeForceVector subForce = children[i].getForceVectorForPoint(x, y, BHversion);
            forceX += subForce.x;
            forceY += subForce.y;
        }
        
        QuadTreeForceVector retVal = new QuadTreeForceVector();
        retVal.x = forceX;
        retVal.y = forceY;
        return retVal;
    }
    
    
    
    
    /** 
     the tree this node belongs to.
    */
    public QuadTree owner;
    
    /** 
     record of how deep in the tree this node is.  A depth of zero means this node is the root.
    */
    public int depth;
    
    /**
         how many points this quad tree node contains.
     */
    public int pointsCount;
    
    /** 
     the cumulative center of mass calculation for this node.  driven by children
 * sum of centers of mass, or just yourself if you're a leaf.
    */
    public double centerOfMassX;
    
    public double centerOfMassY;
    
    public double mass;
    
    
    /** 
     the bounding box for this quad tree node.
    */
    public QuadTreeBoundingBox box;
    
    /**
         the points stored in this node.
    */
    public LinkedList__1<QuadTreeBoundingBox> points;
    
    public QuadTreeNode[] children;
    
    public static final int NWIndex = 0;
    
    public static final int NEIndex = 1;
    
    public static final int SWIndex = 2;
    
    public static final int SEIndex = 3;
    
    public static final int ChildrenCount = 4;
    
    /**
         Sets the NW node.
     
         @return The node.
     */
    public QuadTreeNode setNW(QuadTreeNode value)
    {
        children[NWIndex] = value;
        return value;
    }
    
    public QuadTreeNode getNW()
    {
        return children[NWIndex];
    }
    
    /**
         Sets the NE node.
     
         @return The node.
     */
    public QuadTreeNode setNE(QuadTreeNode value)
    {
        children[NEIndex] = value;
        return value;
    }
    
    public QuadTreeNode getNE()
    {
        return children[NEIndex];
    }
    
    /**
         Sets the SW node.
     
         @return The node.
     */
    public QuadTreeNode setSW(QuadTreeNode value)
    {
        children[SWIndex] = value;
        return value;
    }
    
    public QuadTreeNode getSW()
    {
        return children[SWIndex];
    }
    
    /**
         Sets the SE node.
     
         @return The node.
     */
    public QuadTreeNode setSE(QuadTreeNode value)
    {
        children[SEIndex] = value;
        return value;
    }
    
    public QuadTreeNode getSE()
    {
        return children[SEIndex];
    }
}
