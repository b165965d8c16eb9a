/*
 * Static helpers that turn ZXing bit matrices into bitmaps and PNG files, Base64-encode an image
 * file, and read device facts from /proc, /sys and Android system services. getTelIdentity gathers
 * them: it fills a TelephonyIdentity from screen metrics, getTotalMemory, the OpenGL ES version,
 * and a CPU string built from getCpuName, getNumCores and getMaxCpuFreq. Several readers return a
 * fallback value such as "0", 1, "" or 0 on error instead of throwing.
 */
package com.tencent.community_sns.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.google.zxing.common.BitMatrix;
import com.tencent.community_sns.TelephonyIdentity;
import com.tencent.msdk.tools.Base64Util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class AppUtil {

    /**
     * This is the root of external storage; QRCode builds its folder under it.
     */
    public static String getSDCardPath(){
        File sdCardDir = Environment.getExternalStorageDirectory();
        return sdCardDir.getPath();
    }

    /**
     * Each matrix cell becomes one pixel, with x as column and y as row. Set cells become opaque
     * black and the rest opaque white, so the bitmap has exactly the matrix size.
     */
    public static Bitmap bitMatrixToBitMap(BitMatrix matrix){
        int w = matrix.getWidth();
        int h = matrix.getHeight();

        Bitmap b_img = Bitmap.createBitmap(w,h, Bitmap.Config.ARGB_8888);
        b_img.eraseColor(COLOR_WHITE);
        for(int x = 0; x < w; x++){
            for(int y = 0; y < h; y++){
                b_img.setPixel(x,y,matrix.get(x,y) ? COLOR_BLACK : COLOR_WHITE);
            }
        }
        return b_img;
    }

    /**
     * Any failure, including compress returning false, is rethrown as a RuntimeException. The
     * stream is closed in every case, and close errors are ignored.
     */
    public static void bitmapToPNG(Bitmap b_img, File file){
        FileOutputStream fOut = null;
        try{
            fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value 80 has no effect on the output.
            if(!b_img.compress(Bitmap.CompressFormat.PNG, 80, fOut)){
                throw new Exception("compress img failed,file="+file);
            }
        }catch(Exception e){
            throw new RuntimeException(e);
        }finally{
            try{
                fOut.close();
            }catch(Exception e){}
        }
    }

    public static void bitMatrixToPNG(BitMatrix matrix, File file){
        Bitmap b_img = bitMatrixToBitMap(matrix);
        bitmapToPNG(b_img,file);
    }

    /**
     * Reads the whole file into memory in 1 KB chunks and returns its bytes as Base64 text. A null
     * path or a file that does not exist gives an empty string.
     */
    public static String base64EncodeImage(String imgPath){
        if(imgPath==null||imgPath==""){
            return "";
        }
        File file=new File(imgPath);
        Log.d("qrcode","file="+file+",exist="+file.exists());
        if(!file.exists()){
            return "";
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];

        InputStream ins=null;
        try {
            ins = new FileInputStream(imgPath);
            while (true) {
                int readSz = ins.read(buff);
                if (readSz == -1) {
                    break;
                }
                bos.write(buff, 0, readSz);
            }
        } catch (IOException e) {
            // A read error is only printed, so the result then encodes whatever bytes were read
            // before it.
            e.printStackTrace();
        }finally{
            if(ins!=null){
                try {
                    ins.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        Log.d("qrcode","file="+file+",exist="+file.exists()+",data="+buff.length);

        byte[] data= bos.toByteArray();
        return Base64Util.encode(data);
    }

    /**
     * Parses the first line of /proc/meminfo. For example, "MemTotal: 3915128 kB" splits into
     * "MemTotal:", "3915128" and "kB", and 3915128 / 1024 = 3823 is returned as megabytes in text.
     * Any failure gives "0".
     */
    public static String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] memInfo;

        try {
            FileReader fr = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fr, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            memInfo = firstLine.split("\\s+");
            for (String num : memInfo) {
                Log.i(firstLine, num + "/t");
            }

            // Integer division drops any remainder below one megabyte.
            int  initial_memory =Integer.parseInt(memInfo[1]) / 1024;
            reader.close();

            return initial_memory+"";
        } catch (Exception e) {
            return "0";
        }

    }

    /**
     * Counts entries in /sys/devices/system/cpu whose whole name is "cpu" plus one digit, so
     * cpufreq and cpuidle are not counted and the count tops out at 10. If listing gives no array,
     * the resulting exception is caught and 1 is returned.
     */
    public static int getNumCores() {
        try {
            // 获取CPU核心数，用子文件名匹配的方法
            class CpuFilter implements FileFilter {
                public boolean accept(File pathname) {
                    // 判断是否为cpu[0-9]
                    if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                        return true;
                    }
                    return false;
                }
            }

            // 找出/sys/devices/system/cpu/cpu[0-9]这个目录有多少个文件，以得到cpu核心数
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuFilter());

            return files.length;
        } catch (Exception e) {
            e.printStackTrace();

            return 1;
        }
    }


    /**
     * Returns the text after the first colon and its following whitespace on the first line of
     * /proc/cpuinfo; for example, "Processor : AArch64 rev 4" gives "AArch64 rev 4". Only file
     * errors are caught and give "". An empty file, or a line with no such separator, throws at
     * runtime, and getTelIdentity catches that.
     */
    public static String getCpuName() {
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(fr);
            String text = br.readLine();
            String[] array = text.split(":\\s+", 2);
            for (int i = 0; i < array.length; i++) {
            }

            br.close();
            return array[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return "";
    }

    private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

    /**
     * Reads cpu0's maximum frequency, which the kernel reports in kHz, as an integer. A missing or
     * empty file leaves 0, while non-numeric text throws NumberFormatException to the caller.
     */
    public static int getMaxCpuFreq() {
        int result = 0;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(kCpuInfoMaxFreqFilePath);
            br = new BufferedReader(fr);
            String text = br.readLine();
            if (text != null) {
                result = Integer.parseInt(text.trim());
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Builds a TelephonyIdentity snapshot. Several fields are set to empty strings; only MAC
     * address, model, SDK level, screen size and density, total memory, GL ES version and the CPU
     * string carry values.
     */
    public static TelephonyIdentity getTelIdentity(Context context){

        TelephonyIdentity ti=new TelephonyIdentity();

        WifiManager wifiMan = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMan.getConnectionInfo();
        ti.macAddress=wifiInfo.getMacAddress();

        /**发起行为手机的IMEI/MEID:为标识手机的唯一信息号**/
        ti.imei="";

        /**发起行为手机的IMSI**/
        ti.imsi="";

        /**发起行为的AndroidID**/
        ti.androidId="";

        /**发起行为手机SIM的ID**/
        ti.simId="";

        /**发起行为手机型号**/
        ti.phoneModel= android.os.Build.MODEL;
        /**发起行为手机网络类型**/
        ti.networkType="";
        /**发起行为手机运营商**/
        ti.networkOperatorName="";
        /**发起行为手机SDK版本**/
        ti.systemSoftware= android.os.Build.VERSION.SDK;

        /**类DisplayMetrics支持类可以访问屏幕的绝对高度和宽度,以及密度那些屏幕显示相关类信息*/
        WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // These are the default display's metrics in pixels; density is the scale factor relative
        // to 160 dpi.
        DisplayMetrics dm=new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        ti.screenWidth=String.valueOf(dm.widthPixels);
        ti.screenHight=String.valueOf(dm.heightPixels);
        ti.density=String.valueOf(dm.density);

        /**总RAM量**/
        ti.memory=AppUtil.getTotalMemory();

        /**GLESVersion*/
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ti.gLVersion=am.getDeviceConfigurationInfo().getGlEsVersion();

        /**gl render name**/
        ti.gLRender="";

        /**CPU名称,核心数,最大频率**/
        try {
            // The parts are joined as name_cores_frequency, e.g. "AArch64 rev 4_8_2016000". Any
            // Throwable, including one from a malformed cpuinfo line or a bad frequency, empties
            // the whole field.
            ti.cpuHardware=AppUtil.getCpuName()+"_"+AppUtil.getNumCores()+"_"+AppUtil.getMaxCpuFreq();
        }catch (Throwable e){
            ti.cpuHardware="";
        }

        return ti;
    }

    /**
     * Returns "available:pss" as text, both in kilobytes: the system's available memory in bytes
     * divided by 1024, then this process's total PSS, which the platform reports in kB.
     */
    public static String getFreeMemory(Context context) {

        MemoryInfo mi = new MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // For example, 2147483648 available bytes gives 2097152.
        long availableMegs = mi.availMem / 1024;

        Debug.MemoryInfo[] memInfos2 = activityManager.getProcessMemoryInfo(new int []{ Process.myPid() });

        /*计算常驻内存*/
        int PSS = memInfos2[0].getTotalPss();

        return availableMegs+":"+PSS;
    }

    /**
     * These are ARGB values with full alpha, used by bitMatrixToBitMap.
     */
    private static final int COLOR_BLACK  = 0xff000000;
    private static final int COLOR_WHITE  = 0xffffffff;
}
