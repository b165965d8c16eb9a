/*
 * Reads the current account number from a JCE-encoded file: fetchCurrUin derives the path,
 * fileToObject reads and decodes the file into a TUserLocal, and its lUin is returned, or -999 on
 * any failure.
 */
package com.tencent.util.user;

import android.util.Log;

import com.qq.taf.jce.JceInputStream;
import com.tencent.util.BaseResUtill;
import com.tencent.util.user.jceStruct.TUserLocal;

import java.io.File;
import java.io.FileInputStream;

public class UserUtil{

	public static long fetchCurrUin(){
		
		String path=BaseResUtill.sSdcardPath+BaseResUtill.sdAppRoot;
		// replace swaps every occurrence of "res" in the full path, so a "res" inside any other
		// path segment changes as well.
		path=path.replace("res","account_test");
		
		Log.i("file:::",path);
		
		TUserLocal tuser=fileToObject(path);
		long nUin=-999;
		
		if(null!=tuser){
			nUin=tuser.lUin;
		}
		
		Log.i("qq:::",String.valueOf(nUin));
		
		return nUin;
	}
	
	private static TUserLocal fileToObject(String pathname){
		 
	
	        try {
	        	
	        	TUserLocal tuser=new TUserLocal();
	        	
	          File file=new File(pathname);
	          
	 
	          
	          FileInputStream in=new FileInputStream(file);
	 
	          System.out.println(file.length());
	 
	          // buf takes each chunk read and data collects the chunks at offset len; both are
	          // sized to the file length taken here.
	          byte [] buf=new byte[(int)file.length()];
	 
	          byte [] data=new byte[(int)file.length()];
	 
	          int count=0,len=0;
	 
	          while(true){
	 
	           count=in.read(buf);
	 
	           // A zero-length buffer (an empty file) reads 0, never -1.
	           if(count<=0){
	 
	            break;
	 
	           }
	 
	           System.arraycopy(buf, 0, data, len, count);
	 
	           len=len+count;
	 
	          }
	          in.close();
	 
	 
	 
	          // readFrom requires tags 0 to 8, so a missing tag or truncated data throws, lands in
	          // the catch and yields null.
	          JceInputStream ips=new JceInputStream(data);
	           
	         
	          tuser.readFrom(ips);
	          
	          return tuser;
	          
	         } catch (Exception e) {
	 
	         e.printStackTrace();
	        	
	         }
	         return null; 
		
			
		
	}

}
