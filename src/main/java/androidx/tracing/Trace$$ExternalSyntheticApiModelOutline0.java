/*
 * Holds static one-line wrappers, each of which builds one Android platform or library object, or
 * reads, sets or forwards one of its values, so callers reach those APIs only through this class.
 * The methods share no state and can be called in any order. Most are overloads of m, told apart
 * only by their parameter lists.
 */
package androidx.tracing;

import android.app.Notification;
import android.content.Context;
import android.content.res.TypedArray;
import android.media.session.MediaSessionManager;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import dalvik.system.DelegateLastClassLoader;

import java.util.Map;

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    /**
     * The body is empty, so a call does nothing but make the class load and initialize.
     */
    public static void warmUp() {
    }

    /**
     * Builds a DelegateLastClassLoader for the given path string, with classLoader as its parent.
     */
    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static Notification.DecoratedMediaCustomViewStyle m() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * Returns the view's focusable mode as an int; the overload at 52 sets it.
     */
    public static int m(NumberPicker numberPicker) {
        return numberPicker.getFocusable();
    }

    public static MediaSessionManager.RemoteUserInfo m(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * The array reference itself is stored, so later writes to strArr show through editorInfo.
     */
    public static void m(EditorInfo editorInfo, String[] strArr) {
        editorInfo.contentMimeTypes = strArr;
    }

    /**
     * All six arguments go unchanged, in the same order, to saveAttributeDataForStyleable.
     */
    public static void m(RecyclerView recyclerView, Context context, int[] iArr, AttributeSet attributeSet, TypedArray typedArray, int i, int i2) {
        recyclerView.saveAttributeDataForStyleable(context, iArr, attributeSet, typedArray, i, i2);
    }

    public static void m(NumberPicker numberPicker, int i) {
        numberPicker.setFocusable(i);
    }
}
