package com.jaltavio.safio.Anim;

import android.animation.TypeEvaluator;

/**
 * Gives the point at fraction t between two PathPoints: on a straight line for a move, on the
 * cubic Bézier (start, control 0, control 1, end) for a curve.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {
    @Override
    public PathPoint evaluate(float t, PathPoint start, PathPoint end) {
        float x, y;
        if (end.mOperation == PathPoint.CURVE) {
            float u = 1 - t;
            float a = u * u * u, b = 3 * u * u * t, c = 3 * u * t * t, d = t * t * t;
            x = a * start.mX + b * end.mControl0X + c * end.mControl1X + d * end.mX;
            y = a * start.mY + b * end.mControl0Y + c * end.mControl1Y + d * end.mY;
        } else {
            x = start.mX + t * (end.mX - start.mX);
            y = start.mY + t * (end.mY - start.mY);
        }
        return PathPoint.moveTo(x, y);
    }
}
