/*
 * Runs a chat between the logged-in partner and one job's customer over a Firebase Realtime
 * Database node. onCreate reads the job id and calls getTripByID. That method fetches and parses
 * the job from a web service, then calls setupChatDetails, which wires the buttons, listens on the
 * chat node and writes presence records. sendMessage pushes text, image and quotation entries;
 * image entries are pushed with a placeholder text and then patched by uploadImage. Incoming
 * entries pass through addChatItem, while camera and gallery picks come back through
 * onActivityResult into pictureBitmap and sendMessage.
 */
package com.beltato.hireme_partner.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.hireme_partner.R;
import com.beltato.hireme_partner.activity.BaseCompatActivity;
import com.beltato.hireme_partner.apiservices.Controller;
import com.beltato.hireme_partner.app.PartnerModel;
import com.beltato.hireme_partner.custom.CustomProgressDialog;
import com.beltato.hireme_partner.grepixutils.WebService;
import com.beltato.hireme_partner.grepixutils.WebServiceUtil;
import com.beltato.hireme_partner.model.GetNewRequestClass;
import com.beltato.hireme_partner.model.JobImage;
import com.beltato.hireme_partner.utils.Localizer;
import com.beltato.hireme_partner.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state is filled asynchronously: user, getNewRequestClass and mChatDatabase stay null until
 * the job fetch succeeds, and the send, attachment, quotation and more-action buttons get their
 * click listeners only inside setupChatDetails, so before then only the back button responds.
 */
public class ChatActivity extends BaseCompatActivity {
    private static final String TAG = "ChatActivity";
    /**
     * Request codes that onActivityResult uses to tell a camera capture (CAMERA_REQUEST) apart
     * from a gallery pick (RESULT_LOAD_IMAGE).
     */
    private static final int CAMERA_REQUEST = 156;
    private static final int RESULT_LOAD_IMAGE = 323;
    /**
     * Backing list shared with chatListAdapter; entries are appended in arrival order and replaced
     * in place on change, and the view always scrolls to the last index.
     */
    ArrayList<ChatModel> chatList;

    private Controller controller;
    private DatabaseReference mDatabase;
    /**
     * Chat node for this job and partner pair; assigned only when the partner has a fire id, and
     * sendMessage, uploadImage and onDestroy all dereference it.
     */
    private DatabaseReference mChatDatabase;
    /**
     * Kept so onDestroy can detach the same listener instance from mChatDatabase.
     */
    private ChildEventListener chatListener;

    TextView tvTitle;
    RecyclerView recyclerView;
    EditText messageArea;
    ImageView sendButton,ivAttachment,icSendQoute,icMoreAction;
    ImageView recancel;
    ChatListAdapter chatListAdapter;
    private CustomProgressDialog dialog;
    /**
     * True between onResume and onPause, and also set in onCreate; addChatItem marks incoming
     * messages as read only while it is true.
     */
    private boolean isOnResume = false;
    /**
     * First entry of the job's user list, or null if the job had none; supplies the title, the
     * recipient fire id in each message and the device token for notifications.
     */
    private GetNewRequestClass.UserData user = null;
    private PartnerModel driverInfo = null;
    private GetNewRequestClass getNewRequestClass = null;
    /**
     * trip_id comes from the "job_id" intent extra; user_fire_id is assigned the logged partner's
     * own fire id in setupChatDetails, so it identifies messages this device sent.
     */
    private String trip_id,user_fire_id;
    /**
     * Shared by both permission requests, so every grant result arrives in the same case of
     * onRequestPermissionsResult.
     */
    private static final int CAM_STRG_PERMISSION_REQUEST_CODE = 248;
    /**
     * Blocks a second job fetch while one is in flight; the response callback clears it on success
     * and on failure.
     */
    private boolean isGettingTrip = false;
    /**
     * Last captured or picked image, set in onActivityResult just before sendMessage(2);
     * uploadImage reads it only after the placeholder database write completes.
     */
    private Bitmap pictureBitmap = null;
    /**
     * Absolute path the camera app was told to write to; read on a successful capture and deleted
     * when the capture is cancelled.
     */
    private String tempCameraImagePath = null;

    /**
     * Hides the soft keyboard using the focused view's window token, falling back to a new View
     * when nothing has focus so the call still has a View to read a token from; any exception is
     * logged rather than thrown.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            View currentFocusedView = activity.getCurrentFocus();
            if (currentFocusedView == null) {
                currentFocusedView = new View(activity);
            }
            inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e(TAG, "hideKeyboard: " + e.getMessage());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application class to be Controller, otherwise a ClassCastException
        // is thrown here.
        setContentView(R.layout.activity_chat);
        controller = (Controller) getApplication();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        tvTitle=findViewById(R.id.tvTitle);
        // trip_id stays null unless the extra exists and is non-null, and a null id finishes the
        // activity below.
        if (getIntent().hasExtra("job_id") && getIntent().getStringExtra("job_id") != null)
            trip_id = getIntent().getStringExtra("job_id");
        // finish() does not return from onCreate, so the setup sits in the else branch to keep it
        // from running for a missing job or partner.
        if(trip_id == null || controller.getLoggedPartner() == null)
            finish();
        else{
            mDatabase= controller.getmDatabase();
            chatList = new ArrayList<>();
            isOnResume = true;

            sendButton = findViewById(R.id.sendButton);
            icMoreAction = findViewById(R.id.icMoreAction);
            ivAttachment = findViewById(R.id.ivAttachment);
            icSendQoute = findViewById(R.id.icSendQoute);
            messageArea = findViewById(R.id.messageArea);
            messageArea.setHint(Localizer.getLocalizerString("k_s11_type_message"));
            recancel = findViewById(R.id.recancel);
            recancel.setOnClickListener(v -> onBackPressed());


            // The adapter is built while user is still null; setupChatDetails passes the customer
            // in later through setUser.
            chatListAdapter = new ChatListAdapter(ChatActivity.this, chatList, user);
            recyclerView = (RecyclerView)findViewById(R.id.messages_view);
            // A vertical, non-reversed layout puts the oldest message at the top, which is why
            // every update scrolls to getItemCount() - 1.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(chatListAdapter);

            // Starts the asynchronous job fetch; the rest of the chat setup runs from its success
            // callback.
            getTripByID();
        }
    }

    /**
     * Runs once the job has been fetched and needs a job id and a logged partner; when either is
     * missing, the screen keeps its empty list and unwired buttons.
     */
    private void setupChatDetails() {
        if(getNewRequestClass != null && getNewRequestClass.getJobId() != null && controller.getLoggedPartner() != null){
            // Only the first user of the job is used as the chat partner.
            if(getNewRequestClass.getUserDataList() != null && getNewRequestClass.getUserDataList().size()>0)
                user = getNewRequestClass.getUserDataList().get(0);
            driverInfo = controller.getLoggedPartner();
            if (user !=null) {
                chatListAdapter.setUser(user);
                ((TextView) findViewById(R.id.tvTitle)).setText(user.getU_fname() + " " + user.getU_lname());
            }else{
                ((TextView) findViewById(R.id.tvTitle)).setText("Chat");
            }
            // A missing status, or completed, cancel or expired in any letter case, hides the
            // input bar, but history is still loaded below so closed jobs show read-only chats.
            if(getNewRequestClass.getTrip_status()==null || getNewRequestClass.getTrip_status().equalsIgnoreCase("completed") || getNewRequestClass.getTrip_status().equalsIgnoreCase("cancel") || getNewRequestClass.getTrip_status().equalsIgnoreCase("expired")){
                ((LinearLayout) findViewById(R.id.layoutSendChat)).setEnabled(false);
                ((LinearLayout) findViewById(R.id.layoutSendChat)).setVisibility(View.GONE);
            }
            // Without a partner fire id no chat node, listeners or presence records are set up.
            if(driverInfo.getFire_id()!=null) {
                user_fire_id = driverInfo.getFire_id();
                // The node key joins job id and fire id with no separator; for example job "42"
                // and fire id "abc" give Chats/42abc.
                mChatDatabase = mDatabase.child("Chats").child(getNewRequestClass.getJobId() + user_fire_id);

                // Once the job has left the "request" status, a one-time query over offer_status
                // up to "1" (with the key as the end tiebreak) fetches existing quotation entries
                // so they can be closed.
                if (!getNewRequestClass.getTrip_status().equalsIgnoreCase("request")) {
                    mChatDatabase.orderByChild("offer_status").endAt("1", "offer_status").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.getChildrenCount() > 0) {
                                for (DataSnapshot offerSnapshot : snapshot.getChildren()) {
                                    // Each matched entry is set to "0", including entries that
                                    // already hold "0".
                                    if (offerSnapshot != null)
                                        offerSnapshot.getRef().child("offer_status").setValue("0");
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }


                // Type 1 takes its text from messageArea; the price argument is unused for text.
                sendButton.setOnClickListener(v -> sendMessage(1, ""));
                icMoreAction.setOnClickListener(v -> {
                    showMoreActions();
                });
                ivAttachment.setOnClickListener(v -> {
                    checkAndRequestPermision();
                });
                icSendQoute.setOnClickListener(v -> openQoutationDialog());
                // A Firebase child listener first reports every existing child through
                // onChildAdded and then each new one, so the full history and live messages share
                // addChatItem.
                chatListener = mChatDatabase.addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildKey) {
                        Log.e("sChat", "" + previousChildKey);
                        addChatItem(dataSnapshot);
                    }

                    @Override
                    public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                        Log.d(TAG, "onChildChanged: " + snapshot.getKey());
                        boolean isAdd = true;
                        int index = 0;
                        for (ChatModel chatModel : chatList) {
                            if (chatModel.getChatId() != null && chatModel.getChatId().equalsIgnoreCase(snapshot.getKey())) {
                                isAdd = false;
                                ChatModel changedChat = snapshot.getValue(ChatModel.class);
                                if (changedChat != null) {
                                    changedChat.setChatId(snapshot.getKey());
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTimeInMillis(changedChat.getTimeStamp());
                                    changedChat.setTime(Utils.timeFormat(calendar.getTime()));
                                    // View type 0 marks messages whose sender is the partner's
                                    // fire id, 1 marks the other side.
                                    if (changedChat.getFrom().equals(user_fire_id))
                                        changedChat.setViewType(0);
                                    else
                                        changedChat.setViewType(1);

                                    // Removing and re-inserting at the same index keeps the
                                    // entry's position in the list.
                                    chatList.remove(index);
                                    chatList.add(index, changedChat);
                                    chatListAdapter.notifyDataSetChanged();
                                    recyclerView.scrollToPosition(chatListAdapter.getItemCount() - 1);
                                }
                                // Stops after the first match so index still points at the
                                // replaced entry.
                                break;
                            }
                            index++;
                        }
                        if (isAdd)
                            addChatItem(snapshot);
                    }

                    // Removals and moves are not applied to chatList.
                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });

                // Presence record describing the partner (tokens, partner id, display name, GMT
                // time, fire id, is_user false) stored per job and fire id.
                Map drData = new HashMap();
                drData.put("device_token", driverInfo.getP_device_token());
                drData.put("device_type", driverInfo.getP_device_type());
                drData.put("domery_user_id", driverInfo.getPartnerId());
                drData.put("user_name", driverInfo.getP_fname() + " " + driverInfo.getP_lname());
                drData.put("time", Utils.getCurrentDateInGMTZeroInServerFormat());
                drData.put("user_id", user_fire_id);
                drData.put("is_user", false);
                drData.put("profile_image", driverInfo.getP_profile_image_path());

                Log.e("send Data", "" + drData);


                // setValue replaces the whole node, so each setup overwrites the previous record
                // for this job and partner.
                mDatabase.child("ref_TripChat").child(getNewRequestClass.getJobId()).child(user_fire_id).setValue(drData);


                // Per-device record keyed by fire id, using the token saved in Controller and a
                // fixed "android" device type.
                Map userData = new HashMap();
                userData.put("user_id", user_fire_id);
                userData.put("domery_user_id", driverInfo.getPartnerId());
                userData.put("device_token", "" + controller.getSaveDiceToken());
                userData.put("time", Utils.getCurrentDateInGMTZeroInServerFormat());
                userData.put("is_user", false);
                userData.put("device_type", "android");
                mDatabase.child("user_details").child(user_fire_id).setValue(userData);

            }

        }

    }

    /**
     * Converts a snapshot into a ChatModel, stores the key as its chat id and formats its time.
     * Own messages are always shown; incoming ones follow the image rule below. Shown incoming
     * messages are marked read only while the activity is resumed.
     */
    private void addChatItem(DataSnapshot dataSnapshot) {
        ChatModel newUserChat = dataSnapshot.getValue(ChatModel.class);
        if (newUserChat != null) {
            newUserChat.setChatId(dataSnapshot.getKey());
            Calendar calendar = Calendar.getInstance();
            // timeStamp holds epoch milliseconds; Calendar.getInstance() uses the device's default
            // zone, so the shown time is local.
            calendar.setTimeInMillis(newUserChat.getTimeStamp());
            newUserChat.setTime(Utils.timeFormat(calendar.getTime()));
            boolean isAdd = false;
            // Messages from the partner's own fire id are always added, including image
            // placeholders whose URL is still empty.
            if (newUserChat.getFrom().equals(user_fire_id)) {
                isAdd = true;
                newUserChat.setViewType(0);
            } else {
                newUserChat.setViewType(1);
                // incoming images are shown only once their upload has finished
                if (newUserChat.getType() != null && newUserChat.getType().equalsIgnoreCase("image")) {
                    if (newUserChat.getImg_url() != null)
                        isAdd = true;
                } else {
                    isAdd = true;
                }
            }

            if (isAdd) {
                chatList.add(newUserChat);
                chatListAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(chatListAdapter.getItemCount() - 1);
                if (!newUserChat.getFrom().equals(user_fire_id)) {
                    // While paused, messages are still listed but left unread, so the unread
                    // records stay in place until they are marked read.
                    if (isOnResume) {
                        // The message's own flag is written only when it is still false, while the
                        // partner's unread-index entry under user_message_unread is set to true
                        // every time.
                        if (!newUserChat.isIs_read())
                            dataSnapshot.getRef().child("is_read").setValue(true);
                        mDatabase.child("user_message_unread").child(user_fire_id).child(getNewRequestClass.getJobId()).child(dataSnapshot.getKey()).child("is_read").setValue(true);
                    }
                }
            }
        }
    }

    /**
     * Shows the overflow menu anchored to icMoreAction; outside the "request" status the first
     * menu item is hidden.
     */
    private void showMoreActions() {
        PopupMenu popupMenu = new PopupMenu(this, icMoreAction);
        popupMenu.getMenuInflater().inflate(R.menu.chat_more_action_menu, popupMenu.getMenu());
        try {
            // A null status throws here and the empty catch leaves every item visible.
            if(!getNewRequestClass.getTrip_status().equalsIgnoreCase("request")) {
                popupMenu.getMenu().getItem(0).setVisible(false);
            }
        }catch (Exception e){}

        // Returns true only for the two handled ids so other items fall through unconsumed.
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()){
                case R.id.action_attachment:
                    checkAndRequestPermision();
                    return true;
                case R.id.action_offer:
                    openQoutationDialog();
                    return true;
                default:
                    return false;
            }
        });
        popupMenu.show();
    }

    /**
     * Builds the quotation dialog; the no-title feature is requested before setContentView because
     * Android rejects requestFeature once content has been added.
     */
    private void openQoutationDialog() {
        Dialog dialog = new Dialog(ChatActivity.this);
        Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.qoutation_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);


        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        TextView tv_dialog_title = dialog.findViewById(R.id.tv_dialog_title);
        EditText etQuoteAmount = dialog.findViewById(R.id.etQuoteAmount);
        Button yes_btn = dialog.findViewById(R.id.yes_btn);
        Button no_btn = dialog.findViewById(R.id.no_btn);
        yes_btn.setBackgroundResource(R.drawable.rounded_bl_them);
        yes_btn.setTextColor(getResources().getColor(R.color.white));

        tv_dialog_title.setText(Localizer.getLocalizerString("Quotation"));
        etQuoteAmount.setHint(Localizer.getLocalizerString("k_3_s5_amount"));
        yes_btn.setText(Localizer.getLocalizerString("Send"));
        no_btn.setText(Localizer.getLocalizerString("k_19_s3_cncl"));
        yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String amount = etQuoteAmount.getText().toString();
                    // An empty amount shows a toast and keeps the dialog open; any other text is
                    // passed on as typed and only formatted inside sendMessage.
                    if (amount.isEmpty()) {
                        Toast.makeText(controller, Localizer.getLocalizerString("k_r1_s6_please_enter_amount"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Type 3 posts a quotation, and the dialog closes only after sendMessage
                    // returns without throwing.
                    sendMessage(3, amount);
                    dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        no_btn.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }


    // type: 1 text, 2 image, 3 quotation
    private void sendMessage(int type, String price) {
        // Chooses the text by type: 1 reads messageArea, 2 uses a fixed placeholder so the empty
        // check passes, 3 uses the price. Empty text sends nothing.
        String messageText = messageArea.getText().toString();
        if (type == 2)
            messageText = "Loading Image...";
        else if (type == 3)
            messageText = price;
        if (!messageText.equals("")) {
            if(type == 3){
                // Before a new quotation, earlier entries with offer_status up to "1" are set to
                // "0", so only the newest quote stays open; this query runs asynchronously next to
                // the push below.
                mChatDatabase.orderByChild("offer_status").endAt("1", "offer_status").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.getChildrenCount() > 0) {
                            for (DataSnapshot offerSnapshot : snapshot.getChildren()) {
                                if (offerSnapshot != null)
                                    offerSnapshot.getRef().child("offer_status").setValue("0");
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
            // The GMT zone does not change getTimeInMillis, which is epoch milliseconds in any
            // zone.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            Map messageMap = new HashMap();
            messageMap.put("id", driverInfo.getPartnerId());
            messageMap.put("isUser", true);
            messageMap.put("is_read", false);
            messageMap.put("user_name", driverInfo.getP_name());
            // A quotation is stored with offer_status "1", the raw price, and display text
            // formatted by Controller's currency helper.
            if(type == 3){
                messageMap.put("offer_status", "1");
                messageMap.put("price", price);
                messageMap.put("text", controller.formatAmountWithCurrencyUnit(price));
            }else{
                messageMap.put("offer_status", "0");
                messageMap.put("text", messageText);
            }

            // With no user the recipient is an empty string; string concatenation turns a null
            // fire id into "null".
            messageMap.put("to", user!=null?user.getFire_id()+"":"");
            messageMap.put("from", user_fire_id);
            messageMap.put("type",ChatModel.getTypeName(type));
            // A null map value is not stored by Firebase, so the entry has no img_url until
            // uploadImage writes one, and receivers hide it until then.
            messageMap.put("img_url", null);
            long currentTime = calendar.getTimeInMillis();
            messageMap.put("timeStamp", currentTime);

            Log.e("send Data", "" + messageMap);

            // push().getKey() generates a unique, time-ordered key on the device, which is reused
            // as the chat id for the write, the unread index and the image upload.
            String key = mChatDatabase.push().getKey();
            if (key != null) {
                // onComplete runs after the write whether or not it succeeded.
                mChatDatabase.child(key).setValue(messageMap).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // Text and quotations notify the customer and add an unread record right
                        // away; images wait until the upload returns a URL, and uploadImage does
                        // both steps.
                        if(type != 2){
                            sendNotification();
                            if (user != null) {
                                Map messageData = new HashMap();
                                messageData.put("from", driverInfo.getFire_id());
                                messageData.put("is_read", false);
                                // Unread index for the customer, under
                                // user_message_unread/<customer fire id>/<job id>/<message key>.
                                mDatabase.child("user_message_unread").child(user.getFire_id()).child(getNewRequestClass.getJobId()).child(key).setValue(messageData);
                            }
                        }else {
                            uploadImage(key);
                        }
                    }
                });
            }
        }
        // The input is cleared for every type, including image and quotation sends and empty
        // input.
        messageArea.setText("");

    }


    /**
     * Reuses the dialog field if it exists, otherwise creates one; getTripByID and uploadImage
     * share it.
     */
    public void showProgress() {
        try {
            if (dialog == null) {
                dialog = new CustomProgressDialog(this);
            }
            dialog.showDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulling the field after dismissing makes the next showProgress create a fresh dialog.
     */
    public void hideProgress() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Fetches the job once (guarded by isGettingTrip) with the partner's api key and job id,
     * parses the "response" array into GetNewRequestClass objects, keeps the first and calls
     * setupChatDetails.
     */
    private void getTripByID() {
        if(!isGettingTrip && controller.getLoggedPartner()!=null) {
            isGettingTrip = true;
            final Map data = new HashMap();

            data.put("api_key", controller.getLoggedPartner().getApiKey());
            data.put("job_id", trip_id);
            // The progress dialog is hidden in the callback for both outcomes.
            showProgress();
            WebServiceUtil.excuteRequest(this, data, "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/jobapi/newgetjobs?", (responseData, isSuccess, error) -> {
                hideProgress();
                isGettingTrip = false;
                // On failure nothing else happens: no retry, and the chat stays unwired.
                if (isSuccess) {
                    try {
                        String response = responseData.toString();
                        ArrayList<GetNewRequestClass> getNewRequestClasses = new ArrayList<>();
                        // a JSON error keeps the jobs parsed before it
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jobsArray = jsonObject.getJSONArray("response");
                            if(jobsArray!= null && jobsArray.length()>0){
                                for (int i = 0; i < jobsArray.length(); i++) {
                                    // This local shadows the field of the same name; the field is
                                    // assigned only after parsing, from the first element.
                                    GetNewRequestClass getNewRequestClass = new GetNewRequestClass();
                                    JSONObject jobObject = jobsArray.getJSONObject(i);
                                    // These fields are read with getString, so a missing one
                                    // throws a JSONException that ends the loop for this job and
                                    // every later job.
                                    getNewRequestClass.setTrip_id(jobObject.getString("job_id"));
                                    getNewRequestClass.setStore_id(jobObject.getString("store_id"));
                                    getNewRequestClass.setTrip_date(jobObject.getString("job_date"));
                                    getNewRequestClass.setTrip_to_loc(jobObject.getString("job_to_loc"));
                                    getNewRequestClass.setTrip_pickup_time(jobObject.getString("job_pickup_time"));
                                    getNewRequestClass.setTrip_drop_time(jobObject.getString("job_drop_time"));
                                    getNewRequestClass.setTrip_status(jobObject.getString("job_status"));
                                    getNewRequestClass.setTrip_pay_amount(jobObject.getString("job_pay_amount"));
                                    getNewRequestClass.setCategory_id(jobObject.getString("category_id"));
                                    getNewRequestClass.setTrip_promo_amt(jobObject.getString("job_promo_amt"));

                                    getNewRequestClass.setTrip_actual_pick_lat(jobObject.getString("job_actual_pick_lat"));
                                    getNewRequestClass.setTrip_actual_pick_lng(jobObject.getString("job_actual_pick_lng"));
                                    getNewRequestClass.setTrip_actual_drop_lat(jobObject.getString("job_actual_drop_lat"));
                                    getNewRequestClass.setTrip_actual_drop_lng(jobObject.getString("job_actual_drop_lng"));
                                    // Optional fields are read only when present, so a missing one
                                    // leaves its setter uncalled.
                                    if(jobObject.has("is_reschedule"))
                                        getNewRequestClass.setReschedule(jobObject.getString("is_reschedule"));

                                    if (jobObject.has("user_id"))
                                        getNewRequestClass.setUser_id(jobObject.getString("user_id"));
                                    if (jobObject.has("partner_id"))
                                        getNewRequestClass.setPartner_id(jobObject.getString("partner_id"));
                                    if (jobObject.has("cat_name"))
                                        getNewRequestClass.setCat_name(jobObject.getString("cat_name"));
                                    if (jobObject.has("job_add_details"))
                                        getNewRequestClass.setJob_add_details(jobObject.getString("job_add_details"));

                                    List<JobImage> jobImages = new ArrayList<>();
                                    // Job images are parsed with Gson only when "JobImage" is a
                                    // JSON array; otherwise the job gets an empty list.
                                    if(jobObject.has("JobImage") && jobObject.get("JobImage") instanceof JSONArray){
                                        Gson gson = new Gson();
                                        Type jobImagesType = new TypeToken<ArrayList<JobImage>>() {}.getType();
                                        jobImages = gson.fromJson(jobObject.getJSONArray("JobImage").toString(), jobImagesType);
                                    }
                                    getNewRequestClass.setJobImages(jobImages);
                                    try {
                                        // UserData is an inner class, so it is created through the
                                        // enclosing job instance.
                                        GetNewRequestClass.UserData userData = getNewRequestClass.new UserData();
                                        List<GetNewRequestClass.UserData> userDataList = new ArrayList<>();
                                        JSONObject userObject = jobObject.getJSONObject("User");
                                        userData.setUser_id(userObject.getString("user_id"));
                                        userData.setApi_key(userObject.getString("api_key"));
                                        userData.setGroup_id(userObject.getString("group_id"));
                                        userData.setUsername(userObject.getString("u_name"));
                                        userData.setU_fname(userObject.getString("u_fname"));
                                        userData.setU_lname(userObject.getString("u_lname"));
                                        userData.setU_email(userObject.getString("u_email"));
                                        userData.setU_phone(userObject.getString("u_phone"));
                                        userData.setU_profile_image_path(userObject.getString("u_profile_image_path"));
                                        userData.setU_device_type(userObject.getString("u_device_type"));
                                        userData.setU_device_token(userObject.getString("u_device_token"));
                                        // fire_id is optional, while a missing required user field
                                        // jumps to the catch, leaves userDataList unset and makes
                                        // setupChatDetails fall back to the "Chat" title.
                                        if(userObject.has("fire_id"))
                                            userData.setFire_id(userObject.getString("fire_id"));
                                        userDataList.add(userData);
                                        getNewRequestClass.setUserDataList(userDataList);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        List<GetNewRequestClass.JobOfferClass> jobOfferClasses = new ArrayList<>();
                                        // A missing "JobOffer" array throws here, and the broad
                                        // catch leaves the offer list unset without dropping the
                                        // job.
                                        JSONArray jobOfferArray = jobObject.getJSONArray("JobOffer");
                                        for (int j = 0; j < jobOfferArray.length(); j++) {
                                            GetNewRequestClass.JobOfferClass jobOfferClass = getNewRequestClass.new JobOfferClass();
                                            JSONObject jobOfferObject = jobOfferArray.getJSONObject(j);
                                            if (jobOfferObject.has("job_offer_id"))
                                                jobOfferClass.setTrip_offer_id(jobOfferObject.getString("job_offer_id"));
                                            if (jobOfferObject.has("job_id"))
                                                jobOfferClass.setTrip_id(jobOfferObject.getString("job_id"));
                                            if (jobOfferObject.has("user_id"))
                                                jobOfferClass.setUser_id(jobOfferObject.getString("user_id"));
                                            if (jobOfferObject.has("partner_id"))
                                                jobOfferClass.setPartner_id(jobOfferObject.getString("partner_id"));
                                            if (jobOfferObject.has("jo_offer_amt"))
                                                jobOfferClass.setOffer_amt(jobOfferObject.getString("jo_offer_amt"));
                                            if (jobOfferObject.has("jo_desc"))
                                                jobOfferClass.setTo_desc(jobOfferObject.getString("jo_desc"));
                                            if (jobOfferObject.has("is_viewed"))
                                                jobOfferClass.setIs_viewed(jobOfferObject.getString("is_viewed"));
                                            if (jobOfferObject.has("jo_unit"))
                                                jobOfferClass.setUnit(jobOfferObject.getString("jo_unit"));
                                            // optString after has() turns an explicit JSON null
                                            // into an empty string instead of throwing.
                                            if (jobOfferObject.has("jo_professional_name"))
                                                jobOfferClass.setProfessional_name(jobOfferObject.optString("jo_professional_name"));
                                            if (jobOfferObject.has("jo_professional_profile_url"))
                                                jobOfferClass.setProfessional_profile_url(jobOfferObject.optString("jo_professional_profile_url"));
                                            if (jobOfferObject.has("jo_rating"))
                                                jobOfferClass.setRating(jobOfferObject.optString("jo_rating"));
                                            if (jobOfferObject.has("jo_rating_count"))
                                                jobOfferClass.setRating_count(jobOfferObject.optString("jo_rating_count"));
                                            if (jobOfferObject.has("to_created"))
                                                jobOfferClass.setTo_created(jobOfferObject.getString("to_created"));
                                            if (jobOfferObject.has("to_modified"))
                                                jobOfferClass.setTo_modified(jobOfferObject.getString("to_modified"));
                                            jobOfferClasses.add(jobOfferClass);
                                        }
                                        getNewRequestClass.setJobOfferClassList(jobOfferClasses);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    getNewRequestClasses.add(getNewRequestClass);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // An empty result makes get(0) throw IndexOutOfBoundsException, caught and
                        // logged below, so setupChatDetails is not called.
                        getNewRequestClass = getNewRequestClasses.get(0);
                        setupChatDetails();
                    } catch (Exception exception) {
                        Log.e(TAG, "getHistoryData: " + exception.getMessage(), exception);
                    }
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables read marking when the activity returns to the foreground.
        isOnResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops read marking while another screen is in front.
        isOnResume = false;
    }

    /**
     * Sends a push request for the customer with a fixed message, the job id and job_status
     * "chat", and does nothing without a job and a user.
     */
    private void sendNotification() {
        if(getNewRequestClass != null && user != null) {
            Map data = new HashMap();
            data.put("message", "You have received a message");
            data.put("job_id", getNewRequestClass.getJobId());
            data.put("job_status", "chat");

            try {
                // The token goes under "android" when the device type equals "Android" in any
                // case, otherwise under "ios"; a null type is logged and the request is still sent
                // without a token.
                if (user.getU_device_type().equalsIgnoreCase("Android")) {
                    data.put("android", user.getU_device_token());
                } else
                    data.put("ios", user.getU_device_token());
            } catch (Exception e) {
                Log.e(TAG, "sendNotification: " + e.getMessage(), e);
            }


            // The response is ignored, so delivery failures are not reported.
            WebService.excuteRequest(ChatActivity.this, data, "https://backend.example/development/OnDemand/ver5/webservices/push/RiderAndroidIosPushNotification.php", (responseData, isSuccess, error) -> {
            });
        }


    }

    /**
     * Offers camera, gallery or cancel. Clicks are matched by comparing the chosen label with the
     * same localized strings, so the branch depends on those texts.
     */
    private void selectImage() {
        try {
            final CharSequence[] options = {Localizer.getLocalizerString("k_7_s13_cmra"), Localizer.getLocalizerString("k_8_s13_gllry"), Localizer.getLocalizerString("k_19_s3_cncl")};

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(Localizer.getLocalizerString("k_9_s13_chse_img"));

            builder.setItems(options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {

                    if (options[item].equals(Localizer.getLocalizerString("k_7_s13_cmra"))) {
                        // Camera needs both permissions; below Android Q captureCameraImage passes
                        // a file Uri, while Q and later use onLaunchCamera with a FileProvider
                        // Uri.
                        if (checkPermission()) {
                            dialog.dismiss();
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                captureCameraImage();
                            }else {
                                onLaunchCamera();
                            }
                        } else {
                            requestPermission();
                        }
                    } else if (options[item].equals(Localizer.getLocalizerString("k_8_s13_gllry"))) {
                        dialog.dismiss();
                        openFileExplorer();
                    } else if (options[item].equals(Localizer.getLocalizerString("k_19_s3_cncl"))) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        } catch (Exception e) {
            // Any exception while building the chooser shows the camera-permission message.
            Toast.makeText(this, Localizer.getLocalizerString("k_10_s13_cmra_perm"), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Both camera and storage permissions are required before the chooser opens, even for a
     * gallery pick; after a grant, onRequestPermissionsResult calls this again.
     */
    private void checkAndRequestPermision() {
        if(checkPermission())
            selectImage();
        else
            requestPermission();
    }

    /**
     * Returns a File in a folder named after TAG inside the app's external Pictures directory; a
     * failed mkdirs is only logged and the file itself is not created.
     */
    public File getPhotoFileUri(String fileName) {
        // Get safe storage directory depending on external status
        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), TAG);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()){
            Log.d(TAG, "failed to create directory");
        }

        // Return the file target for the photo based on filename
        File file = new File(mediaStorageDir.getPath() + File.separator + fileName);

        return file;
    }

    /**
     * Used on Android Q and later. The temp path is stored before launching so onActivityResult
     * can find the photo; when no camera app resolves, nothing launches but the path stays set.
     */
    public void onLaunchCamera() {
        // create Intent to take a picture and return control to the calling application
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Create a File reference to access to future access
            File photoFile = getPhotoFileUri("TEMP_" + Calendar.getInstance().getTimeInMillis() + ".jpg");

            // wrap File object into a content provider
            Uri fileProvider = FileProvider.getUriForFile(this, "com.beltato.hireme_partner.fileprovider", photoFile);
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws and the catch logs it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileProvider);
            tempCameraImagePath = photoFile.getAbsolutePath();
            // If you call startActivityForResult() using an intent that no app can handle, your app will crash.
            // So as long as the result is not null, it's safe to use the intent.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // Start the image capture intent to take photo
                startActivityForResult(intent, CAMERA_REQUEST);
            }
        } catch (Exception ex) {
            Log.e(TAG, "onLaunchCamera: " + ex.getMessage(), ex);
        }
    }

    /**
     * For the camera, a success loads the photo from tempCameraImagePath through
     * Controller.getRotatedImage and resizes it with 1024, and any other result deletes the temp
     * file. For the gallery, only a success with data is handled. In both success paths the bitmap
     * is stored in pictureBitmap and sendMessage(2) starts the upload sequence.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST) {
            if (resultCode == RESULT_OK) {
                if(tempCameraImagePath != null) {
                    Bitmap bitmap = null;
                    try {
                        bitmap = Controller.getRotatedImage(tempCameraImagePath);
                        if(bitmap != null) {
                            bitmap = Utils.getResizedBitmap(bitmap, 1024);
                        }
                        if(bitmap!=null) {
                            pictureBitmap = bitmap;
                            // sendMessage(2) first writes the placeholder entry, and its
                            // completion callback calls uploadImage with the new key.
                            sendMessage(2, "");
                        }else
                            Toast.makeText(controller, "File not found", Toast.LENGTH_SHORT).show();
                    } catch (IOException | NullPointerException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                }else{
                    Toast.makeText(this, "Error while capturing photo", Toast.LENGTH_LONG).show();
                }
            }else{
                // Any non-OK result counts as a cancel; the file is deleted but the path field is
                // left as it was.
                if(tempCameraImagePath != null) {
                    File file = new File(tempCameraImagePath);
                    if(file.exists()){
                        if(file.delete())
                            Log.d(TAG, "onActivityResult: file deleted");
                    }
                }
            }
        }
        else  if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && null != data) {
            try{
                // A null Uri makes requireNonNull throw, and the broad catch below only prints the
                // trace, so nothing is sent.
                Uri selectedImage = data.getData();
                ContentResolver contentResolver = getContentResolver();
                Bitmap image_bitmap = BitmapFactory.decodeStream(contentResolver.openInputStream(Objects.requireNonNull(selectedImage)));
                image_bitmap = Controller.rotateImageIfRequired(image_bitmap,this,selectedImage);
                image_bitmap = Utils.getResizedBitmap(image_bitmap, 1024);
                pictureBitmap = image_bitmap;
                sendMessage(2, "");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Encodes pictureBitmap as a base64 JPEG and posts it with image_type "chat_img". A success
     * with a "response" object writes img_url into the placeholder entry, which surfaces the image
     * on the receiving side through onChildChanged, then notifies and adds the unread record. A
     * failed request deletes the placeholder.
     */
    private void uploadImage(String chatId) {
        String cuurentStringImage = Utils.getEncoded64ImageStringFromBitmap(pictureBitmap, Bitmap.CompressFormat.JPEG);
        if(chatId != null && cuurentStringImage != null) {
            Map<String, String> data = new HashMap<>();
            data.put("api_key", controller.getLoggedPartner().getApiKey());
            data.put("image_type", "chat_img");
            data.put("upload_image", cuurentStringImage);
            showProgress();
            WebServiceUtil.excuteRequest(this, data, "https://www.backend.example/development/OnDemand/ver5/webservices/1.0.5/index.php/imageapi/addimage", new WebServiceUtil.DeviceTokenServiceListener() {
                @Override
                public void onUpdateDeviceTokenOnServer(Object response, boolean isUpdate, VolleyError error) {
                    hideProgress();
                    if(isUpdate) {
                        Log.d(TAG, "onUpdateDeviceTokenOnServer: " + response.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            String img_url = "";
                            // If "response" is not a JSON object, nothing is written and the
                            // placeholder keeps its empty URL.
                            if(jsonObject.has("response") && jsonObject.get("response") instanceof JSONObject){
                                JSONObject object = jsonObject.getJSONObject("response");
                                // optString yields an empty string when img_path is absent.
                                img_url = object.optString("img_path");
                                mChatDatabase.child(chatId).child("img_url").setValue(img_url);
                                sendNotification();
                                Map messageData = new HashMap();
                                messageData.put("from", driverInfo.getFire_id());
                                messageData.put("is_read", false);
                                mDatabase.child("user_message_unread").child(user.getFire_id()).child(getNewRequestClass.getJobId()).child(chatId).setValue(messageData);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "onUpdateDeviceTokenOnServer: " + e.getMessage(), e);
                        }
                    }else{
                        // Deleting the node cancels the placeholder in the database.
                        mChatDatabase.child(chatId).removeValue();
                        Toast.makeText(controller, Localizer.getLocalizerString("k_38_s4_internet_connection_failed"), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    /**
     * Opens the system image picker when storage permission is granted, otherwise requests it; the
     * pick returns under RESULT_LOAD_IMAGE.
     */
    private void openFileExplorer() {
        if (checkPermissionStorage()) {
            try {
                Intent intentPick = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);


                startActivityForResult(intentPick, RESULT_LOAD_IMAGE);
            } catch (Exception e) {
                Toast.makeText(this, Localizer.getLocalizerString("k_15_s7_invalid_image_format"), Toast.LENGTH_LONG).show();
            }
        } else
            requestPermissionStorage();
    }

    //================================camera==========================================================
    private boolean checkPermission() {
        // True only when both camera and storage write permissions are granted.
        int camera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int storage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return camera == PackageManager.PERMISSION_GRANTED && storage == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Both branches request camera and storage together under the shared code, and the answer
     * arrives in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAM_STRG_PERMISSION_REQUEST_CODE);

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAM_STRG_PERMISSION_REQUEST_CODE);
        }
    }


    /**
     * Checks only the storage permission, for the gallery path.
     */
    private boolean checkPermissionStorage() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void captureCameraImage() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        File root = new File(Environment.getExternalStorageDirectory(), "Pictures/Temp");

        if (!root.exists())
            root.mkdirs();
        try {
            File capturedFile = File.createTempFile("TEMP_" + Calendar.getInstance().getTimeInMillis(), ".jpg", root);
            Uri fileUri = Uri.fromFile(capturedFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            tempCameraImagePath = capturedFile.getAbsolutePath();
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            startActivityForResult(intent, CAMERA_REQUEST);
        } catch (IOException e) {
            Log.e(TAG, "captureCameraImage: " + e.getMessage(), e);
        }

    }

    /**
     * Requests only storage, under the same code as the camera request.
     */
    private void requestPermissionStorage() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAM_STRG_PERMISSION_REQUEST_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, CAM_STRG_PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * If every returned result is granted, checkAndRequestPermision runs again and finds them
     * granted. An interrupted request returns an empty array, which keeps the flag true, so the
     * recheck there decides whether to ask again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAM_STRG_PERMISSION_REQUEST_CODE: {
                boolean allGranted = true;
                for (int grantStatus : grantResults) {
                    if (grantStatus != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted)    // Checking the boolean flag
                {
                    checkAndRequestPermision();
                }
            }
            break;
            default:
        }
    }

    /**
     * A non-null chatListener means setupChatDetails assigned mChatDatabase, so the detach does
     * not run on a null node.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (chatListener != null)
            mChatDatabase.removeEventListener(chatListener);
    }

    /**
     * Hides the keyboard before the default back handling finishes the activity.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard(this);
        super.onBackPressed();
    }
}
