/*
 * Models a server response whose payload is one loan product's detail record. Common response
 * fields come from CommonResult, and the product sits in data. ProductDetail is a flat holder:
 * every attribute is a String with a plain getter and setter, and no value is parsed, checked or
 * converted. Numeric-looking attributes such as terms, amount and productInterest therefore stay
 * text, and any field not set remains null. The accessors keep the field names exactly,
 * underscores included, as in getLoan_way and getOne_time_service_fee.
 */
package com.zalvono.xdb.bean;

public class ProductDetailResult extends CommonResult {
	/**
	 * Stays null until setData is called; getData returns the stored reference as is.
	 */
	private ProductDetail data;

	public ProductDetail getData() {
		return data;
	}

	public void setData(ProductDetail data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so creating one directly needs an enclosing ProductDetailResult
	 * instance (outer.new ProductDetail()).
	 */
	public class ProductDetail {
		private String businessType;	// 个人、企业
		private String name;
		/**
		 * Held as a String, so no month count range is enforced here; callers that compute with it
		 * must parse it and handle null or non-numeric text.
		 */
		private String terms;			// 最多贷款期限（月）
		private String loan_way; 		// 贷款方式
		private String career; 			// 经营年限（企业）
		private String industry; 		// 行业
		private String credit;			// 征信记录
		/**
		 * Like the other amounts, kept as text with no unit or range; any arithmetic has to parse
		 * it first and handle a null value.
		 */
		private String amount;			// 贷款额
		private String description; 	// 产品描述
		/**
		 * No format is fixed for the rate text; whether it carries a percent sign or a plain
		 * number is decided by whoever sets it.
		 */
		private String productInterest; // 贷款利率
		private String age; 			// 年龄（个人）
		private String monthIncome; 	// 月收入（个人）
		private String loan_usage; 		// 贷款用途
		private String payment_way; 	// 还款方式
		private String one_time_service_fee; // 一次收取服务费
		private String workTime; 			 // 工作年限（个人）
		private String secureWay; 			 // 担保方式
		private String non_career; // 无职业
		/**
		 * Stored independently of terms; nothing here keeps the two consistent with each other.
		 */
		private String max_terms;
		private String wagePaymentWay;
		private String service_target;
		private String license;
		/**
		 * The field and its accessors share this exact spelling, so code reading the property must
		 * use getSocialSecuity and setSocialSecuity.
		 */
		private String socialSecuity;

		private String privateFlow;	// 对私银行流水（个、企）
		private String publicFlow;	// 对公银行流水（企业）
		private String publicFund;	// 公积金（个人）
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getService_target() {
			return service_target;
		}

		public void setService_target(String service_target) {
			this.service_target = service_target;
		}

		public String getWagePaymentWay() {
			return wagePaymentWay;
		}

		public void setWagePaymentWay(String wagePaymentWay) {
			this.wagePaymentWay = wagePaymentWay;
		}

		public String getTerms() {
			return terms;
		}

		public void setTerms(String terms) {
			this.terms = terms;
		}

		public String getAmount() {
			return amount;
		}

		public void setAmount(String amount) {
			this.amount = amount;
		}

		public String getSocialSecuity() {
			return socialSecuity;
		}

		public void setSocialSecuity(String socialSecuity) {
			this.socialSecuity = socialSecuity;
		}

		public String getMax_terms() {
			return max_terms;
		}

		public void setMax_terms(String max_terms) {
			this.max_terms = max_terms;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getProductInterest() {
			return productInterest;
		}

		public void setProductInterest(String productInterest) {
			this.productInterest = productInterest;
		}

		public String getAge() {
			return age;
		}

		public void setAge(String age) {
			this.age = age;
		}

		public String getWorkTime() {
			return workTime;
		}

		public void setWorkTime(String workTime) {
			this.workTime = workTime;
		}

		public String getCredit() {
			return credit;
		}

		public void setCredit(String credit) {
			this.credit = credit;
		}

		public String getLicense() {
			return license;
		}

		public void setLicense(String license) {
			this.license = license;
		}

		public String getIndustry() {
			return industry;
		}

		public void setIndustry(String industry) {
			this.industry = industry;
		}

		public String getPayment_way() {
			return payment_way;
		}

		public void setPayment_way(String payment_way) {
			this.payment_way = payment_way;
		}

		public String getOne_time_service_fee() {
			return one_time_service_fee;
		}

		public void setOne_time_service_fee(String one_time_service_fee) {
			this.one_time_service_fee = one_time_service_fee;
		}

		public String getPrivateFlow() {
			return privateFlow;
		}

		public void setPrivateFlow(String privateFlow) {
			this.privateFlow = privateFlow;
		}

		public String getLoan_usage() {
			return loan_usage;
		}

		public void setLoan_usage(String loan_usage) {
			this.loan_usage = loan_usage;
		}

		public String getCareer() {
			return career;
		}

		public void setCareer(String career) {
			this.career = career;
		}

		public String getBusinessType() {
			return businessType;
		}

		public void setBusinessType(String businessType) {
			this.businessType = businessType;
		}

		public String getLoan_way() {
			return loan_way;
		}

		public void setLoan_way(String loan_way) {
			this.loan_way = loan_way;
		}

		public String getSecureWay() {
			return secureWay;
		}

		public void setSecureWay(String secureWay) {
			this.secureWay = secureWay;
		}

		public String getNon_career() {
			return non_career;
		}

		public void setNon_career(String non_career) {
			this.non_career = non_career;
		}

		public String getPublicFlow() {
			return publicFlow;
		}

		public void setPublicFlow(String publicFlow) {
			this.publicFlow = publicFlow;
		}

		public String getMonthIncome() {
			return monthIncome;
		}

		public void setMonthIncome(String monthIncome) {
			this.monthIncome = monthIncome;
		}

		public String getPublicFund() {
			return publicFund;
		}

		public void setPublicFund(String publicFund) {
			this.publicFund = publicFund;
		}
		
	}
}
