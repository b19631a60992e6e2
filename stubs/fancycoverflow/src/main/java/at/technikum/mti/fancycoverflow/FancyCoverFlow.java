// Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), written from this app's calls:
// a Gallery whose items fade, desaturate, shrink and turn the farther they are from its centre.
package at.technikum.mti.fancycoverflow;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class FancyCoverFlow extends Gallery {
    private float unselectedAlpha = 1f, unselectedSaturation = 1f, unselectedScale = 1f, scaleDownGravity = 0.5f;
    private int maxRotation, actionDistance = 1;
    private final Camera camera = new Camera();
    private final Paint paint = new Paint();

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        // The XML attributes in attrs are passed only to Gallery here, while the FancyCoverFlow
        // library's own constructor also reads its styleable attributes (unselected alpha,
        // saturation, scale, max rotation and so on); with this stub, those values come only from
        // the setters.
        super(context, attrs);
    }

    @Override
    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
    }

    public void setUnselectedSaturation(float unselectedSaturation) {
        this.unselectedSaturation = unselectedSaturation;
    }

    public void setUnselectedScale(float unselectedScale) {
        this.unselectedScale = unselectedScale;
    }

    public void setMaxRotation(int maxRotation) {
        this.maxRotation = maxRotation;
    }

    /** 0 shrinks items toward their top, 1 toward their bottom. */
    public void setScaleDownGravity(float scaleDownGravity) {
        this.scaleDownGravity = scaleDownGravity;
    }

    /** Distance from the centre (px) at which an item reaches the full unselected look. */
    public void setActionDistance(int actionDistance) {
        this.actionDistance = Math.max(1, actionDistance);
    }

    /** Signed share of the unselected look: 0 at the centre, -1 or 1 at the action distance and beyond. */
    private float effect(View child) {
        float offset = child.getLeft() + child.getWidth() / 2f - getWidth() / 2f;
        return Math.max(-1f, Math.min(1f, offset / actionDistance));
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        float e = effect(child), a = Math.abs(e), w = child.getWidth(), h = child.getHeight();
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        t.setAlpha(1f - a * (1f - unselectedAlpha));
        Matrix m = t.getMatrix();
        camera.save();
        camera.rotateY(-e * maxRotation);
        camera.getMatrix(m);
        camera.restore();
        m.preTranslate(-w / 2f, -h / 2f);
        m.postTranslate(w / 2f, h / 2f);
        float s = 1f - a * (1f - unselectedScale);
        m.postScale(s, s, w / 2f, h * scaleDownGravity);
        return true;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        float sat = 1f - Math.abs(effect(child)) * (1f - unselectedSaturation);
        if (sat == 1f) return super.drawChild(canvas, child, drawingTime);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(sat);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        int count = canvas.saveLayer(child.getLeft(), child.getTop(), child.getRight(), child.getBottom(), paint);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(count);
        return more;
    }

    public static class LayoutParams extends Gallery.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
