/*
 * Turns a photo file into a Uri for handing to other apps. One overload names a new .jpg by the
 * current time under a folder on external storage, and the other wraps a caller's path. Below
 * Android N a file Uri is returned. From N on, the Uri comes from FileProvider with the authority
 * package name plus ".fileprovider", which throws if that provider or path is not configured.
 */
package com.dalmevex.mall.commercialapp.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import java.io.File;

public class BaseUtils {
	//通过样例获取照片地址
	public static Uri getPhotePath(Context context) {
		Uri imageUri;
		String detail_path = Environment.getExternalStorageDirectory().toString() + "/detail";
		File detailDir = new File(detail_path);
		if (!detailDir.exists()) {
			detailDir.mkdirs();
		}
		File deatial_file = new File(detailDir, System.currentTimeMillis() + ".jpg");
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			imageUri = Uri.fromFile(deatial_file);
		} else {
			imageUri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider", deatial_file);
		}
		return imageUri;
	}

	//通过制定路径地址转换
	public static Uri getPhotePath(Context context,String path){
		Uri imageUri;
		File deatial_file = new File(path);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			imageUri = Uri.fromFile(deatial_file);
		} else {
			imageUri = FileProvider.getUriForFile(context,context.getPackageName()+".fileprovider", deatial_file);
		}
		return imageUri;
	}

}
