/*
 * Wraps one app-private SharedPreferences file and a second store built over the same name. Its
 * get and put calls choose the typed accessor from the runtime class of the value or default. init
 * must run once with a Context before getInstance, which throws otherwise. The instance and prefs
 * are static, so every caller shares them.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import b.a.a.a.d_2;

public class PreferenceStore {

	public static PreferenceStore instance;
	/**
	 * Static, so each constructor call replaces it for all callers; init builds only one instance,
	 * but a direct constructor call still overwrites it.
	 */
	public static SharedPreferences prefs;
	public SharedPreferences.Editor editor;
	public final d_2 secureStore;

	public PreferenceStore(Context context) {
		secureStore = new d_2(context, "app_data");
		prefs = context.getSharedPreferences("app_data", Context.MODE_PRIVATE);
	}

	synchronized static public void init(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
	}

	/**
	 * Dispatches on the simple class name, so an Integer 5 goes through putInt. Any other type
	 * writes nothing, yet commit still runs; a null value throws from getClass.
	 */
	public void putValue(String key, Object value) {
		String type = value.getClass().getSimpleName();
		editor = prefs.edit();
		
		if ("Integer".equals(type)) {
			editor.putInt(key, (Integer) value);
		} else if ("Boolean".equals(type)) {
			editor.putBoolean(key, (Boolean)value);
		} else if ("String".equals(type)) {
			editor.putString(key, (String)value);
		} else if ("Float".equals(type)) {
			editor.putFloat(key, (Float)value);
		} else if ("Long".equals(type)) {
			editor.putLong(key, (Long)value);
		}
		// commit writes synchronously on the calling thread, and its boolean result is not
		// checked.
		editor.commit();
	}

	/**
	 * The default's runtime type chooses the getter, so getValue(k, 0L) reads a long; a default of
	 * any unsupported type yields null.
	 */
	public Object getValue(String key, Object defValue) {
		String type = defValue.getClass().getSimpleName();
		Object result = null;

		if ("Integer".equals(type)) {
			result = prefs.getInt(key, (Integer) defValue);
		} else if ("Boolean".equals(type)) {
			result = prefs.getBoolean(key, (Boolean) defValue);
		} else if ("String".equals(type)) {
			result = prefs.getString(key, (String) defValue);
		} else if ("Float".equals(type)) {
			result = prefs.getFloat(key, (Float) defValue);
		} else if ("Long".equals(type)) {
			result = prefs.getLong(key, (Long) defValue);
		}
		return result;
	}

	/**
	 * Mirrors getValue over secureStore's a overloads; the casts unbox the default, and
	 * unsupported types return null.
	 */
	public Object getSecure(String key, Object defValue) {
		String type = defValue.getClass().getSimpleName();
		Object object = null;
		if ("Integer".equals(type))
			object = secureStore.a(key, (int) defValue);
		else if ("Boolean".equals(type))
			object = secureStore.a(key, (boolean) defValue);
		else if ("String".equals(type))
			object = secureStore.a(key, (String) defValue);
		else if ("Float".equals(type))
			object = secureStore.a(key, (float) defValue);
		else if ("Long".equals(type))
			object = secureStore.a(key, (long) defValue);
		return object;
	}

	public void putSecure(String key, Object value) {
		String type = value.getClass().getSimpleName();
		if ("Integer".equals(type))
			secureStore.b(key, (int) value);
		else if ("Boolean".equals(type))
			secureStore.b(key, (boolean) value);
		else if ("String".equals(type))
			secureStore.b(key, (String) value);
		else if ("Float".equals(type))
			secureStore.b(key, (float) value);
		else if ("Long".equals(type))
			secureStore.b(key, (long) value);
	}

	public static PreferenceStore getInstance() {
		if (instance == null)
			throw new RuntimeException("class should init!");
		return instance;
	}
}
