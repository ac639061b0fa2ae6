package com.draratro.snei.np.android.account.core.error;

import android.content.Context;

import com.draratro.snei.np.android.account.core.AccountSdk;
import com.draratro.snei.np.android.account.core.ResourceIds;
import com.draratro.snei.np.android.common.data.ErrorCodes;

/**
 * Message text for a reason code. Network failures and server failures get their own messages,
 * grouped by the facility in the code's high word; any other code gets the general message.
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * @return the message text; null before AccountSdk.initialize, when there is no context.
     */
    public static String getMessage(int reasonCode) {
        final Context context = AccountSdk.instance.getContext();
        if (context == null) {
            return null;
        }
        return context.getString(getMessageId(reasonCode));
    }

    private static int getMessageId(int reasonCode) {
        // Whitelist: the caller is not allowed to use the service.
        if (reasonCode == -2146893823) {
            return ResourceIds.msg_error_cannot_use_application_from_now_on;
        }
        switch (ErrorCodes.highWord(reasonCode)) {
        case -2147418112: // sign-in server, network
        case -2147221504: // auth gateway, network
        case -2147024896: // whitelist server, network
        case -2146631680: // browser page load
            return ResourceIds.msg_error_connection_failure;
        case -2147352576: // sign-in server, protocol
        case -2147287040: // sign-in server, error answer
        case -2147155968: // auth gateway, protocol
        case -2147090432: // auth gateway, error answer
        case -2146959360: // whitelist server, protocol
        case -2146238464: // account web pages
            return ResourceIds.msg_error_server_failure;
        default:
            return ResourceIds.msg_error;
        }
    }
}
