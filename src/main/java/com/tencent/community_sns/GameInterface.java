/*
 * Host-supplied callback, passed to SNSRegistrar.register, that resolves head-image paths.
 */
package com.tencent.community_sns;

public interface GameInterface {
	public String getHeadImgPath(String filename);

	public String getDefaultHeadImgHead();
}
