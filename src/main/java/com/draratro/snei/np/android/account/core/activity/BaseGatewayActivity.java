/*
 * Starts the request handed to the activity and waits for a child screen's answer. On each resume
 * that is not finishing or delegating, startRequest marks the request started, reports it to
 * analytics and dispatches it by type: types 1, 2, 3, 5 and 10 launch a child with request code 1.
 * onRequestResult then copies the child's result onto this activity and finishes. A null request
 * or any other type throws reason code -1895825153, which onResume logs and returns through
 * finishWithException before finishing.
 */
package com.draratro.snei.np.android.account.core.activity;

import android.os.Bundle;
import android.view.Window;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.message.MessageBase;
import com.draratro.snei.np.android.account.core.result.BaseResult;
import com.draratro.snei.np.android.common.Logger;
import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

/**
 * リクエストの種別に応じて起動先のActivityを振り分ける.
 */
public class BaseGatewayActivity extends BaseAuthActivity {

	/**
	 * ServiceCore and PackageHelper log under this same tag.
	 */
	private static final String LOG_TAG = "SNPAM.d";

	/**
	 * Set in the constructor so isDelegated() is already true when BaseAuthActivity.onCreate reads
	 * the request.
	 */
	public BaseGatewayActivity() {

		super.setDelegated(true);
	}

	private void startRequest(MessageBase request) throws NpamReasonCodeException {

		if (request == null) {
			// This is the same code that BaseFragment.failWithUnknownError sets; onResume catches
			// it and returns it to the caller.
			throw new NpamReasonCodeException(-1895825153);
		}

		// ライフサイクルの復帰時に二重呼び出しになることを防ぐためフラグを確認する
		if (!request.isStarted()) {

			// ライフサイクルの復帰時に二重呼び出しになることを防ぐためフラグを立てる
			request.setStarted(true);

			// analytics
			AccountSdk.instance.getAnalyticsTracker().trackRequest(request);

			// handles the request.
			dispatchRequest(request);
		} else {
			// The activity is neither launched again nor finished here; it keeps waiting for the
			// pending child result.
			Logger.error(LOG_TAG, String.format("%s.start() already requested", getLogName()));
		}
	}

	private void finishFromResult(int requestCode, int resultCode, MessageBase request, BaseResult result) {
		assignResult(resultCode, result);
		// 呼び出し元に終了を通知
		finish();
	}

	/**
	 * メッセージを各処理に振り分けます.
	 */
	private void dispatchRequest(MessageBase request) throws NpamReasonCodeException {
		int type = request.getType();
		Logger.error(LOG_TAG, String.format("%s.handleRequest(type=%d)", getLogName(), type));

		// Both groups launch with request code 1, which onRequestResult routes to
		// finishFromResult.
		switch (type) {
		case 1:
		case 2:
		case 3:
		case 5:
			launchForStandardType(request);
			break;
		case 10:
			launchForSpecialType(request);
			break;
		default:
			// No screen serves this type; onResume returns the error to the caller.
			throw new NpamReasonCodeException(-1895825153);
		}
	}
	
	/**
	 * グループ１の振り分け処理を実行します.
	 */
	private void launchForStandardType(MessageBase request) {
		launchRequest(1, request);
	}

	/**
	 * グループ２の振り分け処理を実行します.
	 */
	private void launchForSpecialType(MessageBase request) {
		launchRequest(1, request);
	}

	/*
	 * Activityのライフサイクル関連処理
	 */

	@Override
	protected String getLogName() {
		return "GW";
	}

	@Override
	protected void onRequestResult(int requestCode, int resultCode, MessageBase request, BaseResult result) {
		// The base class sees every result first; codes other than 1 stop there and leave this
		// activity open.
		super.onRequestResult(requestCode, resultCode, request, result);

		// Passes the child's result code and result through unchanged, then finishes.
		switch (requestCode) {
		case 1:
			finishFromResult(requestCode, resultCode, request, result);
			break;
		}
	}

	/***************************************************************************
	 * onCreate ~ onDestroy
	 ***************************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature below is only accepted before a content view is set; after that the
		// platform throws.
		super.onCreate(savedInstanceState);

		// タイトルを表示しない
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/***************************************************************************
	 * onResume ~ onPause
	 ***************************************************************************/

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Requests start here rather than in onCreate, so the guards below are checked on every return
	 * to the foreground.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// 復帰直前に、認証リクエストを開始する
		if (!isFinishing() && !isDelegatingInState()) {
			try {
				// リクエストを開始する
				startRequest(getRequest());

			} catch (NpamReasonCodeException nrce) {
				int error = nrce.getReasonCode();
				// %08X prints the int's two's-complement bits, so a negative code shows all eight
				// hex digits.
				Logger.infoWithCause(LOG_TAG, String.format("%s.onResume:error:0x%08X", getLogName(), error), nrce);
				// 例外発生の場合、呼び出し元に返す
				finishWithException(nrce);
				finish();
			}

		}
	}

	/***************************************************************************
	 * onStart ~ onStop
	 ***************************************************************************/

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
