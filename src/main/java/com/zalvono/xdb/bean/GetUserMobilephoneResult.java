/*
 * Gson target whose data object carries one phone string under the key tianRunMobilephone; data,
 * or the string, stays null when the reply lacks it.
 */
package com.zalvono.xdb.bean;

public class GetUserMobilephoneResult extends CommonResult {

    private UserMobilephoneData data;

    public UserMobilephoneData getData() {
        return data;
    }

    public void setData(UserMobilephoneData data) {
        this.data = data;
    }

    public class UserMobilephoneData {
        private String tianRunMobilephone;

        public String getTianRunMobilephone() {
            return tianRunMobilephone;
        }

        public void setTianRunMobilephone(String tianRunMobilephone) {
            this.tianRunMobilephone = tianRunMobilephone;
        }
    }
}
