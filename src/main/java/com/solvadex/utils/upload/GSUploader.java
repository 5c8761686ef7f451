/*
 * Uploads an image to Qiniu cloud storage and reports the public URL or a failure through one
 * Upload.UploadListener; the image is either a base64 string or a file path. init stores the
 * listener and builds the shared static UploadManager once, so it must run before either upload
 * method. Each upload method builds an object key student/avatar/<millis><userId>.<ext> and hands
 * the bytes or file to that manager with the caller's token. With async set, the expected URL is
 * reported at once and the listener field is cleared, so the later completion callback stays
 * silent. Otherwise the completion handler reports getPath() plus the key on success, or an error.
 */
package com.solvadex.utils.upload;

import android.text.TextUtils;
import android.util.Base64;

import com.solvadex.InitBaseLib;
import com.solvadex.base.GSBaseApplication;
import com.solvadex.base.GSBaseConstants;
import com.solvadex.base.log.LogUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpToken;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class GSUploader implements Uploader{
	/**
	 * Static, so every GSUploader instance shares one manager; the first init creates it and it is
	 * never rebuilt.
	 */
	private static UploadManager mUploadManager;
	private static final String QINIU_TEST_PATH = "https://files-test.upload.example/";

	private static final String QINIU_PATH = "https://files.upload.example/";

	/**
	 * Set by init and read by the callbacks when they fire, so calling init again on the same
	 * instance sends the result of an upload still in flight to the new listener.
	 */
	private Upload.UploadListener mUploadListener;
	public GSUploader() {
	}

	@Override

	public void init(final Upload.UploadListener uploadListener){
		this.mUploadListener = uploadListener;
		if (mUploadManager == null) {
			// Files above 1 MiB are sent in 512 KiB chunks, so a 3 MiB file goes as 6 pieces; both
			// timeouts are in seconds.
			Configuration config = new Configuration.Builder()
					.chunkSize(512 * 1024)        // 分片上传时，每片的大小
					.putThreshhold(1024 * 1024)   // 启用分片上传阀值
					.connectTimeout(10)           // 链接超时（秒）
					.useHttps(true)               // 是否使用https上传域名
					.responseTimeout(20)          // 服务器响应超时（秒）
					.build();
			mUploadManager = new UploadManager(config);
		}
	}

	@Override
	public void uploadBase64ImageToCloud(String token, String file, String prefix, boolean isAsync) {
		if (TextUtils.isEmpty(file) ) {
			if (mUploadListener != null) {
				mUploadListener.uploadError();
			}
			return;
		}
		String encode = file;
		// Strips a data-URI header. For "data:image/png;base64,AAAA" the marker is at index 15, so
		// decoding starts at index 22 with "AAAA". A string that starts with "base64," (index 0)
		// or has no marker is decoded whole.
		int index = file.indexOf("base64,");
		if(index>0)
			encode = file.substring(index+7,file.length());
		byte[] decode = Base64.decode(encode, Base64.DEFAULT);
		for (int i = 0; i < decode.length; ++i) {
			if (decode[i] < 0) {
				decode[i] += 256;
			}
		}

		String uuid = System.currentTimeMillis() + "";
		String rootPath = "student/avatar/";
		String baseName;
		if (!TextUtils.isEmpty(GSBaseConstants.userId)){
			baseName = uuid+GSBaseConstants.userId;
		}else {
			baseName = uuid;
		}
		// Example: at millis 123456 with user id "u7" and prefix "png" the key is
		// student/avatar/123456u7.png; with no user id it is student/avatar/123456.png.
		final String key = rootPath+baseName+"."+prefix;

		if (isAsync){
			String url = getPath()+key;
			if (mUploadListener != null) {
				mUploadListener.uploadSuccess(url);
			}
			mUploadListener = null;
		}
		UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info, JSONObject response) {
				if (info.isOK()) {
					String url = getPath()+key;
					if (mUploadListener != null) {
						mUploadListener.uploadSuccess(url);
					}
				} else {
					if (mUploadListener != null) {
						mUploadListener.uploadError();
					}
				}
			}
		};
		mUploadManager.put(decode,key,token,upCompletionHandler,null);
	}

	@Override
	public void uploadBase64ImageToCloud(String token, boolean needUrl, String file, String prefix, boolean isAsync) {
		uploadBase64ImageToCloud(token,file,prefix,isAsync);
	}

	@Override
	public void uploadFileToCloud(String token, boolean needUrl, String path, boolean isCompress, boolean isAsync) {
		uploadFileToCloud(token, path, isCompress, isAsync);
	}

	@Override
	public void uploadFileToCloud(String token, String path, boolean isCompress, boolean isAsync) {

		// Unlike the base64 method, this one also fails at once on an empty token.
		if (TextUtils.isEmpty(path) || TextUtils.isEmpty(token)) {
			if (mUploadListener != null) {
				mUploadListener.uploadError();
			}
			return;
		}
		String prefix = "";
		try {
			// The extension is everything after the last dot, so "/sdcard/a.jpg" gives "jpg". A
			// path with no dot gives the whole path, and one ending in a dot gives "", which fails
			// below.
			prefix = path.substring(path.lastIndexOf(".") + 1);
		}catch (Exception e){

		}
		if (TextUtils.isEmpty(prefix)) {
			if (mUploadListener != null) {
				mUploadListener.uploadError();
			}
			return;
		}

		LogUtil.w("prefix===="+prefix);
		LogUtil.w("qiniuUrl===="+prefix);
		String uuid = System.currentTimeMillis()+"";
		String baseName;
		if (!TextUtils.isEmpty(GSBaseConstants.userId)){
			baseName = uuid+GSBaseConstants.userId;
		}else {
			baseName = uuid;
		}
		String name = baseName+"."+prefix;
		String rootPath = "student/avatar/";

		final String key =rootPath+name;
		// The token is parsed only to log whether it carries a return URL; the upload goes ahead
		// either way.
		if (UpToken.parse(token).hasReturnUrl()) {
			LogUtil.i("qiniu path has return");
		} else {
			LogUtil.w("qiniu path not return");
		}
		LogUtil.i("qiniu path = " + path);
		File file = new File(path);
		if (file.exists()) {
			LogUtil.i("qiniu path = exists");
			if (isAsync) {
				String url = getPath() + key;
				if (mUploadListener != null) {
					mUploadListener.uploadSuccess(url);
				}
				mUploadListener = null;
			}
			if (isCompress){
				 // Luban compresses asynchronously, leaving files under the 300 KB ignore size as
				 // they are, and hands the result to onSuccess, which uploads it under the same
				 // key.
				 Luban.with(GSBaseApplication.getApplication()).load(file).ignoreBy(300).setCompressListener(new OnCompressListener() {
					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(File file) {
						mUploadManager.put(file,key,token,new UpCompletionHandler() {
							@Override
							public void complete(String responseKey, ResponseInfo info, JSONObject response) {
								// The reported URL uses the key built above, not the responseKey
								// passed back by the SDK.
								if (info.isOK()){
									String url = getPath() + key;
									if (mUploadListener != null) {
										mUploadListener.uploadSuccess(url);
									}
								}else {
									if (mUploadListener != null) {
										mUploadListener.uploadError();
									}
								}
							}
						},null);
					}

					@Override
					public void onError(Throwable e) {
						if (mUploadListener != null) {
							mUploadListener.uploadError();
						}
					}
				}).launch();
			}else {
				mUploadManager.put(file, key, token, new UpCompletionHandler() {
					@Override
					public void complete(String responseKey, ResponseInfo info, JSONObject response) {
						if (info.isOK()) {
							String url = getPath() + key;
							if (mUploadListener != null) {
								mUploadListener.uploadSuccess(url);
							}
						} else {
							if (mUploadListener != null) {
								mUploadListener.uploadError();
							}
						}
					}
				}, null);
			}
		} else {
			LogUtil.w("qiniu path not exists");
			if (mUploadListener != null) {
				mUploadListener.uploadError();
			}
			return;
		}
	}

	// test servers also use the release path
	private String getPath(){
		if(InitBaseLib.getInstance().getConfigManager().isReleaseServer()){
			return QINIU_PATH;
		}else{
			return QINIU_PATH;
		}
	}

}
