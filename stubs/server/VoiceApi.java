/*
 * Uploads are checked (present, non-empty, at most 20 MiB), named from user id, type, a
 * per-instance counter and extension, kept in data.uploads and answered with name and URL.
 */
package server;

import com.google.gson.JsonObject;

/**
 * Stands in for the voice file store that unnamed/CosTransferManager uploads to: POST
 * api/sky_server_data_app/upload/voice (multipart "file", optional text "type") keeps the bytes
 * under a new name; GET uploads/&lt;name&gt; (served by BackendServer) gives them back.
 */
public class VoiceApi {

    static final String UPLOAD_VOICE = AccountApi.DATA + "upload/voice";
    static final long MAX_VOICE_BYTES = 20L * 1024 * 1024;

    private final BackendServer server;
    private final BackendData data;
    private int seq;

    public VoiceApi(BackendServer server, BackendData data) {
        this.server = server;
        this.data = data;
    }

    public void register() {
        server.route("POST", UPLOAD_VOICE, true, new BackendServer.Handler() {
            public JsonObject handle(ApiRequest r) { return uploadVoice(r); }
        });
    }

    JsonObject uploadVoice(ApiRequest r) {
        ApiRequest.Part file = r.parts.get("file");
        if (file == null || file.filename == null || file.bytes.length == 0) {
            throw Reply.fail(Reply.NO_FILE, "请选择要上传的文件");
        }
        if (file.bytes.length > MAX_VOICE_BYTES) {
            throw Reply.fail(Reply.FILE_TOO_LARGE, "文件不能超过20M");
        }
        String ext = "";
        int dot = file.filename.lastIndexOf('.');
        if (dot > 0) {
            ext = file.filename.substring(dot).toLowerCase();
        }
        String type = r.str("type").trim();
        BackendData.Upload u = new BackendData.Upload();
        u.name = "voice-" + r.userId() + "-" + (type.isEmpty() ? "0" : type) + "-" + (++seq) + ext;
        u.contentType = file.contentType == null || file.contentType.contains("*")
                ? "application/octet-stream" : file.contentType;
        u.bytes = file.bytes;
        u.userId = r.userId();
        data.uploads.put(u.name, u);
        JsonObject result = new JsonObject();
        result.addProperty("file_name", u.name);
        result.addProperty("file_path", server.url() + BackendServer.UPLOADS + u.name);
        return Reply.ok("上传成功", result);
    }
}
