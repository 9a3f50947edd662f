// Stand-in for the file storage progress listener (OnProgressListener).
package com.google.firebase.storage;

public interface OnProgressListener<TResult> {
    void onProgress(TResult snapshot);
}
