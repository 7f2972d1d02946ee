package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.agconnect.datastore.annotation.ICrypto;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Singleton wrapper over SharedPreferences; values stored through an ICrypto are always written as
 * encrypted strings, so a key must be read with the same type and crypto it was written with.
 */
public class SharedPrefUtil
{
    private static final String TAG = "SharedPrefUtil";

    private Context context;

    /**
     * Null until init() is called; getInstance() returns null before that.
     */
    private static SharedPrefUtil instance;

    /**
     * 构造方法
     *
     * @param context 应用级别的中控
     */
    private SharedPrefUtil(Context context)
    {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取bool类型的值
     *
     * @param sp 指定的SharedPreferences对象
     * @param key key
     * @param crypto  加解密代理实现
     * @param defaultValue 默认值
     * @return bool类型
     */
    private static boolean getBoolean(SharedPreferences sp, String key,ICrypto crypto, Object defaultValue)
    {
        // A null default becomes false; a non-Boolean default throws ClassCastException here.
        boolean value = (defaultValue == null) ? false : (Boolean) defaultValue;

        if (null != crypto) {
            // With crypto the value was stored as an encrypted string; when the key is absent the
            // plain default text is passed to decrypt, so the result depends on how decrypt treats
            // unencrypted input.
            String decrypted = crypto.decrypt(sp.getString(key, String.valueOf(value)));
            try{
                // parseBoolean never throws; any text other than "true" (ignoring case) yields
                // false, not the default.
                value = Boolean.parseBoolean(decrypted);
            }catch (NumberFormatException ignored) {
            }
        } else {
            value = sp.getBoolean(key, value);
        }
        return value;
    }

    /**
     * 获取float类型的值
     *
     * @param sp 指定的SharedPreferences对象
     * @param key key
     * @param crypto  加解密代理实现
     * @param defaultValue 默认值
     * @return float类型
     */
    private static float getFloat(SharedPreferences sp, String key,ICrypto crypto, Object defaultValue)
    {
        // A null default becomes NaN, so callers see NaN rather than 0 for a missing float.
        float value = (defaultValue == null) ? Float.NaN : (Float) defaultValue;

        if (null != crypto) {
            String decrypted = crypto.decrypt(sp.getString(key, String.valueOf(value)));
            try{
                // If the decrypted text is not a number the catch keeps the default, e.g. default
                // 1.5f stays 1.5f.
                value = Float.parseFloat(decrypted);
            }catch (NumberFormatException ignored) {
            }
        } else {
            value = sp.getFloat(key, value);
        }
        return value;
    }

    /**
     * 获取单例实例
     *
     * @return 返回该工具类的唯一实例
     */
    public static SharedPrefUtil getInstance()
    {
        // Returns null until init(Context) has run.
        return instance;
    }

    /**
     * 获取integer的值
     *
     * @param sp  指定的SharedPreferences对象
     * @param key  key
     * @param crypto   加解密代理实现
     * @param defaultValue  默认值
     * @return  int类型
     */
    private static int getInt(SharedPreferences sp, String key,ICrypto crypto, Object defaultValue)
    {
        // A null default becomes 0; an unparsable decrypted value keeps this default.
        int value = (defaultValue == null) ? 0 : (Integer) defaultValue;

        if (null != crypto) {
            String decrypted = crypto.decrypt(sp.getString(key, String.valueOf(value)));
            try{
                value = Integer.parseInt(decrypted);
            }catch (NumberFormatException ignored) {
            }
        } else {
            value = sp.getInt(key, value);
        }
        return value;
    }

    /**
     * 获取long类型的值
     *
     * @param sp 指定的SharedPreferences对象
     * @param key key
     * @param crypto  加解密代理实现
     * @param defaultValue 默认值
     * @return long类型
     */
    private static long getLong(SharedPreferences sp, String key,ICrypto crypto, Object defaultValue)
    {
        // A null default becomes 0L; a non-Long default such as an Integer throws
        // ClassCastException.
        long value = (defaultValue == null) ? 0 : (Long) defaultValue;

        if (null != crypto) {
            String tmpValue = crypto.decrypt(sp.getString(key, String.valueOf(value)));
            try{
                value = Long.parseLong(tmpValue);
            }catch (NumberFormatException ignored) {
            }
        } else {
            value = sp.getLong(key, value);
        }
        return value;
    }

    /**
     * 获取实体类类型的值
     *
     * @param sp 指定的SharedPreferences对象
     * @param key key
     * @param crypto  加解密代理实现
     * @param defaultValue 默认值
     * @param valClass 类class
     * @return Object类型
     */
    private static Object getObject(SharedPreferences sp, String key,ICrypto crypto, Object defaultValue, Class<?> valClass)
    {
        Object value = defaultValue;

        // Only Parcelable types can be read; anything else returns the default unchanged.
        if (Parcelable.class.isAssignableFrom(valClass)){
            try {
                // Parcelable classes expose their creator as a public static CREATOR field, read
                // here reflectively with a null receiver.
                Field field = valClass.getField("CREATOR");
                // The string is read with a null default, so a missing key passes "" or its
                // decryption to the deserializer.
                value = ParcelableSerializer.deserializeFromString(getString(sp, key, crypto, null), (Parcelable.Creator) field.get(null));
            }catch (NoSuchFieldException e){
                Log.e(TAG,"NoSuchFieldException:"+valClass);
            }catch (IllegalAccessException e){
                Log.e(TAG,"IllegalAccessException:"+valClass);
            }
        }else{
            Log.e(TAG,"Only Support Parcelable Object");
        }
        return value;
    }

    /**
     * 获取字符串的值
     *
     * @param sp 指定的SharedPreferences对象
     * @param key key
     * @param crypto 加解密代理实现
     * @param defaultValue 默认值
     * @return String类型
     */
    private static String getString(SharedPreferences sp, String key,ICrypto crypto, Object defaultValue)
    {
        // A null default becomes the empty string, so get() with a String type never falls back to
        // null when decrypting.
        String value = (defaultValue == null) ? "" : (String)defaultValue;
        if (null != crypto) {
            return crypto.decrypt(sp.getString(key, value));
        }
        return sp.getString(key, value);
    }

    /**
     * 初始化
     *
     * @param context 应用级别的中控
     */
    public static synchronized void init(Context context)
    {
        // Only the first call's context is kept; later calls are ignored. Synchronized so two
        // threads cannot both create the instance.
        if (SharedPrefUtil.instance == null)
        {
            SharedPrefUtil.instance = new SharedPrefUtil(context);
        }
    }

    /**
     * 存boolean类型值
     *
     * @param ed  SharedPreferences的编辑器
     * @param crypto   加解密代理实现
     * @param key  key
     * @param value  boolean的值
     */
    private void putBoolean(SharedPreferences.Editor ed,ICrypto crypto,  String key, boolean value)
    {
        if (null != crypto) {
            // Encrypted values are stored as strings, so getBoolean must be given the same crypto
            // to read them back.
            ed.putString(key, crypto.encrypt(String.valueOf(value)));
        } else {
            ed.putBoolean(key, value);
        }
    }

    /**
     * 存float类型值
     *
     * @param ed   SharedPreferences的编辑器
     * @param crypto   加解密代理实现
     * @param key  key
     * @param value 值
     */
    private void putFloat(SharedPreferences.Editor ed, ICrypto crypto, String key,float value)
    {
        if (null != crypto) {
            ed.putString(key, crypto.encrypt(String.valueOf(value)));
        } else {
            ed.putFloat(key, value);
        }
    }

    /**
     * 存int类型值
     *
     * @param ed   SharedPreferences的编辑器
     * @param crypto   加解密代理实现
     * @param key  key
     * @param value  int的值
     */
    private void putInt(SharedPreferences.Editor ed,ICrypto crypto, String key, int value)
    {
        if (null != crypto) {
            ed.putString(key, crypto.encrypt(String.valueOf(value)));
        } else {
            ed.putInt(key, value);
        }
    }

    /**
     * 存long类型值
     *
     * @param ed  SharedPreferences的编辑器
     * @param crypto   加解密代理实现
     * @param key  key
     * @param value   long的值
     */
    private void putLong(SharedPreferences.Editor ed, ICrypto crypto, String key, long value)
    {
        if (null != crypto) {
            ed.putString(key, crypto.encrypt(String.valueOf(value)));
        } else {
            ed.putLong(key, value);
        }
    }

    /**
     * 存实体类类型值
     *
     * @param ed  SharedPreferences的编辑器
     * @param crypto   加解密代理实现
     * @param key  key
     * @param value   实体类的值
     */
    private void putObject(SharedPreferences.Editor ed,ICrypto crypto, String key,Object value)
    {
        // A non-Parcelable value is only logged and nothing is written for the key.
        if (Parcelable.class.isAssignableFrom(value.getClass())) {
            String serializedString = ParcelableSerializer.serializeToString((Parcelable)value);
            if (crypto != null) {
                ed.putString(key, crypto.encrypt(serializedString));
            } else {
                ed.putString(key, serializedString);
            }
        }else{
            Log.e(TAG,"Only Support Parcelable Object");
        }
    }

    /**
     * 存String类型值
     *
     * @param ed SharedPreferences的编辑器
     * @param crypto  加解密代理实现
     * @param key key
     * @param value 值
     */
    private void putString(SharedPreferences.Editor ed,ICrypto crypto, String key,String value)
    {
        if (null != crypto) {
            // The value is passed to encrypt even when null.
            ed.putString(key, crypto.encrypt(value));
        } else {
            ed.putString(key, value);
        }
    }

    /**
     * 从SharedPreferences中读取值
     * @param spFile sp的文件名字
     * @param key 对应的键
     * @param typeClass 键值对规定的类型
     * @param defaultValue 默认值
     * @param crypto 加解密代理实现类
     * @return 在key存在的情况下返回对应的结果; key不存在时返回默认值
     */
    public synchronized Object get(String spFile, String key, Class<?> typeClass, Object defaultValue,Class<?> crypto)
    {
        // Both get and put resolve the crypto class the same way, which keeps encrypted reads and
        // writes symmetric.
        ICrypto cryptoHelper = CryptoUtil.getHelper(crypto);
        Object value = defaultValue;

        SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);

        if (null == sp) {
            Log.e(TAG, "sp is null");
        }
        else if (Integer.class.equals(typeClass)) {
            value = getInt(sp, key, cryptoHelper, defaultValue);
        } else if (Long.class.equals(typeClass)) {
            value = getLong(sp, key, cryptoHelper, defaultValue);
        }else if (Float.class.equals(typeClass)){
            value = getFloat(sp,key,cryptoHelper,defaultValue);
        }else if (Boolean.class.equals(typeClass)) {
            value = getBoolean(sp, key, cryptoHelper, defaultValue);
        }else if (String.class.equals(typeClass)) {
            // Any other typeClass is treated as Parcelable.
            value = getString(sp, key, cryptoHelper,defaultValue);
        }else{
            value = getObject(sp, key, cryptoHelper,defaultValue,typeClass);
        }
        return value;
    }

    /**
     * 读取SharedPreferences的所有值
     *
     * @param spFile sp的文件名字
     * @return 以Map的形式返回
     */
    public Map<String, ?> getAll(String spFile)
    {
        SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);

        // Encrypted entries come back as their stored ciphertext strings, not decoded values.
        return sp.getAll();
    }

    /**
     * 在对应的SharedPreferences中存储键值对
     *
     * @param spFile sp的文件名字
     * @param key 对应的键
     * @param typeClass 键值对所属类型类
     * @param value 值
     * @param crypto 加解密代理实现类
     */
    public synchronized void put(String spFile, String key, Class<?> typeClass, Object value,Class<?> crypto)
    {
        ICrypto cryptoHelper = CryptoUtil.getHelper(crypto);
        SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        // A null value writes nothing and removes nothing; use remove() to delete a key.
        if (value == null || null == ed) {
            Log.e(TAG, "value or editor is null");
            return;
        }
        else if (Integer.class.equals(typeClass)) {
            // The casts unbox, so value must match typeClass exactly; e.g. an Integer passed with
            // Long.class throws ClassCastException.
            putInt(ed,cryptoHelper, key, (int) value);
        }
        else if (Long.class.equals(typeClass)) {
            putLong(ed,cryptoHelper, key, (long) value);
        }
        else if (Float.class.equals(typeClass)){
            putFloat(ed,cryptoHelper,key,(float) value);
        } else if (Boolean.class.equals(typeClass)) {
            putBoolean(ed,cryptoHelper, key, (boolean) value);
        } else if (String.class.equals(typeClass)) {
            putString(ed,cryptoHelper, key, (String) value);
        } else {
            putObject(ed, cryptoHelper,key,value);
        }
        // commit() writes synchronously on the calling thread and its success result is ignored.
        ed.commit();
    }

    /**
     * 从指定的SharedPreferences中删除数据
     *
     * @param spFile sp的文件名字
     * @param key 对应的键
     */
    public void remove(String spFile, String key)
    {
        SharedPreferences sp = context.getSharedPreferences(spFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();

        // Synchronous commit on the caller's thread; removing an absent key is a no-op.
        ed.remove(key).commit();
    }
}
