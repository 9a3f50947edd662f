// Stand-in for the realtime database error (DatabaseError).
package b.b.b.h;

public class c {
    private final String message;

    public c(String message) {
        this.message = message;
    }

    /** The message. */
    public String b() {
        return message;
    }
}
