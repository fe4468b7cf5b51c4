/*
 * Wraps a raw response string; the field is protected, so subclasses may write it directly.
 */
package com.tencent.banma.model;

public class RBResponse {
	
	protected String response;
	

	public String getResponse() {
		return response;
	}


	public void setResponse(String response) {
		this.response = response;
	}

}
