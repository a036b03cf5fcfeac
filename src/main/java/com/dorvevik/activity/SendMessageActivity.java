/*
 * Composes a message and posts it to send_mail.php, either as a reply or as a new message. An "id"
 * extra in the launching intent selects reply mode, which prefills the editor with a quote of the
 * mail held in DataManager and sends to that mail's sender. Without it, the recipient is chosen in
 * SearchActivity and comes back through onActivityResult. Both send paths build the same JSON body
 * and finish with RESULT_OK only when the response status is 1, and leaving with text in the
 * editor goes through a discard confirmation.
 */
package com.dorvevik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalbetra.entity.Response;
import com.jalbetra.interfaces.DialogListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
    TextView tvSender;
    EditText tvDescription;
    String name;
    /**
     * The prefilled reply text; sendMail treats an editor still equal to it as having no message
     * entered.
     */
    String oldMessage;
    ImageView ivInfo;
    /**
     * Receiver id for a new message, set from the "id" extra that SearchActivity returns; it stays
     * empty in reply mode, which uses the mail's sender id instead.
     */
    String recieverId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);

        tvSender = (TextView) findViewById(R.id.tvSenderName);

        tvDescription = (EditText) findViewById(R.id.tvDescription);
        ivInfo = (ImageView) findViewById(R.id.ivInfo);
        ivInfo.setOnClickListener(this);
        getRlActionBar().setBackgroundColor(getResources().getColor(R.color.action_bar_color));
        getRightMenu().setVisibility(View.VISIBLE);
        getRightMenu().setImageResource(R.drawable.done_icon);
        getLeftMenu().setImageResource(R.drawable.cancel_icon);
        getLeftMenu().setVisibility(View.VISIBLE);

        getLeftMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Helper.hidekeybord(tvDescription);
                showExittDialog();
            }
        });

        getRightMenu().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Repeats the "id" extra check from onCreate to pick the send path, so the mode
                // chosen at creation also decides how the message is sent.
                if (getIntent().hasExtra("id")) {
                    sendMail();
                } else {
                    sendNewMail();
                }

            }
        });

        if (getIntent().hasExtra("id")) {
            getPageTitle().setText("reply message");
            tvSender.setText(DataManager.getInstance().getMail().getSenderName());
            // The quoted block starts with two blank lines and a separator so the reply can be
            // typed above it, and setSelection(0) puts the cursor there.
            tvDescription.setText(Helper.unescape("\n\n"
                    + "-------------------------------------------------------" + "\n\n" + "to :"
                    + DataManager.getInstance().getMail().getSenderName() + "\n" + "date :"
                    + DataManager.getInstance().getMail().getDate() + "\n\n"
                    + DataManager.getInstance().getMail().getText()));
            oldMessage = tvDescription.getText().toString();
            tvDescription.setSelection(0);
            ivInfo.setVisibility(View.GONE);
        } else {
            getPageTitle().setText("create message");
            tvSender.setEnabled(true);
            tvSender.setHint("tap to select user");
            tvSender.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SendMessageActivity.this, SearchActivity.class);
                    // Request code 400 is the one onActivityResult matches to read the picked
                    // user.
                    startActivityForResult(intent, 400);

                }
            });
        }
        // The tracker's screen field is set once here, and onStart sends an app view with it on
        // every start.
        DorveVikApplication.getGaTracker().set("&cd", "Android/Create Message");
    }

    @Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    /**
     * Reply path: the editor text must differ from oldMessage, so a reply with nothing typed is
     * refused. The receiver is the sender of the DataManager mail, and the whole editor text is
     * sent, quote included.
     */
    private void sendMail() {

        if (oldMessage.equals(tvDescription.getText().toString())) {
            Helper.showToast("please enter message", this);
        } else {

            JSONObject object = new JSONObject();
            try {

                object.put("txtSenderId", DataManager.getInstance().getUser().getId() + "");
                object.put("txtMail", tvDescription.getText().toString());
                object.put("txtReceiverId", DataManager.getInstance().getMail().getSenderId() + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            Helper.hidekeybord(tvDescription);
            WebServiceData webServiceData = new WebServiceData();
            webServiceData.setUrl("send_mail.php");
            webServiceData.setData(object.toString());
            WebServiceManager webServiceManager = new WebServiceManager(this);
            webServiceManager.setWebResponseListener(new WebResponseListener() {
                @Override
                public void onSuccess(String result) {
                    // A null parsed response is only logged; status 1 is the one success value,
                    // and it sets RESULT_OK and closes the screen.
                    Response response = ParseManager.isValidResponse(result);
                    if (response != null) {
                        if (response.getStatus() == 1) {
                            Helper.hidekeybord(tvDescription);
                            Helper.showToast("your reply has been sent successfully.", SendMessageActivity.this);
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            Helper.showToast("message sending failed,please try later!.", SendMessageActivity.this);
                        }

                    } else {
                        Log.d("message send", "unsuccessfull");
                    }
                }

                @Override
                public void onFailed() {
                    Helper.showToast("error occured please try later..", SendMessageActivity.this);

                }

            });

            if (HelperHttp.isNetworkAvailable(this)) {
                webServiceManager.execute(webServiceData);
            } else {
                DialogManager.noInternetDialog(this);
            }

        }
    }

    /**
     * New message path: requires a picked user, shown as the name in tvSender, and non-empty text;
     * the receiver id comes from recieverId.
     */
    private void sendNewMail() {
        if (TextUtils.isEmpty(tvSender.getText().toString())) {
            Helper.showToast("select sender", this);
        } else if (TextUtils.isEmpty(tvDescription.getText().toString())) {
            Helper.showToast("please enter message", this);

        } else {
            Helper.hidekeybord(tvDescription);
            JSONObject object = new JSONObject();
            try {

                object.put("txtSenderId", DataManager.getInstance().getUser().getId() + "");
                object.put("txtMail", tvDescription.getText().toString());
                object.put("txtReceiverId", recieverId + "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            WebServiceData webServiceData = new WebServiceData();
            webServiceData.setUrl("send_mail.php");
            webServiceData.setData(object.toString());
            WebServiceManager webServiceManager = new WebServiceManager(this);
            webServiceManager.setWebResponseListener(new WebResponseListener() {
                @Override
                public void onSuccess(String result) {
                    Response response = ParseManager.isValidResponse(result);
                    if (response != null) {
                        if (response.getStatus() == 1) {
                            Helper.hidekeybord(tvDescription);
                            Helper.showToast("your message has been sent successfully.", SendMessageActivity.this);
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            Helper.showToast("message sending failed,please try later!.", SendMessageActivity.this);
                        }

                    } else {
                        Log.d("message send", "unsuccessfull");
                    }
                }

                @Override
                public void onFailed() {
                    Helper.showToast("error occured please try later..", SendMessageActivity.this);

                }

            });

            if (HelperHttp.isNetworkAvailable(this)) {
                webServiceManager.execute(webServiceData);
            } else {
                DialogManager.noInternetDialog(this);
            }

        }

    }

    /**
     * Only button type -1 finishes the activity; any other type keeps the editor open.
     */
    private void showExittDialog() {

        CustomDialogManager.showOkCancelDialog(this, "discard", "discard message?", new DialogListener() {

            @Override
            public void onButtonClicked(int type) {
                if (type == -1) {
                    finish();
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v == ivInfo) {
            CustomDialogManager
                    .showOkDialog(
                            this,
                            "to send a message select user among your followers, followings and who made offers on your products.");
        }
    }

    /**
     * Back leaves at once only when the editor is empty; in reply mode the quote keeps it
     * non-empty unless the user deletes everything, so back normally asks first.
     */
    @Override
    public void onBackPressed() {
        Helper.hidekeybord(tvDescription);
        if (TextUtils.isEmpty(tvDescription.getText())) {
            super.onBackPressed();
        } else {
            showExittDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from request 400 sets the name and receiver id; a cancelled search
        // leaves both as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 400:

                    name = data.getExtras().getString("name");
                    recieverId = data.getExtras().getString("id");
                    tvSender.setText(name);
                    tvDescription.setSelection(0);

                    break;
                default:
                    break;
            }

        }

    }

}
