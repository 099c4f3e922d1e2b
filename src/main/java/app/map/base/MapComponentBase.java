/*
 * Abstract subclass of n that declares no members of its own.
 */
package app.map.base;

import com.tencent.mapsdk.internal.n;

public abstract class MapComponentBase extends n {

}
