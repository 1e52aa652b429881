/*
 * Turns touches into a pattern string and paints the pad. Each touch sample adds the
 * not-yet-chosen cell whose circle it falls in, so a cell joins only when the finger passes over
 * it. Lifting the finger reports the cell count and the digits. Callers then set a draw code,
 * which colours the pattern; for the two wrong codes the pattern clears one second later. A new
 * touch-down also clears it.
 */
package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 pattern pad. A touch gesture joins cells; when the finger lifts, the listener gets the
 * number of cells and the pattern, the cells' indexes (0 to 8, row by row) in the order drawn, such
 * as "0124". The draw code colours the pattern: 2 right, 3 and 6 wrong (cleared after a second).
 */
public class LockPatternView extends View {
    private static final int DRAW_CODE_NORMAL = 1;
    private static final int DRAW_CODE_RIGHT = 2;
    private static final int DRAW_CODE_WRONG = 3;
    private static final int DRAW_CODE_TOO_SHORT = 6;
    private static final int RIGHT_COLOR = Color.rgb(0x4c, 0xaf, 0x50);
    private static final int WRONG_COLOR = Color.rgb(0xf4, 0x43, 0x36);

    /**
     * Chosen cell indexes in drawing order, each cell at most once.
     */
    private final List<Integer> cells = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GestureFinishListener gestureFinishListener;
    private int lineColor = Color.WHITE;
    private int drawCode = DRAW_CODE_NORMAL;
    private boolean pathHide;
    private boolean inputEnabled = true;
    /**
     * True between touch-down and lift; only then is the trailing line from the last cell to the
     * finger drawn.
     */
    private boolean drawing;
    private float touchX;
    private float touchY;
    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface GestureFinishListener {
        void onGestureFinished(int count, String pattern);
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        gestureFinishListener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /**
     * A hidden path shows neither the lines nor the chosen cells while drawing.
     */
    public void setPathHide(boolean hide) {
        pathHide = hide;
        invalidate();
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void setDrawCode(int code) {
        drawCode = code;
        // Dropping any pending clear first stops an earlier wrong code from wiping a pattern shown
        // with a later code.
        removeCallbacks(clearRunnable);
        if (code == DRAW_CODE_WRONG || code == DRAW_CODE_TOO_SHORT) {
            postDelayed(clearRunnable, 1000);
        }
        invalidate();
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        cells.clear();
        drawing = false;
        drawCode = DRAW_CODE_NORMAL;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled) {
            // Returning false leaves the gesture unconsumed, so the view gets no more events of it
            // while input is off.
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture wipes the old pattern and its colour before the first cell is
                // taken.
                clearPattern();
                drawing = true;
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                drawing = false;
                if (gestureFinishListener != null) {
                    StringBuilder pattern = new StringBuilder();
                    for (int cell : cells) {
                        pattern.append(cell);
                    }
                    // Called even when no cell was touched, with count 0 and an empty string; the
                    // cells stay on screen until cleared.
                    gestureFinishListener.onGestureFinished(cells.size(), pattern.toString());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private float cellWidth() {
        // Each cell is a third of the padded area: in a 300 by 300 view with no padding, a cell is
        // 100 wide.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int cell) {
        // The column is cell % 3 and the row is cell / 3. In that 300 by 300 view, cell 5 sits at
        // x = 100 * (2 + 0.5) = 250 and y = 100 * (1 + 0.5) = 150.
        return getPaddingLeft() + cellWidth() * (cell % 3 + 0.5f);
    }

    private float centerY(int cell) {
        return getPaddingTop() + cellHeight() * (cell / 3 + 0.5f);
    }

    private float radius() {
        // The hit circle's radius, 30 when a cell is 100 across; the drawn sizes below are also
        // based on it.
        return Math.min(cellWidth(), cellHeight()) * 0.3f;
    }

    private void addCellAt(float x, float y) {
        for (int cell = 0; cell < 9; cell++) {
            // A touch at (170, 160) is about 22 from cell 4's centre (150, 150), inside the radius
            // of 30, so 4 is added unless already chosen. Neighbouring circles are a cell apart
            // and do not overlap, so one sample adds at most one cell.
            if (Math.hypot(x - centerX(cell), y - centerY(cell)) <= radius() && !cells.contains(cell)) {
                cells.add(cell);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = drawCode == DRAW_CODE_RIGHT ? RIGHT_COLOR
                : drawCode == DRAW_CODE_WRONG || drawCode == DRAW_CODE_TOO_SHORT ? WRONG_COLOR : lineColor;
        // A hidden path is still shown for the wrong codes, so the user sees the mistake.
        boolean showPath = !pathHide || drawCode == DRAW_CODE_WRONG || drawCode == DRAW_CODE_TOO_SHORT;
        paint.setStrokeWidth(radius() / 4);
        for (int cell = 0; cell < 9; cell++) {
            boolean chosen = showPath && cells.contains(cell);
            paint.setColor(chosen ? color : lineColor);
            paint.setStyle(chosen ? Paint.Style.FILL : Paint.Style.STROKE);
            // Chosen cells are drawn as filled dots, half the radius in size, in the code's
            // colour. The other cells are outlined circles, a third of the radius in size, in the
            // line colour.
            canvas.drawCircle(centerX(cell), centerY(cell), chosen ? radius() / 2 : radius() / 3, paint);
        }
        if (!showPath || cells.isEmpty()) {
            return;
        }
        paint.setColor(color);
        for (int i = 1; i < cells.size(); i++) {
            // Joins each pair of cells in the order they were chosen.
            canvas.drawLine(centerX(cells.get(i - 1)), centerY(cells.get(i - 1)), centerX(cells.get(i)), centerY(cells.get(i)), paint);
        }
        if (drawing) {
            int last = cells.get(cells.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
    }
}
