/*
 * Holds a download's url, md5 and length; BaseDto's toString renders them as JSON.
 */
package com.zalvono.xdb.bean;

public class DownLoadFileDto extends BaseDto{
	
	public DownLoadFileDto(String url,String md5,Integer length){
		this.url = url;
		this.md5 = md5;
		this.length = length;
    }

	public String url;
	public String md5;
	public Integer length;
	

}
