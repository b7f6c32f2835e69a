package com.taldalor.teach.acc369.rep;

import java.util.Map;

/**
 * JSON-RPC 2.0 reply envelope from 369: {"id":..,"jsonrpc":"2.0","result":..,"error":{"code":"..","reason":".."}}.
 * Subclasses add the typed result. error is null on success; its code is a string.
 */
public class BaseRep {
	private String id;
	private String jsonrpc;
	private Map<String, Object> error;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getJsonrpc() {
		return jsonrpc;
	}

	public void setJsonrpc(String jsonrpc) {
		this.jsonrpc = jsonrpc;
	}

	public Map<String, Object> getError() {
		return error;
	}

	public void setError(Map<String, Object> error) {
		this.error = error;
	}

}
