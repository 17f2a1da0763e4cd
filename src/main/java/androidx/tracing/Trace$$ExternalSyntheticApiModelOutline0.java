/*
 * Static helpers that each make one framework call: setting a field, forwarding to a view method,
 * or building a platform object from the given arguments. They share no state and need no call
 * order, so any method can be called on its own.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * Takes no arguments and does nothing, so calling it has no effect.
     */
    public static void m_3() {
    }

    public static void m(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the caller's array reference itself rather than a copy, and passing null sets the
        // field to null.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void m(RecyclerView recyclerView, Context context, int[] styleable, AttributeSet attributeSet, TypedArray typedArray, int defStyleAttr, int defStyleRes) {
        // Forwards all six arguments unchanged and in the same order to the view.
        recyclerView.saveAttributeDataForStyleable(context, styleable, attributeSet, typedArray, defStyleAttr, defStyleRes);
    }

    public static WebMessage m(String data, WebMessagePort[] ports) {
        return new WebMessage(data, ports);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        // The map is passed on as a raw type, so its key and value types are not checked here.
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    public static MediaSessionManager.RemoteUserInfo m(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }
}
