/*
 * Base authenticator activity that carries one request message and its result from creation to
 * finish. onCreate restores the request, result, result intent, result code, state bundle and
 * analytics tracker from saved state, or else reads the request from the launching intent. It then
 * sets a provisional cancelled error and starts authorize tracking for some request types.
 * Subclasses record the outcome through assignResult and its wrappers. finish() packs the outcome
 * into the result intent, sets the activity result and answers any AccountAuthenticatorResponse
 * carried by the intent. launchRequest starts a child activity chosen by the ActivityProvider, and
 * onActivityResult passes the child's decoded message and result to onRequestResult.
 */
package com.draratro.snei.np.android.account.core.activity;

import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.ActivityProvider;
import com.draratro.snei.np.android.account.core.analytics.adobe.AaFlow;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.message.MessageCodec;
import com.draratro.snei.np.android.account.core.result.AccountBaseResult;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.account.core.result.ErrorResult;
import com.draratro.snei.np.android.account.core.result.ResultBundler;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

abstract public class BaseAuthActivity extends AccountAuthenticatorActivity {

	/**
	 * Keys under which onSaveInstanceState writes each field and restoreState reads it back; each
	 * key must match in both places.
	 */
	private static final String OUTSTATE_MESSAGE = "586";
	private static final String OUTSTATE_RESULT = "aGz";
	private static final String OUTSTATE_RESULT_INTENT = "KSY";
	private static final String OUTSTATE_RESULT_CODE = "INe";
	private static final String OUTSTATE_STATE = "vt4";
	
	/**
	 * Unlike the keys above, this flag lives inside stateBundle, so it is saved and restored
	 * together with that bundle.
	 */
	private static final String OUTSTATE_DELEGATING = "delegating";


	abstract protected String getLogName();
	
	
	/**
	 * Created in trackRequest or rebuilt in restoreState; finishTracking flushes it and sets it
	 * back to null.
	 */
	private AaFlow tracker; // for analytics
	
	/**
	 * Decides how onCreate reads the request and how finish packs and reports the result; only
	 * setDelegated changes it, and onSaveInstanceState does not save it.
	 */
	private boolean delegated = false;
	
	private MessageBase request = null;
	private BaseResult result = null;
	/**
	 * Starts as RESULT_CANCELED, so finishing before any result is assigned reports a
	 * cancellation.
	 */
	private int resultCode = Activity.RESULT_CANCELED;
	private Intent resultIntent = new Intent();
	/**
	 * Both start non-null, but restoreState replaces them with whatever the saved bundle holds
	 * under their keys.
	 */
	private Bundle stateBundle = new Bundle();

	/**
	 * リクエストに対する処理の結果を受け取ります。
	 * @param requestCode リクエストコード
	 * @param resultCode リザルトコード
	 * @param request リクエストメッセージ
	 * @param result 結果メッセージ
	 */
	protected void onRequestResult(int requestCode, int resultCode, MessageBase request, BaseResult result) {
	}

	/**
	 * メッセージをActivityで処理するためリクエストします。
	 *
	 * @param request リクエスト
	 */
	public void launchRequest(int requestCode, MessageBase request) {
		Intent intent = new Intent();

		// ActivityProviderから取得したクラスのActivityを起動する
		ActivityProvider activityProvider = AccountSdk.instance.getActivityProvider();
		// With no provider, or no class mapped to requestCode, nothing is started and the
		// delegating flag stays unchanged.
		if (activityProvider == null) return;
		
		Class cls = activityProvider.getActivityClass(requestCode);
		if (cls == null) return;
		
		intent.setComponent(new ComponentName(this, cls));

		// デリゲート呼び出し用メッセージを付加して起動する
		MessageCodec.putMessageExtra(intent, request);
		startActivityForResult(intent, requestCode);
		// Stays true while the child runs, which stops BaseGatewayActivity.onResume from starting the
		// request again; onActivityResult clears it.
		storeDelegating(true);
	}
	
	
	/**
	 * 仮のリザルトコードを設定します.
	 */
	public void setResultCode(int resultCode) {
		// Wraps the code in an error result under RESULT_CANCELED; for example onCreate's
		// setResultCode(4) is what the caller receives unless a later assignResult replaces both
		// fields.
		assignResult(Activity.RESULT_CANCELED, ResultBundler.createErrorResult(resultCode));
	}
	
	/**
	 * リザルトコード、リザルトメッセージを設定します.
	 */
	public void assignResult(int resultCode, BaseResult result) {
		// Only records the values; nothing reaches the caller until finish(), so the last
		// assignment before finish wins.
		this.result = result;
		this.resultCode = resultCode;
	}

	public void finishWithResult(BaseResult result) {
		// Records an OK result only; the activity stays open until finish() is called.
		assignResult(Activity.RESULT_OK, result);
	}
	
	public void finishWithException(NpamReasonCodeException nrce) {
		assignResult(Activity.RESULT_CANCELED, ResultBundler.reasonCodeErrorResult(nrce));
	}

	protected void setDelegated(boolean delegated) {
		this.delegated = delegated;
	}

	public void cancelWithResult(BaseResult result) {
		// finish() が呼ばれたらキャンセルするが、エラーコードをリクエスト元に返す
		assignResult(Activity.RESULT_CANCELED, result);
	}

	public MessageBase getRequest() {
		return request;
	}

	public BaseResult getResult() {
		return result;
	}

	public AaFlow getTracker() {
		return tracker;
	}

	protected Bundle getStateBundle() {
		return stateBundle;
	}

	// delegate呼び出しか否かの設定
	protected void storeDelegating(boolean delegating) {
		// Kept in stateBundle so the flag survives recreation through OUTSTATE_STATE.
		getStateBundle().putBoolean(OUTSTATE_DELEGATING, delegating);
	}
	
	protected boolean isDelegatingInState() {
		// Reads false when the flag was never stored.
		return getStateBundle().getBoolean(OUTSTATE_DELEGATING, false);
	}
	
	// 上位アプリから起動されたか否か.
	protected boolean isDelegated() {
		return delegated;
	}

	/**
	 * インテントからAccountAuthenticatorResponseを取り出します
	 * @return AccountAuthenticatorResponse
	 */
	private AccountAuthenticatorResponse getAuthenticatorResponse() {
		Intent intent = getIntent();
		// Yields null when the intent, its extras or the response entry is missing; finish then
		// notifies no one.
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				return extras.getParcelable(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
			}
		}
		return null;
	}

	@Override
	public void finish() {


		// Delegated callers get only the result's own bundle; other callers get the request
		// message plus the result attached through ResultBundler.
		if (isDelegated()) {
			// DELEGATE呼び出しの場合
			Bundle extras = new Bundle();
			if (result != null) {
				extras.putAll(result.toBundle());
			}
			resultIntent.putExtras(extras);
		} else {
			// 通常呼び出しの場合
			if (request != null) {
				MessageCodec.putMessageExtra(resultIntent, request);
			}
			if (result != null) {
				ResultBundler.attachToIntent(resultIntent, result);
			}
		}

		// Must run before super.finish so the launching activity receives this code and intent.
		setResult(resultCode, resultIntent);


		AccountAuthenticatorResponse response = getAuthenticatorResponse();
		if (response != null) {
			if (isDelegated()) {
				// 計測用の結果 (0: 成功, 1: 失敗)
				int trackedResult;
				// 呼び出し元に結果を返す
				BaseResult result = getResult();
				// AccountBaseResult goes to onResult as its bundle; ErrorResult goes to onError
				// with its code and message; any other result, including null, is reported as
				// ERROR_CODE_CANCELED.
				if (result instanceof AccountBaseResult) {
					response.onResult(((AccountBaseResult) result).toBundle());
					trackedResult = 0;
				} else if (result instanceof ErrorResult) {
					response.onError(((ErrorResult) result).getErrorCode(), ((ErrorResult) result).getErrorMessage());
					trackedResult = 1;
				} else {
					response.onError(AccountManager.ERROR_CODE_CANCELED, "unknown");
					trackedResult = 1;
				}
				// Tracks only requests marked as started; BaseGatewayActivity.startRequest marks them
				// when it tracks the start.
				if (request != null && request.isStarted()) {
					AccountSdk.instance.getAnalyticsTracker().trackRequestResult(request, trackedResult);
				}
			} else {
				// リクエストが継続中であることを通知
				response.onRequestContinued();
			}
		}

		// アクティビティを終了する前にまだ計測中の場合
		finishTracking();

		// Runs last, after the result intent, the response and tracking have all been handled.
		super.finish();
	}

	private void finishTracking() {
		// When no result is assigned, the tracker is dropped without handleFinish or handleReset.
		if (tracker != null && tracker.isActive()) {
			// handleFinish()/handleReset()を計測中に終了してしまった場合を考慮して、
			// ここで呼び出しておく
			BaseResult result = getResult();
			if (result != null) {
				tracker.handleFinish(result);
				tracker.handleReset(result);
			}

			// Cleared so a second finish() does not report the flow again.
			tracker = null;
		}
	}

	/**
	 * Each field is taken only when its key is present and otherwise keeps its initial value; the
	 * tracker is rebuilt whenever any saved state exists.
	 */
	private void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(OUTSTATE_MESSAGE)) {
				request = MessageCodec.fromBundle(savedInstanceState.getBundle(OUTSTATE_MESSAGE));
			}

			if (savedInstanceState.containsKey(OUTSTATE_RESULT)) {
				result = ResultBundler.fromBundle(savedInstanceState.getBundle(OUTSTATE_RESULT));
			}

			if (savedInstanceState.containsKey(OUTSTATE_RESULT_INTENT)) {
				resultIntent = savedInstanceState.getParcelable(OUTSTATE_RESULT_INTENT);
			}

			if (savedInstanceState.containsKey(OUTSTATE_RESULT_CODE)) {
				resultCode = savedInstanceState.getInt(OUTSTATE_RESULT_CODE);
			}

			if (savedInstanceState.containsKey(OUTSTATE_STATE)) {
				stateBundle = savedInstanceState.getParcelable(OUTSTATE_STATE);
			}

			tracker = AaFlow.fromBundle(savedInstanceState);
		}
	}

	private void trackRequest() {
		// only requests that were not delegated are tracked here
		if (!isDelegated()) {
			MessageBase request = getRequest();
			if (request != null) {
				// Types 1, 2, 3 and 5 start authorize tracking; other types are not tracked.
				switch (request.getType()) {
				case 1:
				case 2:
				case 3:
				case 5:
					// A tracker restored from saved state is reused, but beginAuthorize is still
					// called on it again.
					if (tracker == null) {
						tracker = AaFlow.fromSession(request);
					}
					tracker.beginAuthorize();
					break;
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cleared before the callback, so onRequestResult already sees no child running.
		storeDelegating(false);

		onRequestResult(requestCode, resultCode, MessageCodec.fromIntent(data), ResultBundler.fromIntent(data));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.verbose("SNPAM.d", String.format("%s.onCreate", getLogName()));

		// 保存された状態を復元する
		restoreState(savedInstanceState);

		try {
			// 状態から復元できなかった場合はインテントからリクエストを取得する
			if(request == null) {
				Intent intent = getIntent();
				if(isDelegated()) {
					// Delegated requests are parsed together with the calling activity, which is
					// null when this activity was not started for a result.
					request = MessageCodec.parseIntent(intent, getCallingActivity());
				} else {
					request = MessageCodec.fromIntent(intent);
				}
			}

			if (request == null) {
				// A missing request falls to the catch below, which records the reason code as a
				// cancelled error and finishes at once.
				throw new NpamReasonCodeException(-1895825153);
			}

			// Provisional error with RESULT_CANCELED; it is what the caller sees if nothing
			// assigns a real result first. A recreated activity keeps the result it saved.
			if (savedInstanceState == null) {
				setResultCode(4);
			}

			// register the request for tracking.
			trackRequest();
		} catch (NpamReasonCodeException e) {
			Logger.verboseWithCause("SNPAM.d", String.format("%s.onCreate", getLogName()), e);
			cancelWithResult(ResultBundler.createErrorResult(e.getReasonCode()));
			// finish() only asks the activity to end; control returns normally, so subclass code
			// after super.onCreate still runs.
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Logger.verbose("SNPAM.d", String.format("%s.onDestroy", getLogName()));
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.verbose("SNPAM.d", String.format("%s.onPause", getLogName()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.verbose("SNPAM.d", String.format("%s.onResume", getLogName()));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// The request and result are stored as bundles through their codecs; the tracker adds
			// its own entries to the same outState, which AaFlow.fromBundle reads back.
			outState.putBundle(OUTSTATE_MESSAGE, MessageCodec.toBundle(request));
			outState.putBundle(OUTSTATE_RESULT, ResultBundler.toBundle(result));
			outState.putParcelable(OUTSTATE_RESULT_INTENT, resultIntent);
			outState.putInt(OUTSTATE_RESULT_CODE, resultCode);
			outState.putParcelable(OUTSTATE_STATE, stateBundle);
			
			if (tracker != null) {
				tracker.saveState(outState);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.verbose("SNPAM.d", String.format("%s.onStart", getLogName()));
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.verbose("SNPAM.d", String.format("%s.onStop", getLogName()));
	}

}
