/*
 * Handles events tagged refresh_message_send_progress that carry a chat id and a progress value,
 * and passes both to a callback. An event needs exactly two parameters, otherwise it is ignored.
 */
package com.zero.xbzx.module.event;

import com.zero.xbzx.common.event.Event;
import com.zero.xbzx.common.event.EventHandler;

import java.lang.ref.WeakReference;

public class ProgressListener extends EventHandler {
    private ProgressCallback callback;

    public ProgressListener(ProgressCallback callback) {
        this.callback = callback;
    }

    /**
     * A listener that holds its owner weakly and passes each update to it while it is still
     * reachable, so staying registered does not keep the owner alive.
     */
    public static <T> ProgressListener forOwner(T owner, OwnerCallback<T> callback) {
        WeakReference<T> ownerRef = new WeakReference<>(owner);
        return new ProgressListener((chatId, progress) -> {
            // The owner is looked up on each event. Once it has been collected, updates are
            // dropped, but the listener stays registered until its user unregisters it.
            T current = ownerRef.get();
            if (current != null) {
                callback.update(current, chatId, progress);
            }
        });
    }

    @Override
    public void onEvent(Event event) {
        if(null != event && event.getParams().length == 2) {
            if(null != callback) {
                String chatId = (String) event.getParams()[0];
                // The value is parsed from toString(), so a Number and a numeric String both work;
                // for example 0.5 and "0.5" both give 0.5. A non-numeric value throws
                // NumberFormatException.
                double progress = Double.valueOf(event.getParams()[1].toString());

                callback.update(chatId, progress);
            }
        }
    }

    @Override
    public String getTag() {
        return "refresh_message_send_progress";
    }


    public interface ProgressCallback {
        void update(String chatId,double progress);
    }

    public interface OwnerCallback<T> {
        void update(T owner, String chatId, double progress);
    }
}
