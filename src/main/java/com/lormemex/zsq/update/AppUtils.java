/*
 * Static helpers for an update flow and a few UI tweaks: splitting version names, hex encoding,
 * RC4 decryption, random integers, readable file sizes, APK install intents, and TextView and
 * RecyclerView adjustments. The RC4 path runs decryptRc4 to rc4Decrypt to rc4Crypt. rc4Crypt first
 * gets a freshly key-scheduled S-box from buildRc4Sbox and then runs the keystream over the input,
 * so every call with the same key starts from the same state. The two install methods build the
 * same intent: one starts it through AppContext and the other returns it. The class has no fields,
 * so the methods share no state and need no call order.
 */
package com.lormemex.zsq.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.widget.TextView;

import com.lormemex.zsq.net.api.FileUriHelper;
import com.lormemex.zsqdlb.toos.文本操作;
import com.sdf.zhuapp.AppContext;

import java.io.File;
import java.math.BigDecimal;

/**
 * 描述  <p>Description: 应用工具类</p>
 */
public final class AppUtils {

    /**
     * Returns {full versionName, "major.minor", third part} for an installed package: "2.3.7"
     * gives {"2.3.7","2.3","7"}, and "2.3" gives {"2.3","2.3","0"}.
     */
    public static String[] getAppVersionParts(Context context, String packageName) {
        String[] strArr = {"1.0", "1.0", "0"};
        try {
            strArr[0] = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            String[] split = 文本操作.分割文本(strArr[0], ".");
            // Any other piece count leaves slots 1 and 2 at their defaults "1.0" and "0", while
            // slot 0 keeps the real name.
            if (split.length == 2) {
                strArr[1] = strArr[0];
            } else if (split.length == 3) {
                strArr[1] = split[0] + "." + split[1];
                strArr[2] = split[2];
            }
            return strArr;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return strArr;
        }
    }

    /**
     * Same splitting as getAppVersionParts, but on a name the caller passes in, so PackageManager
     * is never queried; "4.1.0" gives {"4.1.0","4.1","0"}.
     */
    public static String[] parseVersionParts(String versionName) {
        String[] strArr = {"1.0", "1.0", "0"};
        strArr[0] = versionName;
        String[] split = 文本操作.分割文本(strArr[0], ".");
        if (split.length == 2) {
            strArr[1] = strArr[0];
        } else if (split.length == 3) {
            strArr[1] = split[0] + "." + split[1];
            strArr[2] = split[2];
        }
        return strArr;
    }

    /**
     * Each byte becomes two uppercase hex digits, high nibble first, so 0x0A gives "0A". The byte
     * -1 gives "FF" because & 15 masks off the sign bits that >> 4 shifts in. An empty array gives
     * "".
     */
    public static String toHex(byte[] bArr) {
        byte[] bytes = "0123456789ABCDEF".getBytes();
        byte[] bArr2 = new byte[bArr.length * 2];
        for (int i = 0; i < bArr.length; i++) {
            int i2 = i * 2;
            bArr2[i2] = bytes[(bArr[i] >> 4) & 15];
            bArr2[i2 + 1] = bytes[bArr[i] & 15];
        }
        return new String(bArr2);
    }

    /**
     * RC4 解密，结果按 charsetNames 转成字符串
     */
    public static String decryptRc4( byte[] encryptedText ,  String charsetNames ,  String secretKey) {

        return rc4Decrypt( encryptedText,charsetNames,secretKey);

    }
    /**
     * Returns null when the ciphertext or key is null, and also when anything inside throws, such
     * as an unknown charset or an empty key. The one charset name encodes the key and also decodes
     * the plaintext.
     */
    public static String rc4Decrypt( byte[] ciphertext, String charsetName, String keyString) {
        if ( ciphertext != null && keyString != null ){
            try {
                // 与加密复用相同逻辑
                byte[] plaintextBytes = rc4Crypt(ciphertext, keyString ,  charsetName );
                // A wrong key still decrypts without error; it only yields meaningless text.
                return new String(plaintextBytes, charsetName);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return  null;

    }

    /**
     * RC4 keystream stage: XOR is its own inverse, so this routine both encrypts and decrypts. The
     * S-box is built fresh for each call and changed in place, so no state carries over between
     * calls. Empty data returns an empty array without reading the S-box.
     */
    private static byte[] rc4Crypt(byte[] data, String keyString,  String charsetName ) {
        byte[] keyStream = buildRc4Sbox(keyString,charsetName);
        byte[] result = new byte[data.length];

        // 参数说明：
        // i,j       - RC4算法内部状态索引
        // keyStream - 由密钥生成的S盒，处理过程中会不断交换元素
        // T         - 密钥流字节在S盒中的索引
        // data      - 待加密/解密的原始字节数组
        // result    - 加密/解密后的结果字节数组
        // k         - 当前处理的字节位置索引（范围：0 ~ data.length-1）
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xFF; // 动态更新S盒索引i（用0xFF保证8位溢出）
            j = (j + (keyStream[i] & 0xFF)) & 0xFF; // 累加S盒当前值更新j，0xFF保证8位

            // 交换S盒中i和j位置的元素
            byte temp = keyStream[i];
            keyStream[i] = keyStream[j];
            keyStream[j] = temp;

            // 生成密钥流字节：S[i] + S[j] 取模256（用0xFF模拟）
            int T = ((keyStream[i] & 0xFF) + (keyStream[j] & 0xFF)) & 0xFF;

            // 异或加密：原始字节与密钥流字节异或
            result[k] = (byte) (keyStream[T] ^ data[k]);
        }
        return result;
    }


    /**
     * RC4 key scheduling: the identity permutation 0..255 is mixed with the key bytes, which
     * cycle, so a 3-byte key is used at positions 0,1,2,0,1,... Returns null for an empty key or a
     * charset getBytes rejects. rc4Crypt then throws on its first S-box read, and rc4Decrypt turns
     * that into null.
     */
    private static byte[] buildRc4Sbox(String key , String charsetName){
        try {
            byte[] key0 = key .getBytes( charsetName );
            // 初始化S盒（变量名含义：s-盒）
            byte[] sbox = new byte[256];

            // 循环变量i：S盒初始化索引（范围0-255）
            for (int i = 0; i < 256; i++) {
                sbox[i] = (byte) i; // 直接赋值索引作为初始值
            }

            // 空密钥时不生成S盒
            if (key0 == null || key0.length == 0) {
                return null;
            }

            // 临时变量t：密钥索引（范围0-key0.length-1）
            int t = 0;
            // 累加变量a：混合密钥与S盒的中间值
            int a = 0;

            // 循环变量i1：S盒索引（范围0-255）
            for (int i1 = 0; i1 < 256; i1++) {

                // 混合密钥与S盒元素：
                // key0[t] & 0xFF 取密钥字节的无符号值，例如 -50 & 0xFF = 206
                // sbox[i1] & 0xFF 取当前S盒元素的无符号值
                // 累加结果 & 0xFF 保持在0-255以内
                a = (key0[t] & 0xFF) + (sbox[i1] & 0xFF) + a & 0xFF;

                // 交换S盒中i1和a位置的元素
                byte swap = sbox[i1];
                sbox[i1] = sbox[a];
                sbox[a] = swap;

                // 更新密钥索引t：循环遍历密钥字节
                t++;
                // 确保t不越界（密钥长度模运算）
                t %= key0.length;
            }
            return sbox;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 获取介于两个整数之间的一个随机整数
     */
    public static int randomInt(int start, int end) {
        // Both ends are inclusive: start 3, end 5 scales Math.random() into [3.0, 6.0) and
        // truncates to 3, 4 or 5. Negative bounds or start > end return -1, which no valid range
        // can produce.
        if (start <= end && start >= 0 && end >= 0) {
            return (int) ((Math.random() * (end - start + 1)) + start);
        }
        return -1;
    }

    /**
     * 获取友好的单位，返回类似"12.34KB"的字符串
     */
    public static String formatFileSize(double fileSize) {
        // Input is in bytes, and each step divides by 1024. A tier is chosen when the next unit up
        // is below 1, so 1536 gives d = 1.5 and result ≈ 0.0015, hence "1.50KB".
        double d = fileSize / 1024.0;
        // 小于1K的，按照KB显示为0K
        if (d < 1.0) {
            // Anything under 1024 bytes, including zero and negative sizes, reports "0K".
            String valueOf = String.valueOf("0K");
            return valueOf;
        }

        // 不足1M，按照KB为单位显示
        double result = d / 1024.0;
        if (result < 1.0) {
            // Going through Double.toString makes BigDecimal round the printed decimal rather than
            // the binary value, so 1.005 becomes "1.01" under HALF_UP.
            BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        } else {

            // 超过等于1M
            double result1 = result / 1024.0;
            if (result1 < 1.0) {

                BigDecimal bigDecimal = new BigDecimal(Double.toString(result));
                String plainString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

                return plainString + "MB";
            } else {

                // 超过等于1G
                double result2 = result1 / 1024.0;
                // For example, 3,221,225,472 bytes gives result1 = 3.0 and result2 ≈ 0.003, hence
                // "3.00GB".
                if (result2 < 1.0) {

                    BigDecimal bigDecimal = new BigDecimal(Double.toString(result1));
                    String plainString = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

                    return plainString + "GB";
                } else {

                    // 超过等于1T
                    BigDecimal bigDecimal2 = new BigDecimal(result2);
                    String plainString = bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();

                    return plainString + "TB";
                }
            }
        }
    }

    /**
     * 安装Apk
     */
    public static void installApk(String pathName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) { // 判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            Uri apkUri = FileUriHelper.getUriForFile(AppContext.getContext(), new File(pathName));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pathName)), "application/vnd.android.package-archive");
        }

        // The setFlags on the newer branch replaced FLAG_ACTIVITY_NEW_TASK, so it is added back.
        // It is needed because the activity is started from the application context, not from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // startActivity throws ActivityNotFoundException when no app handles the APK MIME type.
        AppContext.getContext().startActivity(intent);
    }

    /**
     * 获取安装Apk的Intent
     */
    public static Intent buildInstallIntent(String pathName) {
        // Builds the same intent as installApk but returns it unstarted, for the caller to start.
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) { // 判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
            Uri apkUri = FileUriHelper.getUriForFile(AppContext.getContext(), new File(pathName));
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pathName)), "application/vnd.android.package-archive");
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 获取指定包名的软件版本号
     */
    public static int getAppVersionCode(Context context, String packageName) {

        // Stays 0 when the package is not installed.
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;

    }

    public static void setStrikeThrough(TextView textView) {
        // setFlags replaces every paint flag with these two, so an earlier underline is cleared;
        // setUnderline likewise clears strike-through.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中划线
    }

    public static void setUnderline(TextView textView) {
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//下划线
    }

    // 关闭列表项的增删改移动画
    public static void disableItemAnimations(RecyclerView recyclerView) {
        // A null animator, or one that is not a SimpleItemAnimator, ends in a caught exception. In
        // the second case the four durations are already zero when the cast fails.
        try {
            recyclerView.getItemAnimator().setAddDuration(0);
            recyclerView.getItemAnimator().setChangeDuration(0);
            recyclerView.getItemAnimator().setMoveDuration(0);
            recyclerView.getItemAnimator().setRemoveDuration(0);
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
