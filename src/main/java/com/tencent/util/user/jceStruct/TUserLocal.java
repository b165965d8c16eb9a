/*
 * Holds client-side login data and converts it to and from the JCE tagged binary format. writeTo
 * emits the nine fields under tags 0 to 8, and readFrom reads the same tags back through the
 * setters, so both methods must change together when a field is added. The static cache_ fields
 * act as type prototypes for the byte array and map reads and are shared by every instance. equals
 * compares all nine fields, while hashCode returns 0 for every object.
 */
package com.tencent.util.user.jceStruct;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * struct Client本地保存的信息
 */
public final class TUserLocal extends JceStruct implements Cloneable {


    /**
     * 用户帐号
     */
    public long lUin = 0L;

    /**
     * 会话ID
     */
    public String sSessionId = "";

    public String sCtNumber = "";

    /**
     * 是否保存密码
     */
    public boolean bSavePwd = true;

    /**
     * 是否自动登录
     */
    public boolean bAutoLogin = false;

    /**
     * 密码
     */
    public byte[] vPwdBytes = null;

    /**
     * 是否第一次登录
     */
    public boolean bFirstTimeLogin = true;

    /**
     * 保存ip
     */
    public String sIp = "";

    /**
     * Client本地扩展
     */
    public Map<String, String> mExtend = null;
	
    /**
     * Each setter receives the field's own initializer, so a new object keeps those defaults: lUin
     * 0, empty strings, bSavePwd true, bAutoLogin false, bFirstTimeLogin true, and null password
     * bytes and map.
     */
    public TUserLocal() {
		setLUin(lUin);
		setSSessionId(sSessionId);
		setSCtNumber(sCtNumber);
		setBSavePwd(bSavePwd);
		setBAutoLogin(bAutoLogin);
		setVPwdBytes(vPwdBytes);
		setBFirstTimeLogin(bFirstTimeLogin);
		setSIp(sIp);
		setMExtend(mExtend);
	}
	
	/**
	 * The array and map are stored as the given references, so later changes the caller makes to
	 * them show through.
	 */
	public TUserLocal(long lUin, String sSessionId, String sCtNumber,
			boolean bSavePwd, boolean bAutoLogin, byte[] vPwdBytes,
			boolean bFirstTimeLogin, String sIp, Map<String, String> mExtend) {
		setLUin(lUin);
		setSSessionId(sSessionId);
		setSCtNumber(sCtNumber);
		setBSavePwd(bSavePwd);
		setBAutoLogin(bAutoLogin);
		setVPwdBytes(vPwdBytes);
		setBFirstTimeLogin(bFirstTimeLogin);
		setSIp(sIp);
		setMExtend(mExtend);
	}

	public long getLUin() {
		return lUin;
	}

	public void setLUin(long lUin) {
		this.lUin = lUin;
	}

	public String getSSessionId() {
		return sSessionId;
	}

	public void setSSessionId(String sSessionId) {
		this.sSessionId = sSessionId;
	}

	public String getSCtNumber() {
		return sCtNumber;
	}

	public void setSCtNumber(String sCtNumber) {
		this.sCtNumber = sCtNumber;
	}

	public boolean getBSavePwd() {
		return bSavePwd;
	}

	public void setBSavePwd(boolean bSavePwd) {
		this.bSavePwd = bSavePwd;
	}

	public boolean getBAutoLogin() {
		return bAutoLogin;
	}

	public void setBAutoLogin(boolean bAutoLogin) {
		this.bAutoLogin = bAutoLogin;
	}

	public byte[] getVPwdBytes() {
		return vPwdBytes;
	}

	public void setVPwdBytes(byte[] vPwdBytes) {
		this.vPwdBytes = vPwdBytes;
	}

	public boolean getBFirstTimeLogin() {
		return bFirstTimeLogin;
	}

	public void setBFirstTimeLogin(boolean bFirstTimeLogin) {
		this.bFirstTimeLogin = bFirstTimeLogin;
	}

	public String getSIp() {
		return sIp;
	}

	public void setSIp(String sIp) {
		this.sIp = sIp;
	}

	public Map<String, String> getMExtend() {
		return mExtend;
	}

	public void setMExtend(Map<String, String> mExtend) {
		this.mExtend = mExtend;
	}

	/**
	 * A null argument gives false; otherwise the fields are compared in tag order and the check
	 * stops at the first mismatch.
	 */
	public boolean equals(Object t) {
		if (t == null)
			return false;
		TUserLocal p = (TUserLocal) t;
		return (JceUtil.equals(this.lUin, p.lUin) && 
				JceUtil.equals(this.sSessionId, p.sSessionId) &&
				JceUtil.equals(this.sCtNumber, p.sCtNumber) &&
				JceUtil.equals(this.bSavePwd, p.bSavePwd) &&
				JceUtil.equals(this.bAutoLogin, p.bAutoLogin) &&
				JceUtil.equals(this.vPwdBytes, p.vPwdBytes) &&
				JceUtil.equals(this.bFirstTimeLogin, p.bFirstTimeLogin) &&
				JceUtil.equals(this.sIp, p.sIp) &&
				JceUtil.equals(this.mExtend, p.mExtend));
	}

	/**
	 * Every call prints a stack trace and returns 0, which keeps equal objects with equal hashes
	 * but puts all instances in one hash bucket.
	 */
	public int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares vPwdBytes and mExtend with the
	 * original; null is returned only if cloning is refused.
	 */
	public Object clone() {
		Object o = null;
	    try {
	        o = super.clone(); 
	    } catch (CloneNotSupportedException e) {
	    }
	    return o;
	}

	public void writeTo(JceOutputStream _os) {
		_os.write(lUin, 0);
		_os.write(sSessionId, 1);
		_os.write(sCtNumber, 2);
		_os.write(bSavePwd, 3);
		_os.write(bAutoLogin, 4);
		_os.write(vPwdBytes, 5);
		_os.write(bFirstTimeLogin, 6);
		_os.write(sIp, 7);
		_os.write(mExtend, 8);
	}


	 /**
	  * Built on the first readFrom and then reused; the single element and entry only tell the
	  * stream which element types to decode.
	  */
	 static byte[] cache_vPwdBytes;
	 static Map<String, String> cache_mExtend;
	public void readFrom(JceInputStream _is) {
		// Every read passes true, so an absent tag throws instead of keeping the current value.
		setLUin(_is.read(lUin, 0, true));
		setSSessionId(_is.readString(1, true));
		setSCtNumber(_is.readString(2, true));
		setBSavePwd(_is.read(bSavePwd, 3, true));
		setBAutoLogin(_is.read(bAutoLogin, 4, true));
		if (null == cache_vPwdBytes) {
			cache_vPwdBytes = new byte[]{0};
		}
		setVPwdBytes((byte[])_is.read(cache_vPwdBytes, 5, true));
		setBFirstTimeLogin(_is.read(bFirstTimeLogin, 6, true));
		setSIp(_is.readString(7, true));
		if (null == cache_mExtend) {
			cache_mExtend = new HashMap<String, String>();
			cache_mExtend.put("", "");
		}
		setMExtend((Map<String, String>)_is.read(cache_mExtend, 8, true));
	}
 
	/**
	 * Writes each field under its own name through JceDisplayer at the given level, in tag order.
	 */
	public void display(StringBuilder _os, int _level) {
		JceDisplayer _ds = new JceDisplayer(_os, _level);
		_ds.display(lUin, "lUin");
		_ds.display(sSessionId, "sSessionId");
		_ds.display(sCtNumber, "sCtNumber");
		_ds.display(bSavePwd, "bSavePwd");
		_ds.display(bAutoLogin, "bAutoLogin");
		_ds.display(vPwdBytes, "vPwdBytes");
		_ds.display(bFirstTimeLogin, "bFirstTimeLogin");
		_ds.display(sIp, "sIp");
		_ds.display(mExtend, "mExtend");
	}

	public String className() {
		return "FX.TUserLocal";
    }
	
    public String fullClassName() {
        return "com.qq.FX.TUserLocal";
    }

}
