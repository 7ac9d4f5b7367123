/*
 * Runs the first registration screen: it takes a phone number and passes it to
 * GetValidCodeActivity for verification via startActivityForResult. On an OK result it opens
 * RegisterStep2Activity with the number under the "phone" extra. It also listens for
 * ACTION_REGISTER local broadcasts and finishes itself when a register task reports success, so
 * the flow closes once step two completes. The receiver is registered in onCreate and removed in
 * onDestroy, so it stays live while later screens are in front.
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

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.response.RegisterResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

public class RegisterActivity extends BaseActivity {
    
    /**
     * Request code passed to GetValidCodeActivity when verification is started.
     */
    private static final int REQUEST_VERIFY = 0;
    
    private EditText edit_userPhone;
    
    private CustomDialog dialog;
    
    /**
     * Reacts only to EVENT_TASK_SUCCEED; the other events of the register task are shown to the
     * user by RegisterStep2Activity.
     */
    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talromex.mway.xjmusic.ACTION_REGISTER".equals(action)) {
                // An intent without EXTRA_EVENT defaults to EVENT_TASK_BEGIN, which falls into the
                // default branch and is ignored.
                int event = intent.getIntExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
                switch (event) {
                    case TaskController.EVENT_TASK_SUCCEED:
                        finish();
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
        setContentView(R.layout.register_activity);
        
        findViews();
        setListeners();
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talromex.mway.xjmusic.ACTION_REGISTER");
        
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Registered here rather than in onResume so that the success broadcast still arrives
        // while RegisterStep2Activity is on top.
        manager.registerReceiver(taskEventReceiver, filter);
    }
    
    private void findViews() {
        edit_userPhone = (EditText) findViewById(R.id.edit_userPhone);
    }
    
    private void setListeners() {
        findViewById(R.id.button_register).setOnClickListener(onClickListener);
        findViewById(R.id.title_bar_back).setOnClickListener(onClickListener);
    }
    
    @Override
    protected void onDestroy() {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        // Paired with the registration in onCreate; it drops LocalBroadcastManager's reference to
        // the anonymous receiver, which holds this activity.
        manager.unregisterReceiver(taskEventReceiver);
        
        super.onDestroy();
    }
    
    private void handleRegisterError(Intent intent) {
        int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", TaskController.ERROR_CODE_UNKNOWN);
        int resId = TaskController.getResIdByErrorCode(errorCode);
        toast(resId);
    }
    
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
     * An empty field stops the flow with a hint toast; any non-empty text is passed on to
     * verification without a format check.
     */
    private void checkInputAndRegister() {
        String userPhone = edit_userPhone.getText().toString();
        if (TextUtils.isEmpty(userPhone)) {
            toast(R.string.user_phone_hint);
        } else {
            GetValidCodeActivity.startForResult(this, REQUEST_VERIFY, userPhone);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK moves on, so a cancelled verification leaves the user here. The phone is
        // re-read from the field, so step two gets whatever the field holds at this moment.
        if (resultCode == Activity.RESULT_OK) {
            String userPhone = edit_userPhone.getText().toString();
            Intent intent = new Intent(this, RegisterStep2Activity.class);
            intent.putExtra("phone", userPhone);
            startActivity(intent);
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
