// Stand-in for the file storage progress listener (OnProgressListener).
package b.b.b.i;

public interface f<TResult> {
    void a(TResult snapshot);
}
