package com.lorvotor.mobile.controls;

/** 
 representation of a quad tree 
*/
class QuadTree
{
    /**
     * The root is the only node built here. Every other node comes from subdivision, shares this
     * tree as owner, and reads capacity and maxDepth from it.
     */
    private QuadTreeNode _root;
    
    /** 
     
     @param width  the width of the box the Quad tree should encompass
    @param height  the height of the box the Quad tree should encompass
    @param maxDepth  the maximum depth, where the Quad tree is forcefully flattened
    @param capacity  how many objects are allowed in a leaf before we sub-divide
    */
    public QuadTree(double width, double height, int maxDepth, int capacity)
    {
        setRoot(new QuadTreeNode());
        getRoot().owner = this;
        getRoot().box = new QuadTreeBoundingBox();
            //going to make the quad bounded by a square
            //so things can't be all outside the box in the diagonal
            //squares of the quad tree
        double ext = Math.max(width, height);
        // Example: width 200 and height 100 give ext 200, so the root spans 0 to 200 on both axes
        // with center (100, 100). Boxes wholly outside that square, such as ones at negative
        // coordinates, make insert return false.
        getRoot().box.centerX = ext / 2;
        getRoot().box.centerY = ext / 2;
        getRoot().box.halfWidth = ext / 2;
        getRoot().box.halfHeight = ext / 2;
        // Nodes read these through owner on every insert, so changing them later affects the next
        // subdivision decisions.
        this.capacity = capacity;
        this.maxDepth = maxDepth;
    }
    
    QuadTreeNode setRoot(QuadTreeNode value)
    {
        _root = value;
        return value;
    }
    
    QuadTreeNode getRoot()
    {
        return _root;
    }
    
    /** 
     
     @param box the bounds of the new point in the tree
     @return true if successfully inserted
    */
    public boolean insert(QuadTreeBoundingBox box)
    {
        return getRoot().insert(box);
    }
    
    
    /** 
     
     @param box  the bounds of the element to remove from the tree
     @return true if successfully removed
    */
    public boolean remove(QuadTreeBoundingBox box)
    {
        return getRoot().remove(box);
    }
    
    /** 
     
     @param box the bounds to check in the tree
     @return a list of all the leaf nodes that are affected by a point with the
 bounding box of box.
    */
    public List__1<QuadTreeNode> findLeaves(QuadTreeBoundingBox box)
    {
        List__1<QuadTreeNode> nodes = new List__1<QuadTreeNode>(new TypeInfo(QuadTreeNode.class));
        getRoot().findLeaves(box, nodes);
        return nodes;
    }
    
    /**
         remove any empty nodes that have been created as our point collection changed.
         */
    public void cleanup()
    {
        getRoot().checkEmpty();
    }
    
    /**
         moves towards bottoms and accumulates up the center of mass in the tree.
         */
    public void updateCenterOfMass()
    {
        getRoot().updateCenterOfMass();
    }
    
    
    
    /**
         Walks the tree and counts how many unique points are in the quad tree.  Unique points are determined by
         identity, not via equals.
         */
    public int distinctCount()
    {
        // A fresh identity set per call. The helper shares it across branches so a box stored in
        // several leaves is counted once.
        return distinctCountHelper(getRoot(), new HashSet__1<QuadTreeBoundingBox>(new TypeInfo(QuadTreeBoundingBox.class)));
    }
    
    public int distinctCountHelper(QuadTreeNode node, HashSet__1<QuadTreeBoundingBox> dict)
    {
        if (node.getIsLeaf() == true)
        {
            int count = 0;
            for (LinkedListNode__1<QuadTreeBoundingBox> cur = node.points.getFirst(); (cur != null); cur = cur.next)
            {
                if (!dict.contains(cur.getValue()))
                {
                    count++;
                    dict.add(cur.getValue());
                }
                
            }
            
            return count;
        }
        else
        {
            // Relies on an internal node having all four children, as subDivide and checkEmpty set
            // and clear them together.
            return distinctCountHelper(node.getNW(), dict) + distinctCountHelper(node.getNE(), dict) + distinctCountHelper(node.getSW(), dict) + distinctCountHelper(node.getSE(), dict);
        }
        
    }
    
    
    /** 
     
     @param x  value of X axis for the point that is being acted upon by our force vector.
    @param y  value of Y axis for the point that is being acted upon by our force vector.
    @param bhTheta  some multiplier used to decide when we're going to use a node's center of mass over traversing
 * deeper into the virtual plane.  Larger values means we're ok with summarizing.
    */
    public QuadTreeForceVector getForceVectorForPoint(double x, double y, double bhTheta)
    {
        return getRoot().getForceVectorForPoint(x, y, bhTheta);
    }
    
    // maximum depth of a quad tree node.  Leaves at this depth are not subdivided further.
    public int maxDepth;
    // maximum number of points in a leaf before we try to subdivide that leaf.
    public int capacity;
}
