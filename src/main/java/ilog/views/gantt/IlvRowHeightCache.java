package ilog.views.gantt;

import java.util.WeakHashMap;

class IlvRowHeightCache {

	public static final int DEFAULT_ROW_HEIGHT = 20;

	private int               rowHeight = DEFAULT_ROW_HEIGHT;
    /**
     * Weak keys let an override vanish once its node is no longer referenced elsewhere.
     * isFixedRowHeight can then become true again on its own.
     */
    private WeakHashMap rowHeights = new WeakHashMap();

    public IlvRowHeightCache() {
    }

	/**
	 * Test if the row height is fixed or if there are floating row heights
	 * to manage.
	 * @return true if the row height is fixed.
	 */
	public boolean isFixedRowHeight() {
		// Fixed only while no per-node override remains.
		return rowHeights.isEmpty();
	}

	/**
	 * Get the default row height.
	 * @return The default row height in pixels.
	 */
	public int getRowHeight() {
		return rowHeight;
	}

	/**
	 * Get a row height.
	 * @param node The row node with height to return.
	 * @return The row height in pixel or the default row height if the node
	 * is not found in the hash map.
	 */
    public int getRowHeight(IlvHierarchyNode node){
        Integer nHeight = (Integer) rowHeights.get(node);
        if(nHeight != null)
            return nHeight.intValue();
        return getRowHeight();
    }

	/**
	 * Set the default row height.
	 * @param rowHeight The default row height in pixels.
	 */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
        // A new default discards every per-node height.
        rowHeights.clear();
    }

	/**
	 * Set a row height.
	 * @param node The row node with height to set.
	 * @param rowHeight The row height in pixels.
	 */
    public void setRowHeight(IlvHierarchyNode node, int rowHeight) {
        rowHeights.put(node, new Integer(rowHeight));
    }

}
