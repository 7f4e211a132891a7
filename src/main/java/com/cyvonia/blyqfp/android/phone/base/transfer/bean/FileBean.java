/*
 * Carries one file through selection, compression and upload, and is Serializable so lists of it
 * travel in Intent extras and upload broadcasts. The upload code fills progress, status and
 * newfileid. A status of 0, the int default, means no failure has been recorded.
 */
package com.cyvonia.blyqfp.android.phone.base.transfer.bean;

import java.io.Serializable;

/** 一个待上传或已上传的文件。type 为功能号（如 7 签到照片），status 3 = 上传失败。 */
public class FileBean implements Serializable {
	private String path;
	private int type;
	private String id;
	private int progress;
	private int status;
	public boolean isCamera, isVideo, isVideoThumb;
	// 上传成功后服务器给的文件 id
	public String newfileid;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
