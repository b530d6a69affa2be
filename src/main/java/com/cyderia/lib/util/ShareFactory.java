/*
 * Sends ShareContent through the WeChat Open SDK. register must run before share, because share
 * calls the api that register creates. share builds a WXMediaMessage from the title, description
 * and thumbnail, attaches a media object chosen by type, and sends it as a request whose scene
 * defaults to a chat session.
 */
package com.cyderia.lib.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareFactory {

    public static WXShare createWXShare() {
        return new WXShare();
    }

    /**
     * Lifecycle for a share channel: register once with an app id, share any number of times, then
     * unregister.
     */
    public interface Share {

        void register(Context context, String appId);

        void unregister();

        void share(ShareContent shareContent);


    }

    /** 微信分享 */
    public static class WXShare implements Share {

        /**
         * Created by register and null until then; unregister checks for null, but share does not.
         */
        private IWXAPI api;

        @Override
        @SuppressWarnings("deprecation")
        public void register(Context context, String appId) {
            api = WXAPIFactory.createWXAPI(context, appId, true);
            api.registerApp(appId);
        }

        @Override
        public void unregister() {
            if (api != null) {
                api.unregisterApp();
            }
        }

        @Override
        public void share(ShareContent shareContent) {
            WXMediaMessage msg = new WXMediaMessage();
            if (shareContent.title != null) {
                msg.title = shareContent.title;
            }
            if (shareContent.content != null) {
                msg.description = shareContent.content;
            }
            // For every type except mini programs, the thumbnail is scaled to 150x150; mini
            // programs get JPEG bytes further down instead.
            if (shareContent.thumbImage != null && shareContent.type != ShareContent.TYPE_MINI_PROGRAM) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(shareContent.thumbImage, 150, 150, true);
                msg.setThumbImage(thumbBmp);
            }

            // A type not listed here leaves mediaObject unset, and the request is still sent.
            switch (shareContent.type) {
                case ShareContent.TYPE_LINK: {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = shareContent.url;
                    msg.mediaObject = webpage;
                    break;
                }
                case ShareContent.TYPE_TEXT: {
                    WXTextObject textObject = new WXTextObject();
                    textObject.text = shareContent.text;
                    msg.mediaObject = textObject;
                    break;
                }
                case ShareContent.TYPE_IMAGE:
                    WXImageObject imageObject = new WXImageObject();
                    imageObject.imagePath = shareContent.image;
                    msg.mediaObject = imageObject;
                    break;
                case ShareContent.TYPE_MINI_PROGRAM:
                    // With tag "A12" the path becomes "pages/index/index?invitation=A12"; the
                    // tag's toString supplies the value.
                    String path = "pages/index/index";
                    if (shareContent.tag != null) {
                        path = path + "?invitation=" + shareContent.tag;
                    }
                    WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
                    miniProgramObject.webpageUrl = "http://99.freight.example/wlapp/download/share/share_app.html";
                    miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";  // 小程序原始id
                    miniProgramObject.path = path;
                    Bitmap bmp = shareContent.thumbImage;
                    if (bmp != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        // Compressed at JPEG quality 50 at its original size, unlike the scaled
                        // thumbnail used for the other types.
                        bmp.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                        byte[] bytes = stream.toByteArray();
                        msg.thumbData = bytes;
                    }
                    msg.mediaObject = miniProgramObject;
                    break;
            }
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            // Session is the default scene. For types other than mini programs, a non-null tag
            // overrides it and must be an Integer, or the cast throws ClassCastException. A mini
            // program's tag is never read as a scene, because it carries the invitation value.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            if (shareContent.type != ShareContent.TYPE_MINI_PROGRAM && shareContent.tag != null) {
                req.scene = (Integer) shareContent.tag;
            }
            api.sendReq(req);
        }
    }

}
