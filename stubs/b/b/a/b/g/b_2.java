// Stand-in for the Play-services task failure listener (OnFailureListener).
package b.b.a.b.g;

public interface b_2 {
    void a(Exception exception);
}
