/*
 * Runs the second registration screen: it takes the phone number from the "phone" extra, collects
 * a password typed twice, and starts the register task through TaskController with both values in
 * RegisterOptions. Both password fields are capped at RegisterConfig.getFixedPasswordLength(), and
 * that value is checked again on submit. Progress comes back as ACTION_REGISTER local broadcasts:
 * BEGIN shows a progress dialog, END dismisses it, SUCCEED toasts and finishes, FAILED maps the
 * response code to a message and ERROR maps the error code. RegisterActivity listens for the same
 * success broadcast, so both screens close together.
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
import com.talromex.mway.xjmusic.controller.response.RegisterResponse;
import com.talromex.mway.xjmusic.controller.task.option.RegisterOptions;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

public class RegisterStep2Activity extends BaseActivity {
    
    private EditText edit_password;
    private EditText edit_confirmPassword;
    
    /**
     * Set once in onCreate from the "phone" extra and passed unchanged into RegisterOptions; it is
     * null if the starting intent lacks that extra.
     */
    private String userPhone;
    
    /**
     * Created on EVENT_TASK_BEGIN and kept as a field so the later EVENT_TASK_END can find and
     * dismiss it.
     */
    private CustomDialog dialog;
    
    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_REGISTER".equals(action)) {
                // A missing EXTRA_EVENT is read as EVENT_TASK_BEGIN, which would open a progress
                // dialog.
                int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
                switch (event) {
                    case TaskController.EVENT_TASK_BEGIN:
                        dialog = CustomDialog.progress(RegisterStep2Activity.this, false, null);
                        break;
                    case TaskController.EVENT_TASK_SUCCEED:
                        toast(R.string.process_succeed);
                        finish();
                        break;
                        
                    case TaskController.EVENT_TASK_FAILED:
                        handleRegisterFailed(intent);
                        break;
                        
                    case TaskController.EVENT_TASK_ERROR:
                        handleRegisterError(intent);
                        break;
                        
                    case TaskController.EVENT_TASK_END:
                        // The isShowing check makes an END with no visible dialog, or a repeated
                        // END, do nothing.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        break;
                        
                    default:
                        break;
                }
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_step2_activity);
        
        userPhone = getIntent().getStringExtra("phone");
        
        findViews();
        setListeners();
        
        int fixedPasswordLength = RegisterConfig.getFixedPasswordLength();
        // LengthFilter stops input past the fixed length, so on submit a wrong length can only be
        // a password that is too short.
        edit_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                fixedPasswordLength) });
        edit_confirmPassword.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                fixedPasswordLength) });
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_REGISTER");
        
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Registered in onCreate so the receiver exists before the register button can start the
        // task.
        manager.registerReceiver(taskEventReceiver, filter);
    }
    
    private void findViews() {
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_confirmPassword = (EditText) findViewById(R.id.edit_confirmPassword);
    }
    
    private void setListeners() {
        findViewById(R.id.button_register).setOnClickListener(onClickListener);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
    }
    
    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Drops LocalBroadcastManager's reference to the anonymous receiver, which holds this
        // activity.
        manager.unregisterReceiver(taskEventReceiver);
        
        super.onDestroy();
    }
    
    private void handleRegisterError(Intent intent) {
        // A missing error code becomes ERROR_CODE_UNKNOWN before it is mapped to a message.
        int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", TaskController.ERROR_CODE_UNKNOWN);
        int resId = TaskController.getResIdByErrorCode(errorCode);
        toast(resId);
    }
    
    /**
     * The FAILED event carries a RegisterResponse under EXTRA_RESPONSE; its respCode selects the
     * message through getResIdByRespCode.
     */
    private void handleRegisterFailed(Intent intent) {
        RegisterResponse response =
                (RegisterResponse) intent.getSerializableExtra("EXTRA_RESPONSE");
        String respCode = response.getRespCode();
        
        int resId = TaskController.getResIdByRespCode(respCode);
        toast(resId);
    }
    
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.button_register:
                    checkInputAndRegister();
                    break;
                    
                case R.id.title_bar_back:
                    finish();
                    break;
                    
                default:
                    break;
            }
        }
    };
    
    /**
     * Checks run in a fixed order and stop at the first problem: empty password, empty
     * confirmation, mismatch, then length. With a fixed length of 6, typing "12345" twice passes
     * the first three checks but fails 5 != 6 and shows password_length_wrong formatted with 6;
     * "123456" twice starts the task.
     */
    private void checkInputAndRegister() {
        String password = edit_password.getText().toString();
        String confirmPassword = edit_confirmPassword.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toast(R.string.password_hint);
        } else if (TextUtils.isEmpty(confirmPassword)) {
            toast(R.string.confirm_password_hint);
        } else if (!password.equals(confirmPassword)) {
            toast(R.string.password_not_match);
        } else {
            // The required length is read again at submit time rather than kept from onCreate.
            int fixedPasswordLength = RegisterConfig.getFixedPasswordLength();
            if (password.length() != fixedPasswordLength) {
                toast(
                        getString(R.string.password_length_wrong,
                                fixedPasswordLength));
            } else {
                RegisterOptions options = new RegisterOptions(userPhone, password);
                TaskController controller = TaskController.getInstance();
                controller.register(this, options);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume and pause to UmengUtils in step with the activity lifecycle.
        UmengUtils.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengUtils.onPause(this);
    }
}
