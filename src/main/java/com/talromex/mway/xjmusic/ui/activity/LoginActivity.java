/*
 * Signs a user in with a phone number and password through TaskController and follows the login
 * task's broadcast events. The form is prefilled from the saved LoginInfo, and a text watcher
 * changes the head photo as the phone number is edited. On success, the phone number is saved,
 * along with the password only if "remember" is checked. The screen then returns RESULT_OK and
 * closes. Failures and errors are shown as toasts. onDestroy unregisters the receiver and, if
 * "remember" is unchecked, removes the stored password.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.talromex.mway.xjmusic.adapter.TextWatchAdapter;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LoginInfo;
import com.talromex.mway.xjmusic.controller.response.LoginResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.HeadPhotoUtils;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.io.File;

public class LoginActivity extends BaseActivity {

    private EditText edit_userPhone;
    private EditText edit_password;
    private CheckBox check_rememberPassword;
    private CustomDialog dialog;

    private ImageView image_photo;

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_bar_back:
                    finish();
                    break;

                case R.id.button_login:
                    checkInputAndLogin();
                    break;

                case R.id.button_forgotPassword:
                    ForgotPasswdActivity.start(LoginActivity.this);
                    break;

                case R.id.button_register:
                    // Starts GetValidCodeActivity in register mode, where the user types the phone
                    // number.
                    startRegisterActivity();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        image_photo = (ImageView) findViewById(R.id.image_photo);
        edit_userPhone = (EditText) findViewById(R.id.edit_userPhone);
        edit_password = (EditText) findViewById(R.id.edit_password);
        check_rememberPassword = (CheckBox) findViewById(R.id.check_rememberPassword);

        findViewById(R.id.button_login).setOnClickListener(onClickListener);
        findViewById(R.id.button_forgotPassword).setOnClickListener(onClickListener);
        findViewById(R.id.button_register).setOnClickListener(onClickListener);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_LOGIN");
        LocalBroadcastManager lbma = LocalBroadcastManager.getInstance(this);
        // The receiver is registered for the whole life of the activity and removed in onDestroy.
        lbma.registerReceiver(taskEventReceiver, filter);

        // Show the saved head photo of the typed user, or the default one
        edit_userPhone.addTextChangedListener(new TextWatchAdapter() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String username = s.toString();

                // The default photo is shown when the field is empty, when no photo file exists,
                // or when decodeFile cannot decode the file and returns null.
                if (TextUtils.isEmpty(username)) {
                    image_photo.setImageResource(R.drawable.ic_photo_default);
                } else {
                    File file = HeadPhotoUtils.getHeadPhotoFile(username);

                    if (file != null && file.exists()) {
                        Bitmap photo = BitmapFactory.decodeFile(file.getAbsolutePath());

                        if (photo != null) {
                            image_photo.setImageBitmap(photo);
                        } else {
                            image_photo.setImageResource(R.drawable.ic_photo_default);
                        }

                    } else {
                        image_photo.setImageResource(R.drawable.ic_photo_default);
                    }
                }
            }
        });

        LoginInfo loginInfo = SettingUtil.getLoginInfo(context);
        String username = loginInfo.getUsername();
        String password = loginInfo.getPassword();
        // The watcher must be added before this call, because setText fires it and so loads the
        // saved user's photo.
        edit_userPhone.setText(username);
        edit_password.setText(password);
        // The box starts checked exactly when a password was saved, which restores the user's
        // earlier choice.
        check_rememberPassword.setChecked(!TextUtils.isEmpty(password));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager lbma = LocalBroadcastManager.getInstance(this);
        lbma.unregisterReceiver(taskEventReceiver);

        // This runs on every destroy, so unchecking the box and leaving drops the saved password
        // even without a new login.
        if (!check_rememberPassword.isChecked()) {
            SettingUtil.removeLoginInfoPassword(this);
        }

        super.onDestroy();
    }

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_LOGIN".equals(action)) {
                handleLoginAction(intent);
            }
        }
    };

    private void handleLoginAction(Intent intent) {
        // Defaulting to EVENT_TASK_ERROR means an intent with no EXTRA_EVENT is shown as an error
        // with ERROR_CODE_UNKNOWN.
        int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);

        switch (event) {
            case TaskController.EVENT_TASK_BEGIN:
                dialog = CustomDialog.progress(this, false, null);
                break;

            case TaskController.EVENT_TASK_END:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;

            case TaskController.EVENT_TASK_SUCCEED:
                // The phone number is read from the field at the moment of success, not from the
                // login request.
                String userPhone = edit_userPhone.getText().toString();

                LoginInfo loginInfo;
                if (check_rememberPassword.isChecked()) {
                    String password = edit_password.getText().toString();
                    loginInfo = new LoginInfo(userPhone, password);
                } else {
                    // Saves the username only, so the next launch fills in the phone number but
                    // leaves the password empty and the box unchecked.
                    loginInfo = new LoginInfo(userPhone);
                }
                SettingUtil.setLoginInfo(this, loginInfo);

                toast(R.string.process_succeed);

                setResult(RESULT_OK);
                finish();
                break;

            case TaskController.EVENT_TASK_FAILED:
                handleLoginFailed(intent);
                break;

            case TaskController.EVENT_TASK_ERROR:
                handleLoginError(intent);
                break;

            default:
                break;
        }
    }

    private void handleLoginFailed(Intent intent) {
        // Precondition: EXTRA_RESPONSE holds a LoginResponse. The cast and getRespCode() depend on
        // it.
        LoginResponse response = (LoginResponse) intent.getSerializableExtra("EXTRA_RESPONSE");
        String respCode = response.getRespCode();
        int resId = TaskController.getResIdByRespCode(respCode);
        toast(resId);
    }

    private void handleLoginError(Intent intent) {
        int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", TaskController.ERROR_CODE_UNKNOWN);
        int resId = TaskController.getResIdByErrorCode(errorCode);
        toast(resId);
    }

    /**
     * The phone number is checked before the password, so only the first empty field is reported.
     * The login result comes back later through taskEventReceiver.
     */
    private void checkInputAndLogin() {
        String userPhone = edit_userPhone.getText().toString();
        String password = edit_password.getText().toString();

        if (TextUtils.isEmpty(userPhone)) {
            toast(R.string.user_phone_hint);
        } else if (TextUtils.isEmpty(password)) {
            toast(R.string.password_hint);
        } else {
            TaskController controller = TaskController.getInstance();
            controller.login(this, userPhone, password);
        }
    }

    private void startRegisterActivity() {
        GetValidCodeActivity.start(this, true);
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
