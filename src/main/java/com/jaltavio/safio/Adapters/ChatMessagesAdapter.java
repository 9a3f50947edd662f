/*
 * Binds each chat message from a Firebase query to one of four row layouts (own text, own image,
 * friend's text, friend's image), chosen by whether the sender pin equals the stored pin and by
 * the message type. An image is shown from a local file when Utils has a recorded path for its URL
 * and that file exists; otherwise it loads from the remote URL. A friend's image without a local
 * copy is dimmed and shows a download icon. Tapping it downloads the file from Firebase Storage
 * into the public Pictures folder, records the local path and hands the file to the media scanner.
 * Tapping an image that exists locally opens it in an external viewer through FileProvider.
 */
package com.jaltavio.safio.Adapters;

import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageTask;

import com.jaltavio.safio.Activities.ChatActivity;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.Chat;
import com.jaltavio.safio.R;
import com.firebase.ui.database.FirebaseListAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class to load your chats
 */
public class ChatMessagesAdapter extends FirebaseListAdapter<Chat>{

    public ChatMessagesAdapter(Activity activity, Class<Chat> itemClass, int modelLayout, Query ref) {
        super(activity, itemClass, modelLayout, ref);
        this.mActivity = activity;
    }

    /**
     * Rows are never enabled as list items; the only clicks are the image listeners set in
     * populateView.
     */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Sends the downloaded file to the media scanner, which takes file URIs for this action.
     */
    private void galleryAddPic(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

        mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File f = new File(imagePath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        mActivity.sendBroadcast(mediaScanIntent);
    }

    @Override
    protected void populateView(View v, final Chat chat, final int position) {
        final LinearLayout mymsg_ll = (LinearLayout) v.findViewById(R.id.ll_mymsg);
        final LinearLayout theirmsg_ll = (LinearLayout) v.findViewById(R.id.ll_theirmsg);
        final LinearLayout theirimage_ll = (LinearLayout) v.findViewById(R.id.ll_theirimage);
        final LinearLayout myimage_ll = (LinearLayout) v.findViewById(R.id.ll_myimage);
        final ImageView myimage = (ImageView) v.findViewById(R.id.img_my);
        final ImageView theirimage = (ImageView) v.findViewById(R.id.img_their);
        final ProgressBar pb_download = (ProgressBar) v.findViewById(R.id.pb_imagedownload);
        final ImageView img_download = (ImageView) v.findViewById(R.id.img_download);

        Drawable d = mActivity.getResources().getDrawable(R.drawable.download);
        // SRC_ATOP tints the download icon grey (#727272) while keeping its own shape.
        d.setColorFilter(Color.parseColor("#727272"), PorterDuff.Mode.SRC_ATOP);
        img_download.setImageDrawable(d);

        // Here the pin comparison is case-sensitive, unlike the type checks, which ignore case.
        if(chat.getSafiopin().equals(Utils.getInstance(mActivity).getvalue("safiopin"))){
            if(chat.getType().equalsIgnoreCase("text")){
                mymsg_ll.setVisibility(View.VISIBLE);
                theirmsg_ll.setVisibility(View.GONE);
                theirimage_ll.setVisibility(View.GONE);
                myimage_ll.setVisibility(View.GONE);

                TextView message_txt = (TextView) v.findViewById(R.id.txt_msg1);
                message_txt.setText(chat.getMessage());
                TextView time_txt =(TextView) v.findViewById(R.id.txt_time1);
                time_txt.setText(Utils.convertSimpleDayFormat(chat.getTimestamp(),true));
            }

            else if(chat.getType().equalsIgnoreCase("image")){
                mymsg_ll.setVisibility(View.GONE);
                theirmsg_ll.setVisibility(View.GONE);
                theirimage_ll.setVisibility(View.GONE);
                myimage_ll.setVisibility(View.VISIBLE);

                TextView time_txt =(TextView) v.findViewById(R.id.txt_time3);
                time_txt.setText(Utils.convertSimpleDayFormat(chat.getTimestamp(),true));

                if(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())!=null && new File(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())).exists()) {
                    MyApplication.imageLoader.displayImage("file://" + Utils.getInstance(mActivity).getLocalPath(chat.getImageurl()), myimage);
                }
                else {
                    String imageurl = chat.getImageurl().replace("http:", "https:");
                    MyApplication.imageLoader.displayImage(imageurl, myimage);
                }

                myimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())!=null && new File(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())).exists()) {
                            File file = new File(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl()));
                            // The authority string has to match the FileProvider declared for the
                            // app, or getUriForFile throws; the content URI lets another app read
                            // a file this app owns.
                            Uri apkURI = FileProvider.getUriForFile(
                                    mActivity,
                                    "com.jaltavio.safio.provider", file);
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // Gives the receiving viewer temporary read access to the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(apkURI, "image/*");
                            // When no installed app handles image viewing, the tap does nothing.
                            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                                mActivity.startActivity(intent);
                            }
                        }
                        else {
                            Toast.makeText(mActivity, "Image not available", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
        else {
            if(chat.getType().equalsIgnoreCase("text")){
                // Each time a friend's text message is bound, the user's own copy of the chat is
                // marked read. The cast requires the hosting activity to be ChatActivity, which
                // supplies the chat id; image messages do not set the flag.
                FirebaseDatabase.getInstance().getReference().child("active_chats").child(Utils.getInstance(mActivity).getvalue("uid")).child(((ChatActivity) mActivity).getChat_id()).child("isread").setValue(true);
                mymsg_ll.setVisibility(View.GONE);
                theirmsg_ll.setVisibility(View.VISIBLE);
                theirimage_ll.setVisibility(View.GONE);
                myimage_ll.setVisibility(View.GONE);
                TextView message2_txt = (TextView) v.findViewById(R.id.txt_msg2);
                message2_txt.setText(chat.getMessage());
                TextView time2_txt =(TextView) v.findViewById(R.id.txt_time2);
                time2_txt.setText(Utils.convertSimpleDayFormat(chat.getTimestamp(),true));
            }

            else if(chat.getType().equalsIgnoreCase("image")) {
                mymsg_ll.setVisibility(View.GONE);
                theirmsg_ll.setVisibility(View.GONE);
                theirimage_ll.setVisibility(View.VISIBLE);
                myimage_ll.setVisibility(View.GONE);

                TextView time_txt =(TextView) v.findViewById(R.id.txt_time4);
                time_txt.setText(Utils.convertSimpleDayFormat(chat.getTimestamp(),true));

                // Downloaded look: full opacity, no progress bar, no download icon.
                if(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())!=null && new File(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())).exists()) {
                    MyApplication.imageLoader.displayImage("file://" + Utils.getInstance(mActivity).getLocalPath(chat.getImageurl()), theirimage);
                    theirimage.setAlpha(1f);
                    pb_download.setVisibility(View.INVISIBLE);
                    img_download.setVisibility(View.GONE);
                }
                else {
                    String imageurl = chat.getImageurl().replace("http:", "https:");
                    MyApplication.imageLoader.displayImage(imageurl, theirimage);
                    // Not-downloaded look: 0.2 opacity with the progress bar and the download icon
                    // shown; handleClick and its failure listener move between this look and the
                    // downloaded one.
                    theirimage.setAlpha(0.2f);
                    pb_download.setVisibility(View.VISIBLE);
                    img_download.setVisibility(View.VISIBLE);
                }

                theirimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())!=null && new File(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())).exists()) {

                            if(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl())!=null) {
                                File file = new File(Utils.getInstance(mActivity).getLocalPath(chat.getImageurl()));
                                Uri apkURI = FileProvider.getUriForFile(
                                        mActivity,
                                        "com.jaltavio.safio.provider", file);
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.setDataAndType(apkURI, "image/*");
                                if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                                    mActivity.startActivity(intent);
                                }
                            }
                            else
                                Toast.makeText(mActivity, "Image not available", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // No local file exists yet, so the tap starts the download.
                            handleClick(chat, theirimage, pb_download, img_download);
                        }
                    }
                });
            }
        }
    }

    /**
     * Downloads a friend's image into the public Pictures folder and updates the row's opacity and
     * progress while it runs. The file name starts with "SAFIODOWNLOAD_" plus a yyyyMMdd_HHmmss
     * time; createTempFile adds random characters before ".jpg", so two downloads in the same
     * second still get different files.
     */
    private void handleClick(final Chat chat, final ImageView theirimage, final ProgressBar pb_download, final ImageView img_download) {

        img_download.setVisibility(View.GONE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "SAFIODOWNLOAD_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        try {
            final File localFile = File.createTempFile(imageFileName, ".jpg", storageDir);

            // The object path stored on the message is resolved against the bucket URL; getFile
            // writes the download straight into localFile.
            StorageTask task = FirebaseStorage.getInstance().getReferenceFromUrl("gs://chat-storage.example").child(chat.getImagepath()).getFile(localFile);
            task.addOnSuccessListener(new OnSuccessListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // Recording the path under the image URL makes later binds and taps take the
                    // local-file branch for this message.
                    Utils.getInstance(mActivity).addLocalPath(chat.getImageurl(),localFile.getAbsolutePath());
                    galleryAddPic(localFile.getAbsolutePath());
                    theirimage.setAlpha(1f);
                    // The download icon stays hidden after success, since it was hidden when the
                    // download started.
                    pb_download.setVisibility(View.INVISIBLE);
                }
            });

            // A failed download restores the not-downloaded look, resets the progress and deletes
            // the partial file; no path is recorded, so the next tap starts again.
            task.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Toast.makeText(mActivity, "Could not download, try again.", Toast.LENGTH_LONG).show();
                    theirimage.setAlpha(0.2f);
                    pb_download.setVisibility(View.VISIBLE);
                    img_download.setVisibility(View.VISIBLE);
                    pb_download.setProgress(0);
                    localFile.delete();
                }
            });

            task.addOnProgressListener(new OnProgressListener<com.google.firebase.storage.FileDownloadTask.TaskSnapshot> (){
                @Override
                public void onProgress(com.google.firebase.storage.FileDownloadTask.TaskSnapshot taskSnapshot) {
                    // percentage downloaded so far.
                    long currentProgress = (100 * taskSnapshot.getBytesTransferred()) / taskSnapshot.getTotalByteCount();
                    pb_download.setProgress((int) currentProgress);
                    // The progress value is an integer percentage: getBytesTransferred()=512 and getTotalByteCount()=2048 give 25,
                    // which becomes alpha 0.25. Math.max keeps alpha from dropping below the 0.2
                    // starting level.
                    float progress = (float) currentProgress / 100f;
                    float amount = Math.max(0.2f, progress);
                    theirimage.setAlpha(amount);
                }
            });

        } catch (IOException e) {
            // Reached when the local file cannot be created. The download is not retried here; on
            // Android 6.0 and later, storage permission is requested if missing, and request code
            // 201 identifies the answer in the activity's permission callback.
            Toast.makeText(mActivity, "Could not download, try again.", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            //check for permission
            List<String> permissionNeeded = new ArrayList<String>();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int p_storage = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (p_storage != PackageManager.PERMISSION_GRANTED) {
                    permissionNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    ActivityCompat.requestPermissions(mActivity, permissionNeeded.toArray(new String[permissionNeeded.size()]), 201);

                }
            }
        }
    }
}
