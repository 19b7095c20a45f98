// Stand-in for MMKV (com.tencent.mmkv), whose native library is built for Android and does not load
// on the JVM: a small key-value store, one file per id under the directory given to initialize(),
// written on each change so that the values survive a restart of the app.
package com.tencent.mmkv;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MMKV {
    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    /** A String, or the marshalled bytes of a Parcelable. */
    private final Map<String, Object> values = new HashMap<>();

    /** Called once at the start of the process: stores are (re)read from the files under dir. */
    public static synchronized String initialize(String dir) {
        new File(dir).mkdirs();
        rootDir = dir;
        instances.clear();
        return dir;
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = instances.get(mmapID);
        if (kv == null) {
            kv = new MMKV(new File(rootDir, mmapID));
            instances.put(mmapID, kv);
        }
        return kv;
    }

    private MMKV(File file) {
        this.file = file;
        if (!file.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (int n = in.readInt(); n > 0; n--) {
                String key = in.readUTF();
                if (in.readBoolean()) {
                    values.put(key, in.readUTF());
                } else {
                    byte[] bytes = new byte[in.readInt()];
                    in.readFully(bytes);
                    values.put(key, bytes);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("MMKV: cannot read " + file, e);
        }
    }

    private synchronized void put(String key, Object value) {
        if (value == null) values.remove(key); else values.put(key, value);
        // Each change rewrites the whole store to a .tmp file and renames it over the old one,
        // whereas MMKV appends the change to its memory-mapped file.
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                out.writeUTF(e.getKey());
                boolean isString = e.getValue() instanceof String;
                out.writeBoolean(isString);
                if (isString) {
                    out.writeUTF((String) e.getValue());
                } else {
                    byte[] bytes = (byte[]) e.getValue();
                    out.writeInt(bytes.length);
                    out.write(bytes);
                }
            }
        } catch (IOException e) {
            // A failed write throws here, whereas MMKV's encode reports a failure by returning
            // false.
            throw new IllegalStateException("MMKV: cannot write " + file, e);
        }
        if (!tmp.renameTo(file)) throw new IllegalStateException("MMKV: cannot replace " + file);
    }

    private synchronized Object get(String key) {
        return values.get(key);
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        put(key, value);
        return true;
    }

    public boolean encode(String key, Parcelable value) {
        if (value == null) {
            put(key, null);
            return true;
        }
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            put(key, parcel.marshall());
        } finally {
            parcel.recycle();
        }
        return true;
    }

    public String getString(String key, String defValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defValue;
    }

    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defValue) {
        Object v = get(key);
        if (!(v instanceof byte[])) return defValue;
        byte[] bytes = (byte[]) v;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            @SuppressWarnings("unchecked")
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            return defValue;
        } finally {
            parcel.recycle();
        }
    }
}
