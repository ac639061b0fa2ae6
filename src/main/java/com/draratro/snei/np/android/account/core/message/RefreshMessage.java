/*
 * OAuth message tagged with the refresh type, which the codec's create builds after a login
 * message.
 */
package com.draratro.snei.np.android.account.core.message;

public class RefreshMessage extends OAuthMessage {

    public static final MessageDecoder CREATOR = new RefreshMessageFactory();

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_REFRESH;
    }

}
