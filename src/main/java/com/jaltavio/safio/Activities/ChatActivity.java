/*
 * Runs one conversation with a friend. onCreate reads the chat id and the friend's name, UID, pin
 * and profile URL from intent extras; it stops early when the chat id is missing, and otherwise
 * binds a list adapter to chats/<chat_id> ordered by key and a listener on the friend's isonline
 * flag. Text sends and camera photos both push a Chat under that node and rewrite the active_chats
 * entry of both users. Photos travel from dispatchTakePictureIntent through the camera to
 * onActivityResult, which compresses and uploads them to Firebase Storage. mCurrentPhotoPath links
 * those steps and survives recreation through the saved state, and every send first installs the
 * five-message watcher.
 */
package com.jaltavio.safio.Activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.google.firebase.storage.UploadTask;

import com.jaltavio.safio.Adapters.ChatMessagesAdapter;
import com.jaltavio.safio.Helper.MyApplication;
import com.jaltavio.safio.Helper.Utils;
import com.jaltavio.safio.Model.ActiveChat;
import com.jaltavio.safio.Model.Chat;
import com.jaltavio.safio.R;
import com.jaltavio.safio.ViewHelper.RoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
    DatabaseReference firebaseChatRef;
    /**
     * Intent extras read in onCreate. chat_id names both the chats/<chat_id> message node and the
     * key under each user's active_chats entry.
     */
    String chat_id,friendprofileurl,friendUID,friendname,friendsafiopin;
    private ChatMessagesAdapter mChatMessagesAdapter;

    TextView txt_status,txt_name;
    EditText etxt_msg;
    FloatingActionButton fab_send;
    RoundedImageView riv_profile;
    ImageButton imgbtn_camera;
    FirebaseStorage storage;
    ListView lv_msgs;

    //camera
    String mCurrentPhotoPath;
    /**
     * Request code passed to startActivityForResult for the camera and matched in
     * onActivityResult.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Request code for the storage permission prompt raised by the camera button;
     * onRequestPermissionsResult opens the camera when the prompt comes back granted.
     */
    final int REQUEST_CODE_WRITESTORAGE_PERMISSIONS = 200;
    //firebase friend online status
    DatabaseReference firebase_isonline;
    ValueEventListener vel_isonline;
    /**
     * Watches the chat for the five-message rule; set by the first send and removed in onDestroy.
     */
    ValueEventListener vel_fivemessages;

    // Once more than five of the own messages exist, the oldest own message (and its image) is removed
    private void checkForFiveMessages() {
        // The listener is added once per activity instance; later sends reuse it, so the chat is
        // never watched twice.
        if (vel_fivemessages != null) return;
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("chats").child(chat_id);
        vel_fivemessages = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                int count = 0; String type = "", chatid="", imageurl=null, imagepath=null;
                boolean first = true;
                // Children of an unordered value snapshot arrive in key order, and push keys grow
                // with time, so the first match found here is the oldest one.
                for (com.google.firebase.database.DataSnapshot chats : dataSnapshot.getChildren()) {
                    for (com.google.firebase.database.DataSnapshot data : chats.getChildren()) {
                        // A message counts as own when its safiopin field equals the pin stored
                        // for this user, compared without case; no other field affects the count.
                        if (data.getKey().equalsIgnoreCase("safiopin") && data.getValue().toString().equalsIgnoreCase(Utils.getInstance(ChatActivity.this).getvalue("safiopin"))) {
                            count++;
                            // Only the first own message has its key, type and image fields
                            // recorded; later matches only raise the count.
                            if(first){
                                first=false;
                                chatid = chats.getKey();
                                for (com.google.firebase.database.DataSnapshot child : chats.getChildren()) {
                                    if(child.getKey().equalsIgnoreCase("type")) {
                                        type = child.getValue().toString();
                                    }else if(child.getKey().equalsIgnoreCase("imagepath") && child.getValue().toString().trim().length() > 0) {
                                        imagepath = child.getValue().toString();
                                    }
                                    else if(child.getKey().equalsIgnoreCase("imageurl") && child.getValue().toString().trim().length() > 0) {
                                        imageurl = child.getValue().toString();
                                    }
                                }
                            }
                        }
                    }
                }
                // Example: with six own messages the count is 6, so the first one is removed.
                // Removing it changes the node, the listener fires again, counts 5 and stops. With
                // eight, each pass removes one until five remain.
                if (count > 5) {
                    if(type.equalsIgnoreCase("image")) {
                        if(imagepath!= null && imagepath.trim().length() > 0) {
                            // An image message loses its local cached-path entry, keyed by
                            // download URL as addLocalPath stores it, and its Storage object,
                            // addressed by the stored path under the same bucket the upload uses.
                            Utils.getInstance(ChatActivity.this).removeLocalPath(imageurl);
                            storage.getReferenceFromUrl("gs://chat-storage.example").child(imagepath).delete();
                        }
                    }
                    // Writing null deletes the message node itself, whether or not it held an
                    // image.
                    FirebaseDatabase.getInstance().getReference().child("chats").child(chat_id).child(chatid).setValue(null);
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {

            }
        });
    }
    /**
     * Creates an empty .jpg in the public Pictures directory for the camera to fill.
     * createTempFile adds a random part between the SAFIO_ timestamp prefix and the suffix, so two
     * photos in the same second still get distinct names; onActivityResult later reads the path
     * back from mCurrentPhotoPath.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "SAFIO_" + timeStamp;
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    /**
     * Starts the camera writing into a new file. If no app handles the capture intent or the file
     * cannot be created, nothing happens and no error is shown.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority is the package name plus ".provider".
                Uri photoURI = android.support.v4.content.FileProvider.getUriForFile(this,getApplicationContext().getPackageName()+ ".provider", photoFile);
                // The camera app writes the full-size photo through this content URI;
                // getUriForFile throws IllegalArgumentException if no FileProvider with that
                // authority covers the file.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }
    /**
     * Asks the media scanner to index the photo file so it shows up in gallery apps.
     */
    private void galleryAddPic(String mCurrentPhotoPath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        File f = new File(mCurrentPhotoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Binds views and starts the friend's online-status listener. It reads friendname,
     * friendprofileurl and friendUID, so onCreate must set them first, and friendprofileurl must
     * not be null.
     */
    private void initLayout() {
        txt_status = (TextView)findViewById(R.id.txt_status);
        txt_name = (TextView)findViewById(R.id.txt_name);
        etxt_msg = (EditText)findViewById(R.id.etxt_msg);
        fab_send = (FloatingActionButton)findViewById(R.id.fab_send);
        imgbtn_camera = (ImageButton)findViewById(R.id.imgbtn_camera);
        lv_msgs = (ListView)findViewById(R.id.lv_msgs);
        riv_profile = (RoundedImageView)findViewById(R.id.riv_profile);

        // Devices without a camera hide the camera button, so the UI never reaches
        // dispatchTakePictureIntent on them.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            imgbtn_camera.setVisibility(View.GONE);
        }
        // Below API 21 the layout's divider view is made visible; on newer versions it keeps the
        // visibility set in the layout.
        if(Build.VERSION.SDK_INT < 21){
            findViewById(R.id.view_divider).setVisibility(View.VISIBLE);
        }
        txt_name.setText(friendname);
        // Every http: in the URL is replaced with https: before the image is loaded.
        String profile = friendprofileurl.replace("http:", "https:");
        MyApplication.imageLoader.displayImage(profile,riv_profile);
        firebase_isonline = FirebaseDatabase.getInstance().getReference().child("users").child(friendUID).child("isonline");
        vel_isonline = new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // A missing or null isonline value shows Offline with a white border, the same as
                // false; true gives a green border and Online.
                if(dataSnapshot!=null && dataSnapshot.getValue() !=null){
                    Boolean value = (boolean) dataSnapshot.getValue();
                    if(value){
                        riv_profile.setBorderColor(getResources().getColor(R.color.green));
                        txt_status.setText("Online");
                    }else {
                        riv_profile.setBorderColor(getResources().getColor(R.color.white));
                        txt_status.setText("Offline");

                    }
                } else {
                    riv_profile.setBorderColor(getResources().getColor(R.color.white));
                    txt_status.setText("Offline");
                }
            }
            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError firebaseError) {
                System.out.println("The read failed: " + firebaseError.getMessage());
            }
        };
        firebase_isonline.addValueEventListener(vel_isonline);
    }

    private void setListener() {
        fab_send.setOnClickListener(this);
        imgbtn_camera.setOnClickListener(this);
    }

    //VARIABLE GETTER/SETTER

    public String getChat_id() {
        return chat_id;
    }

    public int getREQUEST_CODE_WRITESTORAGE_PERMISSIONS() {
        return REQUEST_CODE_WRITESTORAGE_PERMISSIONS;
    }

    /////////////////////////////////////////////////////////////////////////OVERRIDES////////////////////////////////////////////
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture for the camera request is sent; any other result for that
        // request falls to the cleanup branch below.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            String path = mCurrentPhotoPath;
            File file = new File(path);
            long length = file.length();
            // Photos over 6,000,000 bytes are refused before decoding. A missing file has length 0
            // and passes here, then fails to decode below.
            if(length>6000000){
                Toast.makeText(this, "Image size exceeded 6 MB. Try again.", Toast.LENGTH_SHORT).show();
            }else {
                galleryAddPic(mCurrentPhotoPath);
                // The five-message watcher is installed before the new message is pushed, so it is
                // already watching when the push lands.
                checkForFiveMessages();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality falls as the original grows: over 5,000,000 bytes gives 20,
                    // over 4,000,000 gives 30, over 2,000,000 gives 40, else 70. A 4,500,000-byte
                    // photo is re-encoded at 30.
                    if (new File(mCurrentPhotoPath).length() > 5000000) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos);
                    }
                    else if (new File(mCurrentPhotoPath).length() > 4000000) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                    }
                    else if (new File(mCurrentPhotoPath).length() > 2000000) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                    }
                    else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                    }
                    final byte[] bytes = baos.toByteArray();
                    StorageReference teamFileRef = storage.getReferenceFromUrl("gs://chat-storage.example");
                    // The Storage path keeps only the photo's file name: a photo at
                    // .../Pictures/SAFIO_x.jpg goes to images/<chat_id>/SAFIO_x.jpg.
                    String[] folders = path.split("/");
                    String store_path = "images/"+chat_id +"/"+folders[folders.length-1];
                    // Uploads the re-encoded bytes, not the original file. The message is written
                    // only in the success listener, so a failed upload leaves the chat unchanged.
                    StorageTask uploadTask = teamFileRef.child(store_path).putBytes(bytes);
                    uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                        @Override
                        public void onFailure(Exception exception) {
                            Toast.makeText(ChatActivity.this, "Sorry, could not send image. Please retry.", Toast.LENGTH_LONG).show();
                            // Clearing the path marks the capture as handled; the file on disk is
                            // kept.
                            mCurrentPhotoPath="";
                        }
                    });
                    final String finalStore_path = store_path;
                    uploadTask.addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<UploadTask.TaskSnapshot>() {
                        @Override
                        public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                            Uri downloadUrl = taskSnapshot.getDownloadUrl();
                            Chat chat = new Chat("Image",Utils.getInstance(ChatActivity.this).getvalue("name"),Utils.getInstance(ChatActivity.this).getvalue("safiopin"), System.currentTimeMillis(),"image",downloadUrl.toString(), finalStore_path, Utils.getInstance(ChatActivity.this).getvalue("uid"),Utils.getInstance(ChatActivity.this).getvalue("profileimageurl"));
                            // The path of this photo, not mCurrentPhotoPath, which a later photo
                            // may have replaced by now.
                            Utils.getInstance(ChatActivity.this).addLocalPath(downloadUrl.toString(),path);
                            // The message is pushed only after the upload has succeeded, so its
                            // download URL already points at a stored object.
                            firebaseChatRef.push().setValue(chat);
                            DatabaseReference firebaseActive_chatmain = FirebaseDatabase.getInstance().getReference().child("active_chats").child(Utils.getInstance(ChatActivity.this).getvalue("uid")).child(chat_id);
                            DatabaseReference firebaseActive_chatotheruser = FirebaseDatabase.getInstance().getReference().child("active_chats").child(friendUID).child(chat_id);
                            ActiveChat activeChat_main = new ActiveChat(
                                    Utils.getInstance(ChatActivity.this).getvalue("name"),Utils.getInstance(ChatActivity.this).getvalue("profileimageurl"),Utils.getInstance(ChatActivity.this).getvalue("uid"),Utils.getInstance(ChatActivity.this).getvalue("safiopin"),
                                    chat, false);
                            // Each user's active_chats entry for this chat describes the other
                            // side. The sender's entry holds the friend's name, picture, UID and
                            // pin with true; the friend's entry holds the sender's details with
                            // false; both carry the latest Chat.
                            firebaseActive_chatmain.setValue(new ActiveChat(friendname,friendprofileurl,friendUID,friendsafiopin,chat, true));

                            firebaseActive_chatotheruser.setValue(activeChat_main);
                            mCurrentPhotoPath="";

                        }
                    });
                }
                else {
                    Toast.makeText(this, "Sorry, could not capture photo. Try again.", Toast.LENGTH_LONG).show();
                }

            }

        }else if (requestCode == REQUEST_TAKE_PHOTO) {
            // A cancelled or failed capture deletes the placeholder file that createImageFile made
            // in Pictures.
            File file = new File(mCurrentPhotoPath);
            if(file.exists()){
                file.delete();
            }
        }

    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When the chat was opened from a notification, MainActivity is started first so leaving
        // the chat lands on the main screen.
        if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("notification")) {
            Intent i = new Intent(ChatActivity.this, MainActivity.class);
            startActivity(i);
        }
        finish();
        overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.fab_send:
                // Only an empty box is ignored; text made only of spaces is still sent.
                if(!etxt_msg.getText().toString().equals("")){
                    checkForFiveMessages();
                    Chat chat = new Chat(etxt_msg.getText().toString(),Utils.getInstance(ChatActivity.this).getvalue("name"),Utils.getInstance(ChatActivity.this).getvalue("safiopin"), System.currentTimeMillis(),"text","","",Utils.getInstance(ChatActivity.this).getvalue("uid"),Utils.getInstance(ChatActivity.this).getvalue("profileimageurl"));
                    // Same fan-out as an image message: push under chats/<chat_id>, then rewrite
                    // both active_chats entries, here with type text and empty image fields.
                    firebaseChatRef.push().setValue(chat);
                    DatabaseReference firebaseActive_chatmain = FirebaseDatabase.getInstance().getReference().child("active_chats").child(Utils.getInstance(ChatActivity.this).getvalue("uid")).child(chat_id);
                    DatabaseReference firebaseActive_chatotheruser = FirebaseDatabase.getInstance().getReference().child("active_chats").child(friendUID).child(chat_id);

                    ActiveChat activeChat_main = new ActiveChat(
                            Utils.getInstance(ChatActivity.this).getvalue("name"),Utils.getInstance(ChatActivity.this).getvalue("profileimageurl"),Utils.getInstance(ChatActivity.this).getvalue("uid"),Utils.getInstance(ChatActivity.this).getvalue("safiopin"),
                            chat, false);
                    firebaseActive_chatmain.setValue(new ActiveChat(friendname,friendprofileurl,friendUID,friendsafiopin,chat, true));
                    firebaseActive_chatotheruser.setValue(activeChat_main);
                    etxt_msg.setText("");
                }
                break;
            case R.id.imgbtn_camera:
                // From API 23 the storage permission is checked at run time. Without it the
                // request is made, and the camera opens from onRequestPermissionsResult instead of
                // here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasWRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    List permissions = new ArrayList<String>();
                    if (hasWRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        requestPermissions((String[]) permissions.toArray(new String[permissions.size()]), REQUEST_CODE_WRITESTORAGE_PERMISSIONS);
                        return;
                    }
                }
                dispatchTakePictureIntent();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // The camera may outlive this instance; its photo path comes back with the saved state.
        if (savedInstanceState != null) mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        // Opening a chat clears the stored notification text and removes every notification this
        // app has posted.
        Utils.getInstance(ChatActivity.this).addvalue("notificationtext",null);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        friendname = getIntent().getStringExtra("friendname");
        friendprofileurl = getIntent().getStringExtra("friendprofileurl");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("notification")) {
                    Intent i = new Intent(ChatActivity.this, MainActivity.class);
                    startActivity(i);
                }
                finish();
                overridePendingTransition(R.anim.finish_enter, R.anim.finish_exit);
            }
        });
        chat_id = getIntent().getStringExtra("chat_id");
        friendUID = getIntent().getStringExtra("friendUID");
        friendsafiopin = getIntent().getStringExtra("friendsafiopin");

        // Without a chat_id nothing else is set up, so onDestroy finds the adapter, the online
        // listener and the watcher still null and skips them.
        if(chat_id == null){
            if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equalsIgnoreCase("notification")) {
                Intent i = new Intent(ChatActivity.this, MainActivity.class);
                startActivity(i);
            }
            finish();
            return;
        }else {
            firebaseChatRef = FirebaseDatabase.getInstance().getReference().child("chats").child(chat_id);
        }
        storage = FirebaseStorage.getInstance();
        initLayout();
        setListener();
        // The adapter reads chats/<chat_id> ordered by push key, which lists messages in send
        // order; onDestroy releases it with cleanup.
        mChatMessagesAdapter = new ChatMessagesAdapter(this, Chat.class, R.layout.single_chat_message, firebaseChatRef.orderByKey());
        lv_msgs.setAdapter(mChatMessagesAdapter);
        mChatMessagesAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // The selection is posted so that it runs after the ListView has taken the new
                // count into its layout.
                lv_msgs.post(new Runnable() {
                    @Override
                    public void run() {
                        // Select the last row so it will scroll into view...
                        lv_msgs.setSelection(mChatMessagesAdapter.getCount() - 1);
                    }
                });
            }
        });

    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mChatMessagesAdapter!=null)
            mChatMessagesAdapter.cleanup();
        if(firebase_isonline!=null)
            firebase_isonline.removeEventListener(vel_isonline);
        // firebaseChatRef points at the same chats/<chat_id> location the watcher was added on, so
        // this call detaches it.
        if(vel_fivemessages!=null)
            firebaseChatRef.removeEventListener(vel_fivemessages);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_WRITESTORAGE_PERMISSIONS:
                // For the camera's storage request, each granted entry opens the camera and each
                // denied one shows a toast; the second loop then adds one more toast per result.
                for (int i=0;i<permissions.length;i++){
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        dispatchTakePictureIntent();
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Permission Denied. Try other login option.", Toast.LENGTH_LONG).show();
                    }
                }
                for (int i=0;i<permissions.length;i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Click again to download.", Toast.LENGTH_SHORT).show();
                    }else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Permission Denied.", Toast.LENGTH_LONG).show();

                    }
                }
                break;

            // Request code 201 is not used by this class's own requests; for it, only a toast is
            // shown for each result.
            case 201:
                for (int i=0;i<permissions.length;i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Click again to download.", Toast.LENGTH_SHORT).show();
                    }else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(this, "Permission Denied.", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

}
