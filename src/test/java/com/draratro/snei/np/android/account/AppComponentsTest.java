/*
 * Runs the app's manifest-registered components under Robolectric. The sync adapter is bound
 * through its intent action. The boot broadcast leads to one version-info query and one
 * notification. The accounts-changed broadcast must keep the client cookie while the package has
 * an account and empty it once the account is removed. The boot and cookie tests set up the
 * version-info document and the signed-in account through an AppHarness.
 */
package com.draratro.snei.np.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.NpamClient;
import com.draratro.snei.np.android.account.core.operation.RequestBuilder;
import com.draratro.snei.np.android.harness.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The app's start-up and the components the system starts through the manifest. */
@RunWith(RobolectricTestRunner.class)
public class AppComponentsTest {

    /**
     * PKG is both the package that the intents target and the account type of the test accounts.
     * AUTHORITY is the sync authority built from it.
     */
    private static final String PKG = "com.draratro.snei.np.android.account";
    private static final String AUTHORITY = PKG + ".provider";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The one service of this package the manifest registers for the action, created and bound. */
    private IBinder bind(String action) throws Exception {
        Intent intent = new Intent(action).setPackage(PKG);
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        // Exactly one service must resolve, so a missing or doubled manifest entry fails here
        // rather than binding the wrong class.
        assertEquals(1, services.size());
        // The class named by the resolved entry is created through Robolectric's service
        // lifecycle, and its onBind result is the binder returned.
        Class<? extends Service> cls = Class.forName(services.get(0).serviceInfo.name).asSubclass(Service.class);
        return Robolectric.buildService(cls, intent).create().get().onBind(intent);
    }

    @Test
    public void initialSyncTurnsSyncingOffForOwnAccounts() throws Exception {
        Account account = new Account("alice", PKG);
        // The account starts syncable and auto-syncing, so the test can see the initialization
        // sync turn both off.
        AccountManager.get(app).addAccountExplicitly(account, null, null);
        ContentResolver.setIsSyncable(account, AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(account, AUTHORITY, true);
        ShadowBinder.setCallingUid(Process.SYSTEM_UID); // only the system may start a sync
        ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(bind("android.content.SyncAdapter"));
        // Holds the single result that onFinished reports, so the test thread can wait for it with
        // a timeout.
        final BlockingQueue<SyncResult> finished = new ArrayBlockingQueue<>(1);
        ISyncContext context = new ISyncContext.Stub() {
            @Override
            public void sendHeartbeat() {
            }

            @Override
            public void onFinished(SyncResult result) {
                finished.add(result);
            }
        };

        Bundle initialize = new Bundle();
        // SYNC_EXTRAS_INITIALIZE marks this as the initialization sync rather than a data sync.
        initialize.putBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, true);
        adapter.startSync(context, AUTHORITY, account, initialize);
        // poll gives null if no result arrives within 10 seconds, and assertNotNull turns that
        // into a failure.
        SyncResult result = finished.poll(10, TimeUnit.SECONDS);
        assertNotNull(result);
        assertFalse(result.toDebugString(), result.hasError());
        // Syncable 0 together with auto-sync off shows the adapter switched syncing off for its
        // own account type.
        assertEquals(0, ContentResolver.getIsSyncable(account, AUTHORITY));
        assertFalse(ContentResolver.getSyncAutomatically(account, AUTHORITY));
    }

    /**
     * The %s receives the child elements of the package entry, so each boot test varies only that
     * entry.
     */
    private static final String VERSION_INFO = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VersionInfo>"
            + "<Package name=\"" + PKG + "\">%s</Package></VersionInfo>\n";

    /** Boots with the version-info document holding the app's entry; gives the posted notification. */
    private Notification boot(String entry) throws Exception {
        AppHarness h = new AppHarness(null);
        h.versionInfo.setDocument(String.format(VERSION_INFO, entry));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        NotificationManager manager = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Waits until a notification has been posted, with 10000 as the limit, because the check
        // runs after the broadcast returns.
        h.waitUntil(() -> !shadowOf(manager).getAllNotifications().isEmpty(), 10000);
        // Exactly one query and one notification: the boot must fetch the document once and post
        // only once.
        assertEquals(1, h.versionInfo.queries.size());
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getNotification(0);
    }

    private static String viewUrl(Notification n) {
        // Reads the notification's content intent back through its shadow; its data string is the
        // URL it opens.
        return shadowOf(n.contentIntent).getSavedIntent().getDataString();
    }

    @Test
    public void bootWithAnUpdateShowsTheUpdateNotification() throws Exception {
        // The entry has a LatestVersion of 3 and an AppUrl. The expected result is the update
        // notification, opening AppUrl rather than InfoUrl.
        Notification n = boot("<InfoUrl>https://update.signin.example/info/account.html</InfoUrl>"
                + "<MinSupportedVersion>1</MinSupportedVersion><LatestVersion>3</LatestVersion>"
                + "<AppUrl>https://update.signin.example/app/account.apk</AppUrl>");
        assertEquals(app.getString(R.string.msg_update_notification_title), shadowOf(n).getContentTitle().toString());
        assertEquals("https://update.signin.example/app/account.apk", viewUrl(n));
    }

    @Test
    public void bootWithSupportTerminatedShowsTheTerminateNotification() throws Exception {
        // With SupportTerminated present, the notification is the terminate one and it opens
        // InfoUrl instead.
        Notification n = boot("<SupportTerminated/><InfoUrl>https://update.signin.example/info/account.html</InfoUrl>");
        assertEquals(app.getString(R.string.msg_terminate_notification_title), shadowOf(n).getContentTitle().toString());
        assertEquals("https://update.signin.example/info/account.html", viewUrl(n));
    }

    @Test
    public void accountsGoneClearsTheSsoCookie() throws Exception {
        new AppHarness(null).signIn.addAccount("alice", "secret");
        NpamClient client = AccountSdk.instance.getNpamClient();
        RequestBuilder builder = client.getRequestBuilder();
        // The credentials sign-in must succeed with SPM 0, so a client cookie exists for the
        // receiver to keep or clear.
        assertEquals(0, client.requestSync(builder.buildCredentialsRequest("alice", "secret")).getInt("SPM"));
        Account account = new Account("alice", PKG);
        AccountManager.get(app).addAccountExplicitly(account, null, null);

        // While the package still has an account, the broadcast must leave the cookie in place.
        accountsChanged();
        assertNotEquals("", client.getCredentialStore().getClientCookie());

        // Removing the package's only account and broadcasting again must empty the cookie.
        AccountManager.get(app).removeAccountExplicitly(account);
        accountsChanged();
        assertEquals("", client.getCredentialStore().getClientCookie());
    }

    /** Sends the broadcast and waits for what the receiver queued (one worker runs requests in order). */
    private void accountsChanged() throws Exception {
        app.sendBroadcast(new Intent(AccountManager.LOGIN_ACCOUNTS_CHANGED_ACTION));
        // Delivers the pending broadcast on the main looper, so the receiver has queued its work
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        NpamClient client = AccountSdk.instance.getNpamClient();
        // This empty request queues behind anything the receiver sent, so once requestSync
        // returns, the cookie check sees the receiver's work.
        client.requestSync(client.getRequestBuilder().newRequestBundle());
    }
}
