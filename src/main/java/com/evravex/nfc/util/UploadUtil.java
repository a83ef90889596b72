package com.evravex.nfc.util;

import android.graphics.Bitmap;

import com.evravex.nfc.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadUtil {

    /**
     * Posts the fields and files as multipart/form-data, each under its map key. Once the server has
     * accepted a swipe, its stored record (named icNumber_yyyyMMddHHmmss when it was swiped) goes.
     */
    public static void postFile(String url, Map<String, String> params, Map<String, File> files) throws Exception {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", Consts.UTF_8));
        }
        for (Map.Entry<String, File> file : files.entrySet()) {
            builder.addBinaryBody(file.getKey(), file.getValue());
        }
        HttpPost post = new HttpPost(url);
        post.setEntity(builder.build());
        HttpResponse response = new DefaultHttpClient().execute(post);
        EntityUtils.consume(response.getEntity());
        if (response.getStatusLine().getStatusCode() != 200) {
            throw new IOException("upload refused: " + response.getStatusLine());
        }
        MainActivity.deleteImage(params.get("icNumber") + "_" + params.get("icTime").replaceAll("\\D", ""));
    }

    /**
     * @return the same picture at half its width and height
     */
    public static Bitmap compressImage(Bitmap image) {
        return Bitmap.createScaledBitmap(image, image.getWidth() / 2, image.getHeight() / 2, true);
    }
}
