/*
 * Serializable upgrade info: isupdate, newversion, size, url and describe, all strings. They are
 * exposed both as public fields and through getters and setters.
 */
package com.tencent.banma.model;

import java.io.Serializable;

public class UpgradeBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * isupdate is text, not a boolean, so callers have to compare its string value.
	 */
	public String isupdate, newversion, size, url, describe;

	public String getDescribe() {
		return describe;
	}

	public String getIsupdate() {
		return isupdate;
	}

	public String getNewversion() {
		return newversion;
	}

	public String getSize() {
		return size;
	}

	public String getUrl() {
		return url;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	public void setNewversion(String newversion) {
		this.newversion = newversion;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
