/*
 * Changes the current user's password. Three fields are checked locally, then
 * TaskController.modifyUserPasswd runs, and its task events come back as local broadcasts. The new
 * and confirm fields are capped at RegisterConfig's fixed length, and the submit check rejects any
 * other length, so the new password must be exactly that long. On success the screen shows a
 * toast, dismisses the progress dialog and closes. On failure or error it shows a message mapped
 * from the response code or the error code.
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
import com.talromex.mway.xjmusic.controller.response.ModifyUserPasswdResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

public class ModifyPasswordActivity extends BaseActivity {

    private EditText edit_currentPassword;
    private EditText edit_newPassword;
    private EditText edit_confirmPassword;

    private CustomDialog progressDialog;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.title_bar_back:
                finish();
                break;

            case R.id.button_modify:
                checkInputAndModify();
                break;

            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_password_activity);

        findViews();
        setListeners();

        int fixedPasswordLength = RegisterConfig.getFixedPasswordLength();
        // setFilters replaces any filters set in the layout. LengthFilter stops input from going
        // past the length but still accepts shorter text, which is why checkInputAndModify checks
        // the length again.
        edit_newPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                fixedPasswordLength) });
        edit_confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                fixedPasswordLength) });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD");
        LocalBroadcastManager lbma = LocalBroadcastManager.getInstance(this);
        lbma.registerReceiver(taskEventReceiver, filter);
    }

    private void findViews() {
        edit_currentPassword = (EditText) findViewById(R.id.edit_currentPassword);
        edit_newPassword = (EditText) findViewById(R.id.edit_newPassword);
        edit_confirmPassword = (EditText) findViewById(R.id.edit_confirmPassword);
    }

    private void setListeners() {
        findViewById(R.id.button_modify).setOnClickListener(onClickListener);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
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
            if ("com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD".equals(action)) {
                handleModifyUserPasswordAction(intent);
            }
        }
    };

    private void handleModifyUserPasswordAction(Intent intent) {
        // With EVENT_TASK_BEGIN as the default, an intent that has no EXTRA_EVENT opens a progress
        // dialog.
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        switch (event) {
            case TaskController.EVENT_TASK_BEGIN:
                progressDialog = CustomDialog.progress(this, false, null);
                break;

            case TaskController.EVENT_TASK_SUCCEED:
                toast(R.string.process_succeed);

                // The dialog is dismissed here because finish() comes next. The guarded dismiss
                // under EVENT_TASK_END handles any later END event.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                finish();
                break;

            case TaskController.EVENT_TASK_FAILED: {
                // EXTRA_RESPONSE must hold a ModifyUserPasswdResponse; the cast and getRespCode()
                // assume it is present.
                ModifyUserPasswdResponse response = (ModifyUserPasswdResponse) intent
                        .getSerializableExtra("EXTRA_RESPONSE");
                String respCode = response.getRespCode();
                int resId = TaskController.getResIdByRespCode(respCode);
                toast(resId);
            }
                break;

            case TaskController.EVENT_TASK_ERROR: {
                int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE",
                        TaskController.ERROR_CODE_UNKNOWN);
                int resId = TaskController.getResIdByErrorCode(errorCode);
                toast(resId);
            }
                break;

            case TaskController.EVENT_TASK_END:
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    private void checkInputAndModify() {
        String currentPassword = edit_currentPassword.getText().toString();
        String newPassword = edit_newPassword.getText().toString();
        String confirmPassword = edit_confirmPassword.getText().toString();

        // An empty field of any kind gives the same process_failed toast. Fields are checked in
        // order, and only the first empty one stops the submit.
        if (TextUtils.isEmpty(currentPassword)) {
            toast(R.string.process_failed);
            return;
        } else if (TextUtils.isEmpty(newPassword)) {
            toast(R.string.process_failed);
            return;
        } else if (TextUtils.isEmpty(confirmPassword)) {
            toast(R.string.process_failed);
            return;
        } else if (!newPassword.equals(confirmPassword)) {
            toast(R.string.password_not_match);
            return;
        }

        int fixedPasswordLength = RegisterConfig.getFixedPasswordLength();
        // Example: with a fixed length of 6, "12345" fails here and the password_length_wrong
        // message is shown with 6 filled in.
        if (newPassword.length() != fixedPasswordLength) {
            toast(getString(R.string.password_length_wrong, fixedPasswordLength));
            return;
        }

        TaskController controller = TaskController.getInstance();
        // The current password gets no length check, so only the server checks it, and its verdict
        // arrives through taskEventReceiver.
        controller.modifyUserPasswd(this, currentPassword, newPassword);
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
