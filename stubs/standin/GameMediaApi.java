/*
 * Stand-in for the game's media servers: the voice server (a recorded clip is uploaded as a multipart
 * form and answered with its download URL, later served back) and the user-info server's share-image
 * upload (sendImage, answered with the image's public URL, also served back). Files are kept in memory.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GameMediaApi {
    /** The voice server's upload path (Unity passes BASE_URL + this to startRecordVedio). */
    public static final String VOICE_UPLOAD = "/yxzh_center/center_chat/chat_by_android";
    public static final String VOICE_FILES = "/yxzh_center/center_chat/voice/";
    /** The share-image upload: the game login's userinfourl with SelectUserinfo replaced by sendImage. */
    public static final String SEND_IMAGE = "/game/center/sendImage";
    public static final String SHARE_FILES = "/share/";

    /** Uploaded files by path (voice clips and share images). */
    private static final Map<String, byte[]> FILES = new ConcurrentHashMap<>();

    private GameMediaApi() {
    }

    /** An uploaded file by its URL or path, null when there is none. */
    public static byte[] file(String urlOrPath) {
        return FILES.get(urlOrPath.startsWith(StandInServer.BASE_URL) ? urlOrPath.substring(StandInServer.BASE_URL.length()) : urlOrPath);
    }

    static void register(StandInServer s) {
        // The voice server answers a JSON string "success~<clip URL>" (the game drops the quotes and splits on "~").
        s.route("POST", VOICE_UPLOAD, request -> {
            Part part = filePart(request);
            if (part == null || part.data.length == 0) {
                return StandInServer.Reply.ok("\"failed~no file\"");
            }
            String path = VOICE_FILES + part.fileName;
            FILES.put(path, part.data);
            return StandInServer.Reply.ok("\"success~" + StandInServer.BASE_URL + path + "\"");
        });
        s.route("GET", VOICE_FILES + "*", request -> serve(request.path, "audio/mpeg"));
        // The share image: the user-info URL with SelectUserinfo replaced by sendImage.
        s.route("POST", SEND_IMAGE, request -> {
            Part part = filePart(request);
            Map<String, String> answer = new LinkedHashMap<>();
            if (part == null || part.data.length == 0) {
                answer.put("status", "failed");
                return StandInServer.Reply.ok(answer);
            }
            String path = SHARE_FILES + System.currentTimeMillis() + "_" + part.fileName;
            FILES.put(path, part.data);
            answer.put("status", "success");
            answer.put("path", StandInServer.BASE_URL + path);
            return StandInServer.Reply.ok(answer);
        });
        s.route("GET", SHARE_FILES + "*", request -> serve(request.path, "image/jpeg"));
    }

    private static StandInServer.Reply serve(String path, String type) {
        byte[] data = FILES.get(path);
        return data == null ? StandInServer.Reply.error(404, "404", "no file " + path) : StandInServer.Reply.bytes(type, data);
    }

    private static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** The first part of a multipart/form-data body that carries a file name; null when there is none. */
    private static Part filePart(StandInServer.Request request) {
        String type = request.header("content-type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return null;
        }
        String boundary = type.substring(b + "boundary=".length()).replace("\"", "");
        byte[] body = request.bodyBytes;
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headersStart = start + delimiter.length() + 2;
            int headersEnd = text.indexOf("\r\n\r\n", headersStart);
            int next = text.indexOf("\r\n" + delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                return null;
            }
            String headers = text.substring(headersStart, headersEnd);
            int f = headers.indexOf("filename=\"");
            if (f >= 0) {
                String name = headers.substring(f + 10, headers.indexOf('"', f + 10));
                name = name.substring(name.lastIndexOf('/') + 1);
                return new Part(name, Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            start = next + 2;
        }
        return null;
    }
}
