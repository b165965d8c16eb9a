// Stand-in for the messenger open SDK's WXMediaMessage: a shared message around a web page object.
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {

    public String title;

    public String description;

    public byte[] thumbData;

    public WXWebpageObject mediaObject;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
