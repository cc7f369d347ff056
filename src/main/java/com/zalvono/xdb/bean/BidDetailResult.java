/*
 * Gson target whose data object describes one bid record: phone numbers, call and apply status,
 * loan amount and terms, job, income, credit, property and car details, and price, reward point
 * and timing values. Most of these map from Chinese-text JSON keys through @SerializedName, and
 * the rest use their field names as keys. Every field but loanAmount and the two has_*_secure
 * flags is a String holding the server's text; those three primitives read as 0 or false when
 * their key is missing, while a missing String stays null.
 */
package com.zalvono.xdb.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BidDetailResult extends CommonResult {

    /**
     * Null when the reply has no data object, so check getData() before reading a BidDetail.
     */
    private BidDetail data;

    public BidDetail getData() {
        return data;
    }

    public void setData(BidDetail data) {
        this.data = data;
    }

    /**
     * Non-static inner class: built in code it needs an enclosing result, as in result.new
     * BidDetail(); Gson fills it from the data object.
     */
    public class BidDetail {
        private String providerMobilephone;
        private String called_status;
        private String applyStatus;
        /**
         * Here the annotation value, not the field name, is the key, so loan can be renamed freely
         * but the Chinese text must match the server's character for character.
         */
        @SerializedName("有无成功贷款记录")
        private String loan;
        /**
         * A non-numeric value makes Gson throw while parsing, and a missing key leaves 0, so 0 can
         * mean no amount or no key.
         */
        private int loanAmount;
        private String loanTerms;
        /**
         * status, urgent and applyStatus are free strings; no allowed values are enforced here.
         */
        private String status;
        private String urgent;
        @SerializedName("公司所属行业")
        private String industry;
        @SerializedName("当前公司工作年限")
        private String workTime;
        @SerializedName("当前公司入职日期")
        private String time;
        @SerializedName("企业实际经营所在地")
        private String businessCity;
        @SerializedName("当前所在公司类型")
        private String companyType;
        @SerializedName("所在城市")
        private String city;
        /**
         * The parentheses are part of the key and are matched literally, like every other
         * character in these names.
         */
        @SerializedName("月收入(元)")
        private String income;
        @SerializedName("两年内信用记录")
        private String credit;
        @SerializedName("工资发放形式")
        private String wage;
        @SerializedName("负债情况")
        private String finance;
        /**
         * mobilephone and providerMobilephone come from separate keys; neither is derived from the
         * other.
         */
        private String mobilephone;
        /**
         * Times such as createdTime, distributeTime and time are kept as raw text; nothing here
         * parses dates.
         */
        private String createdTime;
        @SerializedName("目前该车是否存在按揭")
        private String isNowMortgage;

        @SerializedName("目前该车是否抵押")
        private String isMortgage;

        @SerializedName("机动车行驶证")
        private String carPhoto;
        /**
         * house, car and their mortgage and proof fields are strings; the boolean has_*_secure
         * flags are separate keys and are not derived from them.
         */
        @SerializedName("名下房产")
        private String house;

        @SerializedName("目前该房是否抵押")
        private String isHouseMortgage;

        @SerializedName("目前该房是否存在按揭")
        private String isHouseNowMortgage;

        @SerializedName("房产证")
        private String houseProof;
        @Expose(serialize = false)
        // 解析不序列化
        @SerializedName("连续半年缴纳社保")
        private String socialSecurity;

        @SerializedName("连续半年缴纳公积金")
        private String gjj;
        @SerializedName("名下车产")
        private String car;

        @SerializedName("使用年限")
        private String newCarTime;

        /**
         * newCarTime and newCarAmount use annotated keys, so the getter names say nothing about
         * the wire names.
         */
        @SerializedName("新车市价(万元)")
        private String newCarAmount;

        @SerializedName("有无信用卡")
        private String idCad;

        @SerializedName("房产当前市价(万元)")
        private String houseAmount;

        @SerializedName("房产类型")
        private String houseType;

        /**
         * Money and size figures such as capitalPrivate, capitalPublic, houseAmount and
         * newCarAmount are strings; parse them before arithmetic and expect null when absent.
         */
        @SerializedName("每月对私流水(万元)")
        private String capitalPrivate;

        @SerializedName("每月对公流水(万元)")
        private String capitalPublic;
        @SerializedName("营业执照时间")
        private String businessTime;
        @SerializedName("婚姻状况")
        private String marry;
        /**
         * price, seq, rewardPoint, distributeTime, name and roleName carry no annotation, so their
         * field names are the JSON keys.
         */
        private String price;
        @SerializedName("年龄")
        private String age;
        private String seq;
        /**
         * rewardPoint is text; parse it before adding it to any point total.
         */
        private String rewardPoint;
        private String distributeTime;
        private String name;

        private String roleName;

        /**
         * The accessors only read and write fields; Gson sets fields directly by reflection and
         * calls none of these setters.
         */
        public String getProviderMobilephone() {
            return providerMobilephone;
        }

        public void setProviderMobilephone(String providerMobilephone) {
            this.providerMobilephone = providerMobilephone;
        }

        public String getCalled_status() {
            return called_status;
        }

        public void setCalled_status(String called_status) {
            this.called_status = called_status;
        }

        public String getNewCarAmount() {
            return newCarAmount;
        }

        public void setNewCarAmount(String newCarAmount) {
            this.newCarAmount = newCarAmount;
        }

        public String getNewCarTime() {
            return newCarTime;
        }

        public void setNewCarTime(String newCarTime) {
            this.newCarTime = newCarTime;
        }

        public String getIsNowMortgage() {
            return isNowMortgage;
        }

        public void setIsNowMortgage(String isNowMortgage) {
            this.isNowMortgage = isNowMortgage;
        }

        public String getIsMortgage() {
            return isMortgage;
        }

        public void setIsMortgage(String isMortgage) {
            this.isMortgage = isMortgage;
        }

        public String getCarPhoto() {
            return carPhoto;
        }

        public void setCarPhoto(String carPhoto) {
            this.carPhoto = carPhoto;
        }

        public String getHouseAmount() {
            return houseAmount;
        }

        public void setHouseAmount(String houseAmount) {
            this.houseAmount = houseAmount;
        }

        public String getIsHouseNowMortgage() {
            return isHouseNowMortgage;
        }

        public void setIsHouseNowMortgage(String isHouseNowMortgage) {
            this.isHouseNowMortgage = isHouseNowMortgage;
        }

        public String getIsHouseMortgage() {
            return isHouseMortgage;
        }

        public void setIsHouseMortgage(String isHouseMortgage) {
            this.isHouseMortgage = isHouseMortgage;
        }

        public String getHouseProof() {
            return houseProof;
        }

        public void setHouseProof(String houseProof) {
            this.houseProof = houseProof;
        }

        public String getHouseType() {
            return houseType;
        }

        public void setHouseType(String houseType) {
            this.houseType = houseType;
        }

        /**
         * Declared among the accessors but parsed like any other field; the keys are
         * has_car_secure and has_house_secure, and a missing key reads as false.
         */
        private boolean has_car_secure;
        private boolean has_house_secure;

        public boolean isHas_car_secure() {
            return has_car_secure;
        }

        public void setHas_car_secure(boolean has_car_secure) {
            this.has_car_secure = has_car_secure;
        }

        /**
         * Returns false both for a false flag and for a reply missing the key.
         */
        public boolean isHas_house_secure() {
            return has_house_secure;
        }

        public void setHas_house_secure(boolean has_house_secure) {
            this.has_house_secure = has_house_secure;
        }

        public String getDistributeTime() {
            return distributeTime;
        }

        public void setDistributeTime(String distributeTime) {
            this.distributeTime = distributeTime;
        }

        public String getBusinessCity() {
            return businessCity;
        }

        public void setBusinessCity(String businessCity) {
            this.businessCity = businessCity;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public String getRewardPoint() {
            return rewardPoint;
        }

        public void setRewardPoint(String rewardPoint) {
            this.rewardPoint = rewardPoint;
        }

        public String getSeq() {
            return seq;
        }

        public void setSeq(String seq) {
            this.seq = seq;
        }

        public String getMobilephone() {
            return mobilephone;
        }

        public void setMobilephone(String mobilephone) {
            this.mobilephone = mobilephone;
        }

        public String getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getLoan() {
            return loan;
        }

        public void setLoan(String loan) {
            this.loan = loan;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getUrgent() {
            return urgent;
        }

        public void setUrgent(String urgent) {
            this.urgent = urgent;
        }

        public String getBusinessTime() {
            return businessTime;
        }

        public void setBusinessTime(String businessTime) {
            this.businessTime = businessTime;
        }

        public String getFinance() {
            return finance;
        }

        public void setFinance(String finance) {
            this.finance = finance;
        }

        public String getCapitalPublic() {
            return capitalPublic;
        }

        public void setCapitalPublic(String capitalPublic) {
            this.capitalPublic = capitalPublic;
        }

        public String getCapitalPrivate() {
            return capitalPrivate;
        }

        public void setCapitalPrivate(String capitalPrivate) {
            this.capitalPrivate = capitalPrivate;
        }

        public String getIndustry() {
            return industry;
        }

        public void setIndustry(String industry) {
            this.industry = industry;
        }

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }

        public String getSocialSecurity() {
            return socialSecurity;
        }

        public void setSocialSecurity(String socialSecurity) {
            this.socialSecurity = socialSecurity;
        }

        /**
         * Returns 0 both for a zero amount and for a reply without loanAmount.
         */
        public int getLoanAmount() {
            return loanAmount;
        }

        public void setLoanAmount(int loanAmount) {
            this.loanAmount = loanAmount;
        }

        public String getCreatedTime() {
            return createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public String getCar() {
            return car;
        }

        public void setCar(String car) {
            this.car = car;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        /**
         * Getter and field keep the name idCad as is; its JSON key comes from the annotation.
         */
        public String getIdCad() {
            return idCad;
        }

        public void setIdCad(String idCad) {
            this.idCad = idCad;
        }

        public String getMarry() {
            return marry;
        }

        public void setMarry(String marry) {
            this.marry = marry;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getGjj() {
            return gjj;
        }

        public void setGjj(String gjj) {
            this.gjj = gjj;
        }

        public String getCredit() {
            return credit;
        }

        public void setCredit(String credit) {
            this.credit = credit;
        }

        /**
         * A String, unlike loanAmount, so it holds whatever text the server sends for the terms.
         */
        public String getLoanTerms() {
            return loanTerms;
        }

        public void setLoanTerms(String loanTerms) {
            this.loanTerms = loanTerms;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Age arrives as a string from its annotated key; parse it before comparing numerically.
         */
        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getHouse() {
            return house;
        }

        public void setHouse(String house) {
            this.house = house;
        }

        /**
         * city and businessCity map from different annotated keys and can differ.
         */
        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getWage() {
            return wage;
        }

        public void setWage(String wage) {
            this.wage = wage;
        }

        /**
         * Returns the income text as received, or null if its key was absent.
         */
        public String getIncome() {
            return income;
        }

        public void setIncome(String income) {
            this.income = income;
        }
    }
}
