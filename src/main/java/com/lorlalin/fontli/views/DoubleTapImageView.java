/*
 * Turns ordinary clicks on an image into separate single-tap and double-tap callbacks. The first
 * click sets tapPending and schedules a delayed message. A second click within the system
 * double-tap timeout cancels that message and posts a double-tap message at the front of the queue
 * instead. Both messages are delivered by a static handler that holds only a weak reference, so
 * queued messages do not keep the view alive. setOnDoubleClickListener must be called, because it
 * installs the click listener that drives all of this.
 */
package com.lorlalin.fontli.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class DoubleTapImageView extends ImageView {
    private boolean tapPending;
    private OnDoubleClickListener doubleClickListener;
    private Message pendingMessage;
    private Handler handler;

    private static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

    /**
     * Message what 1 means single tap and 2 means double tap. Only case 1 clears tapPending here,
     * because the click path already clears it when it posts a double tap.
     */
    static class TapHandler extends Handler {
        private final WeakReference<DoubleTapImageView> viewRef;

        TapHandler(DoubleTapImageView view) {
            viewRef = new WeakReference<DoubleTapImageView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DoubleTapImageView view = viewRef.get();
            // Messages that arrive after the view is collected, or while no listener is set, are
            // dropped.
            if (view != null && view.doubleClickListener != null) {
                switch (msg.what) {
                    case 1:
                        view.doubleClickListener.onSingleTap(view);
                        view.tapPending = false;
                        break;
                    case 2:
                        view.doubleClickListener.onDoubleTap(view);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public DoubleTapImageView(Context context) {
        super(context);
        tapPending = false;
        doubleClickListener = null;
        pendingMessage = null;
        handler = new TapHandler(this);
    }

    public DoubleTapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapPending = false;
        doubleClickListener = null;
        pendingMessage = null;
        handler = new TapHandler(this);
    }

    public DoubleTapImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapPending = false;
        doubleClickListener = null;
        pendingMessage = null;
        handler = new TapHandler(this);
    }

    public void setOnDoubleClickListener(OnDoubleClickListener l) {
        doubleClickListener = l;
        if ((doubleClickListener == null)) {
            throw new IllegalArgumentException("OnItemDoubleTapListener cannot be null");
        } else {
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!tapPending) {
                        tapPending = true;
                        // The first message is created directly; later ones come from the
                        // handler's pool.
                        if ((pendingMessage == null)) {
                            pendingMessage = new Message();
                        } else {
                            pendingMessage = handler.obtainMessage();
                        }
                        // Any queued single tap is removed first, so at most one is ever waiting.
                        handler.removeMessages(1);
                        pendingMessage.what = 1;
                        handler.sendMessageDelayed(pendingMessage, doubleTapTimeout);
                    } else {
                        handler.removeMessages(1);
                        pendingMessage = handler.obtainMessage();
                        pendingMessage.what = 2;
                        // Posted at the front of the queue so the double tap is handled before
                        // anything already queued.
                        handler.sendMessageAtFrontOfQueue(pendingMessage);
                        tapPending = false;
                    }
                }
            });
        }
    }

    /**
     * Interface for the double tap listener.
     */
    public interface OnDoubleClickListener {
        void onDoubleTap(View v);

        void onSingleTap(View v);
    }
}
