package app.util3;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads config documents from assets: each comma-separated name is a file, or a folder whose files are all read.
 */
public final class AssetLoader {

    public static List<String> loadAll(Context context, String names) {
        List<String> documents = new ArrayList<>();
        if (TextUtils.isEmpty(names)) {
            return documents;
        }
        AssetManager assets = context.getAssets();
        for (String name : names.split(",")) {
            name = name.trim();
            if (name.isEmpty()) {
                continue;
            }
            try {
                String[] children = assets.list(name);
                if (children != null && children.length > 0) {
                    for (String child : children) {
                        documents.add(read(assets, name + "/" + child));
                    }
                } else {
                    documents.add(read(assets, name));
                }
            } catch (IOException e) {
                LogUtil.debug("AssetLoader", "no asset " + name);
            }
        }
        return documents;
    }

    static String read(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // Screens: stored pages of the web page, read from the app's files before the assets.

    private static int loadMode;

    /**
     * Reads the comma-separated documents from the folder of the app's files when it holds them (stored as plain
     * text: load mode 3), else as {@link #loadAll} does from that folder of the assets (shipped encoded: load mode 1).
     */
    public static List<String> loadWithMode(Context context, String folder, String names) {
        List<String> documents = new ArrayList<>();
        File directory = new File(context.getFilesDir(), folder);
        for (String name : TextUtils.isEmpty(names) ? new String[0] : names.split(",")) {
            File file = new File(directory, name.trim());
            if (!name.trim().isEmpty() && file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    documents.add(new String(readAll(in), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    LogUtil.debug("AssetLoader", "cannot read " + file);
                }
            }
        }
        if (!documents.isEmpty()) {
            loadMode = 3;
            return documents;
        }
        loadMode = 1;
        List<String> paths = new ArrayList<>();
        for (String name : TextUtils.isEmpty(names) ? new String[0] : names.split(",")) {
            paths.add(TextUtils.isEmpty(folder) ? name.trim() : folder + "/" + name.trim());
        }
        return loadAll(context, TextUtils.join(",", paths));
    }

    /** How the last {@link #loadWithMode} found its documents: 3 from the app's files, 1 from the assets. */
    public static int getLoadMode() {
        return loadMode;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
