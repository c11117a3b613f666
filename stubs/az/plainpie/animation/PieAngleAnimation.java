// Replacement for the plainpie library's PieAngleAnimation (not served by any registry): sweeps
// the pie's coloured part from nothing to its percentage.
package az.plainpie.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import az.plainpie.PieView;

public class PieAngleAnimation extends Animation {
    private final PieView pie;

    public PieAngleAnimation(PieView pie) {
        this.pie = pie;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        pie.setSweep(interpolatedTime);
    }
}
