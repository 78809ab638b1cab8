// Stand-in for the anupkumarpanwar ScratchView (library not served): a view that covers its area with a solid cover
// split into a coarse grid. Touching it (down/move) clears the cell under the finger and its neighbours; the reveal
// listener hears the scratched share as a fraction 0..1 after each change (onRevealPercentChangedListener), and once,
// when every cell is clear (onRevealed).
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {
    private static final int GRID = 10;

    /** The reveal listener: onRevealed once fully revealed, onRevealPercentChangedListener with the share 0..1. */
    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private final boolean[][] cleared = new boolean[GRID][GRID];
    private final Paint cover = new Paint();
    private int clearedCount;
    private boolean revealed;
    private IRevealListener revealListener;

    public ScratchView(Context context) {
        this(context, null);
    }

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.rgb(0xB0, 0xB0, 0xB0));
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() / (float) GRID;
        float h = getHeight() / (float) GRID;
        for (int row = 0; row < GRID; row++) {
            for (int col = 0; col < GRID; col++) {
                if (!cleared[row][col]) {
                    canvas.drawRect(col * w, row * h, (col + 1) * w, (row + 1) * h, cover);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        if (getWidth() <= 0 || getHeight() <= 0) {
            return true;
        }
        int col = (int) (event.getX() * GRID / getWidth());
        int row = (int) (event.getY() * GRID / getHeight());
        int before = clearedCount;
        // Clears the 3x3 block of grid cells around the touch, where the library instead erases
        // along the finger's path on its overlay bitmap.
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = col - 1; c <= col + 1; c++) {
                if (r >= 0 && r < GRID && c >= 0 && c < GRID && !cleared[r][c]) {
                    cleared[r][c] = true;
                    clearedCount++;
                }
            }
        }
        if (clearedCount != before) {
            invalidate();
            if (revealListener != null) {
                revealListener.onRevealPercentChangedListener(this, clearedCount / (float) (GRID * GRID));
            }
            if (clearedCount == GRID * GRID && !revealed) {
                revealed = true;
                if (revealListener != null) {
                    revealListener.onRevealed(this);
                }
            }
        }
        return true;
    }
}
