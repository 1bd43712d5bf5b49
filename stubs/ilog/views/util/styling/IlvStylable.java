/*
 * Stand-in for the framework's interface of objects styled by CSS style
 * sheets.
 */
package ilog.views.util.styling;

public interface IlvStylable {

    /**
     * Sets the style sheets (CSS texts or URLs), then restyles the object.
     * <code>null</code> removes the styling.
     */
    void setStyleSheets(String[] sheets) throws IlvStylingException;

    /**
     * Sets the style sheet at an index, then restyles the object.
     */
    void setStyleSheets(int sheetIndex, String sheet) throws IlvStylingException;

    /**
     * Returns the style sheets, or <code>null</code> when none is set.
     */
    String[] getStyleSheets();

    /**
     * Returns the style sheet at an index, or <code>null</code>.
     */
    String getStyleSheets(int sheetIndex);

    /**
     * Sets the mask of the debug checks done while styling.
     */
    void setStyleSheetDebugMask(int mask);

    /**
     * Returns the mask of the debug checks done while styling.
     */
    int getStyleSheetDebugMask();
}
