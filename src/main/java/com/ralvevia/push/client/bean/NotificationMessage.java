/*
 * Values read by PushHelper.notifyUserRange: the title names both the channel and the
 * notification, and the content appears only when showMessageContent is true, which it is not by
 * default.
 */
package com.ralvevia.push.client.bean;

/**
 * 通知消息：标题、内容，以及通知栏是否显示内容
 */
public class NotificationMessage {

	private String title;
	private String content;
	private boolean showMessageContent;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isShowMessageContent() {
		return showMessageContent;
	}

	public void setShowMessageContent(boolean showMessageContent) {
		this.showMessageContent = showMessageContent;
	}
}
