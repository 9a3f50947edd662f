// Stand-in for the realtime database value listener (ValueEventListener).
package b.b.b.h;

public interface o {
    void onDataChange(b_2 snapshot);

    void onCancelled(c error);
}
