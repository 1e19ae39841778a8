// Stand-in for the Huawei ad kit's stream helper com.huawei.openalliance.ad.ppskit.utils.E0 (name as the code uses it):
// b(stream) reads the whole stream as UTF-8 text.
package com.huawei.openalliance.ad.ppskit.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class E0_2 {

    public static String b(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
