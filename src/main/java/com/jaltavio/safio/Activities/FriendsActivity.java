/*
 * Shows the signed-in user's received and sent friend requests from Firebase and lets them send a
 * new request by PIN from an expandable form. In onCreate, two live value listeners on
 * friends/<uid>/received_requests and sent_requests size both lists and call setContentHeight,
 * which keeps rl_content tall enough for the headers, the lists and, when open, the form. A send
 * runs a chain of single reads: onSendPressed, then checkIfAlreadyFriends, then
 * checkIfAlreadyRecievedRequest, then sendRequest, then makeRequestEntries. Every branch that
 * stops the chain dismisses the progress dialog shown on the send click. The form opens when the
 * FAB follows a curved path and scales up over it, and closes by reversing that; contentHeight,
 * mRevealFlag and flag carry state between those steps.
 */
package com.jaltavio.safio.Activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Adapters.ReceivedRequestAdapter;
import com.jaltavio.safio.Adapters.SentRequestAdapter;
import com.jaltavio.safio.Anim.AnimatorPath;
import com.jaltavio.safio.Anim.PathEvaluator;
import com.jaltavio.safio.Anim.PathPoint;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.FriendRequest;
import com.jaltavio.safio.R;

import java.util.HashMap;
import java.util.Map;

public class FriendsActivity extends BaseActivity{

    /**
     * Horizontal distance in pixels the FAB must move from where it started before the reveal
     * begins. It is measured in the update listener that onFabPressed adds to the open animation.
     */
    public final static int MINIMUN_X_DISTANCE = 200;
    /**
     * Duration in milliseconds. The open path and the reveal scale use the full 400, while the
     * hide scale and the reverse path use half, 200.
     */
    public static final int ANIMATION_DURATION = 400;
    /**
     * Used with scaleXBy and scaleYBy, so it adds 13 to the current scale: a FAB at scale 1 grows
     * to 14 times its size and covers the form area.
     */
    public final static float SCALE_FACTOR = 13f;



    private FloatingActionButton fab_add;

    /**
     * Set true by onFabPressed and cleared by mEndRevealListener, so the form's children are
     * animated in only at the end of an open reveal.
     */
    boolean flag = false;
    private LinearLayout ll_addfriend;
    private FrameLayout addfriend_container;
    /**
     * The fab_size dimension in pixels. Half of it is the offset used by setFabLoc and for the
     * container shifts on open and hide.
     */
    private float mFabSize;
    /**
     * True once the reveal has started during the current open. It makes setFabLoc lift the FAB by
     * half its size and stops the update listener from starting a second reveal; onHidePressed
     * clears it.
     */
    private boolean mRevealFlag;

    /**
     * Points at users/<target uid>; makeRequestEntries reads it once.
     */
    DatabaseReference firebaseRef_child;

    LinearLayout ll_content;
    RelativeLayout rl_content;

    Toolbar toolbar;
    ImageButton imgbtn_hide;
    EditText etxt_pin,etxt_msg;
    Button btn_send;

    /**
     * Listeners for the single reads in sendRequest, checkIfAlreadyFriends,
     * checkIfAlreadyRecievedRequest and makeRequestEntries.
     */
    ValueEventListener vel_sr,vel_af,vel_aRR,vel_mr;
    /**
     * Users whose safiopin child equals the entered PIN, built in sendRequest.
     */
    Query queryRef;
    /**
     * The two request lists' height watches, removed in onDestroy.
     */
    Query refReceived,refSent;
    /**
     * Kept from addValueEventListener so onDestroy can pass the same instances to
     * removeEventListener.
     */
    ValueEventListener vel_received,vel_sent;

    ListView lv_received,lv_sent;
    LinearLayout ll_empty_recieved,ll_empty_sent;

    /**
     * Height of the closed content: two headers plus sentHeight plus receivedHeight, set by
     * setContentHeight. onFabPressed and onHidePressed use it as the base height of rl_content.
     */
    int contentHeight = 0;
    private SentRequestAdapter mSentRequestAdapter;
    private ReceivedRequestAdapter mReceivedRequestAdapter;
    ProgressDialog pd;
    CoordinatorLayout coordinatorLayout;
    /**
     * Pixel heights of the two lists, never below one request_height row, so an empty list still
     * leaves room for its empty view.
     */
    int sentHeight,receivedHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        // On Lollipop and later the window draws its own status bar background, so the bar can be
        // tinted with dividerColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status bar would ignore setStatusBarColor, so that flag is cleared
            // before the color is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.dividerColor));
        }

        // Views must be looked up before the listeners and adapters below use them.
        initLayout();
        setListener();

        Class<FriendRequest> FriendRequestClass = FriendRequest.class;
        // The node is keyed by the uid stored through Utils.
        DatabaseReference friendReqRef = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(FriendsActivity.this).getvalue("uid"));

        refReceived = friendReqRef.child("received_requests");
        // The adapter gets the key-ordered query, while the height listener below watches the
        // unordered reference.
        Query queryRefReceived = refReceived.orderByKey();

        mReceivedRequestAdapter = new ReceivedRequestAdapter(this, FriendRequestClass, R.layout.single_received_request, queryRefReceived);

        // The empty view is shown in place of the list while the adapter has no items.
        lv_received.setEmptyView(ll_empty_recieved);
        lv_received.setAdapter(mReceivedRequestAdapter);
        // Fires once with the current data and again on every change. Each time it resizes the
        // list and recomputes the total content height.
        vel_received = refReceived.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // The list gets a fixed height of getChildrenCount() times request_height. For example, 3 with 72
                // px rows gives 216 px. When getChildrenCount() is 0 the list height is 0, but receivedHeight
                // still counts one row.
                lv_received.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        (int) (dataSnapshot.getChildrenCount() * getResources().getDimensionPixelSize(R.dimen.request_height))));
                if(dataSnapshot.getChildrenCount()>0){
                    receivedHeight = (int) (dataSnapshot.getChildrenCount() * getResources().getDimensionPixelSize(R.dimen.request_height));
                }else{
                    // Example: with no requests and 72 px rows, the list itself is 0 px high but
                    // receivedHeight is 72.
                    receivedHeight = getResources().getDimensionPixelSize(R.dimen.request_height);
                }
                // Until the sent listener has fired, sentHeight is still 0 in this sum.
                setContentHeight();
            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // A failed read leaves receivedHeight as it was and only reapplies the layout.
                setContentHeight();

            }

        });

        Class<FriendRequest> FriendRequestClass2 = FriendRequest.class;
        // A second reference to the same friends/<uid> node, this time for sent requests.
        DatabaseReference friendReqRef2 = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(FriendsActivity.this).getvalue("uid"));

        refSent = friendReqRef2.child("sent_requests");
        Query queryRefSent = refSent.orderByKey();


        mSentRequestAdapter = new SentRequestAdapter(this, FriendRequestClass2, R.layout.single_sent_request, queryRefSent);

        lv_sent.setEmptyView(ll_empty_sent);
        lv_sent.setAdapter(mSentRequestAdapter);
        vel_sent = refSent.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // Same sizing as the received list: the child count times request_height, with at
                // least one row counted in sentHeight.
                lv_sent.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    (int) (dataSnapshot.getChildrenCount() * getResources().getDimensionPixelSize(R.dimen.request_height))));
                if(dataSnapshot.getChildrenCount()>0){
                    sentHeight = (int) (dataSnapshot.getChildrenCount() * getResources().getDimensionPixelSize(R.dimen.request_height));
                }else{
                    sentHeight = getResources().getDimensionPixelSize(R.dimen.request_height);
                }
                setContentHeight();
                // Runs on every sent-list update and on cancel. checkIntents removes the action
                // extra after acting, so the add form is opened only once.
                checkIntents();

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                setContentHeight();
                checkIntents();

            }

        });

    }


    private void setListener() {
        // Click handlers for the FAB, the hide button, the send button and the toolbar's up arrow.
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabPressed(v);
            }
        });
        imgbtn_hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHidePressed();
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before validation. Each ending of the send chain has to call
                // hideDialog, including the local validation failures in onSendPressed.
                showDialog("Sending Request...", false);
                onSendPressed();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When launched with from=notification, MainActivity is started before this screen
                // finishes.
                if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("notification")) {
                    Intent intent = new Intent(FriendsActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                // Called after finish so the closing uses the finish_enter and finish_exit
                // animations.
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            }
        });
    }

    private void onSendPressed() {

        // Your own PIN is matched ignoring case. Any other input must be exactly 10 characters
        // after trimming, and it is trimmed and upper-cased before the lookup.
        if (etxt_pin.getText().toString().trim().equalsIgnoreCase(Utils.getInstance(FriendsActivity.this).getvalue("safiopin"))) {
            // No lookup runs on this branch, so the dialog is dismissed here.
            hideDialog();
            Snackbar.make(coordinatorLayout, "You are always your friend.", Snackbar.LENGTH_LONG).show();
        }else if(etxt_pin.getText().toString().trim().length() != 10){
            hideDialog();
            Snackbar.make(coordinatorLayout, "Please enter correct PIN", Snackbar.LENGTH_LONG).show();

        }
        else {
            Utils.hideSoftKeyboard(FriendsActivity.this);
            // Example: " abcde12345 " reaches checkIfAlreadyFriends as "ABCDE12345". Prepending ""
            // to the message makes it a plain String.
            checkIfAlreadyFriends(etxt_pin.getText().toString().trim().toUpperCase(),""+etxt_msg.getText().toString());
        }

    }

    /**
     * Gives other code the view that this screen's snackbars are anchored to.
     */
    public CoordinatorLayout getCoordinatorLayout() {
        return coordinatorLayout;
    }

    /**
     * Setter that ObjectAnimator calls for the "fabLoc" property with each PathPoint from the
     * path. Values are translations from the FAB's layout position. Once the reveal has started, Y
     * is lifted by half the FAB size; for example, with a 56 px FAB a point with y 50 becomes 22.
     */
    public void setFabLoc(PathPoint newLoc) {
        fab_add.setTranslationX(newLoc.mX);
        if (mRevealFlag) {
            fab_add.setTranslationY(newLoc.mY - ((mFabSize / 2)));
        } else {
            fab_add.setTranslationY(newLoc.mY);
        }

    }

    /**
     * Closes the form and restores rl_content to contentHeight. It scales every form child to 0 so
     * the next open can pop them in, clears the accent background and slides ll_content back up.
     * It then scales the FAB back to 1, and when that ends it undoes the container shift and runs
     * the reverse path.
     */
    private void onHidePressed() {

        ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
        layoutParams.height = contentHeight;
        rl_content.setLayoutParams(layoutParams);
        ll_addfriend.setVisibility(View.GONE);
        Utils.hideSoftKeyboard(FriendsActivity.this);

        mRevealFlag = false;
        for (int i = 0; i < ll_addfriend.getChildCount(); i++) {
            ll_addfriend.getChildAt(i).setScaleX(0);
            ll_addfriend.getChildAt(i).setScaleY(0);

        }
        addfriend_container.setBackgroundColor(getResources().getColor(R.color.transparent));
        slideUp(ANIMATION_DURATION, getResources().getDimensionPixelSize(R.dimen.expandableLayoutSize));
        fab_add.setVisibility(View.VISIBLE);

        // Scale the fab back to its normal size
        ViewPropertyAnimator anim = fab_add.animate().scaleX(1f).scaleY(1f)
                .setDuration(ANIMATION_DURATION / 2);

        // Don't forget to start the annimation
        anim.start();

        // Move the fab back along the reversed path to its initial location
        AnimatorPath path = new AnimatorPath();
        // This path is the open path in reverse, from (-600, 50) back to the FAB's resting
        // position at (0, 0).
        path.moveTo(-600, 50);
        path.curveTo(-400, 100, -200, 200, 0, 0);
        // using a wrapper method we can animate our fab with that path
        final ObjectAnimator anim2 = ObjectAnimator.ofObject(this, "fabLoc",
                new PathEvaluator(), path.getPoints().toArray());

        anim2.setInterpolator(new AccelerateInterpolator());
        anim2.setDuration(ANIMATION_DURATION / 2);

        anim.setListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Moves the container up by half the FAB, undoing the downward shift made when the
                // reveal started.
                addfriend_container.setY(addfriend_container.getY() - mFabSize / 2);
                anim2.start();
            }
        });

    }

    /**
     * Opens the form. rl_content grows by expandableLayoutSize plus half a FAB, the same extra
     * that setContentHeight adds while the form is visible, and ll_content slides down by
     * expandableLayoutSize. The FAB follows a curve to (-600, 50); once it has moved far enough,
     * the update listener starts the scale reveal, and mEndRevealListener finishes the opening.
     */
    public void onFabPressed(View view) {
        ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
        layoutParams.height = contentHeight + getResources().getDimensionPixelSize(R.dimen.expandableLayoutSize) + (getResources().getDimensionPixelSize(R.dimen.fab_size)/2);
        rl_content.setLayoutParams(layoutParams);

        ll_addfriend.setVisibility(View.VISIBLE);
        flag = true;

        slideDown(ANIMATION_DURATION, getResources().getDimensionPixelSize(R.dimen.expandableLayoutSize));

        // Captured before the animation starts, so the update listener can measure how far the FAB
        // has travelled.
        final float startX = fab_add.getX();
        // specify the animation path
        AnimatorPath path = new AnimatorPath();
        path.moveTo(0, 0);
        path.curveTo(-200, 200, -400, 100, -600, 50);

        // using a wrapper method we can animate our fab with that path
        final ObjectAnimator anim = ObjectAnimator.ofObject(this, "fabLoc",
                new PathEvaluator(), path.getPoints().toArray());

        anim.setInterpolator(new AccelerateInterpolator());
        anim.setDuration(ANIMATION_DURATION);
        anim.start();

        // Added after start but before any frame has run, so it sees every update. Example: at a
        // point where getX() is 250 px left of startX, 250 > 200 triggers the reveal once.
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentX = Math.abs(startX - fab_add.getX());
                if (currentX > MINIMUN_X_DISTANCE && !mRevealFlag) {
                    // Moves the container down by half the FAB. onHidePressed reverses this with
                    // the same amount.
                    addfriend_container.setY(
                            addfriend_container.getY() + mFabSize / 2);

                    fab_add.animate()
                            .scaleXBy(SCALE_FACTOR)
                            .scaleYBy(SCALE_FACTOR)
                            .setListener(mEndRevealListener)
                            .setDuration(ANIMATION_DURATION);
                    // Set right after starting the reveal, so later frames skip this block.
                    mRevealFlag = true;
                }
            }
        });
    }

    /**
     * Runs when the FAB's scale reveal ends. It hides the FAB, tints the container and scales each
     * form child back to 1. Because of the flag check it acts only after an open.
     */
    private AnimatorListenerAdapter mEndRevealListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (flag) {
                fab_add.setVisibility(View.INVISIBLE);

                addfriend_container.setBackgroundColor(getResources().getColor(R.color.colorAccentLight));

                for (int i = 0; i < ll_addfriend.getChildCount(); i++) {

                    ViewPropertyAnimator anim1 = ll_addfriend.getChildAt(i).animate()
                            .scaleX(1f).scaleY(1f)
                            .setDuration(ANIMATION_DURATION);

                    // Don't forget to add delay to give ripple effect here.
                    anim1.setStartDelay(i * 50);
                    // Each child starts i * 50 ms after the first; with four children the last one
                    // starts at 150 ms.
                    anim1.start();
                }
                flag = false;
            }
        }


    };

    /**
     * Reads the target user's profile once, then writes two request records with multi-path
     * updates. If the first write fails, the second is never attempted, and the input fields are
     * cleared only after both writes succeed.
     */
    private void makeRequestEntries(final String pin, final String msg, final String uid_) {

        // Closes the add form through the hide button's click handler before the network work
        // starts.
        imgbtn_hide.performClick();
        // One-element arrays let the anonymous listener store the target's name and image URL.
        final String name_[] = new String[1];
        final String ImageUrl_[] = new String[1];

        firebaseRef_child = FirebaseDatabase.getInstance().getReference().child("users").child(uid_);



        vel_mr = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                hideDialog();
                // do some stuff once
                for (com.google.firebase.database.DataSnapshot data1 : dataSnapshot.getChildren()) {
                    // Keys are matched ignoring case. A field that is absent stays null and is
                    // passed into the FriendRequest as null.
                    if (data1.getKey().equalsIgnoreCase("name")) {
                        name_[0] = data1.getValue().toString();
                    } else if (data1.getKey().equalsIgnoreCase("profileImageUrl")) {
                        ImageUrl_[0] = data1.getValue().toString();
                    }
                }

                Map postValues;
                String key;
                // add received request for the other user ======================
                final Map map = new HashMap();
                // The record written for the recipient carries the sender's own stored name, PIN
                // and image URL, with "true" as the last argument. The sender's own copy below
                // carries the target's details and "false".
                FriendRequest post = new FriendRequest(msg, Utils.getInstance(FriendsActivity.this).getvalue("name"), Utils.getInstance(FriendsActivity.this).getvalue("safiopin"), Utils.getInstance(FriendsActivity.this).getvalue("profileimageurl"), System.currentTimeMillis(), "true");
                postValues = post.toMap();
                // The child is keyed by the sender's uid, so sending again to the same user
                // overwrites the earlier received record instead of adding a second one.
                key = "/friends/" + uid_ + "/received_requests/" + Utils.getInstance(FriendsActivity.this).getvalue("uid");
                map.put(key, postValues);


                // add sent request for current user ======================
                Map map2 = new HashMap();
                post = new FriendRequest(msg,  name_[0], pin, ImageUrl_[0], System.currentTimeMillis(), "false");
                postValues = post.toMap();
                // Keyed by the target's uid, so only one sent record exists per target.
                key = "/friends/" + Utils.getInstance(FriendsActivity.this).getvalue("uid") + "/sent_requests/" + uid_;
                map2.put(key, postValues);


                // write the sent request first, then the received one
                FirebaseDatabase.getInstance().getReference().updateChildren(map2, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError firebaseError, DatabaseReference firebaseRef) {
                        if (firebaseError != null) {
                            Snackbar.make(coordinatorLayout, firebaseError.getMessage(), Snackbar.LENGTH_LONG).show();
                            Log.e("k9_track","error="+firebaseError.getMessage());
                        } else {
                            FirebaseDatabase.getInstance().getReference().updateChildren(map, new DatabaseReference.CompletionListener() {
                                @Override
                                public void onComplete(DatabaseError firebaseError, DatabaseReference firebaseRef) {
                                    if (firebaseError != null) {
                                        Snackbar.make(coordinatorLayout, firebaseError.getMessage(), Snackbar.LENGTH_LONG).show();
                                        Log.e("k9_track","error="+firebaseError.getMessage());
                                    } else {
                                        etxt_pin.setText("");
                                        etxt_msg.setText("");
                                        Snackbar.make(coordinatorLayout, "Request Sent Successfully", Snackbar.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                // failed to read
                hideDialog();
                System.out.println("The read failed: " + firebaseError.getMessage());


            }
        };

        // A single read; the listener fires once and is not kept attached.
        firebaseRef_child.addListenerForSingleValueEvent(vel_mr);


    }

    /**
     * Must run after setContentView. Besides finding views it caches mFabSize, tints the icons and
     * makes the toolbar the action bar with a black back arrow.
     */
    public void initLayout() {
        ll_empty_sent = (LinearLayout) findViewById(R.id.ll_empty_sent);
        ll_empty_recieved = (LinearLayout) findViewById(R.id.ll_empty_recieved);
        lv_received = (ListView) findViewById(R.id.lv_received);
        lv_sent = (ListView) findViewById(R.id.lv_sent);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        etxt_pin = (EditText) findViewById(R.id.etxt_pin);
        etxt_msg = (EditText) findViewById(R.id.etxt_msg);

        btn_send = (Button) findViewById(R.id.btn_send);
        imgbtn_hide = (ImageButton) findViewById(R.id.imgbtn_hide);

        mFabSize = getResources().getDimensionPixelSize(R.dimen.fab_size);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        fab_add = (FloatingActionButton) findViewById(R.id.fab_add);

        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);

        addfriend_container = (FrameLayout) findViewById(R.id.addfriend_container);
        ll_addfriend = (LinearLayout) findViewById(R.id.ll_addfriend);

        Drawable user = getResources().getDrawable(R.drawable.receivedrequest);
        // SRC_ATOP keeps the drawable's shape and alpha but replaces its color with grey. The same
        // is done for the sent-list icon below.
        user.setColorFilter(Color.parseColor("#727272"), PorterDuff.Mode.SRC_ATOP);
        ((ImageView)findViewById(R.id.img_empty_received)).setImageDrawable(user);

        Drawable pas = getResources().getDrawable(R.drawable.sentrequest);
        pas.setColorFilter(Color.parseColor("#727272"), PorterDuff.Mode.SRC_ATOP);
        ((ImageView)findViewById(R.id.img_empty_sent)).setImageDrawable(pas);



        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        Drawable upArrow = getResources().getDrawable(R.drawable.back);
        upArrow.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        Drawable d = getResources().getDrawable(R.drawable.add);
        // The FAB's add icon and the hide button's close icon are both tinted white.
        d.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        fab_add.setImageDrawable(d);
        upArrow = getResources().getDrawable(R.drawable.close);
        upArrow.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        imgbtn_hide.setImageDrawable(upArrow);
    }

    /**
     * Animates ll_content's translationY from slideHeight back to 0, the reverse of slideDown.
     */
    public void slideUp(int duration, int slideHeight) {
        ObjectAnimator slideAnimator = new ObjectAnimator();
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setFloatValues(slideHeight, 0);
        slideAnimator.setPropertyName("translationY");
        slideAnimator.setTarget(ll_content);
        slideAnimator.setDuration(duration);
        slideAnimator.start();
    }

    /**
     * Animates ll_content's translationY from 0 to slideHeight, pushing the lists below the form
     * that opens above them.
     */
    public void slideDown(int duration, int slideHeight) {
        ObjectAnimator slideAnimator = new ObjectAnimator();
        slideAnimator.setInterpolator(new DecelerateInterpolator());
        slideAnimator.setFloatValues(0, slideHeight);
        slideAnimator.setPropertyName("translationY");
        slideAnimator.setTarget(ll_content);
        slideAnimator.setDuration(duration);
        slideAnimator.start();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same notification check as the toolbar's up arrow, so both ways out of the screen
        // behave alike.
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("notification")) {
            Intent intent = new Intent(FriendsActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapters were built on the key-ordered queries in onCreate.
        mReceivedRequestAdapter.cleanup();
        mSentRequestAdapter.cleanup();
        // So are the two height watches.
        refReceived.removeEventListener(vel_received);
        refSent.removeEventListener(vel_sent);

    }

    /**
     * When the screen is opened with action=addfriend, this clicks the FAB after 250 ms to open
     * the form and prefills the PIN from invitee_safiopin if present. Removing the extra keeps
     * later calls, such as those from each sent-list update, from opening the form again.
     */
    public void checkIntents() {
        if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equalsIgnoreCase("addfriend")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fab_add.performClick();
                    if (getIntent().hasExtra("invitee_safiopin")) {
                        etxt_pin.setText(getIntent().getStringExtra("invitee_safiopin"));
                    }
                    getIntent().removeExtra("action");
                }
            }, 250);
        }
    }

    /**
     * Adds a one-shot global layout listener to ll_content. It sets contentHeight from the
     * measured height times the display density and handles action=addfriend like checkIntents,
     * but without removing the extra.
     */
    private void setHeight() {
        ViewTreeObserver vto = ll_content.getViewTreeObserver();
        if(vto.isAlive()){
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass, so it runs once.
                    ll_content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    contentHeight = (int) (ll_content.getHeight() * MyApplication.metrics.density);
                    if (getIntent().hasExtra("action") && getIntent().getStringExtra("action").equalsIgnoreCase("addfriend")) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                fab_add.performClick();
                                if (getIntent().hasExtra("invitee_safiopin")) {
                                    etxt_pin.setText(getIntent().getStringExtra("invitee_safiopin"));
                                }
                            }
                        }, 250);
                    }

                }
            });
        }
    }

    public void setContentHeight(){
        // Example: with 48 px headers, an empty sent list counted as 72 and three received rows of
        // 72, the sum is 96 + 72 + 216 = 384 px.
        contentHeight = getResources().getDimensionPixelSize(R.dimen.header_height)*2 + sentHeight + receivedHeight;

        ViewGroup.LayoutParams layoutParams = rl_content.getLayoutParams();
        // While the form is visible, the same extra that onFabPressed adds is kept, so a list
        // update cannot shrink the content under the open form.
        layoutParams.height = (ll_addfriend.getVisibility() != View.VISIBLE)?contentHeight : contentHeight + getResources().getDimensionPixelSize(R.dimen.expandableLayoutSize) + (getResources().getDimensionPixelSize(R.dimen.fab_size)/2);
        rl_content.setLayoutParams(layoutParams);
    }



    ////////////////////////////////////////////////////////////////////////
    // Progress Dialog
    ///////////////////////////////////////////////////////////////////////

    public void showDialog(String message, boolean cancellable) {

        // One ProgressDialog is created lazily and reused for later sends.
        if (pd == null) {
            pd = new ProgressDialog(this);
        }
        pd.setMessage(message);
        pd.setCancelable(cancellable);
        pd.show();
    }

    public void hideDialog() {

        // Does nothing when no dialog has been created yet or when it is not showing.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }


    public void checkIfAlreadyFriends(final String pin,final String msg) {
        // Reads current_friends once and looks for any friend whose pin field matches the entered
        // PIN, ignoring case. A match ends the chain with "Already Friends"; otherwise the chain
        // continues to checkIfAlreadyRecievedRequest.
        Query firebaseRef_child = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(FriendsActivity.this).getvalue("uid")).child("current_friends");
        vel_af = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // do some stuff once
                boolean flag = false;

                // Two levels deep: each child is one friend entry, and its children are that
                // entry's fields, of which only "pin" is compared.
                for (com.google.firebase.database.DataSnapshot data : dataSnapshot.getChildren()) {
                    for (com.google.firebase.database.DataSnapshot data1 : data.getChildren()) {
                        if (data1.getKey().equalsIgnoreCase("pin")) {
                            if (data1.getValue().toString().equalsIgnoreCase(pin)) {
                                flag = true;
                            }
                        }
                    }

                }
                // This is the local flag declared above, separate from the field that the open
                // animation uses.
                if (flag) {
                    hideDialog();
                    Snackbar.make(coordinatorLayout, "Already Friends", Snackbar.LENGTH_LONG).show();
                }else{
                    //check if already recievedRequestFromIt
                    checkIfAlreadyRecievedRequest(pin,msg);
                }


            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                hideDialog();
                Log.e("k9_track", "onCancelled  | firebaseError=" + firebaseError.getMessage());
            }
        };

        firebaseRef_child.addListenerForSingleValueEvent(vel_af);

    }

    public void checkIfAlreadyRecievedRequest(final String pin,final String msg) {
        // The same scan as checkIfAlreadyFriends, but over this user's received_requests. A match
        // ends the chain, since that user has already sent a request; otherwise sendRequest runs.
        Query firebaseRef_child = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(FriendsActivity.this).getvalue("uid")).child("received_requests");
        vel_aRR = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // do some stuff once

                boolean flag = false;

                for (com.google.firebase.database.DataSnapshot data : dataSnapshot.getChildren()) {
                    for (com.google.firebase.database.DataSnapshot data1 : data.getChildren()) {
                        if (data1.getKey().equalsIgnoreCase("pin")) {
                            if (data1.getValue().toString().equalsIgnoreCase(pin)) {
                                flag = true;
                            }
                        }
                    }

                }
                if (flag) {
                    hideDialog();
                    Snackbar.make(coordinatorLayout, "Already recieved request from User", Snackbar.LENGTH_LONG).show();
                }else{
                    // send request
                    sendRequest(pin,msg);
                }


            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                hideDialog();
                Log.e("k9_track", "onCancelled  | firebaseError=" + firebaseError.getMessage());
            }
        };

        // Read once. A failed read dismisses the dialog and only logs the error.
        firebaseRef_child.addListenerForSingleValueEvent(vel_aRR);



    }

    /**
     * Last lookup: users whose safiopin equals the PIN. The keys of the returned map are taken as
     * uids, and only the first entry in iteration order is used. When dataSnapshot.getValue() is null,
     * "No user found" is shown.
     */
    public void sendRequest(final String pin,final String msg){
        final String uid_[] = new String[1];
        uid_[0] = null;
        final HashMap map[] = new HashMap[]{new HashMap()};
        // Matches users by exact equality on safiopin. The PIN was upper-cased in onSendPressed,
        // so it matches only if it is stored in that form.
        queryRef = FirebaseDatabase.getInstance().getReference().child("users").orderByChild("safiopin").equalTo(pin);




        vel_sr = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                if(dataSnapshot.getValue()!=null){
                    // The value of a query on child nodes is a map from child key to that child's
                    // data.
                    map[0] = (HashMap) dataSnapshot.getValue();
                    uid_[0] = ((Map.Entry<String,String>)map[0].entrySet().iterator().next()).getKey();
                    makeRequestEntries(pin, msg,uid_[0]);
                }else{
                    hideDialog();
                    Snackbar.make(coordinatorLayout, "No user found", Snackbar.LENGTH_LONG).show();
                }

            }

            @Override
            public void onCancelled(DatabaseError firebaseError) {
                hideDialog();
                Log.e("k9_track", "onCancelled  | firebaseError=" + firebaseError.getMessage());
            }
        };

        // A single read; if the read fails, onCancelled dismisses the dialog and logs the error.
        queryRef.addListenerForSingleValueEvent(vel_sr);

    }


}
