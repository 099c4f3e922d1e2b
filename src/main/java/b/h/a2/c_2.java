/*
 * Runs one permission-related request through a bound bridge service. run registers a result
 * receiver tagged with this thread's name and binds to the app's own bridge service. On
 * connection, a(IBridge) sends the request chosen by the holder's type code, passing the thread
 * name along. When the matching broadcast arrives, a() tears everything down and notifies the
 * holder's listener.
 */
package b.h.a2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.yanzhenjie.permission.bridge.IBridge;

/**
 * Based on AIDL.
 *
 */
public final class c_2 extends Thread implements b_2.a_2 {

    /**
     * Connection.
     */
    public ServiceConnection c = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            IBridge bridge = IBridge.Stub.asInterface(service);
            try {
                // A RemoteException while sending is only printed, and the receiver and binding
                // are left in place.
                a(c_2.this, bridge);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * Request Holder.
     */
    public a_2 a;

    /**
     * Reception.
     */
    public b_2 b_4;

    /**
     * Connects to the bridge.
     *
     * @param thread this.
     * @param bridge bridge.
     * @throws RemoteException ex.
     */
    public static void a(c_2 thread, IBridge bridge) throws RemoteException {
        thread.a(bridge);
    }

    /**
     * Start.
     *
     * @param holder pack.
     */
    public c_2(a_2 holder) {
        this.a = holder;
    }

    @Override
    public void run() {
        // The holder must carry a source, because its context drives both registration and
        // binding.
        b.h.a.l.c_2 source = a.c();
        Context context = source.a();
        // listen for the result broadcast
        b_4 = new b_2(context, this);
        // The receiver is registered before binding, so a result broadcast cannot arrive before it
        // exists; the same name is later handed to the bridge.
        b_4.a(getName());
        // bind to the bridge
        Intent intent = new Intent();
        // With no tag the action is the package name plus .andpermission.bridge, and setPackage
        // limits the bind to this app.
        intent.setAction(b.h.a.b_2.a(context, null));
        intent.setPackage(context.getPackageName());
        // run returns right after binding; the rest happens in the service connection and receiver
        // callbacks, not on this thread.
        context.bindService(intent, c, Context.BIND_AUTO_CREATE);
    }

    /**
     * Distribution request.
     *
     * @param socket bridge socket.
     */
    public final void a(IBridge socket) throws RemoteException {
        // Type codes map to bridge calls: 2 permissions, 1 app details, 6 notify, 7 notification
        // listener, 5 alert window, 4 overlay, 8 write setting, 3 install.
        switch (a.d()) {
            case 2: {
                // Only type 2 reads the permission list, so the list must be non-null for that
                // type.
                String[] array = a.b().toArray(new String[0]);
                socket.requestPermission(getName(), array);
                break;
            }
            case 1: {
                socket.requestAppDetails(getName());
                break;
            }
            case 6: {
                socket.requestNotify(getName());
                break;
            }
            case 7: {
                socket.requestNotificationListener(getName());
                break;
            }
            case 5: {
                socket.requestAlertWindow(getName());
                break;
            }
            case 4: {
                socket.requestOverlay(getName());
                break;
            }
            case 8: {
                socket.requestWriteSetting(getName());
                break;
            }
            case 3: {
                socket.requestInstall(getName());
                break;
            }
            // An unknown code sends nothing to the bridge.
            default: {
                break;
            }
        }
    }

    @Override
    public void a() {
        // Teardown order is unregister, notify the listener, unbind, then drop both references, so
        // this object holds no request afterwards.
        synchronized (this) {
            b_4.a();
            a_2.a_3 listener = a.a();
            listener.a();
            a.c().a().unbindService(c);
            b_4 = null;
            a = null;
        }
    }
}
