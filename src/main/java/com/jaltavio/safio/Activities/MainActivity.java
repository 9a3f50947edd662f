/*
 * Hosts the app's main screen: a toolbar, a two-tab pager of chats and friends, and a navigation
 * drawer whose header shows the signed-in user's stored name, pin and photo. On each resume it
 * watches the user's received friend requests in Firebase. Every update or cancellation from that
 * watch refreshes the friends menu badge and re-runs the header, toolbar and pager setup. Drawer
 * picks are stored and only acted on once the drawer finishes closing. Stored invite data is
 * checked at creation and on the invite callback, offering to add the inviter as a friend, and
 * share, rate and feedback flows run through custom dialogs.
 */
package com.jaltavio.safio.Activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Fragments.ChatsFragment;
import com.jaltavio.safio.Fragments.FriendsFragment;
import com.jaltavio.safio.Helper.AppInviteHelper;
import com.jaltavio.safio.Helper.AppInviteInterface;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, AppInviteInterface {
    TabLayout tabLayout;
    Toolbar toolbar;
    CoordinatorLayout main_content;

    private ViewPager mViewPager;
    DrawerLayout drawer;
    NavigationView navigationView;
    DatabaseReference firebase_recieved_count;
    ValueEventListener vel_recieved_count;
    /**
     * Id of the drawer item last tapped, or -1 for none; set in onNavigationItemSelected, then
     * consumed and reset by onDrawerClosed.
     */
    int selected_id=-1;
    AppInviteHelper mAppInviteHelper;
    private SectionsPagerAdapter mSectionsPagerAdapter;

    @Override
    public void WelcomeMessage(String invitee) {
        checkInvitee();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, a back press only closes it; the next press goes to the default
        // handling.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The invite message is only requested when the helper's Google services flag is set, and
        // onStop checks the same flag before touching its client.
        mAppInviteHelper = AppInviteHelper.getInstance(this);
        if (mAppInviteHelper.isGoogleServicesAvailable) {
            mAppInviteHelper.getAppInviteMessage(this);
        }

        // Views must be looked up before listeners are attached and before onResume's Firebase
        // watch calls init, which reads navigationView, toolbar, tabLayout and mViewPager.
        initLayout();
        setListener();

        // Shows the invitation dialog if invite data was stored earlier.
        checkInvitee();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the received-requests watch so its callbacks stop touching this activity's views;
        // the reference is null if onResume never ran.
        if(firebase_recieved_count!=null)
            firebase_recieved_count.removeEventListener(vel_recieved_count);
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The action is not run here; the id is held until onDrawerClosed so the new screen opens
        // after the close animation.
        selected_id=item.getItemId();
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the newest one; nothing else
        // here reacts to it.
        setIntent(intent);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button carries the menu icon set in init, so tapping it opens the
        // drawer.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(Gravity.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on each resume from the uid saved in Utils. onDestroy hands vel_recieved_count
        // back to this reference, so the two fields are assigned together.
        // The previous resume's watch is removed first.
        if(firebase_recieved_count!=null)
            firebase_recieved_count.removeEventListener(vel_recieved_count);
        // Path friends/<uid>/received_requests; each child under it counts as one pending request.
        firebase_recieved_count = FirebaseDatabase.getInstance().getReference().child("friends").child(Utils.getInstance(this).getvalue("uid")).child("received_requests");
        vel_recieved_count = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot snapshot) {
                // Only children are counted: three pending requests give 3, which setMenuCounter
                // shows as "3".
                long rcount = snapshot.getChildrenCount();
                setMenuCounter(R.id.nav_friends, rcount);
                // init also runs here, so each change in the request list re-applies the header
                // and toolbar and installs a new pager adapter.
                init();
            }
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
                // On cancellation the badge is left as it was, but the screen is still set up, so
                // the UI does not wait on the read succeeding.
                init();
            }
        };
        firebase_recieved_count.addValueEventListener(vel_recieved_count);
    }

    @Override
    public void onStop() {
        // Acts only when services are available and the helper's client exists; the client's d()
        // result then decides whether b() is called.
        if (mAppInviteHelper.isGoogleServicesAvailable &&
                mAppInviteHelper.getmGoogleApiClient() != null &&
                mAppInviteHelper.getmGoogleApiClient().d()) {
            mAppInviteHelper.getmGoogleApiClient().b();
        }
        super.onStop();
    }


    private void init() {
        // Header values come from Utils storage, not from Firebase.
        View headerView = navigationView.getHeaderView(0);
        ((TextView) headerView.findViewById(R.id.txt_name)).setText(Utils.getInstance(MainActivity.this).getvalue("name"));
        ((TextView) headerView.findViewById(R.id.txt_safiopin)).setText(Utils.getInstance(MainActivity.this).getvalue("safiopin"));
        RoundedImageView riv = (RoundedImageView) headerView.findViewById(R.id.riv_profile_drawer);
        String profile_image_url = Utils.getInstance(MainActivity.this).getvalue("profileimageurl");
        profile_image_url = profile_image_url.replace("http:", "https:");
        MyApplication.imageLoader.displayImage(profile_image_url, riv);

        // The toolbar becomes the action bar on each call, with the menu icon tinted white through
        // SRC_ATOP, which keeps the icon's shape and paints its visible pixels.
        setSupportActionBar(toolbar);
        Drawable toogle_img_drawable = getResources().getDrawable(R.drawable.menu);
        toogle_img_drawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(toogle_img_drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // A fresh adapter is created on each call, and tabLayout then takes its tabs and titles
        // from it.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mSectionsPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private void initLayout() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        main_content = (CoordinatorLayout) findViewById(R.id.main_content);
        mViewPager = (ViewPager) findViewById(R.id.container);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    private void setListener() {
        navigationView.setNavigationItemSelectedListener(this);
        // Only onDrawerClosed does work; the other callbacks are required by the interface.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            // Runs the selected navigation action once the drawer has closed
            @Override
            public void onDrawerClosed(View drawerView) {
                // Tapping Profile stores nav_profile, the drawer closes, and MyProfileActivity
                // opens with the slide animation; ids without a case, including -1, do nothing.
                switch (selected_id) {
                    case R.id.nav_friends:
                        Intent friends = new Intent(MainActivity.this, FriendsActivity.class);
                        MainActivity.this.startActivity(friends);
                        MainActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                        break;
                    case R.id.nav_profile:
                        Intent profile = new Intent(MainActivity.this, MyProfileActivity.class);
                        MainActivity.this.startActivity(profile);
                        MainActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                        break;
                    case R.id.nav_invite:
                        startShareApp();
                        break;
                    case R.id.nav_about:
                        Intent about = new Intent(MainActivity.this, AboutUsActivity.class);
                        MainActivity.this.startActivity(about);
                        MainActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                        break;
                    case R.id.nav_rate:
                        startrateUs();
                        break;
                }
                // Reset so that a later close without a new pick, such as a swipe, repeats no
                // action.
                selected_id=-1;
            }
        });
    }

    private void setMenuCounter(int itemId, long count) {
        // The friends item's action view is a LinearLayout holding txt_count.
        LinearLayout view = (LinearLayout) navigationView.getMenu().findItem(itemId).getActionView();
        TextView txt_count = (TextView) view.findViewById(R.id.txt_count);
        // Zero hides the whole badge; otherwise the text is capped, so 7 shows "7" and 150 shows
        // "99+".
        if(count==0){
            ((LinearLayout) view).setVisibility(View.GONE);
        }else{
            ((LinearLayout) view).setVisibility(View.VISIBLE);
            txt_count.setVisibility(View.VISIBLE);
            txt_count.setText( ((count<100)? ((count>0)?String.valueOf(count):null):"99+" ));
        }
    }
    /**
     * Two fixed pages: position 0 is ChatsFragment and any other position is FriendsFragment,
     * titled CHATS and FRIENDS.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            if (position == 0) return ChatsFragment.newInstance();
            else return FriendsFragment.newInstance();
        }
        @Override
        public int getCount() {
            return 2;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "CHATS";
                case 1:
                    return "FRIENDS";
            }
            // Positions outside 0 and 1 get no title.
            return null;
        }
    }
    private void gotoPlayStore(){
        final String appPackageName = getPackageName();
        // Tries the store app's market URI first; if no activity handles it, the same listing
        // opens over https.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
    /**
     * Feedback dialog built on the shared custom layout; each dialog makes visible only the parts
     * it uses, here the title, text field and both buttons.
     */
    private void showFeedbackDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_material);
        dialog.findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.img_header_icon).setBackgroundResource(R.drawable.feedback);

        final TextView title=(TextView)dialog.findViewById(R.id.txt_title);
        final EditText etxt_content=(EditText)dialog.findViewById(R.id.etxt_content);
        final Button btn_positive=(Button)dialog.findViewById(R.id.btn_positive);
        final Button btn_negative=(Button)dialog.findViewById(R.id.btn_negative);
        title.setText("Let us know what you don't like about our app and we will do our best to serve you better.");
        title.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);
        btn_negative.setVisibility(View.VISIBLE);
        etxt_content.setVisibility(View.VISIBLE);
        btn_positive.setText("SUBMIT");
        btn_negative.setText("CANCEL");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input is refused with a toast and the dialog stays open;
                // accepted text is stored untrimmed.
                if(etxt_content.getText().toString().trim().length()>0){
                    // push() adds a new uniquely keyed child under feedback/<uid>, so each
                    // submission is kept separately.
                    FirebaseDatabase.getInstance().getReference().child("feedback").
                            child(Utils.getInstance(MainActivity.this).getvalue("uid")).push().child("message").setValue(etxt_content.getText().toString());
                    Snackbar.make(main_content,"Thank you for your feedback",Snackbar.LENGTH_LONG).show();
                    dialog.dismiss();
                }else
                    Toast.makeText(MainActivity.this,"Please enter feedback",Toast.LENGTH_LONG).show();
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
    /**
     * Rate prompt: LOVE IT closes the dialog and opens the store listing, while NOT HAPPY closes
     * it and opens the feedback dialog instead.
     */
    private void startrateUs(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_material);
        dialog.findViewById(R.id.ll_header).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.img_header_icon).setBackgroundResource(R.drawable.playstore);
        final TextView title=(TextView)dialog.findViewById(R.id.txt_title);
        title.setText("Do you like our experience?");
        final TextView content=(TextView)dialog.findViewById(R.id.txt_content);
        content.setText("Let us know how you feel about our app");
        final Button btn_positive=(Button)dialog.findViewById(R.id.btn_positive);
        final Button btn_negative=(Button)dialog.findViewById(R.id.btn_negative);
        title.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);
        btn_negative.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);
        btn_positive.setText("LOVE IT");
        btn_negative.setText("NOT HAPPY");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                gotoPlayStore();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showFeedbackDialog();
            }
        });
        dialog.show();
    }

    private void startShareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The share text carries the user's stored pin so the receiver can add them, followed by
        // the store link.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, lets chat in Safio app. Download using this link and add me with pin " + Utils.getInstance(this).getvalue("safiopin") + " :" + "https://play.google.com/store/apps/details?id=com.jaltavio.safio");
        sendIntent.setType("text/plain");
        // Started directly rather than through Intent.createChooser.
        startActivity(sendIntent);
    }
    private void checkInvitee(){
        // Runs only while has_invitee is set. If the stored invite pin matches the user's own pin
        // (ignoring case), every invite key is cleared without a dialog, so users are not offered
        // to add themselves. Otherwise the dialog is shown, and the keys stay until one of its
        // buttons is pressed.
        if (Utils.getInstance(this).getBoolValue("has_invitee")) {
            if(Utils.getInstance(this).getvalue("safiopin").equalsIgnoreCase(Utils.getInstance(this).getvalue("invitee_safiopin"))){
                Utils.getInstance(this).addvalue("invitee_safiopin", null);
                Utils.getInstance(this).addvalue("invitee_name", null);
                Utils.getInstance(this).addvalue("invitee_profileimageurl", null);
                Utils.getInstance(this).addBoolValue("has_invitee", false);
            }else{
                showInvitationDialog();
            }
        }
    }
    private void showInvitationDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invitation_material);
        // Not cancelable, so back presses and outside taps cannot close it; each button clears the
        // invite keys, which stops the dialog from showing again.
        dialog.setCancelable(false);
        final TextView txt_header = (TextView) dialog.findViewById(R.id.txt_header);
        final TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
        final TextView txt_subtitle = (TextView) dialog.findViewById(R.id.txt_subtitle);
        final Button btn_positive = (Button) dialog.findViewById(R.id.btn_positive);
        final Button btn_negative = (Button) dialog.findViewById(R.id.btn_negative);
        final ImageView riv_profile = (RoundedImageView) dialog.findViewById(R.id.riv_profile);

        txt_title.setText(Utils.getInstance(this).getvalue("invitee_name"));
        txt_header.setText("You are invited by ");
        txt_subtitle.setText(Utils.getInstance(this).getvalue("invitee_safiopin"));
        // With no stored photo URL, the image view is hidden.
        if (Utils.getInstance(this).getvalue("invitee_profileimageurl") != null) {
            String profile_image_url = Utils.getInstance(this).getvalue("invitee_profileimageurl");
            profile_image_url = profile_image_url.replace("http:", "https:");
            MyApplication.imageLoader.displayImage(profile_image_url, riv_profile);
            riv_profile.setVisibility(View.VISIBLE);
        } else {
            riv_profile.setVisibility(View.GONE);
        }
        txt_title.setVisibility(View.VISIBLE);
        txt_header.setVisibility(View.VISIBLE);
        txt_subtitle.setVisibility(View.VISIBLE);
        btn_negative.setVisibility(View.VISIBLE);
        btn_positive.setVisibility(View.VISIBLE);
        btn_positive.setText("ADD FRIEND");
        btn_negative.setText("CANCEL");

        btn_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pin is copied into the intent before the keys are cleared; reordering these
                // lines would send null.
                Intent intent = new Intent(MainActivity.this, FriendsActivity.class);
                intent.putExtra("action", "addfriend");
                intent.putExtra("invitee_safiopin",Utils.getInstance(MainActivity.this).getvalue("invitee_safiopin"));
                Utils.getInstance(MainActivity.this).addvalue("invitee_safiopin", null);
                Utils.getInstance(MainActivity.this).addvalue("invitee_name", null);
                Utils.getInstance(MainActivity.this).addvalue("invitee_profileimageurl", null);
                Utils.getInstance(MainActivity.this).addBoolValue("has_invitee", false);
                MainActivity.this.startActivity(intent);
                MainActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                dialog.dismiss();
            }
        });
        btn_negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.getInstance(MainActivity.this).addvalue("invitee_safiopin", null);
                Utils.getInstance(MainActivity.this).addvalue("invitee_name", null);
                Utils.getInstance(MainActivity.this).addvalue("invitee_profileimageurl", null);
                Utils.getInstance(MainActivity.this).addBoolValue("has_invitee", false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
