/*
 * Checks signed JSON replies using one key as both the decryption key and the signing secret.
 * verifyAndParse checks the sign over the fields as received, then returns DATA decrypted into an
 * object. verifyDataSign checks the sign over the raw DATA string. Both return the parsed object
 * on success and null otherwise.
 */
package com.sensetime.sensearsourcemanager.network;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.sensetime.sensearsourcemanager.constants.ParamKeys;
import com.sensetime.sensearsourcemanager.storage.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SignedJsonVerifier {
    private static String SIGN_KEY = "sign";

    public static JSONObject verifyAndParse(String signedJson, String key) {
        if(signedJson == null) {
            return  null;
        }

        JSONObject basicJson = null;
        boolean verifyResult = false;
        try {
            basicJson = new JSONObject(signedJson);
            // The fields are copied before DATA is decrypted, so the signature is checked against
            // the encrypted text as it arrived.
            Map<String, Object> data = new HashMap<String, Object>();
            Iterator<String> keys = basicJson.keys();

            while(keys.hasNext()) {
                String k = keys.next();
                data.put(k, basicJson.getString(k));
            }

            try{
                // If DATA is missing, fails to decrypt, or isn't a JSON object, the field is left
                // as it was and verification still runs.
                String decryptedData = CryptoUtil.decrypt(basicJson.getString(ParamKeys.DATA), key);
                basicJson.remove(ParamKeys.DATA);
                basicJson.put(ParamKeys.DATA, new JSONObject(decryptedData));
            } catch (Exception e) {
                // possibly not a data map
            }

            verifyResult = SignUtil.verifyMapSign(data, key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(verifyResult) {
            return basicJson;
        }

        return null;
    }

    public static JSONObject verifyDataSign(String signedJson, String key) {
        if(signedJson == null) {
            return null;
        }

        try {
            JSONObject basicJSON = new JSONObject(signedJson);
            String data = basicJSON.optString(ParamKeys.DATA, null);

            // A reply without DATA is returned with no sign check.
            if(data == null) {
                return basicJSON;
            }

            if(SignUtil.verifyStringSign(basicJSON.optString(ParamKeys.SIGN, null), data, key)) {
                basicJSON.remove(ParamKeys.DATA);
                basicJSON.put(ParamKeys.DATA, data);
                return basicJSON;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
