// Stand-in for the file storage upload task (UploadTask) and its snapshot.
package b.b.b.i;

import android.net.Uri;

import java.io.File;

public class k extends j<k.b_2> {

    public static class b_2 {
        private final File stored;

        b_2(File stored) {
            this.stored = stored;
        }

        /** The object's download URL: a file: URI of the stored file. */
        public Uri b() {
            return Uri.fromFile(stored);
        }
    }
}
