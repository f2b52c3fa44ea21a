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
    private void load(InputStream input) throws IOException,
            ClassNotFoundException {

        ObjectInputStream objectInput = new ObjectInputStream(input);

        Object stored = objectInput.readObject();

        Field[] fields = null;
        int fieldCount = 0;

        if (stored.getClass().equals(getClass())) {
            fields = getClass().getDeclaredFields();
            fieldCount = fields.length;
        }

        for (int i = 0; i < fieldCount; ++i) {
            Field field = fields[i];
            field.setAccessible(true);

            try {
                Class<?> type = field.getType();

                if (type == Integer.TYPE) {
                    field.setInt(this, field.getInt(stored));
                } else if (type == Byte.TYPE) {
                    field.setByte(this, field.getByte(stored));
                }

                if (type == Character.TYPE) {
                    field.setChar(this, field.getChar(stored));
                } else if (type == Short.TYPE) {
                    field.setShort(this, field.getShort(stored));
                } else if (type == Boolean.TYPE) {
                    field.setBoolean(this, field.getBoolean(stored));
                } else if (type == Long.TYPE) {
                    field.setLong(this, field.getLong(stored));
                } else if (type == Float.TYPE) {
                    field.setFloat(this, field.getFloat(stored));
                } else if (type == Double.TYPE) {
                    field.setDouble(this, field.getDouble(stored));
                } else {

                    field.set(this, field.get(stored));
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

        objectInput.close();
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

    protected InputStream openRead(String fileName) throws IOException {
        return openRead(fileName, false);
    }

    protected abstract InputStream openRead(String fileName,boolean fromAssets)
            throws IOException;

    protected abstract OutputStream openWrite(String fileName) throws FileNotFoundException;

    /**
     * The file name matches the one load reads first, so a saved copy takes priority over the
     * asset copy on the next load.
     */
    public void save() throws IOException, ClassNotFoundException {
        ObjectOutputStream objectOutput = new ObjectOutputStream(openWrite(getClass().getName() + ".vdata"));

        objectOutput.writeObject(this);
        objectOutput.close();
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
