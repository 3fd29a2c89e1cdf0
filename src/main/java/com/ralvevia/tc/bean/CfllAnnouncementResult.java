package com.ralvevia.tc.bean;

import java.io.Serializable;

/**
 * 公告检测结果模型: the answer of the announcement open check, as UiJsonHelper.JSON2PARAMS reads it.
 */
public class CfllAnnouncementResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String message;
	/** "T" when an announcement is open, "F" otherwise. */
	private String isHaveAnnouncement;
	private String announcementUrl;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getIsHaveAnnouncement() {
		return isHaveAnnouncement;
	}
	public void setIsHaveAnnouncement(String isHaveAnnouncement) {
		this.isHaveAnnouncement = isHaveAnnouncement;
	}
	public String getAnnouncementUrl() {
		return announcementUrl;
	}
	public void setAnnouncementUrl(String announcementUrl) {
		this.announcementUrl = announcementUrl;
	}
}
