/*
 * Entry activity that shows its screens as fragments through one FragmentRouter. On first creation
 * it replaces the provisional result from BaseAuthActivity, hides the action bar and shows the
 * INIT fragment; it may also block screenshots. Fragment registration and the Back key are passed
 * to the router. Saving state pauses the router and onStart resumes it, so no fragment transaction
 * is committed while the state is saved. Resume and pause are reported to analytics together with
 * the current request.
 */
package com.draratro.snei.np.android.account.core.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.config.DeviceCapabilities;
import com.draratro.snei.np.android.account.core.fragment.BaseFragment;
import com.draratro.snei.np.android.account.core.fragment.FragmentID;
import com.draratro.snei.np.android.account.core.fragment.FragmentRouter;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.result.BaseResult;

/**
 * 本モジュールのエントリとなるActivity. フラグメントによる画面遷移を実行する.
 */
public class BaseMainActivity extends BaseAuthActivity {

	// 画面遷移のコントローラ用クラス
	private final FragmentRouter navigator = new FragmentRouter(this);

	/**
	 * アプリケーション起動時にアクションバーは不要なため隠します.
	 */
	private void hideActionBar() {
		// Window features must be requested before content is added, which is why this runs in
		// onCreate before the first fragment is shown.
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}

	/**
	 * アプリケーション起動時のインジケータ表示画面を表示します.
	 */
	private void showInitFragment() {
		navigator.showFragment(FragmentID.INIT, null);
	}

	private void releaseResources() {
	}

	/*
	 * Activityライフサイクル処理
	 */
	
	@Override
	protected String getLogName() {
		return "Main";
	}

	@Override
	protected void onRequestResult(int requestCode, int resultCode, MessageBase request, BaseResult result) {
		super.onRequestResult(requestCode, resultCode, request, result);
	}

	/***************************************************************************
	 * FragmentRouterの処理を実行
	 ***************************************************************************/

	/**
	 * 指定されたフラグメントを表示します。
	 * 
	 * @param fragmentId 表示するフラグメント
	 * @param args フラグメントに渡す引数
	 */
	public void navigateTo(FragmentID fragmentId, Bundle args) {
		navigator.showFragment(fragmentId, args);
	}
	
	/**
	 * フラグメントを登録します.
	 */
	public void registerFragment(BaseFragment fragment) {
		// The router keeps a single current fragment; registering a fragment replaces the previous
		// one.
		navigator.setCurrentFragment(fragment);
	}
	
	/**
	 * フラグメントを登録解除します.
	 */
	public void unregisterFragment(BaseFragment fragment) {
		// Passes the fragment to the router's clearCurrentFragment.
		navigator.clearCurrentFragment(fragment);
	}
	
	/**
	 * フラグメントが登録済みか確認します.
	 */
	public boolean isFragmentRegistered(BaseFragment fragment) {
		// Asks the router whether the given fragment is the same one it holds as current.
		return navigator.isSameFragment(fragment);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		navigator.onConfigurationChanged(newConfig);
	}
	
	/***************************************************************************
	 * onCreate ~ onDestroy
	 ***************************************************************************/
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// FLAG_SECURE is applied only on API 23 and later, and only when the device capabilities
		// restrict screen capture.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && DeviceCapabilities.isScreenCaptureRestricted()) {
			// スクリーンショットを禁止する
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}
		
		// Replaces the provisional error set in BaseAuthActivity.onCreate. It stays in effect
		// until a real result is assigned; a recreated activity keeps the result it saved.
		if (savedInstanceState == null) {
			// Set only on first creation, because a recreated activity keeps the result it
			// restored.
			setResultCode(-2146500607);
		}

		// アクションバーを隠します.
		hideActionBar();

		// 初期画面を表示します. A recreated activity that restored no screen (its version check was
		// still running) starts again from the check.
		if (savedInstanceState == null || getFragmentManager().findFragmentById(android.R.id.content) == null) {
			showInitFragment();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		releaseResources();
	}

	/***************************************************************************
	 * onResume ~ onPause
	 ***************************************************************************/
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Only Back is offered to the router; if the router consumes it, default key handling
			// is skipped.
			if (navigator.onKeyEvent(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		// Screen state 0 on pause and 1 on resume, passed with the current request, which may be
		// null if onCreate found none.
		AccountSdk.instance.getAnalyticsTracker().trackScreenState(getRequest(), 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		AccountSdk.instance.getAnalyticsTracker().trackScreenState(getRequest(), 1);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// No fragment transaction may be committed once the state is saved, until onStart.
		navigator.onPause();
		super.onSaveInstanceState(outState);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		// Same pause for the API 21 overload that also carries a persistable bundle.
		navigator.onPause();
		super.onSaveInstanceState(outState, outPersistentState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Ends the pause set in onSaveInstanceState, so fragment transactions may be committed
		// again.
		navigator.onResume();
	}

}
