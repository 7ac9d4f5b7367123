/*
 * Runs one change-password call and publishes its lifecycle as local broadcasts that share one
 * action string, with the stage held in EXTRA_EVENT. The constructor turns the session id,
 * passwordBf and passwordAf into a request through the factory. execute creates a JSON executor
 * bound to this task. onExecuted turns the JSON reply into a response object and marks it SUCCEED
 * or FAILED by its code. taskState moves to running in onBegin, ended in onEnd and canceled in
 * cancel, which also stops the current executor if there is one.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.ModifyUserPasswdResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

/**
 * 修改用户登录密码任务
 */
public class ModifyUserPasswdTask extends Task {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only in the constructor; if the factory throws, no task object exists at all.
	 */
	private Request request;
	// 0: 未开始, 1: 执行中, 2: 已取消, 3: 已结束
	private int taskState;
	/**
	 * Null before the first execute; a cancel at that point only marks the state as canceled.
	 */
	private TaskExecutor executor;

	public ModifyUserPasswdTask(String sessionId, String passwordBf, String passwordAf) throws Exception {
		request = RequestFactory.produceModifyUserPasswdRequest(sessionId, passwordBf, passwordAf);
		taskState = TASK_STATUS_READY;
	}

	public void onBegin(Context context) {
		taskState = TASK_STATUS_RUNNING;
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void execute(Context context) {
		// Keeping the executor in a field lets a later cancel stop the very executor that this
		// call started.
		executor = new JsonTaskExecutor(this);
		executor.execute(context);
	}

	public void onProgress(Context context, long progress, long total) {
	}

	public void onExecuted(Context context, String jsonString) {
		Gson gson = new Gson();
		ModifyUserPasswdResponse response = gson.fromJson(jsonString, ModifyUserPasswdResponse.class);

		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD");
		// Any code other than "000", including null, leads to FAILED rather than an exception,
		// because the literal is the receiver of equals.
		if ("000".equals(response.getRespCode())) {
			intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
		} else {
			intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
		}

		// The response rides along whether the call succeeded or failed.
		intent.putExtra("EXTRA_RESPONSE", response);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void onError(Context context, int errorCode) {
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
		// Unlike the start and end events, the error event carries the numeric code under
		// EXTRA_ERROR_CODE.
		intent.putExtra("EXTRA_ERROR_CODE", errorCode);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void onEnd(Context context) {
		taskState = TASK_STATUS_END;
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_MODIFY_USER_PASSWD");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public int getTaskState() {
		return taskState;
	}

	public void cancel() {
		taskState = TASK_STATUS_CANCELED;

		if (executor != null) {
			executor.cancel();
		}
	}

	public Request getRequest() {
		return request;
	}

	public String getSerialId() {
		return request.getSerialId();
	}
}
