/*
 * Bean for the verification profile, filled by Gson and partly editable. Profile, name, brief,
 * email, channel, phone, work and service-zone fields have setters, so a form can change them in
 * place. The ID card images, verify and nopasss_reason have getters only. The field names are the
 * JSON keys, so renaming or respelling one breaks parsing.
 */
package com.zalvono.xdb.bean;

/**
 * The user's verification details as info/getUserDetail.do returns them. verify is "0" (not
 * verified), "-1" (in review) or "1" (verified); service_zone_id 0 means no service city yet.
 */
public class UserVerifyInfo {
	private String profile;
	private String name;
	private String brief;
	private String email;
	private String channel_name;
	private String channel_type;
	private String fix_phone;
	private String work_age;
	private String work_address;
	private String work_verification;
	/**
	 * Read-only here: the two card images come from the server and are never set on this bean.
	 */
	private String idCardFront;
	private String idCardBack;
	/**
	 * A string; compare with "1".equals, so a null is never taken as verified.
	 */
	private String verify;
	private String nopasss_reason;
	/**
	 * An int: an absent key gives 0, which reads as no service city yet.
	 */
	private int service_zone_id;

	public String getProfile() {
		return profile;
	}

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBrief() {
		return brief;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getChannel_type() {
		return channel_type;
	}

	public void setChannel_type(String channel_type) {
		this.channel_type = channel_type;
	}

	public String getFix_phone() {
		return fix_phone;
	}

	public void setFix_phone(String fix_phone) {
		this.fix_phone = fix_phone;
	}

	public String getWork_age() {
		return work_age;
	}

	public void setWork_age(String work_age) {
		this.work_age = work_age;
	}

	public String getWork_address() {
		return work_address;
	}

	public void setWork_address(String work_address) {
		this.work_address = work_address;
	}

	public String getWork_verification() {
		return work_verification;
	}

	public void setWork_verification(String work_verification) {
		this.work_verification = work_verification;
	}

	public String getIdCardFront() {
		return idCardFront;
	}

	public String getIdCardBack() {
		return idCardBack;
	}

	public String getVerify() {
		return verify;
	}

	public String getNopasss_reason() {
		return nopasss_reason;
	}

	public int getService_zone_id() {
		return service_zone_id;
	}

	public void setService_zone_id(int service_zone_id) {
		this.service_zone_id = service_zone_id;
	}
}
