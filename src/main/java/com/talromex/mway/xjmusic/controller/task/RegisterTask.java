/*
 * Registers a new user and reports the call's stages as local broadcasts under one action string.
 * Tasks are made only through the nested Builder: its constructor takes the phone number and
 * password, and its setters pass sex, id number and email to a RegisterRequest.Builder. build
 * hands that request builder to the private constructor, which asks the factory for the request.
 * After that, execute, onExecuted, onError and the lifecycle methods work like the other tasks:
 * the reply is parsed into a RegisterResponse, "000" gives SUCCEED and any other code gives
 * FAILED, and errors carry EXTRA_ERROR_CODE.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.RegisterRequest;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.request.RequestFactory;
import com.talromex.mway.xjmusic.controller.response.RegisterResponse;
import com.talromex.mway.xjmusic.controller.task.executor.JsonTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

/**
 * 注册任务
 */
public class RegisterTask extends Task {

	private static final long serialVersionUID = 1L;

	/**
	 * Built from the builder's collected fields at construction; later builder setter calls do not
	 * reach a task that already exists.
	 */
	private Request request;
	// 0: 未开始, 1: 执行中, 2: 已取消, 3: 已结束
	private int taskState;
	private TaskExecutor executor;

	/**
	 * Private, so Builder.build is the only way to create a task, and every task starts from a
	 * RegisterRequest.Builder.
	 */
	private RegisterTask(RegisterRequest.Builder builder) throws Exception {
		request = RequestFactory.produceRegisterRequest(builder);
		taskState = TASK_STATUS_READY;
	}

	public void onBegin(Context context) {
		taskState = TASK_STATUS_RUNNING;
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_REGISTER");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void execute(Context context) {
		// A new executor per call, kept so that cancel can stop it; before this runs, cancel only
		// changes taskState.
		executor = new JsonTaskExecutor(this);
		executor.execute(context);
	}

	public void onProgress(Context context, long progress, long total) {
	}

	public void onExecuted(Context context, String jsonString) {
		Gson gson = new Gson();
		RegisterResponse response = gson.fromJson(jsonString, RegisterResponse.class);

		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_REGISTER");
		// "000" is the only success code; a null or different code falls through to FAILED.
		if ("000".equals(response.getRespCode())) {
			intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
		} else {
			intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_FAILED);
		}

		intent.putExtra("EXTRA_RESPONSE", response);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void onError(Context context, int errorCode) {
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_REGISTER");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
		// Passes the executor's error code through so receivers can tell failure kinds apart.
		intent.putExtra("EXTRA_ERROR_CODE", errorCode);

		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public void onEnd(Context context) {
		taskState = TASK_STATUS_END;
		Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_REGISTER");
		intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);
		localBroadcastManager.sendBroadcast(intent);
	}

	public int getTaskState() {
		return taskState;
	}

	/**
	 * The state is set to canceled before the executor is stopped, so getTaskState already reads
	 * canceled while the executor is shutting down.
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

	/**
	 * Collects the required and optional registration fields before a task exists; each setter
	 * forwards straight to the wrapped request builder.
	 */
	public static class Builder implements TaskBuilder<RegisterTask> {

		/**
		 * Package-private and created in the constructor, so it is never null by the time a setter
		 * or build runs.
		 */
		RegisterRequest.Builder builder;

		/**
		 * 构造注册任务生成器
		 * 
		 * @param userPhone
		 *            用户手机号
		 * @param password
		 *            用户登录密码
		 */
		public Builder(String userPhone, String password) throws Exception {
			// The two required fields are fixed here; any exception from the request builder
			// reaches the caller.
			builder = new RegisterRequest.Builder(userPhone, password);
		}

		/**
		 * 设置注册任务可选参数
		 * 
		 * @param sex
		 *            用户性别
		 */
		public void setSex(int sex) {
			builder.setSex(sex);
		}

		/**
		 * 设置注册任务可选参数
		 * 
		 * @param idNumber
		 *            证件号码
		 */
		public void setIdNumber(String idNumber) {
			builder.setIdNumber(idNumber);
		}

		/**
		 * 设置注册任务可选参数
		 * 
		 * @param email
		 *            用户邮箱地址
		 */
		public void setEmail(String email) {
			builder.setEmail(email);
		}

		/**
		 * Every call creates a new task from the same request builder, so two builds with no
		 * setter calls in between start from the same values.
		 */
		@Override
		public RegisterTask build() throws Exception {
			return new RegisterTask(builder);
		}
	}
}
