/*
 * Converts messages to and from Bundles and Intents, keyed by a numeric type. One static table
 * maps each type to its decoder, and a second gives the type that follows a previous one, so
 * create can step a flow onward. Serialized messages travel as a type plus a byte payload, while
 * parseIntent also accepts a plain extras form whose fields go through readBundle.
 */
package com.draratro.snei.np.android.account.core.message;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.draratro.snei.np.android.common.oauth.exception.NpamReasonCodeException;

import java.security.SecureRandom;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public final class MessageCodec {

    static final int MESSAGE_TYPE_NONE = 0;
    static final int MESSAGE_TYPE_LOGIN = 1;
    static final int MESSAGE_TYPE_REFRESH = 2;
    static final int MESSAGE_TYPE_CLIENTINFO = 3;
    static final int MESSAGE_TYPE_EXCHANGE = 4;
    static final int MESSAGE_TYPE_LOGOUT = 5;
    static final int MESSAGE_TYPE_ERROR = 6;
    static final int MESSAGE_TYPE_SESSION = 10;

    private static final HashMap FACTORIES;
    private static final HashMap SUCCESSORS;

    static {
        FACTORIES = new HashMap();
        FACTORIES.put(MESSAGE_TYPE_EXCHANGE, ExchangeMessage.CREATOR);
        FACTORIES.put(MESSAGE_TYPE_LOGIN, LoginMessage.CREATOR);
        FACTORIES.put(MESSAGE_TYPE_REFRESH, RefreshMessage.CREATOR);
        FACTORIES.put(MESSAGE_TYPE_CLIENTINFO, ClientInfoMessage.CREATOR);
        FACTORIES.put(MESSAGE_TYPE_LOGOUT, LogoutMessage.CREATOR);
        FACTORIES.put(MESSAGE_TYPE_ERROR, ErrorMessage.CREATOR);
        FACTORIES.put(MESSAGE_TYPE_SESSION, SessionMessage.CREATOR);

        // Each key maps to the next type, giving none, login, refresh, client info, exchange,
        // logout, error; error and session have no entry.
        SUCCESSORS = new HashMap();
        SUCCESSORS.put(MESSAGE_TYPE_NONE, MESSAGE_TYPE_LOGIN);
        SUCCESSORS.put(MESSAGE_TYPE_CLIENTINFO, MESSAGE_TYPE_EXCHANGE);
        SUCCESSORS.put(MESSAGE_TYPE_LOGIN, MESSAGE_TYPE_REFRESH);
        SUCCESSORS.put(MESSAGE_TYPE_REFRESH, MESSAGE_TYPE_CLIENTINFO);
        SUCCESSORS.put(MESSAGE_TYPE_EXCHANGE, MESSAGE_TYPE_LOGOUT);
        SUCCESSORS.put(MESSAGE_TYPE_LOGOUT, MESSAGE_TYPE_ERROR);

    }

    /**
     * prevType must be a successor key from 0 through 5; for example prevType 1 gives type 2 and a
     * RefreshMessage. Any other value maps to -1, for which createMessage returns null.
     */
    public static MessageBase create(int prevType, Bundle extras) {
        MessageBase message = createMessage(nextCode(prevType), extras);
        message.setRequestId(generateRequestId());
        return message;
    }

    @SuppressLint("TrulyRandom")
    private static int generateRequestId() {
        int result = 0;
        SecureRandom generator = new SecureRandom();
        // Zero is redrawn because parseIntent treats a request id of 0 as missing and getRequestId
        // defaults to 0.
        while (result == 0) {
            result = generator.nextInt();
        }
        return result;
    }

    public static MessageBase fromBundle(Bundle extras) {
        MessageBase message = null;
        if (extras != null) {
            try {
                // A missing type gives -1 and a null message. The message is built with null
                // extras so the environment is set, and then the payload map is merged over it.
                message = createMessage(extras.getInt("B1P", -1), null);
                if (message != null) {
                    byte[] buffer = extras.getByteArray("fTo");
                    if (buffer != null)
                        message.fromBytes(buffer);
                }
            } catch (NpamReasonCodeException inner) {
                // A payload that fails to decode discards the whole message instead of returning a
                // partial one.
                message = null;
            }
        }
        return message;
    }

    public static MessageBase fromIntent(Intent intent) {
        if (intent != null) {
            // Reads the nested bundle that putMessageExtra writes.
            Bundle extras = intent.getBundleExtra("SPa");
            if (extras != null) {
                return MessageCodec.fromBundle(extras);
            }
        }
        return null;
    }

    /**
     * Parse to MessageBase instance
     */
    public static MessageBase parseIntent(Intent intent, ComponentName caller) {
        MessageBase message = null;
        if (intent != null) {
            if (intent.hasExtra("jZj")) {
                // bundle built by toBundle
                message = MessageCodec.fromBundle(intent.getBundleExtra("jZj"));
            } else
                // easy messaging by extras
                if (intent.hasExtra("J7c")) {
                    // The type comes from "IaX" and the fields from bundle "J7c" through that
                    // type's readBundle; a missing type gives -1 and no message.
                    message = createMessage(
                            intent.getIntExtra("IaX", -1),
                            intent.getBundleExtra("J7c"));
                    if (message != null) {
                        // A missing or zero request id is replaced by a fresh nonzero one, while
                        // the toBundle path keeps the id carried in its payload.
                        int requestId = intent.getIntExtra("McA", 0);
                        message.setRequestId(
                                (requestId == 0)
                                    ? generateRequestId()
                                    : requestId);
                    }
                }

            // The package of a known caller replaces the one its message names.
            if (message != null && caller != null) {
                message.setPackageName(caller.getPackageName());
            }
        }
        return message;
    }

    public static Intent putMessage(Intent intent, MessageBase message) {
        if (intent != null && message != null) {
            // The bundle goes under "jZj", the key that parseIntent checks first.
            intent.putExtra("jZj", toBundle(message));
        }
        return intent;
    }

    private static final MessageBase createMessage(int type, Bundle extras) {
        return FACTORIES.containsKey(type)
                ? (MessageBase) ((MessageDecoder) FACTORIES.get(type)).decode(extras)
                : null;
    }

    private static int nextCode(int callCode) {
        return SUCCESSORS.containsKey(callCode)
                ? (Integer)SUCCESSORS.get(callCode)
                : -1;
    }

    public static Intent putMessageExtra(Intent intent, MessageBase message) {
        if (intent != null) {
            // message must not be null, because toBundle reads its type.
            intent.putExtra("SPa", toBundle(message));
        }
        return intent;
    }

    public static Bundle toBundle(MessageBase message) {
        Bundle extras = new Bundle();
        // The type is always written, so fromBundle can rebuild the right subclass even without
        // the payload below; such a message then holds only the defaults from readBundle with null
        // extras.
        extras.putInt("B1P", message.getType());
        try {
            extras.putByteArray("fTo", message.toBytes());
        } catch (NpamReasonCodeException e) {
            // the payload is left out when it can't be serialized
        }
        return extras;
    }
}
