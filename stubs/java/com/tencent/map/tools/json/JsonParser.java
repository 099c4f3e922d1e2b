// Stand-in for the Tencent map SDK's JSON parser: the real SDK is a native renderer, which can't
// run here. The app only names its Deserializer type (LatLngDeserializer), so that is all it holds.
package com.tencent.map.tools.json;

public interface JsonParser {
    interface Deserializer<T> {
    }
}
