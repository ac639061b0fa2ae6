/*
 * Message carrying a sequence number and a token; it skips the caller and OAuth layers and has no
 * place in the codec's successor chain.
 */
package com.draratro.snei.np.android.account.core.message;

import android.os.Bundle;

public class SessionMessage extends MessageBase {

    public static final MessageDecoder CREATOR = new SessionMessageFactory();

    public int getSequence() {
        // A bundle without "aiI" stores 0, so -1 appears only when readBundle had null extras.
        return (Integer)get("1g5", -1);
    }

    public String getToken() {
        return (String)get("3kz", null);
    }

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_SESSION;
    }
    
    @Override
    public void readBundle(Bundle extras) {
        super.readBundle(extras);
        if (extras != null) {
            put("1g5", extras.getInt("aiI"));
            put("3kz", extras.getString("QLm"));
        }
    }

}
