// Stand-in for the image loader's ViewScaleType: how an image is fitted to its target's size.
package b.c.a.b.j;

public enum h {
    /** Fit inside: the decoded image is no larger than the target. */
    a,
    /** Crop: the decoded image covers the target. */
    b
}
