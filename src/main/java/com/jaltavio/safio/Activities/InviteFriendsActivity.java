/*
 * Shows three cards for inviting friends. The email card builds an invitation from the stored
 * name, safiopin and profile image URL, with a deep link carrying the pin and name. The other-apps
 * card sends a plain-text message with the store link through ACTION_SEND, and the SMS card opens
 * SendSMSActivity. The toolbar's up button closes the screen with the same transition as back.
 */
package com.jaltavio.safio.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.R;

import java.util.Map;

public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

    CoordinatorLayout cl_main;
    CardView cv_sms,cv_email,cv_other;

    private void initLayout(){
        cv_sms = (CardView)findViewById(R.id.cv_sms);
        cv_email = (CardView)findViewById(R.id.cv_email);
        cv_other = (CardView)findViewById(R.id.cv_other);
        cl_main = (CoordinatorLayout) findViewById(R.id.cl_main);
    }

    private void setListener(){
        cv_other.setOnClickListener(this);
        cv_email.setOnClickListener(this);
        cv_sms.setOnClickListener(this);
    }
    /**
     * Collects the user's stored name, pin and profile URL into a map and starts the invitation
     * intent with request code 1, which onActivityResult matches.
     */
    private void startAppInvite() {

        Map<String,String> map = new android.util.ArrayMap<>();
        map.put("username", Utils.getInstance(this).getvalue("name"));
        map.put("safiopin",Utils.getInstance(this).getvalue("safiopin"));
        map.put("profileimageurl",Utils.getInstance(this).getvalue("profileimageurl"));

        com.google.android.gms.appinvite.c.a_2 builder = new com.google.android.gms.appinvite.c.a_2("Invite to Safio");
        builder.a((CharSequence) "I would like to invite you to try the new Safe, Smart and Stunning chat app SAFIO");
        builder.a(map);
        // Spaces in the name become underscores in the deep link, e.g. "First Last" becomes
        // "First_Last". The name is then URL-encoded, so "&", "#" or "+" reach the reader intact.
        builder.a(Uri.parse("https://invites.example/appinvite?safiopin="+Utils.getInstance(this).getvalue("safiopin") + "&&username=" + Uri.encode(Utils.getInstance(this).getvalue("name").replace(" ","_"))));
        builder.a("I would like to invite you to try the new Safe, Smart and Stunning chat app SAFIO");
        Intent intent = builder.a();
        // If no activity can take the intent, a snackbar is shown instead of letting the exception
        // escape.
        try{
            startActivityForResult(intent,1);
        }catch(ActivityNotFoundException ex){
            Snackbar.make(cl_main,"Google Play services is missing", Snackbar.LENGTH_LONG).show();
        }

    }

    /**
     * Uses a bare ACTION_SEND with text/plain, so the system resolves which app sends the text.
     */
    private void startShareApp() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String string = "Hi, lets chat in Safio app. Download using this link to add me automatically " +":"+ "https://play.google.com/store/apps/details?id=com.example.chat";
        sendIntent.putExtra(Intent.EXTRA_TEXT,string );
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handed on; cancelled invitations are ignored.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK) {
                com.google.android.gms.appinvite.c.a(resultCode,data);
            }
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cv_email:
                startAppInvite();
                break;
            case R.id.cv_other:
                startShareApp();
                break;
            case R.id.cv_sms:
                // SMS invitations go through their own screen, which opens with the forward
                // transition.
                startActivity(new Intent(InviteFriendsActivity.this,SendSMSActivity.class));
                overridePendingTransition(R.anim.start_enter, R.anim.start_exit);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_invite_friends);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Invite Friends");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            }
        });

        // Views are bound before listeners are set, since setListener uses the card fields.
        initLayout();
        setListener();
    }
}
