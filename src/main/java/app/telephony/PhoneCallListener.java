/*
 * Watches the phone's call state and reacts only to off-hook, by calling the registered
 * OffHookListener; idle and ringing do nothing. The listener is used without a null check, so it
 * must be set before any call goes off-hook. The superclass method runs after the switch in every
 * case.
 */
package app.telephony;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class PhoneCallListener extends PhoneStateListener{
    public OffHookListener listener;

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setListener(OffHookListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                // idle

                break;
            case TelephonyManager.CALL_STATE_RINGING:

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // off-hook: notify the listener
                listener.onOffHook();
                break;
            default:
                break;
        }
        // Runs after the listener, so an exception thrown by onOffHook skips this call.
        super.onCallStateChanged(state, phoneNumber);
    }

    public interface OffHookListener {
        public void onOffHook();
    }
}
