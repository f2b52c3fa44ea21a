/*
 * Saves and restores an object's state with Java serialization, in a file named after the concrete
 * class plus ".vdata". Subclasses supply the streams through openRead and openWrite. save writes
 * the whole object. load reads a stored copy and copies its fields into this instance, trying the
 * private file first and then the bundled asset. tryLoad and trySave wrap these calls and report
 * success as a boolean.
 */
package com.taltefen.hdwallpapers.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;

public abstract class PersistenceObject implements Serializable {

    private static final long serialVersionUID = 6994112408759565763L;

    public PersistenceObject() {
    }

    /**
     * Fields are copied only when the stored object's class equals this object's runtime class,
     * and only the fields declared on that class itself, not those of its superclasses. A stored
     * object of any other class leaves this instance unchanged.
     */
    private void load(InputStream paramInputStream) throws IOException,
            ClassNotFoundException {

        ObjectInputStream localObjectInputStream = new ObjectInputStream(paramInputStream);

        Object localObject = localObjectInputStream.readObject();

        Field[] arrayOfField = null;
        int j = 0;

        if (localObject.getClass().equals(getClass())) {
            arrayOfField = getClass().getDeclaredFields();
            j = arrayOfField.length;
        }

        for (int i = 0; i < j; ++i) {
            Field localField = arrayOfField[i];
            localField.setAccessible(true);

            try {
                Class<?> localClass = localField.getType();

                if (localClass == Integer.TYPE) {
                    localField.setInt(this, localField.getInt(localObject));
                } else if (localClass == Byte.TYPE) {
                    localField.setByte(this, localField.getByte(localObject));
                }

                if (localClass == Character.TYPE) {
                    localField.setChar(this, localField.getChar(localObject));
                } else if (localClass == Short.TYPE) {
                    localField.setShort(this, localField.getShort(localObject));
                } else if (localClass == Boolean.TYPE) {
                    localField.setBoolean(this, localField.getBoolean(localObject));
                } else if (localClass == Long.TYPE) {
                    localField.setLong(this, localField.getLong(localObject));
                } else if (localClass == Float.TYPE) {
                    localField.setFloat(this, localField.getFloat(localObject));
                } else if (localClass == Double.TYPE) {
                    localField.setDouble(this, localField.getDouble(localObject));
                } else {

                    localField.set(this, localField.get(localObject));
                }
            } catch (IllegalAccessException localIllegalAccessException) {
                localIllegalAccessException.printStackTrace();
            }

        }

        localObjectInputStream.close();
    }

    /**
     * Any failure reading the private file, such as a missing file or an unreadable stream, falls
     * back to the asset copy. A failure there propagates to the caller.
     */
    public void load() throws IOException, ClassNotFoundException {
        try {
            load(openRead(getClass().getName() + ".vdata", false));
        }
        catch (Exception e) {
            // fall back to the copy bundled in the assets
            load(openRead(getClass().getName() + ".vdata", true));
        }
    }

    protected InputStream openRead(String paramString) throws IOException {
        return openRead(paramString, false);
    }

    protected abstract InputStream openRead(String paramString,boolean fromAssets)
            throws IOException;

    protected abstract OutputStream openWrite(String paramString) throws FileNotFoundException;

    /**
     * The file name matches the one load reads first, so a saved copy takes priority over the
     * asset copy on the next load.
     */
    public void save() throws IOException, ClassNotFoundException {
        ObjectOutputStream localObjectOutputStream = new ObjectOutputStream(openWrite(getClass().getName() + ".vdata"));

        localObjectOutputStream.writeObject(this);
        localObjectOutputStream.close();
    }

    /**
     * Returns true only if load completed. Every exception is swallowed, so a false result says
     * nothing about the cause.
     */
    public boolean tryLoad() {
        boolean success = false;

        try {
            load();
            success = true;
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {}

        return success;
    }

    /**
     * Returns true only if save completed. As with tryLoad, every exception is swallowed.
     */
    public boolean trySave() {
        boolean success = false;

        try {
            save();
            success = true;
        } catch (IOException e) {
        } catch (ClassNotFoundException e) {
        } catch (Exception e) {}

        return success;
    }
}
