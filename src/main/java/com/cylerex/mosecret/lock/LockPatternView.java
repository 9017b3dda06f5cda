/*
 * Tracks the drawn pattern twice: pattern keeps the cells in order for the listener and for
 * drawing lines, and drawn marks the same cells by row and column so each dot is taken only once.
 * Touch events drive it: a down clears the old pattern and starts a new one, moves add any dot
 * under the finger, and an up reports the result. The pattern stays on screen after the finger
 * lifts, until the next down, a cancel or clearPattern. The view is forced square so one cell size
 * serves both axes.
 */
package com.cylerex.mosecret.lock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A 3x3 grid of dots; the user draws a pattern through them and the listener gets the cells. */
public class LockPatternView extends View {

    /**
     * A dot's place, with row and column each from 0 to 2. It defines no equals, so the view tests
     * membership through drawn rather than by comparing cells.
     */
    public static class Cell {
        private final int row;
        private final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * Call order: each touch down gives onPatternCleared, then onPatternStart; each added dot
     * gives onPatternCellAdded with the whole pattern so far; lifting gives onPatternDetected if
     * at least one dot was taken.
     */
    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * The cells in the order they were taken, including dots filled in between two others.
     */
    private final List<Cell> pattern = new ArrayList<>();
    /**
     * drawn[row][column] is true for exactly the cells in pattern.
     */
    private final boolean[][] drawn = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    /**
     * -1 means no finger is down; onDraw draws the line trailing to the finger only while touchX
     * is at least 0.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotPaint.setColor(Color.LTGRAY);
        selectedPaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        linePaint.setColor(Color.rgb(0x21, 0x96, 0xF3));
        linePaint.setStrokeWidth(8);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void clearPattern() {
        pattern.clear();
        // Fresh rows reset all nine marks to false.
        drawn[0] = new boolean[3];
        drawn[1] = new boolean[3];
        drawn[2] = new boolean[3];
        touchX = touchY = -1;
        invalidate();
        // Fires on every clear, including the one that starts each touch.
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: measured at 600 by 800, the view becomes 600 by 600.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Uses the width alone, which equals the height after onMeasure.
        return getWidth() / 3f;
    }

    private float centerX(int column) {
        return cellSize() * column + cellSize() / 2;
    }

    private float centerY(int row) {
        return cellSize() * row + cellSize() / 2;
    }

    /** The cell whose dot the point is on, or null. */
    private Cell hitCell(float x, float y) {
        // Example: width 300 gives cellSize 100, centers at 50, 150 and 250, and a hit radius of
        // about 33.3, larger than the drawn dot's 12.5. A point in the gap between dots hits
        // nothing.
        float radius = cellSize() / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= radius * radius) {
                    // The hit circles never overlap (33.3 is less than half of the 100 spacing),
                    // so at most one cell matches.
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void addCell(Cell cell) {
        if (!pattern.isEmpty()) {
            // a dot passed over on a straight line between two dots is taken too
            Cell last = pattern.get(pattern.size() - 1);
            int dRow = cell.getRow() - last.getRow();
            int dColumn = cell.getColumn() - last.getColumn();
            // Example: from (0,0) to (0,2), dRow is 0 and dColumn is 2, so (0,1) is taken first;
            // from (0,0) to (2,2) it is (1,1); from (0,0) to (2,1), dColumn is 1 and nothing is
            // added. On a 3x3 grid only steps of 0 or 2 pass.
            if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1 && (dRow % 2 == 0) && (dColumn % 2 == 0)) {
                int row = last.getRow() + dRow / 2;
                int column = last.getColumn() + dColumn / 2;
                // A middle dot that is already taken is not added a second time.
                if (!drawn[row][column]) {
                    drawn[row][column] = true;
                    pattern.add(new Cell(row, column));
                }
            }
        }
        drawn[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (listener != null) {
            // One call per added dot, even when a middle dot came in with it; the listener gets a
            // copy of the list.
            listener.onPatternCellAdded(new ArrayList<>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled view returns false, so the touch goes on to other views.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                Cell cell = hitCell(x, y);
                // The drawn check keeps every dot in the pattern unique.
                if (cell != null && !drawn[cell.getRow()][cell.getColumn()]) {
                    addCell(cell);
                }
                touchX = x;
                touchY = y;
                // Redraws on every move so the trailing line follows the finger.
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // Removes only the trailing line; the pattern itself stays drawn.
                touchX = touchY = -1;
                invalidate();
                // A lift that touched no dot leaves the pattern empty and reports nothing.
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture discards the pattern and notifies onPatternCleared.
                clearPattern();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = cellSize() / 8;
        // One segment joins each pair of consecutive cells, so the loop starts at the second cell.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        if (!pattern.isEmpty() && touchX >= 0) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        // Dots are drawn after the lines so they cover the line ends.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                canvas.drawCircle(centerX(column), centerY(row), radius, drawn[row][column] ? selectedPaint : dotPaint);
            }
        }
    }
}
