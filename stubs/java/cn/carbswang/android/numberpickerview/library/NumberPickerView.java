// Stand-in for the NumberPickerView library (cn.carbswang.android.numberpickerview.library), which no registry
// serves. Written from this project's callers only: a view that shows the current value of a list of texts in
// the middle row with its neighbours above and below; a vertical drag moves one value per row height, a fling
// moves on a few more, and a tap above or below the middle row moves one value. getValue() is the index of the
// current text.
package cn.carbswang.android.numberpickerview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Draws up to five texts centred on the current index and keeps every move within the list's ends;
 * a drag moves one value per row height, a fling adds its velocity divided by ten row heights, and
 * a tap outside the middle row moves one value.
 */
public class NumberPickerView extends View {
    private static final int SHOWN_ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;
    private final int touchSlop;
    private String[] values = new String[0];
    private int value;
    private float downY;
    private float lastStepY;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public NumberPickerView(Context context) {
        this(context, null);
    }

    /**
     * The attribute set goes only to View, so text size, colours and shown row count stay fixed
     * here, unlike the library, which can set them from its own XML attributes.
     */
    public NumberPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = 40 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(16 * density);
    }

    public void refreshByNewDisplayedValues(String[] newDisplayedValues) {
        values = newDisplayedValues == null ? new String[0] : newDisplayedValues;
        if (value >= values.length) {
            value = 0;
        }
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public String getContentByCurrValue() {
        return values.length == 0 ? "" : values[value];
    }

    private void moveBy(int steps) {
        int newValue = Math.max(0, Math.min(values.length - 1, value + steps));
        if (newValue != value) {
            value = newValue;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (rowHeight * SHOWN_ROWS), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        for (int offset = -SHOWN_ROWS / 2; offset <= SHOWN_ROWS / 2; offset++) {
            int index = value + offset;
            if (index < 0 || index >= values.length) {
                continue;
            }
            paint.setColor(offset == 0 ? Color.BLACK : Color.GRAY);
            float baseline = centerY + offset * rowHeight - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(values[index], centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastStepY = downY;
                dragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                // Dragging up brings the next value to the middle.
                int steps = (int) ((lastStepY - event.getY()) / rowHeight);
                if (steps != 0) {
                    moveBy(steps);
                    lastStepY -= steps * rowHeight;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    moveBy((int) (-velocityTracker.getYVelocity() / (rowHeight * 10)));
                } else if (event.getY() < getHeight() / 2f - rowHeight / 2) {
                    moveBy(-1);
                } else if (event.getY() > getHeight() / 2f + rowHeight / 2) {
                    moveBy(1);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }
}
