package b.h.a.k;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission request: runs the granted action when all permissions are held, otherwise
 * asks through the permission bridge and then runs the granted or the denied action.
 */
public class f_2 {

    public final b.h.a.l.c_2 source;
    public final List<String> permissions;
    public b.h.a.a_2 granted;
    public b.h.a.a_2 denied;

    public f_2(b.h.a.l.c_2 source, String... permissions) {
        this.source = source;
        this.permissions = Arrays.asList(permissions);
    }

    /**
     * Sets the granted action.
     */
    public f_2 a(b.h.a.a_2 granted) {
        this.granted = granted;
        return this;
    }

    /**
     * Sets the denied action.
     */
    public f_2 b(b.h.a.a_2 denied) {
        this.denied = denied;
        return this;
    }

    public void start() {
        if (notHeld().isEmpty()) {
            if (granted != null) {
                granted.a(permissions);
            }
            return;
        }
        b.h.a2.a_2 holder = new b.h.a2.a_2(source);
        holder.a(2);
        holder.a(permissions);
        // Called on the main thread by the result broadcast.
        holder.a(new b.h.a2.a_2.a_3() {
            @Override
            public void a() {
                List<String> missing = notHeld();
                if (missing.isEmpty()) {
                    if (granted != null) {
                        granted.a(permissions);
                    }
                } else if (denied != null) {
                    denied.a(missing);
                }
            }
        });
        b.h.a2.d_2.a().a(holder);
    }

    /**
     * The permissions not held yet. checkPermission with this process works from API 1 on.
     */
    public List<String> notHeld() {
        Context context = source.a();
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }
}
