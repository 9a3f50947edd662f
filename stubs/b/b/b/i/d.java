// Stand-in for the file storage client (FirebaseStorage): objects kept as files under one folder of the machine.
package b.b.b.i;

import java.io.File;

public class d {
    private static d instance;

    public static synchronized d e() {
        if (instance == null) instance = new d();
        return instance;
    }

    /** The reference for a "gs://bucket/path" address. */
    public i a(String url) {
        String rest = url.startsWith("gs://") ? url.substring(5) : url;
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        return new i(bucket, slash < 0 ? "" : rest.substring(slash + 1)).a("");
    }

    /** The folder holding the objects: System property "storage.dir", else java.io.tmpdir/storage. */
    static File folder() {
        return new File(System.getProperty("storage.dir", System.getProperty("java.io.tmpdir") + File.separator + "storage"));
    }
}
