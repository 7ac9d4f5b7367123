/*
 * Collects a phone number, asks TaskController to send a verification code to it, and reacts to
 * task events that arrive as local broadcasts. onCreate registers one receiver for three actions,
 * and onDestroy unregisters it. In register mode the user types the number and presses OK;
 * otherwise the field is filled in, locked, and the send request starts at once. When the code is
 * sent, ValidValidCodeActivity opens with the number. When a code is verified, register mode moves
 * on to RegisterStep2Activity and the other mode returns RESULT_OK. A successful registration
 * closes the screen.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.response.SendValidCodeResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

public class GetValidCodeActivity extends BaseActivity {

    private EditText edit_userPhone;
    private CustomDialog progressDialog;

    private boolean isRegister = false;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;

            case R.id.button_ok:
                checkInputAndGetValidCode();
                break;

            default:
                break;
            }
        }
    };

    /**
     * Only this entry point sets isRegister, and it passes no phone, so in register mode the
     * number always comes from the user typing it.
     */
    public static void start(Context context, boolean isRegister) {
        Intent intent = new Intent(context, GetValidCodeActivity.class);
        intent.putExtra("isRegister", isRegister);
        context.startActivity(intent);
    }

    /**
     * Carries no extras, so onCreate takes the non-register path and fills the field from
     * TaskController.getUsername().
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, GetValidCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The phone extra takes priority over the logged-in username because onCreate tests
     * hasExtra("phone") first.
     */
    public static void startForResult(Activity activity, int requestCode, String phone) {
        Intent intent = new Intent(activity, GetValidCodeActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_valid_code_activity);

        edit_userPhone = (EditText) findViewById(R.id.edit_userPhone);

        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
        findViewById(R.id.button_ok).setOnClickListener(onClickListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE");
        filter.addAction("com.talromex.mway.xjmusic.ACTION_REGISTER");
        LocalBroadcastManager lbma = LocalBroadcastManager.getInstance(this);
        // The receiver is registered before the automatic send further down, so that request's
        // BEGIN and END events reach this screen.
        lbma.registerReceiver(taskEventReceiver, filter);

        isRegister = getIntent().getBooleanExtra("isRegister", false);
        if (isRegister) {
            TextView title = (TextView) findViewById(R.id.text_title);
            title.setText(R.string.register);
        } else {
            // Not registering: the code goes to the phone passed in, else the logged-in user's
            TaskController controller = TaskController.getInstance();
            String username = getIntent().hasExtra("phone") ? getIntent().getStringExtra("phone")
                    : controller.getUsername();

            edit_userPhone.setText(username);
            // The locked field keeps the code going to the preset number, so the request sent next
            // needs no button press.
            edit_userPhone.setEnabled(false);
            checkInputAndGetValidCode();

        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager lbma = LocalBroadcastManager.getInstance(this);
        lbma.unregisterReceiver(taskEventReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_SEND_VALIDCODE".equals(action)) {
                handleSendValidCodeAction(intent);

            } else if ("com.talromex.mway.xjmusic.ACTION_VALID_VALIDCODE".equals(action)) {
                handleValidValidCodeAction(intent);

            } else if ("com.talromex.mway.xjmusic.ACTION_REGISTER".equals(action)) {
                // Only EVENT_TASK_SUCCEED acts here, so an intent with no EXTRA_EVENT, which reads
                // as EVENT_TASK_BEGIN, is ignored.
                int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
                switch (event) {
                case TaskController.EVENT_TASK_SUCCEED:
                    // In register mode this screen stays under RegisterStep2Activity until this
                    // point, when the registration broadcast reports success.
                    finish();
                    break;

                default:
                    break;
                }
            }
        }
    };

    /**
     * Handles the result of checking a code. Success is the only event that acts; the -1 default
     * and every other event are ignored.
     */
    private void handleValidValidCodeAction(Intent intent) {
        int event = intent.getIntExtra("EXTRA_EVENT", -1);
        switch (event) {
        case TaskController.EVENT_TASK_SUCCEED:
            if (isRegister) {
                String userPhone = edit_userPhone.getText().toString();
                Intent i = new Intent(this, RegisterStep2Activity.class);
                i.putExtra("phone", userPhone);
                // This activity is not finished here; it closes later through the ACTION_REGISTER
                // success branch.
                startActivity(i);
            } else {
                setResult(RESULT_OK);
                finish();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Follows the send-code task. BEGIN shows progress, SUCCEED, FAILED or ERROR report the
     * outcome, and END dismisses the dialog. Outcomes are reported only while the inherited
     * isShowing flag is set.
     */
    private void handleSendValidCodeAction(Intent intent) {
        int event = intent.getIntExtra("EXTRA_EVENT", -1);
        switch (event) {
        case TaskController.EVENT_TASK_BEGIN:

            // The isFinishing check keeps a dialog from being attached to a window that is
            // closing.
            if (isShowing && !isFinishing()) {
                progressDialog = CustomDialog.progress(this, false, null);
            }

            break;

        case TaskController.EVENT_TASK_SUCCEED:
            if (isShowing) {

                String userPhone = edit_userPhone.getText().toString();
                ValidValidCodeActivity.start(this, userPhone);

            }

            break;

        case TaskController.EVENT_TASK_FAILED:

            if (isShowing) {

                // Precondition: EXTRA_RESPONSE holds a SendValidCodeResponse. The cast and
                // getRespCode() depend on it.
                SendValidCodeResponse response = (SendValidCodeResponse) intent
                        .getSerializableExtra("EXTRA_RESPONSE");
                String respCode = response.getRespCode();
                int resId = TaskController.getResIdByRespCode(respCode);
                toast(resId);
            }

            break;

        case TaskController.EVENT_TASK_ERROR:

            if (isShowing) {

                int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE",
                        TaskController.ERROR_CODE_UNKNOWN);
                int resId = TaskController.getResIdByErrorCode(errorCode);
                toast(resId);
            }

            break;

        case TaskController.EVENT_TASK_END:
            // The null check covers a BEGIN that created no dialog because the screen was not
            // showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Checks only that the field is not empty. The send runs asynchronously, and its result comes
     * back through taskEventReceiver.
     */
    private void checkInputAndGetValidCode() {
        String userPhone = edit_userPhone.getText().toString();

        if (TextUtils.isEmpty(userPhone)) {
            toast(R.string.user_phone_hint);
            return;
        }

        TaskController controller = TaskController.getInstance();
        controller.sendValidCode(this, userPhone);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }
}
