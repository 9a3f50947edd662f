/*
 * Plain JUnit checks of two helpers, run without the Robolectric runner:
 * Utils.convertSimpleDayFormat, whose output is compared with SimpleDateFormat in the default
 * locale, and the curve evaluation that PathEvaluator does on AnimatorPath points.
 */
package com.jaltavio.safio.Helper;

import com.jaltavio.safio.Anim.AnimatorPath;
import com.jaltavio.safio.Anim.PathEvaluator;
import com.jaltavio.safio.Anim.PathPoint;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** The rules the screens rest on: the day-aware time text and the add button's path. */
public class RulesTest {

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    @Test
    public void timeTextDependsOnTheDay() {
        long now = System.currentTimeMillis();
        // A time from today shows only hours and minutes, whether or not the flag is set.
        assertEquals(format("h:mm a", now), Utils.convertSimpleDayFormat(now, false));
        assertEquals(format("h:mm a", now), Utils.convertSimpleDayFormat(now, true));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        long old = lastYear.getTimeInMillis();
        // A time from a year ago shows the date, and the flag adds the time after a comma.
        assertEquals(format("dd MMM yyyy", old), Utils.convertSimpleDayFormat(old, false));
        assertEquals(format("dd MMM yyyy, h:mm a", old), Utils.convertSimpleDayFormat(old, true));
    }

    @Test
    public void addButtonFollowsItsCurve() {
        AnimatorPath path = new AnimatorPath();
        path.moveTo(0, 0);
        path.curveTo(-200, 200, -400, 100, -600, 50);
        Object[] points = path.getPoints().toArray();
        PathEvaluator evaluator = new PathEvaluator();
        PathPoint start = (PathPoint) points[0], end = (PathPoint) points[1];
        // At t = 0.5 the cubic weights are 1/8, 3/8, 3/8 and 1/8. That gives x = 3/8·(-200) +
        // 3/8·(-400) + 1/8·(-600) = -300 and y = 3/8·200 + 3/8·100 + 1/8·50 = 118.75.
        PathPoint middle = evaluator.evaluate(0.5f, start, end);
        assertEquals(-300f, middle.mX, 0.01);
        assertEquals(118.75f, middle.mY, 0.01);
        PathPoint last = evaluator.evaluate(1f, start, end);
        assertEquals(-600f, last.mX, 0.01);
        assertEquals(50f, last.mY, 0.01);

        // Between two plain move points the result is a straight line: a quarter of the way from
        // (0,0) to (-400,100) is (-100,25).
        PathPoint line = evaluator.evaluate(0.25f, PathPoint.moveTo(0, 0), PathPoint.moveTo(-400, 100));
        assertEquals(-100f, line.mX, 0.01);
        assertEquals(25f, line.mY, 0.01);
    }
}
