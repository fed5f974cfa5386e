package app.util3;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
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
}
