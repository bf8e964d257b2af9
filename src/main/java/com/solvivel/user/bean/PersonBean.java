/*
 * Holds a person's profile as a mutable data holder: identity and contact details, account and
 * login data, hospital and doctor links, pregnancy and heart-rate figures, and record times. Every
 * field is written by its setter and returned unchanged by its getter; nothing validates, converts
 * or derives one field from another. Dates, times and body measurements are kept as strings, so
 * their format is whatever the caller supplies. Numeric and flag fields use wrapper types, so any
 * of them that is never set reads as null.
 */
package com.solvivel.user.bean;

public class PersonBean extends Code {
	/**
	 * Pins the Java serialization version for this class, which takes effect only if the class is
	 * serializable through its superclass; getSerialVersionUID at the end returns this same
	 * constant.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The setter accepts any Integer; nothing here limits the value to the codes listed, and null
	 * means no login type has been set.
	 */
	private Integer login_type;//0：用户名密码登录，1：微信登录 2:第三方账号登录 3:用户名密码注册用户
	private String push_token;
	public String getPush_token() {
		return push_token;
	}
	public void setPush_token(String push_token) {
		this.push_token = push_token;
	}
	public Integer getLogin_type() {
		return login_type;
	}
	public void setLogin_type(Integer login_type) {
		this.login_type = login_type;
	}
	private String ststus_yz;
	public String getStstus_yz() {
		return ststus_yz;
	}
	public void setStstus_yz(String ststus_yz) {
		this.ststus_yz = ststus_yz;
	}
	/**
	 * Stored as a String like the other date fields here, with no parsing, so ordering or
	 * comparing these values depends entirely on the format the caller writes.
	 */
	private String csTime;
	public String getCsTime() {
		return csTime;
	}
	public void setCsTime(String csTime) {
		this.csTime = csTime;
	}
	private String patId;  //患者编号
	
	public String getPatId() {
		return patId;
	}
	public void setPatId(String patId) {
		this.patId = patId;
	}

	private String patCode;//  病历号
	
	public String getPatCode() {
		return patCode;
	}
	public void setPatCode(String patCode) {
		this.patCode = patCode;
	}
	public String getPatId2() {
		return patId2;
	}
	public void setPatId2(String patId2) {
		this.patId2 = patId2;
	}
	/**
	 * Separate from patId; neither setter touches the other, so the two identifiers are related
	 * only if the caller makes them so.
	 */
	private String patId2;
	
	/**
	 * height, weight and preWeight are strings, so any arithmetic on them needs a parse first; for
	 * example Double.parseDouble on non-numeric text throws NumberFormatException.
	 */
	private String height;    //身高

	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}


	private String weight;
	
	 
	private String pay_type;  //付款方式
	
	public String getPay_type() {
		return pay_type;
	}
	public void setPay_type(String pay_type) {
		this.pay_type = pay_type;
	}

	private String patName;  //患者姓名
	
	public String getPatName() {
		return patName;
	}
	public void setPatName(String patName) {
		this.patName = patName;
	}

	private String sex;      //性别
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}

	private String birthday;  //出生年月
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * Stored apart from birthday; nothing here computes age from it, so the two agree only if the
	 * caller sets both consistently.
	 */
	private Integer age;    //   年龄
	public Integer getAge() {
		return age;
	}
	public void setAge(Integer age) {
		this.age = age;
	}
	
	private  String nation;  //  民族
	
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}

	private  String patNative;  //  籍贯
	public String getPatNative() {
		return patNative;
	}
	public void setPatNative(String patNative) {
		this.patNative = patNative;
	}

	private  String isMarried;  //是否结婚

	
	public String getIsMarried() {
		return isMarried;
	}
	public void setIsMarried(String isMarried) {
		this.isMarried = isMarried;
	}

	/**
	 * Numeric, while bussinessName and businessS are separate text fields; setting any one of the
	 * three leaves the others unchanged.
	 */
	private  Integer businessid;

	public Integer getBusinessid() {
		return businessid;
	}
	public void setBusinessid(Integer businessid) {
		this.businessid = businessid;
	}
	private  String bornplace;      //出生地
	

	public String getBornplace() {
		return bornplace;
	}
	public void setBornplace(String bornplace) {
		this.bornplace = bornplace;
	}
	private  String address;      //详细地址
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	private  String unit;     //    单位
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	private  String identityCode;       //身份证号
	
	public String getIdentityCode() {
		return identityCode;
	}
	public void setIdentityCode(String identityCode) {
		this.identityCode = identityCode;
	}
	
	private  String comAddr;              //单位地址
	
	public String getComAddr() {
		return comAddr;
	}
	public void setComAddr(String comAddr) {
		this.comAddr = comAddr;
	}

	private  String zipcode;      //邮编
	

	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	private  String unitphone;    //  单位电话	
	
	public String getUnitphone() {
		return unitphone;
	}
	public void setUnitphone(String unitphone) {
		this.unitphone = unitphone;
	}
	private  String homephone;    //    家庭电话	
	
	public String getHomephone() {
		return homephone;
	}
	public void setHomephone(String homephone) {
		this.homephone = homephone;
	}
	private  String mobile;    //    手机
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	private  String email;    //    邮箱
	

	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	private String password;
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}

	private String   recTime;    //登记时间
	
	public String getRecTime() {
		return recTime;
	}
	public void setRecTime(String recTime) {
		this.recTime = recTime;
	}
	private String   lastDate;    //末次月经时间
	

	public String getLastDate() {
		return lastDate;
	}
	public void setLastDate(String lastDate) {
		this.lastDate = lastDate;
	}

	/**
	 * Stored on its own; it is not computed from lastDate or preProd, so the three stay consistent
	 * only if the caller sets them together.
	 */
	private Integer  preWeek;//   孕周	
	

	public Integer getPreWeek() {
		return preWeek;
	}
	public void setPreWeek(Integer preWeek) {
		this.preWeek = preWeek;
	}
	private String  preProd;//   预产期

	 
	public String getPreProd() {
		return preProd;
	}
	public void setPreProd(String preProd) {
		this.preProd = preProd;
	}

	private String  bloodType;//  血型

	 
	public String getBloodType() {
		return bloodType;
	}
	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	private  String qrState;//  二维码标志

	 
	public String getQrState() {
		return qrState;
	}
	public void setQrState(String qrState) {
		this.qrState = qrState;
	}


	private String  memo;//  备注
	
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	private String  bussinessName;//    业务科室
	public String getBussinessName() {
		return bussinessName;
	}
	public void setBussinessName(String bussinessName) {
		this.bussinessName = bussinessName;
	}
	private String state;//  状态
	
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	private String fmDate;//    随访时间
	public String getFmDate() {
		return fmDate;
	}
	public void setFmDate(String fmDate) {
		this.fmDate = fmDate;
	}
	private String  brqType;//    办卡类型
	public String getBrqType() {
		return brqType;
	}
	public void setBrqType(String brqType) {
		this.brqType = brqType;
	}

	private String  peopleType;//    人员类型
	public String getPeopleType() {
		return peopleType;
	}
	public void setPeopleType(String peopleType) {
		this.peopleType = peopleType;
	}

	/**
	 * Carries the same label as bussinessName in its comment but is a separate field; the two are
	 * read and written independently.
	 */
	private String  businessS;//    业务科室
	public String getBusinessS() {
		return businessS;
	}
	public void setBusinessS(String businessS) {
		this.businessS = businessS;
	}

	/**
	 * An independent second value next to nation; setNation2 does not change nation, and setNation
	 * does not change this one.
	 */
	private String  nation2;//    民族
	public String getNation2() {
		return nation2;
	}
	public void setNation2(String nation2) {
		this.nation2 = nation2;
	}
	
	/**
	 * Text kept apart from provinceId, cityId and areaId; nothing here maps those numeric ids to
	 * this name.
	 */
	private String areaName;               //   档案所在地区名称
  
	public String getAreaName() {
		return areaName;
	}	
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	
	private String tcType;               //   套餐
  
	public String getTcType() {
		return tcType;
	}	
	public void setTcType(String tcType) {
		this.tcType = tcType;
	}

	private  String fmDate2;   //下次随访时间  
	

	public String getFmDate2() {
		return fmDate2;
	}
	public void setFmDate2(String fmDate2) {
		this.fmDate2 = fmDate2;
	}

	private  String createOn;   //创建时间  
	

	public String getCreateOn() {
		return createOn;
	}
	public void setCreateOn(String createOn) {
		this.createOn = createOn;
	}

	private  String updateOn;   //修改时间  
	

	public String getUpdateOn() {
		return updateOn;
	}
	public void setUpdateOn(String updateOn) {
		this.updateOn = updateOn;
	}

	/**
	 * A Boolean wrapper, so it has three states: true, false, and null when never set; a test such
	 * as if (enable) throws NullPointerException on null.
	 */
	private  Boolean enable;   //是否启用
	
	public Boolean getEnable() {
		return enable;
	}
	public void setEnable(Boolean enable) {
		this.enable = enable;
	}

	/**
	 * Like enable it may be null; PatPdVisit stores its own deleted value as a String instead.
	 */
	private  Boolean deleted;   //是否被删除
	
	public Boolean getDeleted() {
		return deleted;
	}
	public void setDeleted(Boolean deleted) {
		this.deleted = deleted;
	}

	private String picture;
	
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	private String payTypeId;  //付费类型
	public String getPayTypeId() {
		return payTypeId;
	}
	public void setPayTypeId(String payTypeId) {
		this.payTypeId = payTypeId;
	}

	private Integer provinceId;
	public Integer getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}
	public Integer getCityId() {
		return cityId;
	}
	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}
	public Integer getAreaId() {
		return areaId;
	}
	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	private Integer cityId;

	private Integer areaId;
	private String sourceId;   //档案来源
	
	public String getSourceId() {
		return sourceId;
	}
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}
	/**
	 * hosName and hosId are set independently, so changing hosId does not update hosName; the same
	 * holds for docName and docId.
	 */
	private String hosName;   //医院名称
	
	public String getHosName() {
		return hosName;
	}
	public void setHosName(String hosName) {
		this.hosName = hosName;
	}

	private String docName;   //医生名
	
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	/**
	 * Numeric here, whereas docId below is a String, so the two kinds of id are stored and
	 * compared differently.
	 */
	private Integer hosId;//医院Id
	public Integer getHosId() {
		return hosId;
	}
	public void setHosId(Integer hosId) {
		this.hosId = hosId;
	}
	private String docId;//医生Id
	public String getDocId() {
		return docId;
	}
	public void setDocId(String docId) {
		this.docId = docId;
	}
	/**
	 * wx_openId, uuid and wxUnionId are three separate identifier strings; none of them is derived
	 * from another in this class.
	 */
	private  String wx_openId;   //微信openid	

	 
	public String getWx_openId() {
		return wx_openId;
	}
	public void setWx_openId(String wx_openId) {
		this.wx_openId = wx_openId;
	}
	private  String uuid;   //微信uuid	

	 
	public String getUuid() {
		return uuid;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	private  String wxUnionId;   //微信unionid	
	public String getWxUnionId() {
		return wxUnionId;
	}
	/**
	 * foetus has no comment of its own and is a separate string from foetusNum; neither setter
	 * changes the other.
	 */
	public String getFoetus() {
		return foetus;
	}
	public String getFoetusNum() {
		return foetusNum;
	}
	public void setFoetusNum(String foetusNum) {
		this.foetusNum = foetusNum;
	}
	public void setFoetus(String foetus) {
		this.foetus = foetus;
	}
	public void setWxUnionId(String wxUnionId) {
		this.wxUnionId = wxUnionId;
	}
	
	/**
	 * Held as text like the other measurements in this class, so a caller must parse it before
	 * doing any arithmetic.
	 */
	private   String bmr;   //  基础代谢
	public String getBmr() {
		return bmr;
	}
	public void setBmr(String bmr) {
		this.bmr = bmr;
	}
	private   String childbirthTime;   //  生产日期
	
	public String getChildbirthTime() {
		return childbirthTime;
	}
	public void setChildbirthTime(String childbirthTime) {
		this.childbirthTime = childbirthTime;
	}
	private   String extent;   //  父子关系
	

	public String getExtent() {
		return extent;
	}
	public void setExtent(String extent) {
		this.extent = extent;
	}
	/**
	 * maxHr, staticHr and hrScope are independent strings; hrScope is not computed from the other
	 * two, so the caller must keep it in step.
	 */
	private   String maxHr;   //  可达心率
	
	public String getMaxHr() {
		return maxHr;
	}
	public void setMaxHr(String maxHr) {
		this.maxHr = maxHr;
	}
	private   String staticHr;   //  静息心率  

	 
	public String getStaticHr() {
		return staticHr;
	}
	public void setStaticHr(String staticHr) {
		this.staticHr = staticHr;
	}
	private   String hrScope;   // 心率范围
	
  
	public String getHrScope() {
		return hrScope;
	}
	public void setHrScope(String hrScope) {
		this.hrScope = hrScope;
	}
	private   String preWeight;   //孕前体重
	
 
	public String getPreWeight() {
		return preWeight;
	}
	public void setPreWeight(String preWeight) {
		this.preWeight = preWeight;
	}
	private   String foodSurveyWay;   //食物调查方式
		
 
	public String getFoodSurveyWay() {
		return foodSurveyWay;
	}
	public void setFoodSurveyWay(String foodSurveyWay) {
		this.foodSurveyWay = foodSurveyWay;
	}
	private   String foetusNum;   //孕胎数
	private   String foetus;

	/**
	 * Static, so it returns the class constant 1 without an instance, and bean introspection does
	 * not treat it as a property.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	
}
