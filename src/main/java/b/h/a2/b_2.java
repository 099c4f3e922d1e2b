/*
 * Links a request to its result through a broadcast. a(tag) registers for the action built from
 * the package name and the tag, the static a sends that same action, and onReceive forwards any
 * matching broadcast to the listener. The context is kept because a() must unregister through the
 * context that registered.
 */
package b.h.a2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Broadcast.
 *
 */
public class b_2 extends BroadcastReceiver {

    /**
     * Listen.
     */
    public interface a_2 {
        void a();
    }

    /**
     * Context.
     */
    public final Context a;

    /**
     * Listen.
     */
    public final a_2 b_4;

    public b_2(Context context, a_2 listener) {
        this.a = context;
        this.b_4 = listener;
    }

    /**
     * Send.
     *
     * @param context context.
     * @param tag     tag.
     */
    public static void a(Context context, String tag) {
        // For package p and tag t the action is p.andpermission.bridge.t, so only a receiver
        // registered with the same tag receives it.
        Intent intent = new Intent(b.h.a.b_2.a(context, tag));
        context.sendBroadcast(intent);
    }

    /**
     * @param context context.
     * @param intent  action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are never read; the arrival of the broadcast is itself the signal.
        b_4.a();
    }

    /**
     * Register.
     *
     * @param tag tag.
     */
    public void a(String tag) {
        IntentFilter intentFilter = new IntentFilter(b.h.a.b_2.a(a,
                tag));
        a.registerReceiver(this, intentFilter);
    }

    /**
     * UnRegister.
     */
    public void a() {
        a.unregisterReceiver(this);
    }
}
