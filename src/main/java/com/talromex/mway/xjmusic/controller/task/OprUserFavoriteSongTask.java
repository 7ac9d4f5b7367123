/*
 * Adds or removes a favorite song for a session and reports the result both as local broadcasts
 * and as toasts. The constructor keeps the request under its concrete type so the reply handler
 * can ask whether it was an add or a delete. onExecuted parses a BaseResponse, sends SUCCEED or
 * FAILED with the response attached, and posts a toast to the main looper: one text for an add,
 * another for a delete, and a generic failure text for any code other than "000". Begin, end and
 * cancel keep taskState in step with the lifecycle, and cancel also stops the executor.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.OprUserFavoriteSongRequest;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.BaseResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;
import com.talromex.mway.xjmusic.utils.ToastUtils;
import com.lorrelix.mobile.weiyumusic.R;

/**
 * 用户歌曲操作任务
 */
public class OprUserFavoriteSongTask extends Task {

	private static final long serialVersionUID = 1L;

	/**
	 * The concrete request type gives access to isAddOpr and isDeleteOpr, which pick the success
	 * toast.
	 */
	private OprUserFavoriteSongRequest request;
	// 0: 未开始, 1: 执行中, 2: 已取消, 3: 已结束
	private int taskState;
	private TaskExecutor executor;

	public OprUserFavoriteSongTask(String sessionId, String songId, int operateType) throws Exception {
		// The cast throws ClassCastException if the factory ever returns a different Request
		// subtype, and the exception then escapes the constructor.
		request = (OprUserFavoriteSongRequest) RequestFactory.produceOprUserFavoriteSongRequest(sessionId, songId,
				operateType);
		taskState = TASK_STATUS_READY;
	}

	public void onBegin(Context context) {
		taskState = TASK_STATUS_RUNNING;
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_OPR_USER_FAVORITE_SONG");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void execute(Context context) {
		executor = new JsonTaskExecutor(this);
		executor.execute(context);
	}

	public void onProgress(Context context, long progress, long total) {
	}

	public void onExecuted(final Context context, String jsonString) {
		Gson gson = new Gson();
		BaseResponse response = gson.fromJson(jsonString, BaseResponse.class);

		// A Handler on the main looper runs the posted toasts on the main thread, whichever thread
		// calls onExecuted.
		final Handler handler = new Handler(Looper.getMainLooper());

		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_OPR_USER_FAVORITE_SONG");
		if ("000".equals(response.getRespCode())) {
			intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);

			handler.post(new Runnable() {
				@Override
				public void run() {
					// If the request is neither an add nor a delete, no toast is shown, but
					// SUCCEED is still broadcast.
					if (request.isAddOpr()) {
						ToastUtils.show(context, R.string.mark_as_favorite_succeed, Toast.LENGTH_LONG);
					} else if (request.isDeleteOpr()) {
						ToastUtils.show(context, R.string.collect_canceled, Toast.LENGTH_LONG);
					}
				}
			});
		} else {
			intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);

			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.show(context, R.string.process_failed, Toast.LENGTH_LONG);
				}
			});
		}

		// The broadcast goes out straight away; the toast runnables posted above run later, once
		// the main looper reaches them.
		intent.putExtra("EXTRA_RESPONSE", response);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	/**
	 * This error event carries only EXTRA_EVENT; no EXTRA_ERROR_CODE is added, so receivers cannot
	 * read a code here.
	 */
	public void onError(Context context, int errorCode) {
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_OPR_USER_FAVORITE_SONG");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);

		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void onEnd(Context context) {
		taskState = TASK_STATUS_END;
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_OPR_USER_FAVORITE_SONG");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public int getTaskState() {
		return taskState;
	}

	/**
	 * Marks the task canceled first, then stops the executor only if execute has already created
	 * one.
	 */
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
