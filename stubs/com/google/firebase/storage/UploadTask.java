// Stand-in for the file storage upload task (UploadTask) and its snapshot.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final File stored;

        TaskSnapshot(File stored) {
            this.stored = stored;
        }

        /** The object's download URL: a file: URI of the stored file. */
        public Uri getDownloadUrl() {
            return Uri.fromFile(stored);
        }
    }
}
