package com.jaltavio.safio.Anim;

/**
 * One point of an AnimatorPath: where the path goes and how it gets there (a move is a straight
 * line from the previous point, a curve a cubic Bézier with two control points).
 */
public class PathPoint {
    public static final int MOVE = 0;
    public static final int CURVE = 1;

    public float mX, mY;
    public float mControl0X, mControl0Y;
    public float mControl1X, mControl1Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        PathPoint p = new PathPoint(CURVE, x, y);
        p.mControl0X = c0X;
        p.mControl0Y = c0Y;
        p.mControl1X = c1X;
        p.mControl1Y = c1Y;
        return p;
    }
}
