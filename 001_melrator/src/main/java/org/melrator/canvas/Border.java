/*
 * Tracks which edges of an object the pointer is grabbing and turns that into an AWT cursor type.
 * Activating a side switches off its opposite side, so at most one horizontal flag and one
 * vertical flag are on at a time. That lets translateToCursor choose exactly one of nine cursors.
 */
package org.melrator.canvas;

import java.awt.Cursor;

public class  Border
{
    private boolean leftActive;
    private boolean topActive;
    private boolean rightActive;
    private boolean bottomActive;
    
    /**
     * Each activate method clears only its opposite side, so activating left and then top combines
     * into a corner. deactivateBorders is the only way to clear all four flags.
     */
    public void activateLeftBorder()
    {
        leftActive = true;
        rightActive = false;
    }
    
    public void activateTopBorder()
    {
        topActive = true;
        bottomActive = false;
    }
    
    public void activateRightBorder()
    {
        rightActive = true;
        leftActive = false;
    }
    
    public void activateBottomBorder()
    {
        bottomActive = true;
        topActive = false;
    }
    
    public void deactivateBorders()
    {
        leftActive = false;
        topActive = false;
        rightActive = false;
        bottomActive = false;
    }
    
    public boolean isLeftActive()
    {
        return this.leftActive;
    }
    
    public boolean isTopActive()
    {
        return this.topActive;
    }
    
    public boolean isRightActive()
    {
        return this.rightActive;
    }
    
    public boolean isBottomActive()
    {
        return this.bottomActive;
    }
    
    public boolean isInactive()
    {
        return !leftActive && !topActive && !rightActive && !bottomActive;
    }
    
    /**
     * Vertical flags are checked first, then horizontal ones. For example, top with left gives
     * NW_RESIZE_CURSOR and bottom alone gives S_RESIZE_CURSOR; with no side active it falls
     * through to MOVE_CURSOR.
     */
    public int translateToCursor()
    {
        if (topActive)
            if (leftActive)
                return Cursor.NW_RESIZE_CURSOR;
            else if (rightActive)
                return Cursor.NE_RESIZE_CURSOR;
            else
                return Cursor.N_RESIZE_CURSOR;
        else if (bottomActive)
            if (leftActive)
                return Cursor.SW_RESIZE_CURSOR;
            else if (rightActive)
                return Cursor.SE_RESIZE_CURSOR;
            else
                return Cursor.S_RESIZE_CURSOR;
        else
            if (leftActive)
                return Cursor.W_RESIZE_CURSOR;
            else if (rightActive)
                return Cursor.E_RESIZE_CURSOR;
            else
                return Cursor.MOVE_CURSOR;    
    }
}
