// Stand-in for the Play-services task complete listener (OnCompleteListener).
package b.b.a.b.g;

public interface a_2<TResult> {
    void a(e<TResult> task);
}
