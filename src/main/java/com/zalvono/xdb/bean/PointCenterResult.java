/*
 * Gson target whose data object holds point figures as strings: a total point, rCoin, and a point
 * and status pair each for sign-in, registe, verify and pass. Gson keeps a JSON number's text in a
 * String field and leaves absent keys null, so parse and null-check before any arithmetic.
 */
package com.zalvono.xdb.bean;

public class PointCenterResult extends CommonResult {

	private PointCenter data;

	public PointCenter getData() {
		return data;
	}

	public void setData(PointCenter data) {
		this.data = data;
	}

	public class PointCenter {
		private String point;
        private String rCoin;
        /**
         * Capitalised, so the JSON keys must be SignInPoint and SignInStatus exactly; Gson matches
         * names case-sensitively and signInPoint would leave this null.
         */
        private String SignInPoint;
        private String SignInStatus;
        private String registePoint;
        private String registeStatus;
        private String verifyPoint;
        private String verifyStatus;
        private String passPoint;
        private String passStatus;

        public String getPassStatus() {
            return passStatus;
        }

        public void setPassStatus(String passStatus) {
            this.passStatus = passStatus;
        }

        public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		/**
		 * Accessor names keep the lower-case r; Gson maps the rCoin key through the field, not
		 * through these methods.
		 */
		public String getrCoin() {
			return rCoin;
		}

		public void setrCoin(String rCoin) {
			this.rCoin = rCoin;
		}

        public String getSignInPoint() {
            return SignInPoint;
        }

        public void setSignInPoint(String signInPoint) {
            // No this needed: the parameter starts with a lower-case s, so SignInPoint can only
            // mean the field.
            SignInPoint = signInPoint;
        }

        public String getSignInStatus() {
            return SignInStatus;
        }

        public void setSignInStatus(String signInStatus) {
            SignInStatus = signInStatus;
        }

        public String getRegistePoint() {
            return registePoint;
        }

        public void setRegistePoint(String registePoint) {
            this.registePoint = registePoint;
        }

        public String getRegisteStatus() {
            return registeStatus;
        }

        public void setRegisteStatus(String registeStatus) {
            this.registeStatus = registeStatus;
        }

        public String getVerifyPoint() {
            return verifyPoint;
        }

        public void setVerifyPoint(String verifyPoint) {
            this.verifyPoint = verifyPoint;
        }

        public String getVerifyStatus() {
            return verifyStatus;
        }

        public void setVerifyStatus(String verifyStatus) {
            this.verifyStatus = verifyStatus;
        }

        public String getPassPoint() {
            return passPoint;
        }

        public void setPassPoint(String passPoint) {
            this.passPoint = passPoint;
        }

    }
}
