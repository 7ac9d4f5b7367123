/*
 * The settings tab. It shows who is logged in, toggles login and logout, opens the password and
 * language screens, and starts an update check. The user display is read from TaskController's
 * login state and refreshed in onResume, on login success and on logout success. One receiver
 * hears the login, logout and check-update broadcasts. Login events only refresh the user, while
 * logout and update share the progress dialog and failure toast and differ only on success. The
 * receiver lives from onViewCreated to onDestroyView.
 */
package com.talromex.mway.xjmusic.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.response.CheckUpdateResponse;
import com.talromex.mway.xjmusic.ui.activity.LanguageActivity;
import com.talromex.mway.xjmusic.ui.activity.LoginActivity;
import com.talromex.mway.xjmusic.ui.activity.ModifyPasswordActivity;
import com.talromex.mway.xjmusic.ui.view.CustomDialog;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.talromex.mway.xjmusic.utils.ToastUtils;
import com.talromex.mway.xjmusic.utils.TypefaceUtils;
import com.lorrelix.mobile.weiyumusic.R;

/**
 * The fourth tab: who is logged in, log in (guest) or log out, change password, language, and
 * check for an update, whose version and description are shown below the buttons.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private TextView text_user;
    private TextView text_update;
    private Button button_login;
    /**
     * Created on a logout or update begin event and dismissed on its end event. Login events never
     * touch it.
     */
    private CustomDialog dialog;

    private BroadcastReceiver taskEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is passed separately because one event code means different things for
            // login, logout and update.
            handleEvent(intent.getAction(), intent.getIntExtra(TaskController.EXTRA_EVENT, -1),
                    intent);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.more_fragment, container, false);
        TypefaceUtils.applyFontByLocale(getActivity(), root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        text_user = (TextView) view.findViewById(R.id.text_user);
        text_update = (TextView) view.findViewById(R.id.text_update);
        button_login = (Button) view.findViewById(R.id.button_login);
        button_login.setOnClickListener(this);
        view.findViewById(R.id.button_modifyPassword).setOnClickListener(this);
        view.findViewById(R.id.button_language).setOnClickListener(this);
        view.findViewById(R.id.button_checkUpdate).setOnClickListener(this);

        IntentFilter filter = new IntentFilter(TaskController.ACTION_LOGIN);
        filter.addAction(TaskController.ACTION_LOGOUT);
        filter.addAction(TaskController.ACTION_CHECK_UPDATE);
        // Registering in onViewCreated and unregistering in onDestroyView keep exactly one
        // registration for each view, even when the view is recreated.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(taskEventReceiver,
                filter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(taskEventReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A login made in LoginActivity shows on return.
        updateUser();
    }

    /**
     * The button text follows the login state. onClick, however, reads the state again at click
     * time rather than trusting the text.
     */
    private void updateUser() {
        TaskController controller = TaskController.getInstance();
        if (controller.isLoggedIn()) {
            text_user.setText(controller.getUsername());
            button_login.setText(R.string.logout);
        } else {
            text_user.setText(R.string.guest);
            button_login.setText(R.string.login);
        }
    }

    @Override
    public void onClick(View v) {
        // The state is read once per click, and both the login button and the password button
        // branch on it.
        boolean loggedIn = TaskController.getInstance().isLoggedIn();
        switch (v.getId()) {
            case R.id.button_login:
                if (loggedIn) {
                    // Logging out runs as a task. Local state is cleared only when its success
                    // arrives in handleEvent.
                    TaskController.getInstance().logout(getActivity());
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.button_modifyPassword:
                // Only a logged-in user has a password to change.
                startActivity(new Intent(getActivity(),
                        loggedIn ? ModifyPasswordActivity.class : LoginActivity.class));
                break;
            case R.id.button_language:
                startActivity(new Intent(getActivity(), LanguageActivity.class));
                break;
            case R.id.button_checkUpdate:
                TaskController.getInstance().checkUpdate(getActivity());
                break;
            default:
                break;
        }
    }

    private void handleEvent(String action, int event, Intent intent) {
        // LoginActivity reports its own login; here it only refreshes the user shown.
        if (TaskController.ACTION_LOGIN.equals(action)) {
            if (event == TaskController.EVENT_TASK_SUCCEED) {
                updateUser();
            }
            return;
        }
        switch (event) {
            case TaskController.EVENT_TASK_BEGIN:
                // Only logout and update events reach this point, because login events returned
                // above.
                dialog = CustomDialog.progress(getActivity(), false, null);
                break;
            case TaskController.EVENT_TASK_SUCCEED:
                if (TaskController.ACTION_LOGOUT.equals(action)) {
                    // clearLogin runs before updateUser, so updateUser already sees no session and
                    // shows the guest text and the login label.
                    clearLogin();
                    toast(R.string.process_succeed);
                    updateUser();
                } else {
                    // Only a check-update success lands here, because login returned earlier and
                    // only three actions are registered.
                    showUpdate((CheckUpdateResponse) intent
                            .getSerializableExtra(TaskController.EXTRA_RESPONSE));
                }
                break;
            case TaskController.EVENT_TASK_FAILED:
            case TaskController.EVENT_TASK_ERROR:
                toast(R.string.process_failed);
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

    /**
     * LogoutTask leaves the session in TaskController; it goes here, with the saved password so
     * the next start does not log in again.
     */
    private void clearLogin() {
        TaskController controller = TaskController.getInstance();
        controller.setSessionId(null);
        controller.setUsername(null);
        // The cached favourites are dropped along with the session and the username.
        controller.setUserFavoriteSongs(null);
        SettingUtil.removeLoginInfoPassword(getActivity());
    }

    private void showUpdate(CheckUpdateResponse response) {
        // Only "000" shows the version. new_version is formatted with the file version first and
        // then the description. Any other code is turned into a toast through getResIdByRespCode.
        if ("000".equals(response.getRespCode())) {
            text_update.setText(getString(R.string.new_version, response.getFileVersion(),
                    response.getDescription()));
        } else {
            toast(TaskController.getResIdByRespCode(response.getRespCode()));
        }
    }

    private void toast(int resId) {
        ToastUtils.show(getActivity(), resId, Toast.LENGTH_SHORT);
    }
}
