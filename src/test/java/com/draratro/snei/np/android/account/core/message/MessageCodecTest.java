/*
 * Tests MessageCodec, which turns caller requests into MessageBase subclasses. create() builds a
 * message from a call code and AccountManager options, and parseIntent() reads either a serialized
 * message or plain extras from the Intent that started the activity. putMessage with parseIntent,
 * and putMessageExtra with fromIntent, carry a message across Intents. The checks cover type
 * numbering, request id generation, which package name wins, and the null returned for unknown
 * types or unreadable payloads.
 */
package com.draratro.snei.np.android.account.core.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.draratro.snei.np.android.common.Serialization;

import java.util.Date;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {

    /**
     * The caller component that started the activity; parseIntent takes the package name from it
     * rather than from the extras.
     */
    private static final ComponentName CALLER = new ComponentName("com.example.caller", "com.example.caller.Main");

    /** The options AccountManager passes and a caller's client settings. */
    private static Bundle options() {
        // callerUid and androidPackageName are AccountManager option keys. The other two carry the
        // client id and secret, which the tests read back through createCredentials().
        Bundle b = new Bundle();
        b.putInt("callerUid", 10042);
        b.putString("androidPackageName", "com.example.other");
        b.putString("lFo", "caller-id");
        b.putString("uRs", "caller-secret");
        return b;
    }

    private static Intent plainIntent(int type, Bundle extras, int requestId) {
        // The plain-extras form: a type, an options Bundle and a request id, with no serialized
        // message.
        return new Intent().putExtra("IaX", type).putExtra("J7c", extras).putExtra("McA", requestId);
    }

    @Test
    public void createGivesTheTypeAfterTheCallCodeAndReadsTheOptions() {
        // Call codes 0 to 5 give types 1 to 6, and every created message gets a non-zero request
        // id.
        for (int prev = 0; prev <= 5; prev++) {
            MessageBase message = MessageCodec.create(prev, null);
            assertEquals(prev + 1, message.getType());
            assertNotEquals(0, message.getRequestId());
        }
        // Call code 0 gives an OAuthMessage. Its environment defaults to np, and its uid, package
        // and secret come from the options.
        OAuthMessage login = (OAuthMessage) MessageCodec.create(0, options());
        assertEquals("np", login.getEnvironment());
        assertEquals(10042, login.getCallerUid());
        assertEquals("com.example.other", login.getPackageName());
        assertEquals("caller-secret", login.createCredentials().getClientSecret());
    }

    @Test
    public void messageSurvivesBothIntentForms() {
        OAuthMessage sent = (OAuthMessage) MessageCodec.create(1, options());
        sent.setRefreshToken("rt-1");

        // The round trip keeps the type, request id, refresh token and client id, but the package
        // becomes the caller component's.
        OAuthMessage viaParse = (OAuthMessage) MessageCodec.parseIntent(
                MessageCodec.putMessage(new Intent(), sent), CALLER);
        assertEquals(2, viaParse.getType());
        assertEquals(sent.getRequestId(), viaParse.getRequestId());
        assertEquals("rt-1", viaParse.getRefreshToken());
        assertEquals("caller-id", viaParse.createCredentials().getClientId());
        assertEquals("com.example.caller", viaParse.getPackageName());

        // The extra form keeps the package named in the options, because fromIntent has no caller
        // component to put in its place.
        OAuthMessage viaExtra = (OAuthMessage) MessageCodec.fromIntent(
                MessageCodec.putMessageExtra(new Intent(), sent));
        assertEquals(sent.getRequestId(), viaExtra.getRequestId());
        assertEquals("com.example.other", viaExtra.getPackageName());
    }

    @Test
    public void parseIntentBuildsPlainExtrasAndFillsTheGaps() {
        MessageBase given = MessageCodec.parseIntent(plainIntent(5, options(), 77), CALLER);
        assertEquals(5, given.getType());
        assertEquals(77, given.getRequestId());
        // the caller that started the activity, not the package its extras name
        assertEquals("com.example.caller", given.getPackageName());

        // A request id of 0 and empty extras still give a message: a non-zero id is generated and
        // the package comes from the caller.
        MessageBase filled = MessageCodec.parseIntent(plainIntent(1, new Bundle(), 0), CALLER);
        assertNotEquals(0, filled.getRequestId());
        assertEquals("com.example.caller", filled.getPackageName());

        Bundle session = new Bundle();
        session.putInt("aiI", 3);
        session.putString("QLm", "page-token");
        // Type 10 yields a SessionMessage whose sequence and token are read from the extras.
        SessionMessage page = (SessionMessage) MessageCodec.parseIntent(plainIntent(10, session, 9), CALLER);
        assertEquals(3, page.getSequence());
        assertEquals("page-token", page.getToken());
    }

    @Test
    public void unknownOrMissingMessagesGiveNull() throws Exception {
        // Type 7 has no message class, and an Intent with a type but no extras Bundle also gives
        // null rather than throwing.
        assertNull(MessageCodec.parseIntent(plainIntent(7, new Bundle(), 1), CALLER));
        assertNull(MessageCodec.parseIntent(new Intent().putExtra("IaX", 1), CALLER));
        assertNull(MessageCodec.fromIntent(new Intent()));
        Bundle unknown = new Bundle();
        // Type 8 in the serialized form is unknown to fromBundle, which gives null.
        unknown.putInt("B1P", 8);
        assertNull(MessageCodec.fromBundle(unknown));
        // a payload holding a class that no message holds
        HashMap values = new HashMap();
        values.put("mdm", 5);
        values.put("1L9", new Date());
        Bundle payload = new Bundle();
        payload.putInt("B1P", 2);
        // The payload is serialized for type 2, so only the Date value makes parseIntent return
        // null.
        payload.putByteArray("fTo", Serialization.serialize(values));
        assertNull(MessageCodec.parseIntent(new Intent().putExtra("jZj", payload), CALLER));
    }
}
