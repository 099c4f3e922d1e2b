/*
 * Holds a reflected Method, a target object and a network-type filter behind public fields and
 * plain getters and setters; the filter starts as all three NetworkType values, the same as the
 * MonitorMethod default.
 */
package app.monitor;

import java.lang.reflect.Method;

public class MonitorConfig {

    public Method method;

    public Object target;

    public NetworkType[] monitorFilter = {NetworkType.GPRS, NetworkType.WIFI, NetworkType.NONE};

    public Method getMethod() {
        return method;
    }

    public NetworkType[] getMonitorFilter() {
        return monitorFilter;
    }


    public Object getTarget() {
        return target;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    public void setTarget(Object target) {
        this.target = target;
    }

    public void setMonitorFilter(NetworkType[] monitorFilter) {
        this.monitorFilter = monitorFilter;
    }
}
