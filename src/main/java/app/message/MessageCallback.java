/*
 * Handler.Callback that claims messages whose what is 0 and returns false for every other code, so
 * the Handler's own handleMessage processes those. For claimed messages it locks the b field of
 * the wrapped SetValueOperation while inspecting message.obj.
 */
package app.message;

import android.os.Handler;
import android.os.Message;

import androidx.appcompat.app.SetValueOperation;

/**
 * 消息回调
 */
public final class MessageCallback implements Handler.Callback {
    public final SetValueOperation transformer;

    public MessageCallback(SetValueOperation transformer) {
        this.transformer = transformer;
    }

    @Override
    public final boolean handleMessage(Message message) {
        if (message.what != 0) {
            return false;
        } else {
            SetValueOperation transformer = this.transformer;
            Object event = message.obj;
            synchronized(transformer.b) {
                // A null obj makes getClass throw NullPointerException, so only non-null events
                // return true.
                if(event == null)
                    event.getClass();
                return true;
            }
        }
    }
}
