/*
 * Gson deserializer that builds an OssInfoEntity from a JSON object by reading seven named members
 * as strings and passing each one to the matching setter. Member names must match exactly,
 * including case and the hyphen in "Content-Type", which goes to setContent_Type.
 */
package com.lanvifen.studentshd.entity;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class OssInfoDeserializer implements JsonDeserializer {

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        // getAsJsonObject throws IllegalStateException when the input is not a JSON object, for
        // example an array or a bare string.
        final JsonObject jsonObject = json.getAsJsonObject();

        // Every member is required. JsonObject.get returns null for a missing name, so the next
        // getAsString throws NullPointerException, and a member whose value is JSON null makes
        // getAsString throw as well.
        final JsonElement jsonOssAddr = jsonObject.get("ossAddr");
        String addr = jsonOssAddr.getAsString();

        final JsonElement jsonPolicy = jsonObject.get("policy");
        String policy = jsonPolicy.getAsString();

        final JsonElement jsonOSSAccessKeyId = jsonObject.get("OSSAccessKeyId");
        String OSSAccessKeyId = jsonOSSAccessKeyId.getAsString();

        final JsonElement jsonSuccess_action_status = jsonObject.get("success_action_status");
        // A numeric member is accepted, since getAsString on a JSON number such as 7 returns "7".
        String success_action_status = jsonSuccess_action_status.getAsString();

        final JsonElement jsonKey = jsonObject.get("key");
        String key = jsonKey.getAsString();

        final JsonElement jsonSignature = jsonObject.get("Signature");
        String Signature = jsonSignature.getAsString();

        final JsonElement jsonContent_Type = jsonObject.get("Content-Type");
        String Content_Type = jsonContent_Type.getAsString();

        OssInfoEntity entity = new OssInfoEntity();
        entity.setOssAddr(addr);
        entity.setPolicy(policy);
        entity.setOSSAccessKeyId(OSSAccessKeyId);
        entity.setSuccess_action_status(success_action_status);
        entity.setKey(key);
        entity.setSignature(Signature);
        entity.setContent_Type(Content_Type);

        return entity;
    }
}
