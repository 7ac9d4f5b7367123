/*
 * Takes a verification code for the phone passed by start(), sends it through
 * TaskController.validValidCode and follows the results in handleValidValidCodeAction. Begin opens
 * a progress dialog and end closes it. Success records setValidCodeSucceed(true) and closes the
 * screen. Failure and error show a toast whose text is chosen from the response code or the error
 * code.
 */
package com.talromex.mway.xjmusic.ui.activity;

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
import com.talromex.mway.xjmusic.controller.response.ValidValidCodeResponse;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

/**
 * Takes the code sent to the given phone and checks it. On success it closes; the screen that
 * sent the code hears the same success and takes the next step.
 */
public class ValidValidCodeActivity extends BaseActivity {

    /**
     * Read from the "phone" extra that start() sets. It is both displayed and sent along with the
     * code.
     */
    private String phone;
    private EditText edit_validCode;
    private CustomDialog dialog;

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleValidValidCodeAction(intent);
        }
    };

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, ValidValidCodeActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.valid_valid_code_activity);
        TypefaceUtils.applyFontByLocale(this, getWindow().getDecorView());
        phone = getIntent().getStringExtra("phone");
        ((TextView) findViewById(R.id.text_phone)).setText(phone);
        edit_validCode = (EditText) findViewById(R.id.edit_validCode);
        findViewById(R.id.title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInputAndValid();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver(taskEventReceiver,
                new IntentFilter(TaskController.ACTION_VALID_VALIDCODE));
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(taskEventReceiver);
        super.onDestroy();
    }

    private void checkInputAndValid() {
        String code = edit_validCode.getText().toString();
        // Empty input is never sent. The hint text is shown as a toast instead.
        if (TextUtils.isEmpty(code)) {
            toast(R.string.valid_code_hint);
        } else {
            TaskController.getInstance().validValidCode(this, phone, code);
        }
    }

    private void handleValidValidCodeAction(Intent intent) {
        switch (intent.getIntExtra(TaskController.EXTRA_EVENT, -1)) {
            case TaskController.EVENT_TASK_BEGIN:
                dialog = CustomDialog.progress(this, false, null);
                break;
            case TaskController.EVENT_TASK_SUCCEED:
                // The flag is set in TaskController before this screen closes.
                TaskController.getInstance().setValidCodeSucceed(true);
                // The dialog is closed here, before finish(), instead of being left for the end
                // event.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
                break;
            case TaskController.EVENT_TASK_FAILED:
                ValidValidCodeResponse response = (ValidValidCodeResponse) intent
                        .getSerializableExtra(TaskController.EXTRA_RESPONSE);
                // A response code of "010" gets the wrong-code message, and any other code is
                // mapped through getResIdByRespCode.
                toast("010".equals(response.getRespCode()) ? R.string.valid_code_wrong
                        : TaskController.getResIdByRespCode(response.getRespCode()));
                break;
            case TaskController.EVENT_TASK_ERROR:
                // ERROR_CODE_UNKNOWN is used when the broadcast carries no error code.
                toast(TaskController.getResIdByErrorCode(intent.getIntExtra(
                        TaskController.EXTRA_ERROR_CODE, TaskController.ERROR_CODE_UNKNOWN)));
                break;
            case TaskController.EVENT_TASK_END:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
}
