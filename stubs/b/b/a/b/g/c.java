// Stand-in for the Play-services task success listener (OnSuccessListener).
package b.b.a.b.g;

public interface c<TResult> {
    void a(TResult result);
}
