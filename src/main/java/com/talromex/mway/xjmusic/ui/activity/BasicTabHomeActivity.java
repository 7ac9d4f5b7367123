/*
 * Hosts the app's four main tabs in a FragmentTabHost and keeps a bottom playback bar in step with
 * the shared media service. onCreate builds the tabs and connects to the service held by
 * XJMusicApp. It registers a storage-state receiver and a local playback receiver, restores the
 * bar from the current song, then tries a silent login with saved credentials. Playback broadcasts
 * go to XJMusicApp.bottomUIControl together with this bar and timer. Back presses go to the most
 * recently registered OnBackListener, and onDestroy shuts the service and process down unless
 * finish() ran first.
 */
package com.talromex.mway.xjmusic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.talromex.mway.xjmusic.IConstants;
import com.talromex.mway.xjmusic.XJMusicApp;
import com.talromex.mway.xjmusic.aidl.IMediaService;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.model.LocalSong;
import com.talromex.mway.xjmusic.controller.model.LoginInfo;
import com.talromex.mway.xjmusic.controller.model.SingerType;
import com.talromex.mway.xjmusic.lrc.IOnServiceConnectComplete;
import com.talromex.mway.xjmusic.media.ServiceManager;
import com.talromex.mway.xjmusic.ui.fragment.MoreFragment;
import com.talromex.mway.xjmusic.ui.fragment.MyMusicFragment;
import com.talromex.mway.xjmusic.ui.fragment.SearchFragment;
import com.talromex.mway.xjmusic.ui.fragment.SingerTypeFragment;
import com.talromex.mway.xjmusic.ui.fragment.TaogeFragment;
import com.talromex.mway.xjmusic.ui.view.BottomUIManager;
import com.talromex.mway.xjmusic.utils.MusicTimer;
import com.talromex.mway.xjmusic.utils.SettingUtil;
import com.talromex.mway.xjmusic.utils.UmengUtils;
import com.lorrelix.mobile.weiyumusic.R;

import java.util.ArrayList;
import java.util.List;

public class BasicTabHomeActivity extends BaseActivity implements View.OnClickListener,
		IConstants, IOnServiceConnectComplete,
		SingerTypeFragment.OnSingerTypeSelectedListener {

	private LayoutInflater layoutInflater;

	/**
	 * Tab labels, filled in onCreate. This array's length drives the tab loop, and index i here
	 * matches the icon and fragment class at index i of the next two arrays.
	 */
	private String[] tabItemNameArray = new String[4];

	private int[] tabItemImgArray = { R.drawable.tab_taoge_selector,
			R.drawable.tab_my_music_selector, R.drawable.tab_search_selector,
			R.drawable.tab_more_selector };

	private Class fragmentArray[] = { TaogeFragment.class,
			MyMusicFragment.class, SearchFragment.class, MoreFragment.class };

	private FragmentTabHost mTabHost;

	private ServiceManager mServiceManager;
	private BottomUIManager mBottomUIManager;
	private MusicPlayBroadcast mPlayBroadcast;
	private MusicTimer mMusicTimer;

	/**
	 * Used as a stack: only the last registered listener receives a back press.
	 */
	private List<OnBackListener> mBackListeners = new ArrayList<OnBackListener>();

	/**
	 * Set only by finish() and reset in onCreate, so onDestroy can tell a deliberate finish from
	 * any other destruction.
	 */
	private boolean isDestroyByFinish = false;

	/**
	 * Shows the tip for removal, unmount, bad removal or sharing; ACTION_MEDIA_MOUNTED is also in
	 * the filter but matches no branch, so it shows nothing.
	 */
	private final BroadcastReceiver sdCardReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_REMOVED)
					|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
					|| action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)
					|| action.equals(Intent.ACTION_MEDIA_SHARED)) {
				toast(R.string.sdcardtip);
			}
		}
	};

	public static void start(Context context) {
		Intent intent = new Intent(context, BasicTabHomeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_tab_activity);

		// Tab to open first, defaulting to 0 (the first tab) when the extra is absent.
		int initTabIndex = getIntent().getIntExtra("initTabIndex", 0);

		// Labels must be set before initView, because tab tags and indicator text read them.
		tabItemNameArray[0] = getString(R.string.taoge);
		tabItemNameArray[1] = getString(R.string.mymusic);
		tabItemNameArray[2] = getString(R.string.search);
		tabItemNameArray[3] = getString(R.string.more);

		XJMusicApp.getInstance().mBasicTabHomeActivity = this;
		initView(initTabIndex);
		// Must run before the lookup below, since it assigns mServiceManager and creates the bar
		// and timer.
		initData();

		// When no song is current, the bar is not refreshed and the timer is not started.
		LocalSong song = mServiceManager.getCurMusic();

		if (song != null) {
			mBottomUIManager.refreshLogo(song.artistKey);
			mBottomUIManager.refreshUI(mServiceManager.position(),
					mServiceManager.duration(), mServiceManager.getCurMusic());
			// The timer is started only while playing, so progress ticks reach the bar's handler
			// only during playback.
			if (mServiceManager.getPlayState() == MPS_PLAYING) {
				mMusicTimer.startTimer();
				mBottomUIManager.showPlay(false);
			}
		}
		isDestroyByFinish = false;

		tryLogin();
	}

	/**
	 * Logs in only when not already logged in and both saved fields are non-empty; a saved
	 * username with an empty password makes no attempt.
	 */
	private void tryLogin() {
		TaskController controller = TaskController.getInstance();

		if (!controller.isLoggedIn()) {
			LoginInfo loginInfo = SettingUtil.getLoginInfo(this);
			String username = loginInfo.getUsername();
			String password = loginInfo.getPassword();
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				controller.login(this, username, password);
			}
		}
	}

	private void initView(int initTabIndex) {
		layoutInflater = LayoutInflater.from(this);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Binds the host to the support fragment manager and the realtabcontent container; this
		// must happen before any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// For each index, the label becomes the tab tag, the indicator comes from getTabItemView,
		// and the fragment class is added with no arguments; the background is set on child i only
		// after that tab exists.
		for (int i = 0; i < tabItemNameArray.length; i++) {
			TabHost.TabSpec tabspec = mTabHost.newTabSpec(tabItemNameArray[i]);
			tabspec.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabspec, fragmentArray[i], null);
			TabWidget tabWidget = mTabHost.getTabWidget();
			tabWidget.getChildAt(i).setBackgroundResource(
					R.drawable.tab_btn_selector);
		}
		mTabHost.setCurrentTab(initTabIndex);
	}

	private View getTabItemView(int index) {
		// Inflated with no parent, because the view is handed to the tab indicator.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.item_img);
		TextView textView = (TextView) view.findViewById(R.id.item_name);

		imageView.setImageResource(tabItemImgArray[index]);
		textView.setText(tabItemNameArray[index]);

		return view;
	}

	private void initData() {
		mServiceManager = XJMusicApp.mServiceManager;
		// Connects first, then sets this activity as the completion callback, whose handler here
		// is empty.
		XJMusicApp.mServiceManager.connectService();
		XJMusicApp.mServiceManager
				.setOnServiceConnectComplete(BasicTabHomeActivity.this);

		View view = this.getWindow().getDecorView();
		mBottomUIManager = new BottomUIManager(BasicTabHomeActivity.this, view);

		// The timer posts its ticks to the bar's handler.
		mMusicTimer = new MusicTimer(mBottomUIManager.mHandler);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.setPriority(1000);
		intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_SHARED);
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		// Media intents carry a file URI, and a filter with no data scheme would not match them.
		intentFilter.addDataScheme("file");
		registerReceiver(sdCardReceiver, intentFilter);

		mPlayBroadcast = new MusicPlayBroadcast();
		// Same action string that MusicPlayBroadcast checks before acting.
		IntentFilter filter = new IntentFilter(
				"com.talromex.xjmusicplatform.broadcast");
		LocalBroadcastManager.getInstance(this).registerReceiver(mPlayBroadcast,
				filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this)
				.unregisterReceiver(mPlayBroadcast);
		mMusicTimer.stopTimer();
		unregisterReceiver(sdCardReceiver);
		// Destruction without finish() stops the service, clears the static reference and ends the
		// process.
		if (!isDestroyByFinish) {
			XJMusicApp.mServiceManager.exit();
			XJMusicApp.mServiceManager = null;
			System.exit(0);
		}
	}

	@Override
	public void finish() {
		// Set before super.finish so that onDestroy sees it.
		isDestroyByFinish = true;
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to each fragment the support manager currently holds, before the
		// base handling.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragments) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class MusicPlayBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.talromex.xjmusicplatform.broadcast")) {
				// Bar and timer updates are delegated to the app-level helper.
				XJMusicApp.bottomUIControl(intent, mBottomUIManager, mMusicTimer);
			}
		}

	}

	@Override
	public void onServiceConnectComplete(IMediaService service) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headicon_iv:
			Intent intent = new Intent(this, LrcShowActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		}
	}

	/**
	 * Duplicates are ignored, so a listener never appears twice.
	 */
	public void registerBackListener(OnBackListener listener) {
		if (!mBackListeners.contains(listener)) {
			mBackListeners.add(listener);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unless is_restart is true, this instance finishes and a fresh one starts with the
		// incoming tab index (default 0); because finish() runs, onDestroy leaves the service
		// alive.
		boolean isRestart = intent.getBooleanExtra("is_restart", false);
		if (!isRestart) {
			finish();
			Intent newIntent = new Intent(this, BasicTabHomeActivity.class);
			int initTabIndex = intent.getIntExtra("initTabIndex", 0);
			newIntent.putExtra("initTabIndex", initTabIndex);
			startActivity(newIntent);
		}
	}

	public void unRegisterBackListener(OnBackListener listener) {
		if (mBackListeners.size() != 0) {
			// Removing a listener that was never registered has no effect.
			mBackListeners.remove(listener);
		}
	}

	@Override
	public void onBackPressed() {
		// With no listeners, the task moves to the background instead of being destroyed;
		// otherwise only the last listener is called and it stays registered, so it must
		// unregister itself.
		if (mBackListeners.size() == 0) {
			moveTaskToBack(true);
		} else if (mBackListeners.size() > 0) {
			mBackListeners.get(mBackListeners.size() - 1).onBack();
		}
	}

	@Override
	public void onSingerTypeClicked(SingerType selectedSingerType) {
		// A selected singer type opens SingerTypeActivity for it.
		SingerTypeActivity.startWithSingerType(this, selectedSingerType);
	}

	/**
	 * Implemented by screens that want to handle back themselves, registered through
	 * registerBackListener.
	 */
	public interface OnBackListener {
		public void onBack();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session hooks are paired here and in onPause.
		UmengUtils.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}
}
