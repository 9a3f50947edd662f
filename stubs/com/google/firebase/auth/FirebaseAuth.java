// Stand-in for Firebase Auth: signs in from a provider's token (JSON with "sub", "name", "email", "picture"), keeps the current user, tells auth-state listeners.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** The signed-in user, or null. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    /** Signs in with the credential; the task fails when its token is not a valid sign-in token. */
    public com.google.android.gms.tasks.Task<AuthResult> signInWithCredential(AuthCredential credential) {
        com.google.android.gms.tasks.Task<AuthResult> task = new com.google.android.gms.tasks.Task<>();
        FirebaseUser user;
        try {
            user = parseUser(credential);
        } catch (RuntimeException ex) {
            task.setException(new IllegalArgumentException("Invalid sign-in token: " + ex.getMessage(), ex));
            return task;
        }
        // The user is set and the task completes at once, with no network call as Firebase Auth
        // would make.
        currentUser = user;
        notifyListeners();
        task.setResult(new AuthResult(user));
        return task;
    }

    /** Signs out. */
    public void signOut() {
        currentUser = null;
        notifyListeners();
    }

    private static FirebaseUser parseUser(AuthCredential credential) {
        // Firebase Auth sends the provider token to its servers to be verified, while this stub
        // parses it as JSON locally and builds the user from it.
        JsonObject token = JsonParser.parseString(credential.token).getAsJsonObject();
        String sub = string(token, "sub");
        if (sub == null || sub.isEmpty()) {
            throw new IllegalStateException("no \"sub\"");
        }
        // The same provider account always gets the same uid.
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + sub).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        return new FirebaseUser(uid, credential.provider, sub, string(token, "name"), string(token, "email"),
                string(token, "picture"));
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }
}
