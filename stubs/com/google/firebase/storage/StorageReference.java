// Stand-in for the file storage reference (StorageReference): one object, a file per bucket and path.
package com.google.firebase.storage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores each object as a file at bucket/path under the storage folder instead of in cloud
 * storage. Every operation runs later through StorageTask.later and ends its task with a result or
 * an exception.
 */
public class StorageReference {
    private final String bucket;
    private final String path;

    StorageReference(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** The child at a relative path. */
    public StorageReference child(String child) {
        List<String> parts = new ArrayList<>();
        for (String part : (path + "/" + child).split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) throw new IllegalArgumentException("Invalid path: " + child);
            parts.add(part);
        }
        return new StorageReference(bucket, String.join("/", parts));
    }

    private File file() {
        return new File(new File(FirebaseStorage.folder(), bucket), path);
    }

    /** Uploads the bytes; the success snapshot gives the object's download URL. */
    public UploadTask putBytes(final byte[] bytes) {
        final UploadTask task = new UploadTask();
        StorageTask.later(() -> {
            File target = file();
            try {
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), bytes);
                task.setResult(new UploadTask.TaskSnapshot(target));
            } catch (IOException error) {
                task.setException(error);
            }
        });
        return task;
    }

    /** Downloads into the file, reporting progress. */
    public FileDownloadTask getFile(final File destination) {
        final FileDownloadTask task = new FileDownloadTask();
        StorageTask.later(() -> {
            File source = file();
            if (!source.isFile()) {
                // A missing object fails here with a FileNotFoundException, whereas the real
                // client fails with a StorageException.
                task.setException(new FileNotFoundException("Object does not exist at location: " + bucket + "/" + path));
                return;
            }
            long total = source.length(), done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = Files.newInputStream(source.toPath()); OutputStream out = new FileOutputStream(destination)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.progress(new FileDownloadTask.TaskSnapshot(done, total));
                }
            } catch (IOException error) {
                task.setException(error);
                return;
            }
            task.setResult(new FileDownloadTask.TaskSnapshot(done, total));
        });
        return task;
    }

    /** Deletes the object; fails when it does not exist. */
    public com.google.android.gms.tasks.Task<Void> delete() {
        final com.google.android.gms.tasks.Task<Void> task = new com.google.android.gms.tasks.Task<>();
        StorageTask.later(() -> {
            if (file().delete()) task.setResult(null);
            else task.setException(new FileNotFoundException("Object does not exist at location: " + bucket + "/" + path));
        });
        return task;
    }
}
