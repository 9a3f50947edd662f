// Stand-in for the file storage reference (StorageReference): one object, a file per bucket and path.
package b.b.b.i;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class i {
    private final String bucket;
    private final String path;

    i(String bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    /** The child at a relative path. */
    public i a(String child) {
        List<String> parts = new ArrayList<>();
        for (String part : (path + "/" + child).split("/")) {
            if (part.isEmpty() || part.equals(".")) continue;
            if (part.equals("..")) throw new IllegalArgumentException("Invalid path: " + child);
            parts.add(part);
        }
        return new i(bucket, String.join("/", parts));
    }

    private File file() {
        return new File(new File(d.folder(), bucket), path);
    }

    /** Uploads the bytes; the success snapshot gives the object's download URL. */
    public k a(final byte[] bytes) {
        final k task = new k();
        j.later(() -> {
            File target = file();
            try {
                target.getParentFile().mkdirs();
                Files.write(target.toPath(), bytes);
                task.setResult(new k.b_2(target));
            } catch (IOException error) {
                task.setException(error);
            }
        });
        return task;
    }

    /** Downloads into the file, reporting progress. */
    public c a(final File destination) {
        final c task = new c();
        j.later(() -> {
            File source = file();
            if (!source.isFile()) {
                task.setException(new FileNotFoundException("Object does not exist at location: " + bucket + "/" + path));
                return;
            }
            long total = source.length(), done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = Files.newInputStream(source.toPath()); OutputStream out = new FileOutputStream(destination)) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    task.progress(new c.a_2(done, total));
                }
            } catch (IOException error) {
                task.setException(error);
                return;
            }
            task.setResult(new c.a_2(done, total));
        });
        return task;
    }

    /** Deletes the object; fails when it does not exist. */
    public b.b.a.b.g.e<Void> a() {
        final b.b.a.b.g.e<Void> task = new b.b.a.b.g.e<>();
        j.later(() -> {
            if (file().delete()) task.setResult(null);
            else task.setException(new FileNotFoundException("Object does not exist at location: " + bucket + "/" + path));
        });
        return task;
    }
}
