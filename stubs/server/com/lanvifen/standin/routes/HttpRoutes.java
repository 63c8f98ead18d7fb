// Part of the backend stand-in (stubs/server): the endpoints of the HTTP layer's own jobs: the server's IP,
// OSS upload orders (AES-encrypted under the key the app sends), OSS uploads, and the download of every
// stored file (the data file's "files" and every upload) at its address.
package com.lanvifen.standin.routes;

import com.google.gson.JsonObject;
import com.lanvifen.standin.Reply;
import com.lanvifen.standin.Request;
import com.lanvifen.standin.StandInServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HttpRoutes implements StandInServer.Routes {
    @Override
    public void register(final StandInServer server) {
        server.on("/app", new StandInServer.Route() {
            @Override
            public Reply handle(Request request) {
                if (!request.params.containsKey("getIp")) {
                    return Reply.status(404, "no endpoint /app");
                }
                JsonObject ip = new JsonObject();
                ip.addProperty("ip", "127.0.0.1");
                return Reply.json(ip);
            }
        });
        server.on("/getPass", new StandInServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                String shk = request.param("SHK");
                if (shk == null || !keepsItsRule(shk)) {
                    return Reply.status(400, "SHK missing or breaking its rule");
                }
                JsonObject oss = server.store.getAsJsonObject("oss");
                String policy = Base64.getEncoder().encodeToString(
                        ("{\"expiration\":\"" + shk.substring(0, shk.indexOf('s') + 1) + "\"}").getBytes(StandardCharsets.UTF_8));
                JsonObject order = new JsonObject();
                order.addProperty("ossAddr", "http://" + request.header("Host") + "/oss");
                order.addProperty("policy", policy);
                order.addProperty("OSSAccessKeyId", oss.get("accessKeyId").getAsString());
                order.addProperty("success_action_status", "200");
                order.addProperty("key", "upload/" + UUID.randomUUID() + "." + request.param("file_type"));
                order.addProperty("Signature", sign(oss.get("accessKeySecret").getAsString(), policy));
                order.addProperty("Content-Type", "application/octet-stream");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(shk.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
                return Reply.json(Base64.getEncoder().encodeToString(cipher.doFinal(order.toString().getBytes(StandardCharsets.UTF_8))));
            }
        });
        server.on("/oss/*", new StandInServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                if (!"POST".equals(request.method)) {
                    return download(server, request.path.substring(1));
                }
                JsonObject oss = server.store.getAsJsonObject("oss");
                String policy = request.param("policy");
                // Only the HMAC-SHA1 signature of the policy is checked here, and the policy's
                // expiration is never compared with the clock, whereas OSS refuses a POST upload
                // whose policy has expired.
                if (policy == null || !sign(oss.get("accessKeySecret").getAsString(), policy).equals(request.param("Signature"))
                        || !request.files.containsKey("file")) {
                    return Reply.status(403, "SignatureDoesNotMatch");
                }
                store(server, "oss/" + request.param("key"), request.files.get("file"));
                return Reply.status(Integer.parseInt(request.param("success_action_status")), "");
            }
        });
        server.on("/files/*", new StandInServer.Route() {
            @Override
            public Reply handle(Request request) throws Exception {
                return download(server, request.path.substring(1));
            }
        });
    }

    private static void store(StandInServer server, String name, byte[] content) throws Exception {
        File file = new File(server.filesDir, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    /** A stored upload, else a file of the data file's "files", else 404. */
    private static Reply download(StandInServer server, String name) throws Exception {
        File file = new File(server.filesDir, name);
        if (file.isFile()) {
            return new Reply(200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
        JsonObject files = server.store.getAsJsonObject("files");
        if (files != null && files.has(name)) {
            return new Reply(200, "application/octet-stream", files.get(name).getAsString().getBytes(StandardCharsets.UTF_8));
        }
        return Reply.status(404, "no file " + name);
    }

    /**
     * The rule of OSSUploader.generatingSHK: expiration + "s", 6 letters, a digit, 6 letters, a letter whose ASCII
     * code differs from the digit's by a multiple of 10, then 12 letters or digits.
     */
    private static boolean keepsItsRule(String shk) {
        int s = shk.indexOf('s');
        return shk.matches("[0-9]+s[a-zA-Z]{6}[0-9][a-zA-Z]{7}[0-9a-zA-Z]{12}")
                && (shk.charAt(s + 14) - shk.charAt(s + 7)) % 10 == 0;
    }

    private static String sign(String secret, String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }
}
