/*
 * OAuth message tagged with the exchange type, which follows client info in the codec's successor
 * chain.
 */
package com.draratro.snei.np.android.account.core.message;

public class ExchangeMessage extends OAuthMessage {

    public static final MessageDecoder CREATOR = new ExchangeMessageFactory();

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_EXCHANGE;
    }
}
