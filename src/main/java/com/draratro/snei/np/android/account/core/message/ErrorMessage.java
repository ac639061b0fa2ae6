/*
 * Caller message tagged with the error type, the last step of the codec's successor chain; it adds
 * no fields.
 */
package com.draratro.snei.np.android.account.core.message;

public class ErrorMessage extends CallerMessage {

    public static final MessageDecoder CREATOR = new ErrorMessageFactory();

    @Override
    public int getType() {
        return MessageCodec.MESSAGE_TYPE_ERROR;
    }

}
