package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Files: attachments of the data, files uploaded during the run, the app package.
 * <pre>
 * GET  files/{dir}/{name}           the attachments named in the data (notice, news, plan, homework,
 *                                   workflow…): a small file made in code from its name (.png/.jpg/
 *                                   .gif: a picture, .pdf: a one-page PDF, else UTF-8 text); a path
 *                                   the data does not name is not found
 * GET  upload/{dir}/{n}.{ext}       a file uploaded during this run (portrait, album, honour,
 *                                   meeting photo, homework attachment), as it was sent
 * GET  download/{name}.apk          the app package named by version.file (a small zip)
 * POST mobile/parent/getFilePath.json {id} -> data (AttachEntity keys) of the attachment with this id
 * </pre>
 * No binary files are kept in the repository: everything served here is generated or was uploaded.
 */
final class FilesApi extends Api {

    FilesApi(SchoolServer server) {
        super(server);
    }

    @Override
    void register() {
        file("files/*", new Endpoint() {
            public Reply handle(Req r) {
                String name = r.path.substring(r.path.lastIndexOf('/') + 1);
                if (name.isEmpty() || !named(db().root, r.path)) {
                    return notFound(r.path);
                }
                return Reply.file(contentType(name), generate(name), name);
            }
        });
        file("upload/*", new Endpoint() {
            public Reply handle(Req r) {
                Multipart.Part p = db().uploads.get(r.path);
                if (p == null) {
                    return notFound(r.path);
                }
                String type = p.contentType != null && !p.contentType.isEmpty() ? p.contentType : contentType(p.fileName);
                return Reply.file(type, p.data, p.fileName);
            }
        });
        file("download/*", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject v = db().object("version");
                if (!r.path.equals(v.optString("file"))) {
                    return notFound(r.path);
                }
                String name = r.path.substring(r.path.lastIndexOf('/') + 1);
                return Reply.file("application/vnd.android.package-archive", apk(v), name);
            }
        });
        post("mobile/parent/getFilePath.json", new Endpoint() {
            public Reply handle(Req r) {
                JSONObject a = findAttachment(db().root, r.str("id"));
                if (a == null) {
                    return fail("附件不存在");
                }
                return okReply("获取成功", "data", attachment(a));
            }
        });
    }

    private static Reply notFound(String path) {
        return Reply.json(404, obj("code", SchoolServer.CODE_FAILURE, "message", "文件不存在: " + path));
    }

    /** AttachEntity keys of the stored attachments {id, name, path}, size filled in. */
    static JSONArray attachments(JSONArray stored) {
        JSONArray out = new JSONArray();
        for (JSONObject a : Store.objects(stored)) {
            out.put(attachment(a));
        }
        return out;
    }

    static JSONObject attachment(JSONObject a) {
        String name = a.optString("name", a.optString("filename", ""));
        String path = a.optString("path", a.optString("filepath", ""));
        long size = a.has("size") ? a.optLong("size")
                : path.startsWith("files/") ? generate(path.substring(path.lastIndexOf('/') + 1)).length : 0;
        return obj("id", a.optString("id"), "name", name, "path", path, "size", size);
    }

    /** Whether some value anywhere in the data is this string. */
    private static boolean named(Object node, String value) {
        if (node instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) node).keys();
            while (keys.hasNext()) {
                if (named(((JSONObject) node).opt(keys.next()), value)) {
                    return true;
                }
            }
        } else if (node instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) node).length(); i++) {
                if (named(((JSONArray) node).opt(i), value)) {
                    return true;
                }
            }
        }
        return value.equals(node);
    }

    /** The first object anywhere in the data with this id and a path. */
    private static JSONObject findAttachment(Object node, String id) {
        if (id.isEmpty()) {
            return null;
        }
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            if (id.equals(o.optString("id")) && (o.has("path") || o.has("filepath"))) {
                return o;
            }
            Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                JSONObject found = findAttachment(o.opt(keys.next()), id);
                if (found != null) {
                    return found;
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.length(); i++) {
                JSONObject found = findAttachment(a.opt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String contentType(String name) {
        String n = name == null ? "" : name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")) {
            return "image/png"; // made as PNG whatever the name says
        }
        if (n.endsWith(".pdf")) {
            return "application/pdf";
        }
        if (n.endsWith(".doc") || n.endsWith(".docx") || n.endsWith(".xls") || n.endsWith(".xlsx")
                || n.endsWith(".ppt") || n.endsWith(".pptx")) {
            return "application/octet-stream";
        }
        return "text/plain; charset=utf-8";
    }

    /** The content of a generated attachment of this name (the same bytes each time). */
    static byte[] generate(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")) {
            int color = SchoolServer.ICON_COLORS[Math.abs(name.hashCode()) % SchoolServer.ICON_COLORS.length];
            return PngImage.solid(64, 64, color);
        }
        if (n.endsWith(".pdf")) {
            return pdf(name);
        }
        return ("附件：" + name + "\n此文件由学校服务器的替身生成，仅供测试下载。\n").getBytes(StandardCharsets.UTF_8);
    }

    /** A one-page PDF whose page says "Attachment" (ASCII only, no fonts to embed). */
    private static byte[] pdf(String name) {
        String stream = "BT /F1 18 Tf 72 720 Td (Attachment " + (Math.abs(name.hashCode()) % 10000) + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R "
                        + "/Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A small zip standing for the app package (not installable). */
    private static byte[] apk(JSONObject version) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write(("教师端 " + version.optString("versionName") + " (" + version.optInt("versionCode") + ")\n"
                    + version.optString("description") + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
