// Stand-in for the download and connectivity-probe servers that the download module (com.vivo.ic.dm) talks to:
// it serves the files of one folder, with byte ranges.
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FileServer extends HttpStandIn {

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private final File root;

    public FileServer(File root) throws IOException {
        this.root = root.getCanonicalFile();
    }

    @Override
    protected Response respond(Request request) throws IOException {
        File file = new File(root, request.path).getCanonicalFile();
        if (!file.getPath().startsWith(root.getPath()) || !file.isFile()) {
            return new Response(404, "not found");
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String range = request.headers.get("range");
        Matcher matcher = RANGE.matcher(range == null ? "" : range);
        // Only an open-ended range of the form bytes=N- is honoured; a start past the end gets the
        // whole file with 200, never HTTP's 416.
        int from = matcher.matches() ? Integer.parseInt(matcher.group(1)) : 0;
        if (from > 0 && from <= body.length) {
            return new Response(206, Arrays.copyOfRange(body, from, body.length))
                    .header("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
        }
        return new Response(200, body);
    }
}
