package com.dorrevex.library.chat.utils.cache;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Local store of the chat cache: one text value per key (a conversation id, whose value is that
 * conversation's messages as JSON), each kept in its own file under the app's files directory, so
 * it survives restarts.
 */
public class ChatCacheStore {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Object LOCK = new Object();

    private final File directory;

    /**
     * Opens the store, creating its directory when needed.
     *
     * @throws IOException when the directory cannot be created
     */
    public ChatCacheStore(Context context) throws IOException {
        directory = new File(context.getFilesDir(), "chat_cache");
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
    }

    /**
     * Stores value under key, replacing what was there.
     */
    public void put(String key, String value) {
        File file = fileOf(key);
        synchronized (LOCK) {
            OutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(value.getBytes(UTF_8));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * The value stored under key, or null when there is none (or it cannot be read).
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        synchronized (LOCK) {
            if (!file.isFile()) {
                return null;
            }
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, count);
                }
                return new String(bytes.toByteArray(), UTF_8);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /**
     * The file of a key: the key's UTF-8 bytes in hex, so any key is a safe file name and
     * different keys never share a file (a null key is kept as the text "null").
     */
    private File fileOf(String key) {
        byte[] bytes = String.valueOf(key).getBytes(UTF_8);
        StringBuilder name = new StringBuilder(bytes.length * 2 + 4);
        for (byte b : bytes) {
            name.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return new File(directory, name.append(".json").toString());
    }
}
