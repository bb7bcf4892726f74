/*
 * Checks how BoboRequestApi builds request URLs. For the API host, the body and a header travel as
 * JSON in the "body" and "header" query parameters. The header carries os, versionName, reqtime
 * and a sign: MyUtil.mySign2 over the body sorted by key when signing is asked for, MyUtil.mySign1
 * over version and time otherwise. Passport hosts take the parameters as plain query fields, with
 * the signature in accesstoken. The download-address request is built separately and goes over
 * HTTPS.
 */
package com.lanvevio.inetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.MyUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The envelope every API request is sent in, and its signature. */
@RunWith(RobolectricTestRunner.class)
public class BoboRequestApiTest {

    /**
     * Reads the arguments as alternating key, value pairs; an odd count runs past the end of the
     * array.
     */
    private static Map<String, String> body(String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void headerCarriesTheSignatureOfTheSortedBody() {
        // The trailing true asks for the body to be included in the signature.
        String url = new BoboRequestApi().getUrl("http://api.video.example/cli/movie/list",
                body("page", "2", "id", "7"), true);
        Uri uri = Uri.parse(url);
        JsonObject header = JsonParser.parseString(uri.getQueryParameter("header")).getAsJsonObject();
        JsonObject sent = JsonParser.parseString(uri.getQueryParameter("body")).getAsJsonObject();

        assertEquals("7", sent.get("id").getAsString());
        assertEquals("android", header.get("os").getAsString());
        // The body is given as page then id, but the signed string is id=7&page=2: keys are sorted
        // before signing, and the header's own versionName and reqtime are fed back into the
        // expected signature.
        assertEquals(MyUtil.mySign2(header.get("versionName").getAsString(), header.get("reqtime").getAsString(),
                "id=7&page=2", AppContext.mContext), header.get("sign").getAsString());
    }

    @Test
    public void unsignedBodyUsesTheHeaderOnlySignature() {
        // The two-argument form signs only version and request time, so the body has no effect on
        // sign.
        Uri uri = Uri.parse(new BoboRequestApi().getUrl("http://api.video.example/system/startapp", body("a", "b")));
        JsonObject header = JsonParser.parseString(uri.getQueryParameter("header")).getAsJsonObject();
        assertEquals(MyUtil.mySign1(header.get("versionName").getAsString(), header.get("reqtime").getAsString(),
                AppContext.mContext), header.get("sign").getAsString());
    }

    @Test
    public void passportRequestsSendPlainParameters() {
        String url = new BoboRequestApi().getUrl("https://passport.account.example/api/user/login",
                body("username", "13800000000", "password", "a b"));
        Uri uri = Uri.parse(url);
        // No header parameter here: passport requests carry their fields directly in the query.
        assertNull(uri.getQueryParameter("header"));
        // The space in the password is percent-encoded in the raw URL, yet it decodes back to "a
        // b".
        assertFalse(url.contains("a b"));
        assertEquals("a b", uri.getQueryParameter("password"));
        // The passport signature uses the version and timestamp fields of the query and is sent as
        // accesstoken.
        assertEquals(MyUtil.mySign1(uri.getQueryParameter("version"), uri.getQueryParameter("timestamp"),
                AppContext.mContext), uri.getQueryParameter("accesstoken"));
    }

    @Test
    public void downloadAddressIsAskedForOverHttps() {
        Uri uri = Uri.parse(BoboRequestApi.getDownloadUrl("105"));
        assertEquals("https", uri.getScheme());
        assertEquals("/system/getmp4url", uri.getPath());
        assertEquals("105", uri.getQueryParameter("id"));
    }
}
