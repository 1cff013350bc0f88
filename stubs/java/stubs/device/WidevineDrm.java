// Stand-in for the device's Widevine module (android.media.MediaDrm), which Robolectric lacks; test support, not part of the app.
package stubs.device;

import android.media.DeniedByServerException;
import android.media.MediaDrm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A Robolectric shadow of MediaDrm for a Widevine device: sessions get ids, a key request names
 * the key id of the stream's PSSH init data, and the licence server's reply is taken when it grants
 * that key id. Listed in the test's @Config(shadows = ...).
 */
@Implements(MediaDrm.class)
public class WidevineDrm {

    private final Map<String, String> requestedKeyIds = new HashMap<>();

    @Implementation
    protected byte[] openSession() {
        return UUID.randomUUID().toString().getBytes(StandardCharsets.US_ASCII);
    }

    @Implementation
    protected void closeSession(byte[] sessionId) {
        requestedKeyIds.remove(new String(sessionId, StandardCharsets.US_ASCII));
    }

    @Implementation
    protected MediaDrm.KeyRequest getKeyRequest(byte[] scope, byte[] init, String mimeType, int keyType,
                                                HashMap<String, String> optionalParameters) {
        String keyId = keyId(init);
        // The key request ignores mimeType, keyType and the optional parameters, and records the
        // key id under the session id so that provideKeyResponse can check the reply.
        requestedKeyIds.put(new String(scope, StandardCharsets.US_ASCII), keyId);
        JsonObject body = new JsonObject();
        body.addProperty("keyId", keyId);
        MediaDrm.KeyRequest request = ReflectionHelpers.callConstructor(MediaDrm.KeyRequest.class);
        ReflectionHelpers.setField(request, "mData", body.toString().getBytes(StandardCharsets.UTF_8));
        ReflectionHelpers.setField(request, "mDefaultUrl", "");
        ReflectionHelpers.setField(request, "mRequestType", MediaDrm.KeyRequest.REQUEST_TYPE_INITIAL);
        return request;
    }

    @Implementation
    protected byte[] provideKeyResponse(byte[] scope, byte[] response) throws DeniedByServerException {
        String keyId = requestedKeyIds.get(new String(scope, StandardCharsets.US_ASCII));
        try {
            JsonObject licence = JsonParser.parseString(new String(response, StandardCharsets.UTF_8)).getAsJsonObject();
            // Accepts only a JSON reply whose keyId equals the one requested for that session;
            // anything else, including a reply that is not JSON, throws DeniedByServerException.
            if (keyId != null && keyId.equals(licence.get("keyId").getAsString())) {
                return null;
            }
        } catch (RuntimeException e) {
            // not a licence
        }
        throw new DeniedByServerException("no key " + keyId + " in the licence");
    }

    /** The first key id of a Widevine PSSH box (version 0; its data is a protobuf with key_id, field 2). */
    static String keyId(byte[] pssh) {
        int data = 32;
        for (int i = data; i + 18 <= pssh.length; ) {
            int tag = pssh[i] & 0xff;
            int length = pssh[i + 1] & 0xff;
            if (tag == 0x12 && length == 16) {
                StringBuilder hex = new StringBuilder();
                for (int b = 0; b < 16; b++) {
                    hex.append(String.format("%02x", pssh[i + 2 + b]));
                    if (b == 3 || b == 5 || b == 7 || b == 9) {
                        hex.append('-');
                    }
                }
                return hex.toString();
            }
            i += 2 + length;
        }
        return null;
    }
}
