// Stand-in for the image loader's ImageSize: a width and a height in pixels.
package b.c.a.b.j;

public class e {

    private final int width;
    private final int height;

    public e(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Width. */
    public int b() {
        return width;
    }

    /** Height. */
    public int a() {
        return height;
    }
}
