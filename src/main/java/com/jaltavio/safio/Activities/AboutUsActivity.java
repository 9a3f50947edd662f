/*
 * Shows an About Us screen whose quote and text are read once from the "founder" node of the
 * Firebase database; the ViewSwitcher moves from its first child to its second when they arrive.
 * The same read stores the founder's name, pin and profile image url for an invitation dialog,
 * which tapping the Safio image opens only once the url has been filled. The LinkedIn and Twitter
 * images open external profiles. The dialog's Add Friend button hands the founder's pin to
 * FriendsActivity with an addfriend action.
 */
package com.jaltavio.safio.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * about_us, quote and the founder_* fields are all filled together by vel_founder and stay
     * null until its onDataChange runs.
     */
    String about_us;
    DatabaseReference firebaseRef_founder;

    ImageView img_linkedin;

    ImageView img_safio;

    ImageView img_twitter;
    ValueEventListener vel_founder;
    String founder_name;
    String founder_profileimageurl;
    String founder_safiopin;
    String quote;

    TextView txt_about_us;

    TextView txt_quote;

    /**
     * Its displayed child goes from 0 to 1 once founder data has arrived and is never moved back
     * here.
     */
    ViewSwitcher view_switcher;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_aboutus);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("About Us");
        // The toolbar's up arrow finishes with the same finish_enter/finish_exit animation as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                AboutUsActivity.this.finish();
                AboutUsActivity.this.overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            }
        });
        this.vel_founder = new ValueEventListener() {
            @Override // com.google.firebase.database.ValueEventListener
            public void onDataChange(com.google.firebase.database.DataSnapshot data) {
                // All five values are read before any view is updated, so the texts change
                // together.
                AboutUsActivity.this.founder_safiopin = data.child("founder_safiopin").getValue().toString();
                AboutUsActivity.this.founder_name = data.child("founder_name").getValue().toString();
                AboutUsActivity.this.founder_profileimageurl = data.child("founder_profileimageurl").getValue().toString();
                AboutUsActivity.this.quote = data.child("quote").getValue().toString();
                AboutUsActivity.this.about_us = data.child("about_us").getValue().toString();
                AboutUsActivity.this.txt_about_us.setText(AboutUsActivity.this.about_us);
                AboutUsActivity.this.txt_quote.setText(AboutUsActivity.this.quote);
                // ViewSwitcher.showNext wraps around, so without this check a later callback would
                // flip back to child 0.
                if (AboutUsActivity.this.view_switcher.getDisplayedChild() == 0) {
                    AboutUsActivity.this.view_switcher.showNext();
                }
            }

            // A cancelled read leaves every founder field null, so the texts stay unset and the
            // Safio image never opens the dialog.
            @Override // com.google.firebase.database.ValueEventListener
            public void onCancelled(com.google.firebase.database.DatabaseError error) {
            }
        };
        // The read starts before initLayout, but its callback runs later on the main thread, after
        // onCreate has assigned the views it writes to.
        this.firebaseRef_founder = FirebaseDatabase.getInstance().getReference().child("founder");
        this.firebaseRef_founder.addListenerForSingleValueEvent(this.vel_founder);
        initLayout();
        setListener();
    }

    private void initLayout() {
        this.img_linkedin = (ImageView) findViewById(R.id.img_linkedin);
        this.img_twitter = (ImageView) findViewById(R.id.img_twitter);
        this.img_safio = (ImageView) findViewById(R.id.img_safio);
        this.txt_quote = (TextView) findViewById(R.id.txt_quote);
        this.txt_about_us = (TextView) findViewById(R.id.txt_about_us);
        this.view_switcher = (ViewSwitcher) findViewById(R.id.view_switcher);
    }

    /**
     * All three images share this activity's onClick, which tells them apart by view id.
     */
    private void setListener() {
        this.img_safio.setOnClickListener(this);
        this.img_linkedin.setOnClickListener(this);
        this.img_twitter.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The pending transition is overridden right after finishing, so closing uses the same
        // animation as the toolbar's up arrow.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent;
        int id = view.getId();
        // Every id other than LinkedIn goes to the inner branch, and an id matching none of the
        // three images does nothing.
        if (id != R.id.img_linkedin) {
            if (id == R.id.img_safio) {
                // Only once the founder has been read.
                if (this.founder_profileimageurl != null) showInvitationDialog();
            } else if (id == R.id.img_twitter) {
                // Opens the Twitter app, falling back to the web profile when that fails
                try {
                    // If no app handles the twitter: scheme, startActivity throws and the catch
                    // opens the web profile instead.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("twitter://user?screen_name=ExampleUser")));
                } catch (Exception ex) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/#!/ExampleUser"));
                    startActivity(intent);
                }
            }
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://in.linkedin.com/in/example-user"));
            startActivity(intent);
        }
    }

    /**
     * Builds the dialog from fields written by vel_founder, so it relies on the url check in
     * onClick to run only after the founder read has filled them.
     */
    private void showInvitationDialog() {
        final Dialog dialog = new Dialog(this);
        // The no-title feature has to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_invitation_material);
        // With cancelling disabled, back presses and outside taps leave the dialog open, so only
        // its two buttons close it.
        dialog.setCancelable(false);
        TextView textView = (TextView) dialog.findViewById(R.id.txt_header);
        TextView textView2 = (TextView) dialog.findViewById(R.id.txt_title);
        TextView textView3 = (TextView) dialog.findViewById(R.id.txt_subtitle);
        Button button = (Button) dialog.findViewById(R.id.btn_positive);
        Button button2 = (Button) dialog.findViewById(R.id.btn_negative);
        ImageView roundedImageView = (RoundedImageView) dialog.findViewById(R.id.riv_profile);
        textView2.setText(this.founder_name);
        textView.setText("Founder at Safio");
        textView3.setText(this.founder_safiopin);
        MyApplication.imageLoader.displayImage(this.founder_profileimageurl.replace("http:", "https:"), roundedImageView);
        // Visibility 0 is View.VISIBLE, so the header, texts, buttons and image are all shown
        // whatever the layout sets.
        textView2.setVisibility(0);
        textView.setVisibility(0);
        textView3.setVisibility(0);
        button2.setVisibility(0);
        button.setVisibility(0);
        roundedImageView.setVisibility(0);
        button.setText("ADD FRIEND");
        button2.setText("CANCEL");
        button.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Sends the addfriend action and the founder's pin as invitee_safiopin, then the
                // dialog is closed.
                Intent intent = new Intent(AboutUsActivity.this, FriendsActivity.class);
                intent.putExtra("action", "addfriend");
                intent.putExtra("invitee_safiopin", AboutUsActivity.this.founder_safiopin);
                AboutUsActivity.this.startActivity(intent);
                AboutUsActivity.this.overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                dialog.dismiss();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the listener stops a read that is still pending from updating this destroyed
        // activity's views.
        Query reference = this.firebaseRef_founder;
        if (reference != null) {
            reference.removeEventListener(this.vel_founder);
        }
    }
}
