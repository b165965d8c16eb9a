// Stand-in for the messenger open SDK's WXWebpageObject: the web page a shared message points to.
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {

    public String webpageUrl;
}
