/*
 * Signs a user in with a name and password, and on a successful reply sets up the shared
 * TaskController session that later tasks read. onBegin stamps the start time, and execute runs a
 * JsonTaskExecutor whose result onExecuted parses into a LoginResponse. With response code "000"
 * it records a login analysis row, then stores the session id and user phone in the singleton and
 * clears its valid-code flag; any other code yields a failure broadcast. Each outcome is broadcast
 * under one login action, and the parsed response is attached for success and failure alike.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.LoginRequest;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.LoginResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;
import com.talromex.mway.xjmusic.database.AnalysisDao;
import com.talromex.mway.xjmusic.database.AnalysisDao.Analysis;
import com.talromex.mway.xjmusic.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginTask extends Task {
    private static final long serialVersionUID = 1L;
    /**
     * Held as LoginRequest, not Request, so onExecuted can read getUserPhone.
     */
    private LoginRequest request;
    private int taskState;
    private TaskExecutor executor;
    /**
     * Set in onBegin and used only for the login duration; if onBegin never ran, the duration is
     * measured from 0.
     */
    long beginMillis;

    public LoginTask(String userName, String password) throws Exception {
        // The cast needs the factory to return a LoginRequest; any other type throws
        // ClassCastException from the constructor.
        this.request = (LoginRequest) RequestFactory.produceLoginRequest(
                userName, password);
        this.taskState = TASK_STATUS_READY;
    }

    @Override
    public void onBegin(Context context) {
        this.beginMillis = System.currentTimeMillis();
        this.taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGIN");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        this.executor = new JsonTaskExecutor(this);
        this.executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long done, long total) {
    }

    @Override
    public void onExecuted(Context context, String result) {
        Gson gson = new Gson();
        // Gson returns null for an empty result, so getRespCode below needs a non-empty JSON
        // reply.
        LoginResponse response = gson.fromJson(result, LoginResponse.class);

        // init task controller
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGIN");
        if ("000".equals(response.getRespCode())) {
            // Statistics sit in their own try so that a failure here is only logged and never
            // stops the session setup that follows.
            try {
                long endMillis = System.currentTimeMillis();
                long timeDelta = endMillis - beginMillis;
                Analysis analysis = new Analysis();
                analysis.setAction("login");
                analysis.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .format(new Date()));
                analysis.setDuration(timeDelta);
                analysis.setNetwork(Analysis.getActiveNetworkName(context));
                // Speed is fixed at 0 because no byte count is measured for a login.
                analysis.setSpeed(0L);
                AnalysisDao analysisDao = new AnalysisDao(context);
                analysisDao.add(analysis);
            } catch (Exception e) {
                LogUtils.w("", e);
            }
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
            String sessionId = response.getSessionId();
            TaskController tc = TaskController.getInstance();
            // Stored in the singleton, where later tasks read it; for example,
            // ListenSongDownloadTask takes the username from here to build its file path.
            tc.setSessionId(sessionId);
            tc.setUsername(request.getUserPhone());
            // Reset on every successful login, so each new session starts with the valid-code flag
            // false.
            tc.setValidCodeSucceed(false);
        } else {
            intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
        }
        // Attached on both branches, so a failed login still gives receivers the server's response
        // code.
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        // notify user interface
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGIN");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        // Only transport errors reach here; a rejected login arrives through onExecuted as
        // EVENT_TASK_FAILED.
        intent.putExtra("EXTRA_ERROR_CODE", errorCode);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        this.taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_LOGIN");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    @Override
    public void cancel() {
        // Before execute, the executor is null and only the state changes.
        this.taskState = TASK_STATUS_CANCELED;
        if (this.executor != null) {
            this.executor.cancel();
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }

    @Override
    public String getSerialId() {
        return request.getSerialId();
    }
}
