/*
 * Runs three TaskController steps in order: sendValidCode for the typed phone, the code check done
 * by ValidValidCodeActivity, then setUserPasswd for the same phone. All three answer on local
 * broadcasts caught by one receiver, and handleEvent steers them. A sent code opens
 * ValidValidCodeActivity, a passed check unlocks the password fields, and a password that was set
 * closes the screen. The phone is saved in a field when the code is requested, because the
 * password step needs it after the other activity has returned.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talromex.mway.xjmusic.config.RegisterConfig;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.response.BaseResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

/**
 * Resets a forgotten password: a code goes to the typed phone and is checked in
 * ValidValidCodeActivity; then the new password, typed twice, is set for that phone.
 */
public class ForgotPasswdActivity extends BaseActivity {

    private EditText edit_userPhone;
    private EditText edit_password;
    private EditText edit_confirmPassword;
    private View layout_newPassword;
    private CustomDialog dialog;
    /** The phone the code was sent to; the password is set for it. */
    private String phone;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_back:
                    finish();
                    break;
                case R.id.button_getValidCode:
                    sendValidCode();
                    break;
                case R.id.button_ok:
                    checkInputAndSetPassword();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleEvent(intent.getAction(), intent.getIntExtra(TaskController.EXTRA_EVENT, -1),
                    intent);
        }
    };

    public static void start(Context context) {
        context.startActivity(new Intent(context, ForgotPasswdActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_passwd_activity);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        edit_userPhone = (EditText) findViewById(R.id.edit_userPhone);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_confirmPassword = (EditText) findViewById(R.id.edit_confirmPassword);
        layout_newPassword = findViewById(R.id.layout_newPassword);
        // The fields cannot take more than the fixed length, so the only length fault
        // checkInputAndSetPassword can meet is a password that is too short.
        InputFilter[] filters = { new InputFilter.LengthFilter(
                RegisterConfig.getFixedPasswordLength()) };
        edit_password.setFilters(filters);
        edit_confirmPassword.setFilters(filters);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
        findViewById(R.id.button_getValidCode).setOnClickListener(onClickListener);
        findViewById(R.id.button_ok).setOnClickListener(onClickListener);

        IntentFilter filter = new IntentFilter(TaskController.ACTION_SEND_VALIDCODE);
        filter.addAction(TaskController.ACTION_VALID_VALIDCODE);
        filter.addAction(TaskController.ACTION_SET_USER_PASSWD);
        // Kept while ValidValidCodeActivity is in front: its success opens the password step.
        LocalBroadcastManager.getInstance(this).registerReceiver(taskEventReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskEventReceiver);
        super.onDestroy();
    }

    private void sendValidCode() {
        String userPhone = edit_userPhone.getText().toString();
        if (TextUtils.isEmpty(userPhone)) {
            toast(R.string.user_phone_hint);
            return;
        }
        // The phone is saved only when a code is really requested, so an empty field never
        // replaces an earlier phone.
        phone = userPhone;
        TaskController.getInstance().sendValidCode(this, phone);
    }

    private void handleEvent(String action, int event, Intent intent) {
        // The check's events come from ValidValidCodeActivity's task; only its success matters
        // here, and its begin and end do not touch this screen's progress dialog.
        if (TaskController.ACTION_VALID_VALIDCODE.equals(action)) {
            if (event == TaskController.EVENT_TASK_SUCCEED) {
                // The phone field is locked so the password is set for the number that was
                // checked.
                edit_userPhone.setEnabled(false);
                layout_newPassword.setVisibility(View.VISIBLE);
            }
            return;
        }
        switch (event) {
            // From here on the events are those of sending the code or setting the password.
            case TaskController.EVENT_TASK_BEGIN:
                // Each task's begin shows a progress dialog that its END event dismisses.
                dialog = CustomDialog.progress(this, false, null);
                break;
            case TaskController.EVENT_TASK_SUCCEED:
                // Success of the code request opens the check screen with the saved phone; success
                // of setting the password closes this screen.
                if (TaskController.ACTION_SEND_VALIDCODE.equals(action)) {
                    ValidValidCodeActivity.start(this, phone);
                } else {
                    toast(R.string.process_succeed);
                    finish();
                }
                break;
            case TaskController.EVENT_TASK_FAILED:
                // A failed task carries the backend's response, whose code picks the message.
                BaseResponse response = (BaseResponse) intent
                        .getSerializableExtra(TaskController.EXTRA_RESPONSE);
                toast(TaskController.getResIdByRespCode(response.getRespCode()));
                break;
            case TaskController.EVENT_TASK_ERROR:
                // An error without a code reads as ERROR_CODE_UNKNOWN.
                toast(TaskController.getResIdByErrorCode(intent.getIntExtra(
                        TaskController.EXTRA_ERROR_CODE, TaskController.ERROR_CODE_UNKNOWN)));
                break;
            case TaskController.EVENT_TASK_END:
                // Guarded because END can arrive when no dialog was shown or when it is already
                // closed.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /** First failure only: empty, not matching, then wrong length. */
    private void checkInputAndSetPassword() {
        String password = edit_password.getText().toString();
        String confirmPassword = edit_confirmPassword.getText().toString();
        // Example with a fixed length of 6: 12345 typed twice passes the first two checks and
        // fails here, while 123456 typed twice is sent.
        int length = RegisterConfig.getFixedPasswordLength();
        if (TextUtils.isEmpty(password)) {
            toast(R.string.password_hint);
        } else if (!password.equals(confirmPassword)) {
            toast(R.string.password_not_match);
        } else if (password.length() != length) {
            toast(getString(R.string.password_length_wrong, length));
        } else {
            // Uses the phone saved by sendValidCode, not the text in the field.
            TaskController.getInstance().setUserPasswd(this, phone, password);
        }
    }
}
