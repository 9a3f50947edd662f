package com.jaltavio.safio.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import b.b.b.h.e;
import b.b.b.h.g;
import b.b.b.h.l;
import b.b.b.h.o;

import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.User;
import com.jaltavio.safio.R;
import com.facebook.AccessToken;
import com.facebook.h;
import com.facebook.j;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.m;
import com.google.firebase.auth.q;
import com.google.firebase.auth.s;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements
        com.google.android.gms.common.api.c.c_2 {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private LoginButton mFacebookLoginButton;
    String fbUserId;
    private FirebaseAuth mAuth;
    private FirebaseAuth.d mAuthListener;
    private com.facebook.e mCallbackManager;
    public static final int RC_GOOGLE_LOGIN = 9001;
    private ProgressDialog pd;
    e firebaseRef_founder;
    o vel_founder;
    final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mAuth = FirebaseAuth.e();
        mAuthListener = new FirebaseAuth.d() {
            @Override
            public void a(FirebaseAuth firebaseAuth) {
                m user = firebaseAuth.a();
                if (user != null) {
                    setAuthenticatedUser(user);
                }
            }
        };

        mFacebookLoginButton = findViewById(R.id.login_with_facebook);
        mCallbackManager = com.facebook.e.a_2.a();
        mFacebookLoginButton.setReadPermissions("email", "public_profile");
        mFacebookLoginButton.a(mCallbackManager, new h<com.facebook.login.g>() {
            @Override
            public void a(com.facebook.login.g loginResult) {
                handleFacebookAccessToken(loginResult.a());
            }

            @Override
            public void a() {
                // Cancel and error both reset the UI so the Facebook button is shown again.
                setAuthenticatedUser(null);
            }

            @Override
            public void a(j error) {
                setAuthenticatedUser(null);
            }

        });

    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        showProgressDialog("Signing in with Google...");
        com.google.firebase.auth.a_2 credential = q.a(acct.m(), null);
        mAuth.a(credential)
                .a(this, new b.b.a.b.g.a_2<com.google.firebase.auth.b_2>() {
                    @Override
                    public void a(b.b.a.b.g.e<com.google.firebase.auth.b_2> task) {

                        if (!task.d()) {
                            Log.w(TAG, "signInWithCredential", task.a());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Hidden whether the task succeeds or fails; on success, navigation is
                        // driven by the listener registered in onStart, not here.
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
        // Registered in onStart and removed in onStop, so sign-in callbacks arrive only while the
        // activity is visible.
        mAuth.a(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mAuthListener != null) {
            mAuth.b(mAuthListener);
        }
    }

    private void handleFacebookAccessToken(AccessToken token) {
        // Kept before sign-in because the profile image URL is built from it later, in the
        // database callback.
        fbUserId = token.k();
        showProgressDialog("Signing in with Facebook...");
        com.google.firebase.auth.a_2 credential = com.google.firebase.auth.e.a(token.j());
        mAuth.a(credential)
                .a(this, new b.b.a.b.g.a_2<com.google.firebase.auth.b_2>() {
                    @Override
                    public void a(b.b.a.b.g.e<com.google.firebase.auth.b_2> task) {

                        if (!task.d()) {
                            Log.w(TAG, "signInWithCredential", task.a());
                            Toast.makeText(LoginActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                        }
                        // Hidden whether the task succeeds or fails; on success, navigation is
                        // driven by the listener registered in onStart, not here.
                        hideProgressDialog();
                    }
                }).a(this, new b.b.a.b.g.b_2() {
            @Override
            public void a(Exception e) {

            }
        });
    }

    private void setAuthenticatedUser(final m user) {
        if (user != null) {
            List<? extends s> providers = user.e();
            for (int j = 0; j < providers.size(); j++) {

            }
            mFacebookLoginButton.setVisibility(View.GONE);
            // Requires at least two entries in user.e(); only the entry at index 1 is checked, and
            // only "facebook.com" or "google.com" there leads on to the database read and
            // navigation.
            if (user.e().size() > 1 && (user.e().get(1).a().equals("facebook.com")
                    || user.e().get(1).a().equals("google.com"))) {
                // the user is signed in via Facebook or Google
                final String name = user.b();
                final String email = user.c();
                // One-element array so the anonymous listener below can assign the pin; a plain
                // local captured by it must stay effectively final.
                final String[] safioPin = {null};
                // A read still pending from an earlier call is dropped; only this one goes on.
                if (firebaseRef_founder != null) firebaseRef_founder.c(vel_founder);
                firebaseRef_founder = g.b().a().e("users").e(user.f());
                vel_founder = new o() {
                    @Override
                    public void onCancelled(b.b.b.h.c error) {
                        Toast.makeText(LoginActivity.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                        setAuthenticatedUser(null);
                    }

                    @Override
                    public void onDataChange(b.b.b.h.b_2 snapshot) {
                        // A stored pin is reused, so a returning user keeps the same pin; a new
                        // one is generated only when the field is absent or null.
                        if (snapshot != null && snapshot.b("safiopin") && snapshot.a("safiopin").e() != null) {
                            safioPin[0] = snapshot.a("safiopin").e().toString();
                        } else {
                            safioPin[0] = generateSafioPin(name);
                        }
                        String profileimage = "https://app-host.example/images/defaultuser.png";
                        if (user.d() != null) {
                            profileimage = user.d().toString();
                        }
                        Utils.getInstance(LoginActivity.this).addvalue("name", name);
                        // A literal "null" string is treated as no email and stored as an empty
                        // string.
                        if (email != null && !email.equalsIgnoreCase("null")) {
                            Utils.getInstance(LoginActivity.this).addvalue("email", email);
                        } else {
                            Utils.getInstance(LoginActivity.this).addvalue("email", "");
                        }
                        Utils.getInstance(LoginActivity.this).addvalue("safiopin", safioPin[0]);
                        Utils.getInstance(LoginActivity.this).addBoolValue("newappsignedin", true);
                        // fbUserId is only set in handleFacebookAccessToken, so the Graph picture
                        // URL is used only after a Facebook sign-in in this activity; otherwise
                        // the photo from user.d() or the default image is stored.
                        if (user.e().get(1).a().equals("facebook.com") && fbUserId != null) {
                            Utils.getInstance(LoginActivity.this).addvalue("profileimageurl", "https://graph.facebook.com/" + fbUserId + "/picture?type=large");
                        } else {
                            Utils.getInstance(LoginActivity.this).addvalue("profileimageurl", profileimage);
                        }
                        Utils.getInstance(LoginActivity.this).addvalue("uid", user.f());
                        Utils.getInstance(LoginActivity.this).addvalue("provider", user.e().get(1).a());
                        String jsonstr = new b.b.c.e().a(user.e());
                        Map<String, Object> childUpdates = new HashMap<>();
                        HashMap<String, Object> timestampCreated = new HashMap<>();
                        timestampCreated.put("timestamp", l.a);
                        Map<String, Object> postValues = new User(name, email, safioPin[0],
                                profileimage, jsonstr, true, timestampCreated, Utils.getInstance(LoginActivity.this).getvalue("pushtoken")).toMap();
                        // All three paths go in one update call. uidMappings maps uid to pin and
                        // pushMappings maps pin to push token, so changing the pin rule affects
                        // both lookups.
                        childUpdates.put("/users/" + user.f(), postValues);
                        childUpdates.put("/uidMappings/" + user.f(), safioPin[0]);
                        childUpdates.put("/pushMappings/" + safioPin[0], Utils.getInstance(LoginActivity.this).getvalue("pushtoken"));
                        g.b().a().a(childUpdates, new e.c() {
                            @Override
                            public void a(b.b.b.h.c error, e ref) {
                            }
                        });
                        // Reads back the uid stored above before leaving for MainActivity.
                        if (Utils.getInstance(LoginActivity.this).getvalue("uid") != null) {
                            Intent mainActivity = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(mainActivity);
                            overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                            finish();
                        }
                    }
                };
                firebaseRef_founder.a(vel_founder);
            } else {
                Log.e(TAG, "Invalid provider: " + user.a());
            }
        } else {
            mFacebookLoginButton.setVisibility(View.VISIBLE);
        }
        // The options menu is rebuilt after every sign-in state change.
        this.supportInvalidateOptionsMenu();
    }


    // first five letters of the name (padded with "Z") followed by the last five digits of the current time;
    // spaces and the characters a database path can't hold (. # $ [ ] /) are left out
    private String generateSafioPin(String name) {
        String extrastr = "";
        String username = name.replaceAll("[ .#$\\[\\]/]", "");
        String pin;
        if (username.trim().length() >= 5) {
            pin = username.trim().substring(0, 5) + String.valueOf(System.currentTimeMillis()).substring(String.valueOf(System.currentTimeMillis()).length() - 5);
        } else {
            for (int i = 5 - username.trim().length(); i > 0; i--) {
                extrastr = extrastr + "Z";
            }
            pin = username.trim() + extrastr + String.valueOf(System.currentTimeMillis()).substring(String.valueOf(System.currentTimeMillis()).length() - 5);
        }
        return pin.toUpperCase();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results must be forwarded to mCallbackManager, or the Facebook callbacks set in onCreate
        // never fire.
        mCallbackManager.a(requestCode, resultCode, data);
    }


    public void showProgressDialog(String message) {
        // One dialog is reused across sign-in attempts; setCancelable(false) keeps it open until
        // hideProgressDialog runs.
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        pd.setMessage(message);
        pd.setCancelable(false);
        pd.show();
    }

    public void hideProgressDialog() {
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideProgressDialog();
        // Detaches the database listener so onDataChange cannot start MainActivity after this
        // activity is destroyed.
        if (firebaseRef_founder != null) {
            firebaseRef_founder.c(vel_founder);
        }
    }
}
