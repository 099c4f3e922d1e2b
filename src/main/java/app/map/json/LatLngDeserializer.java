/*
 * Implements JsonParser.Deserializer for LatLng and declares no members here.
 */
package app.map.json;

import com.tencent.map.tools.json.JsonParser;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class LatLngDeserializer implements JsonParser.Deserializer<LatLng> {
}
