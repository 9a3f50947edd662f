// Stand-in for the file storage download task (FileDownloadTask) and its snapshot.
package com.google.firebase.storage;

public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {

    public static class TaskSnapshot {
        private final long transferred;
        private final long total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        /** Bytes downloaded so far. */
        public long getBytesTransferred() {
            return transferred;
        }

        /** The object's size in bytes. */
        public long getTotalByteCount() {
            return total;
        }
    }
}
