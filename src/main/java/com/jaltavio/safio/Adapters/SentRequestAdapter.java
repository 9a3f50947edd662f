/*
 * Shows friend requests the signed-in user has sent as rows of name, optional message, pin and
 * profile image, bound from a Firebase query. Each row has only a withdraw button, which asks for
 * confirmation. On confirmation the request is removed from both this user's sent list and the
 * recipient's received list in one multi-path update.
 */
package com.jaltavio.safio.Adapters;

import android.app.Activity;
import android.app.Dialog;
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

import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.FriendRequest;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;
import com.firebase.ui.database.FirebaseListAdapter;

import java.util.HashMap;
import java.util.Map;

public class SentRequestAdapter extends FirebaseListAdapter<FriendRequest> {

    public SentRequestAdapter(Activity activity, Class<FriendRequest> modelClass, int modelLayout, Query ref) {
        super(activity, modelClass, modelLayout, ref);
        mActivity = activity;
    }

    @Override
    protected void populateView(View v, final FriendRequest request, int position) {

        TextView name = (TextView) (v.findViewById(R.id.txt_name));
        TextView status = (TextView) (v.findViewById(R.id.txt_message));
        TextView pin = (TextView) (v.findViewById(R.id.txt_pin));

        ImageButton reject = (ImageButton) (v.findViewById(R.id.imgbtn_reject));

        name.setText(request.getName());

        // A message of only whitespace hides the text view, the same as an empty one.
        if ( request.getMessage().trim().length() > 0 ) {
            status.setText(request.getMessage());
            status.setVisibility(View.VISIBLE);
        } else {
            status.setVisibility(View.GONE);
        }

        // The pin is shown in parentheses, for example "(4821)".
        pin.setText("(" + request.getPin() + ")");
        String url = request.getProfileImageURL().replace("http:", "https:");
        MyApplication.imageLoader.displayImage(url,
                (RoundedImageView) (v.findViewById(R.id.riv_profile)));


        // The row key is the recipient's uid, which the withdraw path needs.
        final String friendUid = getRef(position).getKey();

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(friendUid);
            }
        });

    }

    /**
     * This mirrors ReceivedRequestAdapter.rejectRequest with the roles swapped. It clears this
     * user's sent_requests entry and the recipient's received_requests entry together. A failure
     * is reported in a toast.
     */
    private void deleteRequest(String friendUid) {
        final DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference();

        Map<String, Object> postMap = new HashMap<>();
        // Each null value deletes its path, so both sides of the request go away in a single
        // update.
        postMap.put("/friends/" + Utils.getInstance(mActivity).
                getvalue("uid") + "/" + "sent_requests" + "/" + friendUid, null);
        //also remove this user from other account reference
        postMap.put("/friends/" + friendUid + "/" + "received_requests"
                + "/" + Utils.getInstance(mActivity).
                getvalue("uid"), null);

        rootRef.updateChildren(postMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError firebaseError, DatabaseReference firebase) {
                if (firebaseError != null)
                    Toast.makeText(mActivity, "Could not withdraw request. Try again.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * The withdraw button opens this confirmation dialog first, so one tap cannot remove a
     * request.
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
                // The deletion is only started here, and the dialog closes before its result
                // arrives.
                deleteRequest(friendUid);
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
