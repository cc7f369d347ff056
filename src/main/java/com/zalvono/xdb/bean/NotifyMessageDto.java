/*
 * Gson shape of a push message's JSON, read by field name. Body or custom is null when its key is
 * missing, so check each level.
 */
package com.zalvono.xdb.bean;

/**
 * A push message as the push service hands it over: body.text is shown, body.custom says what it
 * is about (type system, order, refund, event or check) and url its target.
 */
public class NotifyMessageDto extends BaseDto {
	private Body body;

	public Body getBody() {
		return body;
	}

	public class Body {
		private String text;
		private Custom custom;

		public String getText() {
			return text;
		}

		public Custom getCustom() {
			return custom;
		}
	}

	public class Custom {
		private String type;
		private String url;

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}
	}
}
