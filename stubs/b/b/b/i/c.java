// Stand-in for the file storage download task (FileDownloadTask) and its snapshot.
package b.b.b.i;

public class c extends j<c.a_2> {

    public static class a_2 {
        private final long transferred;
        private final long total;

        a_2(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        /** Bytes downloaded so far. */
        public long b() {
            return transferred;
        }

        /** The object's size in bytes. */
        public long c() {
            return total;
        }
    }
}
