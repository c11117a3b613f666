// Replacement for the plainpie library's PieView (not served by any registry): a ring whose
// coloured part is the percentage, drawn over the main colour around an inner disc.
package az.plainpie;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PieView extends View {
    private final Paint main = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint percentagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inner = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percentage;
    /** Share of the percentage drawn so far, 0 to 1; PieAngleAnimation sweeps it. */
    private float sweep = 1f;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentageBackgroundColor(int color) {
        percentagePaint.setColor(color);
        invalidate();
    }

    public void setMainBackgroundColor(int color) {
        main.setColor(color);
        invalidate();
    }

    public void setInnerBackgroundColor(int color) {
        inner.setColor(color);
        invalidate();
    }

    public void setPercentage(float percentage) {
        this.percentage = Math.max(0, Math.min(100, percentage));
        invalidate();
    }

    public void setSweep(float sweep) {
        this.sweep = sweep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        bounds.set(0, 0, size, size);
        canvas.drawOval(bounds, main);
        canvas.drawArc(bounds, -90, 360 * percentage / 100 * sweep, true, percentagePaint);
        float ring = size / 8;
        canvas.drawOval(new RectF(ring, ring, size - ring, size - ring), inner);
    }
}
