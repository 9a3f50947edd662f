package com.jaltavio.safio.Anim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A path recorded as PathPoints, to be animated with ObjectAnimator.ofObject and PathEvaluator.
 */
public class AnimatorPath {
    private final List<PathPoint> mPoints = new ArrayList<>();

    public void moveTo(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

    public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return mPoints;
    }
}
