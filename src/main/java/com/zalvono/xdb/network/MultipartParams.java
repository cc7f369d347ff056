package com.zalvono.xdb.network;

import java.io.File;
import java.util.Map;

/**
 * Provides the file and string parts of a multipart request.
 * 
 * @see CustomHttpStack
 * 
 */
public interface MultipartParams {

	/**
	 * May return null; CustomHttpStack then sends no file parts. Each key becomes one form field
	 * name.
	 */
	public Map<String, File> getFiles(); 
	
	public void addFile(String key, File value);
	
	public void addParam(String key, String value);
	
	/**
	 * Get string params of the request.
	 * 
	 * @return 
	 */
	public Map<String, String> getStringParams();

}
