/*
 * Shows friend requests received by the signed-in user as rows of name, optional message, pin and
 * profile image, bound from a Firebase query. The accept button runs a chain of three database
 * writes, each starting only after the one before it succeeds. It adds the friend to this user's
 * current_friends, adds this user to the friend's current_friends with a new shared chat id, and
 * then clears the request on both sides. The reject button asks for confirmation and then clears
 * the request on both sides.
 */
package com.jaltavio.safio.Adapters;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import com.jaltavio.safio.Activities.FriendsActivity;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.Friend;
import com.jaltavio.safio.Model.FriendRequest;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;
import com.firebase.ui.database.FirebaseListAdapter;

import java.util.HashMap;
import java.util.Map;

public class ReceivedRequestAdapter extends FirebaseListAdapter<FriendRequest> {

    public ReceivedRequestAdapter(Activity activity, Class<FriendRequest> modelClass, int modelLayout, Query ref) {
        super(activity, modelClass, modelLayout, ref);
        mActivity = activity;
    }

    @Override
    protected void populateView(View v, final FriendRequest request, int position) {

        TextView name = (TextView) (v.findViewById(R.id.txt_name));
        TextView status = (TextView) (v.findViewById(R.id.txt_message));
        TextView pin = (TextView) (v.findViewById(R.id.txt_pin));

        ImageButton accept = (ImageButton) (v.findViewById(R.id.imgbtn_accept));
        ImageButton reject = (ImageButton) (v.findViewById(R.id.imgbtn_reject));

        name.setText(request.getName());
        // Trimming means a message of only spaces hides the text view just like an empty one.
        if ( request.getMessage().trim().length() > 0 ) {
            status.setText(request.getMessage());
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }
        // The pin is wrapped in parentheses, so pin "4821" shows as "(4821)".
        pin.setText("(" + request.getPin() + ")");
        String url = request.getProfileImageURL().replace("http:", "https:");
        MyApplication.imageLoader.displayImage(url,
                (RoundedImageView) (v.findViewById(R.id.riv_profile)));


        // The row key is the requester's uid, and the accept and reject actions need it.
        final String friendUid = getRef(position).getKey();
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(friendUid);
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The request's own name, pin and image URL become the data of the new friend
                // entry.
                acceptRequest(request.getName(), request.getPin(), request.getProfileImageURL(), friendUid);

            }
        });

    }

    /**
     * If a step in the chain fails, a toast is shown and the chain stops. Any write that already
     * succeeded stays in place.
     */
    private void acceptRequest(final String name, final String pin,
                               final String url, final String friendUid) {

        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        // push() only makes a key; no chat is written. Both friend entries get this same id.
        final DatabaseReference pushRef = rootRef.child("chats").push();

        final String chatId = pushRef.getKey();
        final Map<String, Object> postMap = new HashMap<>();
        // This user's entry for the requester ends with "false", while the requester's entry for
        // this user below ends with "true".
        final Friend thisFriend = new Friend(name, pin, url, chatId
                , System.currentTimeMillis(), "false");

        final Map<String, Object> selfDataMap = thisFriend.toMap();
        postMap.put("/friends/" + Utils.getInstance(mActivity).
                getvalue("uid") + "/" + "current_friends" + "/" + friendUid, selfDataMap);

        rootRef.updateChildren(postMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {

                if (firebaseError != null) {
                    Toast.makeText(mActivity, "Could not accept. Try again.", Toast.LENGTH_SHORT).show();
                    Log.e("k9_track", "error=" + firebaseError.getMessage());
                } else {
                    Map<String, Object> postMap = new HashMap<>();
                    // The requester's view of this user is built from this user's name, pin and
                    // image URL as stored locally through Utils.
                    Friend otherUser = new Friend(Utils.getInstance(mActivity).
                            getvalue("name"), Utils.getInstance(mActivity).
                            getvalue("safiopin"), Utils.getInstance(mActivity).
                            getvalue("profileimageurl"), chatId
                            , System.currentTimeMillis(), "true");
                    Map<String, Object> otherDataMap = otherUser.toMap();
                    postMap.put("/friends/" + friendUid + "/" + "current_friends"
                            + "/" + Utils.getInstance(mActivity).
                            getvalue("uid"), otherDataMap);
                    rootRef.updateChildren(postMap, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                            if (firebaseError != null) {
                                Toast.makeText(mActivity, "Could not accept. Try again.", Toast.LENGTH_SHORT).show();
                                Log.e("k9_track", "error=" + firebaseError.getMessage());
                            } else {
                                // The cast requires the adapter to be hosted by a FriendsActivity.
                                Snackbar.make(((FriendsActivity) mActivity).getCoordinatorLayout(),
                                        "Added Successfully", Snackbar.LENGTH_LONG).show();
                                // Once both friend entries exist, the request entries are cleared
                                // by reusing the reject path.
                                rejectRequest(friendUid);
                            }
                        }
                    });
                }
            }
        });


    }

    /**
     * Both sides of the request go in one map: this user's received_requests entry and the
     * requester's sent_requests entry. A failure is reported in a toast.
     */
    void rejectRequest(final String friendUid) {
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();


        Map<String, Object> postMap = new HashMap<>();
        // In a multi-path update a null value deletes that path, so both deletions are sent in one
        // update.
        postMap.put("/friends/" + Utils.getInstance(mActivity).
                getvalue("uid") + "/" + "received_requests" + "/" + friendUid, null);
        //also remove this user from other account reference
        postMap.put("/friends/" + friendUid + "/" + "sent_requests"
                + "/" + Utils.getInstance(mActivity).
                getvalue("uid"), null);

        rootRef.updateChildren(postMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                // Success gives no message here. Only a failure reaches the user.
                if (firebaseError != null)
                    Toast.makeText(mActivity, "Could not remove request. Try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * The reject button goes through this dialog, while accept acts at once.
     */
    private void showDeleteDialog(final String friendUid) {

        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_custom_material);

        View llHeader = dialog.findViewById(R.id.ll_header);
        View headerImage = dialog.findViewById(R.id.img_header_icon);

        llHeader.setVisibility(View.VISIBLE);
        headerImage.setBackgroundResource(R.drawable.removefriend);


        TextView txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        Button btnPositive = (Button) dialog.findViewById(R.id.btn_positive);
        Button btnNegative = (Button) dialog.findViewById(R.id.btn_negative);

        txtTitle.setText("Are you sure you want to delete friend request?");

        txtTitle.setVisibility(View.VISIBLE);
        btnPositive.setVisibility(View.VISIBLE);
        btnNegative.setVisibility(View.VISIBLE);

        btnPositive.setText("YES");
        btnNegative.setText("CANCEL");

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is only started here, and the dialog closes without waiting for it.
                rejectRequest(friendUid);
                dialog.dismiss();
            }
        });
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
