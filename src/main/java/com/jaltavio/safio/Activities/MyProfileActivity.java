/*
 * Shows the signed-in user's profile from values stored through Utils: name, email, PIN and a
 * photo loaded through MyApplication.imageLoader, plus friend and request counts read once from
 * the Firebase friends node. As the collapsing app bar scrolls, onOffsetChanged turns the offset
 * into a fraction of the full scroll range. It hands that fraction to two handlers that fade the
 * title block out and the toolbar name in, each guarded by a flag so a fade starts only when its
 * threshold is crossed. The logout card opens a confirmation dialog whose YES button runs logout,
 * which clears remote presence, signs out and wipes the stored profile before opening
 * LoginActivity.
 */
package com.jaltavio.safio.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;
import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;

public class MyProfileActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Fraction of the app bar's scroll range at or above which the name fades into the toolbar;
     * with a 400 px range that is 360 px of collapse.
     */
    private static final float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 0.9f;

    /**
     * Fraction at or above which the title container fades out, so the header details go well
     * before the toolbar name appears.
     */
    private static final float PERCENTAGE_TO_HIDE_TITLE_DETAILS = 0.3f;
    private static final int ALPHA_ANIMATIONS_DURATION = 200;

    /**
     * These flags record the state already animated to, so repeated offset callbacks don't restart
     * the same fade; mIsTheTitleVisible starts false to match the zero-length hide of txt_name in
     * onCreate.
     */
    private boolean mIsTheTitleVisible = false;
    private boolean mIsTheTitleContainerVisible = true;
    private AppBarLayout mAppBarLayout;
    private Toolbar mToolbar;
    private TextView txt_name,txt_midname,txt_friends;
    private TextView txt_pending_requests;
    private TextView txt_email,txt_safiopin;
    CardView cv_logout;
    ImageButton imgbtn_back;

    /**
     * Each listener is kept with its reference so onDestroy can detach it; vel_currfre pairs with
     * fb_furrfre and vel_receivedreq with fb_receivedreq.
     */
    ValueEventListener vel_currfre;
    DatabaseReference fb_furrfre;

    ValueEventListener vel_receivedreq;
    DatabaseReference fb_receivedreq;

    private LinearLayout mTitleContainer;
    RoundedImageView riv_profile;

    @Override
    public void onBackPressed() {
        // Adds the finish_enter/finish_exit transition, the same one the toolbar back button
        // plays.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);

        // Views must be bound before the listeners and setters below touch them.
        bindActivity();

        vel_currfre = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // getChildrenCount counts the child keys under current_friends, so three entries
                // show as "3" with FRIENDS on a second line.
                txt_friends.setText(dataSnapshot.getChildrenCount() + "\nFRIENDS");
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                // On a failed or denied read the counter is hidden instead of showing a number.
                txt_friends.setVisibility(View.GONE);
            }
        };
        // The path friends/<uid>/current_friends uses the uid stored at sign-in;
        // addListenerForSingleValueEvent reads it once, so the count doesn't change while the
        // screen stays open.
        fb_furrfre = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(MyProfileActivity.this).getvalue("uid")).child("current_friends");
        fb_furrfre.addListenerForSingleValueEvent(vel_currfre);

        vel_receivedreq = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                txt_pending_requests.setText(dataSnapshot.getChildrenCount() + "\nFRIEND REQUESTS");
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                txt_pending_requests.setVisibility(View.GONE);
            }
        };
        // Same one-time read, for friends/<uid>/received_requests.
        fb_receivedreq = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(MyProfileActivity.this).getvalue("uid")).child("received_requests");
        fb_receivedreq.addListenerForSingleValueEvent(vel_receivedreq);

        // 126 dp in pixels: at density 2.625 this gives 330 px, and at 1.5 it gives 189 px.
        Bitmap mBitmap = MyApplication.imageLoader.loadImageSync(Utils.getInstance(MyProfileActivity.this).getvalue("profileimageurl"));
        // loadImageSync returns only once the image is loaded, so onCreate waits for it; the false
        // argument scales without filtering.
        riv_profile.setImageBitmap(Bitmap.createScaledBitmap(mBitmap, (int) (MyApplication.metrics.density * 126), (int) (MyApplication.metrics.density * 126), false));

        txt_name.setText(Utils.getInstance(MyProfileActivity.this).getvalue("name"));
        // The same stored name fills both the header label and the toolbar title.
        txt_midname.setText(Utils.getInstance(MyProfileActivity.this).getvalue("name"));

        // An email that is empty or only whitespace shows as "Not Available"; otherwise the
        // stored, untrimmed value is shown.
        txt_email.setText((Utils.getInstance(MyProfileActivity.this).getvalue("email").trim().length() > 0) ? Utils.getInstance(MyProfileActivity.this).getvalue("email") : "Not Available");
        txt_safiopin.setText(Utils.getInstance(MyProfileActivity.this).getvalue("safiopin"));


        mAppBarLayout.addOnOffsetChangedListener(this);

        // A zero-length fade with fill-after leaves txt_name at alpha 0 from the start, so the
        // name appears only once the bar reaches the show threshold.
        startAlphaAnimation(txt_name, 0, View.INVISIBLE);

        cv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        imgbtn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            }
        });
    }

    private void bindActivity() {
        mToolbar = (Toolbar) findViewById(R.id.main_toolbar);
        txt_name = (TextView) findViewById(R.id.txt_name);
        txt_midname = (TextView) findViewById(R.id.txt_midname);
        txt_friends = (TextView) findViewById(R.id.txt_friends);
        txt_pending_requests = (TextView) findViewById(R.id.txt_pending_requests);
        mTitleContainer = (LinearLayout) findViewById(R.id.main_linearlayout_title);
        mAppBarLayout = (AppBarLayout) findViewById(R.id.main_appbar);
        riv_profile = (RoundedImageView) findViewById(R.id.riv_profile);
        txt_email = (TextView) findViewById(R.id.txt_email);
        txt_safiopin = (TextView) findViewById(R.id.txt_safiopin);
        cv_logout = (CardView) findViewById(R.id.cv_logout);
        imgbtn_back = (ImageButton) findViewById(R.id.imgbtn_back);

        // Both icons are tinted white with SRC_ATOP, which keeps each drawable's shape and
        // replaces its color.
        final Drawable img = getResources().getDrawable(R.drawable.back);
        img.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        imgbtn_back.setBackground(img);

        final Drawable img2 = getResources().getDrawable(R.drawable.safioicon);
        img2.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        findViewById(R.id.img_safio).setBackground(img2);
    }

    @Override
    protected void onDestroy() {
        // Detaching both listeners means a read still pending when the screen closes does not call
        // back into its views.
        super.onDestroy();
        if (fb_furrfre != null)
            fb_furrfre.removeEventListener(vel_currfre);
        if (fb_receivedreq != null)
            fb_receivedreq.removeEventListener(vel_receivedreq);
    }
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // getTotalScrollRange is how far the bar can collapse; offset runs from 0 when expanded
        // down to minus that range, so abs(offset)/range goes from 0 to 1. With a 400 px range, an
        // offset of -120 gives 0.3 and -360 gives 0.9.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(offset) / (float) maxScroll;

        // Both handlers read the same fraction but keep separate flags, so their order here
        // doesn't change the result.
        handleAlphaOnTitle(percentage);
        handleToolbarTitleVisibility(percentage);
    }

    private void handleToolbarTitleVisibility(float percentage) {
        // At 0.9 or more the name fades in once; dropping below fades it out once, the flag
        // blocking repeats.
        if (percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if (!mIsTheTitleVisible) {
                startAlphaAnimation(txt_name, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleVisible = true;
            }

        } else {

            if (mIsTheTitleVisible) {
                startAlphaAnimation(txt_name, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleVisible = false;
            }
        }
    }

    private void handleAlphaOnTitle(float percentage) {
        // The container fades out from 0.3 upward and back in below it, so between 0.3 and 0.9
        // neither the container nor the toolbar name is shown.
        if (percentage >= PERCENTAGE_TO_HIDE_TITLE_DETAILS) {
            if (mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.INVISIBLE);
                mIsTheTitleContainerVisible = false;
            }

        } else {

            if (!mIsTheTitleContainerVisible) {
                startAlphaAnimation(mTitleContainer, ALPHA_ANIMATIONS_DURATION, View.VISIBLE);
                mIsTheTitleContainerVisible = true;
            }
        }
    }

    /**
     * Fades from 0 to 1 for VISIBLE and from 1 to 0 for any other value; setFillAfter holds the
     * final alpha after the animation ends. The view's own visibility property is never set here,
     * so a faded-out view keeps its layout space.
     */
    public static void startAlphaAnimation(View v, long duration, int visibility) {
        AlphaAnimation alphaAnimation = (visibility == View.VISIBLE)
                ? new AlphaAnimation(0f, 1f)
                : new AlphaAnimation(1f, 0f);

        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        v.startAnimation(alphaAnimation);
    }

    private void logout(){
        // Order matters: these writes read uid and safiopin from Utils, so they run before those
        // values are set to null below. Writing null deletes the PIN's push mapping, and
        // users/<uid>/isonline becomes false.
        FirebaseDatabase.getInstance().getReference().child("pushMappings").child(Utils.getInstance(MyProfileActivity.this).getvalue("safiopin")).setValue(null);
        FirebaseDatabase.getInstance().getReference().child("users").child(Utils.getInstance(MyProfileActivity.this).getvalue("uid")).child("isonline").setValue(Boolean.valueOf(false));

        // Only Facebook sign-ins also close the SDK session; FirebaseAuth is signed out for every
        // provider.
        if (Utils.getInstance(MyProfileActivity.this).getvalue("provider").equals("facebook.com")) {
            //facebook logout
            LoginManager.getInstance().logOut();
        }
        FirebaseAuth.getInstance().signOut();

        // Every profile key this screen reads, plus provider, is cleared, so the next screen finds
        // no stored session.
        Utils.getInstance(MyProfileActivity.this).addvalue("name", null);
        Utils.getInstance(MyProfileActivity.this).addvalue("email", null);
        Utils.getInstance(MyProfileActivity.this).addvalue("safiopin", null);
        Utils.getInstance(MyProfileActivity.this).addvalue("profileimageurl", null);
        Utils.getInstance(MyProfileActivity.this).addvalue("uid", null);
        Utils.getInstance(MyProfileActivity.this).addvalue("provider" , null);

        Intent i = new Intent(MyProfileActivity.this, LoginActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing LoginActivity in the task is brought forward
        // and the activities above it are removed.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
    }

    private void showLogoutDialog(){

        // Builds the prompt from the dialog_custom_material layout; the header, title and both
        // buttons are made visible explicitly, so this dialog doesn't rely on the layout's
        // defaults.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_material);

        dialog.findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.img_header_icon).setBackgroundResource(R.drawable.logout);

        final TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        Button btn_positive = (Button) dialog.findViewById(R.id.btn_positive);
        Button btn_negative = (Button) dialog.findViewById(R.id.btn_negative);

        txt_title.setText("Are you sure you want to logout?");

        txt_title.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);
        btn_negative.setVisibility(View.VISIBLE);

        btn_positive.setText("YES");
        btn_negative.setText("CANCEL");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before logout starts LoginActivity.
                dialog.dismiss();
                logout();
            }
        });

        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
}
}
