/*
 * Signs a user in with the Facebook login button and Firebase Authentication, then sets up that
 * user's profile. A Facebook token becomes a Firebase credential. When Firebase reports a
 * signed-in user, the auth-state listener passes it to setAuthenticatedUser. That method reads the
 * user's record once, reuses or creates a pin, saves profile values through Utils, writes the
 * user, uid mapping and push mapping in one update, and opens MainActivity. The listener is
 * attached only between onStart and onStop, and a Facebook result arrives only because
 * onActivityResult forwards it to the callback manager.
 */
package com.jaltavio.safio.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.User;
import com.jaltavio.safio.R;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.auth.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements
        com.google.android.gms.common.api.c.c_2 {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private LoginButton mFacebookLoginButton;
    /**
     * Facebook user id from the latest token, stored before sign-in starts so it is ready when the
     * auth listener later runs setAuthenticatedUser.
     */
    String fbUserId;
    private FirebaseAuth mAuth;
    /**
     * Created in onCreate, attached in onStart and detached in onStop, so sign-in changes are
     * handled only while the activity is started.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * Gets its results only through the forwarding call in onActivityResult.
     */
    private com.facebook.CallbackManager mCallbackManager;
    public static final int RC_GOOGLE_LOGIN = 9001;
    /**
     * Created lazily by the first showProgressDialog call and reused by later messages.
     */
    private ProgressDialog pd;
    /**
     * Reference and listener of the latest user-record read, kept so a newer read or onDestroy can
     * detach it.
     */
    DatabaseReference firebaseRef_user;
    ValueEventListener vel_user;
    final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.getInstance();
        // Firebase calls this on each sign-in change and once when it is attached, so a user who
        // is already signed in goes straight to setAuthenticatedUser; a null user is ignored here.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    setAuthenticatedUser(user);
                }
            }
        };

        mFacebookLoginButton = findViewById(R.id.login_with_facebook);
        mCallbackManager = com.facebook.CallbackManager.Factory.create();
        // Email and public profile supply the email and display name read later from the Firebase
        // user.
        mFacebookLoginButton.setReadPermissions("email", "public_profile");
        mFacebookLoginButton.registerCallback(mCallbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                // Success only hands the token to Firebase; the profile work waits until the auth
                // listener sees the new user.
                handleFacebookAccessToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // Passing null shows the login button again.
                setAuthenticatedUser(null);
            }

            @Override
            public void onError(FacebookException error) {
                setAuthenticatedUser(null);
            }

        });

    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        showProgressDialog("Signing in with Google...");
        // Only the ID token is used; the access-token argument is null.
        com.google.firebase.auth.AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {

                        // Success needs no handling here because the auth listener reacts to the
                        // new user; failure only logs and shows a toast.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Runs after both success and failure, so the dialog is closed once the
                        // task ends.
                        hideProgressDialog();
                    }
                });
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }



    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        fbUserId = token.getUserId();
        showProgressDialog("Signing in with Facebook...");
        com.google.firebase.auth.AuthCredential credential = com.google.firebase.auth.FacebookAuthProvider.getCredential(token.getToken());
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<com.google.firebase.auth.AuthResult>() {
                    @Override
                    public void onComplete(com.google.android.gms.tasks.Task<com.google.firebase.auth.AuthResult> task) {

                        if (!task.isSuccessful()) {
                            Log.w(TAG, "signInWithCredential", task.getException());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Reached on both outcomes, closing the dialog that
                        // handleFacebookAccessToken opened.
                        hideProgressDialog();
                    }
                }).addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    private void setAuthenticatedUser(final FirebaseUser user) {
        if (user != null) {
            List<? extends UserInfo> providers = user.getProviderData();
            for (int j = 0; j < providers.size(); j++) {

            }
            // Hidden as soon as any user is signed in, even when the provider check below fails.
            mFacebookLoginButton.setVisibility(View.GONE);
            // Requires at least two entries in user.getProviderData(); only the entry at index 1 is checked, and
            // only "facebook.com" or "google.com" there leads on to the database read and
            // navigation.
            if (user.getProviderData().size() > 1 && (user.getProviderData().get(1).getProviderId().equals("facebook.com")
                    || user.getProviderData().get(1).getProviderId().equals("google.com"))) {
                // the user is signed in via Facebook or Google
                final String name = user.getDisplayName();
                final String email = user.getEmail();
                // One-element array so the anonymous listener can assign the pin; a final local
                // cannot be reassigned.
                final String[] safioPin = {null};
                // A read still pending from an earlier call is dropped; only this one goes on.
                if (firebaseRef_user != null) firebaseRef_user.removeEventListener(vel_user);
                // The user's record is read from users/<uid>.
                firebaseRef_user = FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid());
                vel_user = new ValueEventListener() {
                    @Override
                    public void onCancelled(com.google.firebase.database.DatabaseError error) {
                        Toast.makeText(LoginActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        setAuthenticatedUser(null);
                    }

                    @Override
                    public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                        // An existing pin is kept, so the mappings stay the same across sign-ins;
                        // only a missing or null value leads to a new pin.
                        if (snapshot != null && snapshot.hasChild("safiopin") && snapshot.child("safiopin").getValue() != null) {
                            safioPin[0] = snapshot.child("safiopin").getValue().toString();
                        } else {
                            safioPin[0] = generateSafioPin(name);
                        }
                        // Default picture, replaced by the account photo when one exists.
                        String profileimage = "https://app-host.example/images/defaultuser.png";
                        if (user.getPhotoUrl() != null) {
                            profileimage = user.getPhotoUrl().toString();
                        }
                        Utils.getInstance(LoginActivity.this).addvalue("name", name);
                        // Email is stored as empty when it is null or the literal text "null".
                        if (email != null && !email.equalsIgnoreCase("null")) {
                            Utils.getInstance(LoginActivity.this).addvalue("email", email);
                        } else {
                            Utils.getInstance(LoginActivity.this).addvalue("email", "");
                        }
                        Utils.getInstance(LoginActivity.this).addvalue("safiopin", safioPin[0]);
                        Utils.getInstance(LoginActivity.this).addBoolValue("newappsignedin", true);
                        // fbUserId is only set in handleFacebookAccessToken, so the Graph picture
                        // URL is used only after a Facebook sign-in in this activity; otherwise
                        // the photo from user.getPhotoUrl() or the default image is stored.
                        if (user.getProviderData().get(1).getProviderId().equals("facebook.com") && fbUserId != null) {
                            Utils.getInstance(LoginActivity.this).addvalue("profileimageurl", "https://graph.facebook.com/" + fbUserId + "/picture?type=large");
                        } else {
                            Utils.getInstance(LoginActivity.this).addvalue("profileimageurl", profileimage);
                        }
                        Utils.getInstance(LoginActivity.this).addvalue("uid", user.getUid());
                        Utils.getInstance(LoginActivity.this).addvalue("provider", user.getProviderData().get(1).getProviderId());
                        // The whole provider list is serialized to JSON text for the user record.
                        String jsonstr = new com.google.gson.Gson().toJson(user.getProviderData());
                        Map<String, Object> childUpdates = new HashMap<>();
                        HashMap<String, Object> timestampCreated = new HashMap<>();
                        // ServerValue.TIMESTAMP is a placeholder that the database server replaces
                        // with its own time when the write lands.
                        timestampCreated.put("timestamp", ServerValue.TIMESTAMP);
                        Map<String, Object> postValues = new User(name, email, safioPin[0],
                                profileimage, jsonstr, true, timestampCreated, Utils.getInstance(LoginActivity.this).getvalue("pushtoken")).toMap();
                        // These three paths go out in one updateChildren call, which applies them
                        // together: the user record, uid to pin, and pin to the push token stored
                        // in Utils.
                        childUpdates.put("/users/" + user.getUid(), postValues);
                        childUpdates.put("/uidMappings/" + user.getUid(), safioPin[0]);
                        childUpdates.put("/pushMappings/" + safioPin[0], Utils.getInstance(LoginActivity.this).getvalue("pushtoken"));
                        // The completion listener is empty, so the navigation below does not wait
                        // for this write or react to its failure.
                        FirebaseDatabase.getInstance().getReference().updateChildren(childUpdates, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(com.google.firebase.database.DatabaseError error, DatabaseReference ref) {
                            }
                        });
                        // uid was stored just above, so this holds whenever Utils returns the
                        // stored value; MainActivity then opens and this activity finishes so Back
                        // doesn't return to the login screen.
                        if (Utils.getInstance(LoginActivity.this).getvalue("uid") != null) {
                            Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(mainActivity);
                            overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                            finish();
                        }
                    }
                };
                // A single-value read fires once and then detaches itself, so later changes to the
                // record don't rerun this code.
                firebaseRef_user.addListenerForSingleValueEvent(vel_user);
            } else {
                Log.e(TAG, "Invalid provider: " + user.getProviderId());
            }
        } else {
            // With no user, the login button is shown again.
            mFacebookLoginButton.setVisibility(View.VISIBLE);
        }
        // Rebuilds the options menu after the signed-in state changes.
        this.supportInvalidateOptionsMenu();
    }


    // first five letters of the name (padded with "Z") followed by the last five digits of the current time;
    // spaces and the characters a database path can't hold (. # $ [ ] /) are left out
    private String generateSafioPin(String name) {
        // Example: "Al B." becomes "AlB" (3 letters), so extrastr is "ZZ"; if the time ends in
        // 12345, the pin is "ALBZZ12345". The name must not be null, since replaceAll is called on
        // it.
        String extrastr = "";
        String username = name.replaceAll("[ .#$\\[\\]/]", "");
        String pin;
        if (username.trim().length() >= 5) {
            // With five or more letters only the first five are kept; for example, "Mariana" with
            // time ending 67890 gives "MARIA67890".
            pin = username.trim().substring(0, 5) + String.valueOf(System.currentTimeMillis()).substring(String.valueOf(System.currentTimeMillis()).length() - 5);
        } else {
            // Adds one "Z" for each letter short of five; an empty name gets "ZZZZZ".
            for (int i = 5 - username.trim().length(); i > 0; i--) {
                extrastr = extrastr + "Z";
            }
            pin = username.trim() + extrastr + String.valueOf(System.currentTimeMillis()).substring(String.valueOf(System.currentTimeMillis()).length() - 5);
        }
        // Both branches give five letters plus five digits, so every pin has ten characters.
        return pin.toUpperCase();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook button's callback fires only when the result is forwarded here.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }


    public void showProgressDialog(String message) {
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        pd.setMessage(message);
        // Not cancelable, so the user cannot dismiss it while sign-in runs; only
        // hideProgressDialog closes it.
        pd.setCancelable(false);
        pd.show();
    }

    public void hideProgressDialog() {
        // Does nothing if the dialog was never created or is already closed.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog and detaches any pending user-record read, so its callback cannot
        // start MainActivity after this activity is gone.
        hideProgressDialog();
        if (firebaseRef_user != null) {
            firebaseRef_user.removeEventListener(vel_user);
        }
    }
}
