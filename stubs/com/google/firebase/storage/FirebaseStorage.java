// Stand-in for the file storage client (FirebaseStorage): objects kept as files under one folder of the machine.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) instance = new FirebaseStorage();
        return instance;
    }

    /** The reference for a "gs://bucket/path" address. */
    public StorageReference getReferenceFromUrl(String url) {
        String rest = url.startsWith("gs://") ? url.substring(5) : url;
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        return new StorageReference(bucket, slash < 0 ? "" : rest.substring(slash + 1)).child("");
    }

    /** The folder holding the objects: System property "storage.dir", else java.io.tmpdir/storage. */
    static File folder() {
        return new File(System.getProperty("storage.dir", System.getProperty("java.io.tmpdir") + File.separator + "storage"));
    }
}
