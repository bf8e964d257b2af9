/*
 * Carries one record of health data between layers as plain text fields: report details, several
 * measurement groups headed by section comments, sleep, meals, meal statistics and exercise. Each
 * getter returns its field as stored and each setter stores its argument as given, with no
 * parsing, checks or links between fields. Every data field is a String that stays null until set,
 * so one instance can hold only the group a caller fills and leave the rest null. Field
 * declarations are scattered among the accessors, and their order has no effect.
 */
package com.solvivel.user.bean;

public class HealthCardBean extends Code {
	/**
	 * Java serialization looks this constant up by name; keep it at 1L unless stored instances of
	 * the old shape must stop deserializing.
	 */
	private static final long serialVersionUID = 1L;
	/* m_health_report  检测报告部分  */
	 private String report_url;//检测报告url
	 private String create_time; //报告时间
	 /**
	  * Codes are stored as text, so callers must compare against "1" to "5" as strings; any other
	  * value is accepted without complaint.
	  */
	 private String mr_type; //检测类型:1：尿常潜血尿液分析 2：尿常潜血体温分析 3:潜血尿液分析 4:超声常规 5:超声入院常规化验
	 public String getReport_url() {
		return report_url;
	}
	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	 //血常规
	 private String bm_id;
	 /**
	  * Its accessors sit further down, after the blood pressure fields, but belong with this
	  * group.
	  */
	 private String bt_pos;//检测部位
	public String getBm_id() {
		return bm_id;
	}
	public void setBm_id(String bm_id) {
		this.bm_id = bm_id;
	}
	 //血日常
	 private String md_value;//正常值
	 public String getMd_value() {
		return md_value;
	}
	public void setMd_value(String md_value) {
		this.md_value = md_value;
	}
	public String getMd_id() {
		return md_id;
	}
	public void setMd_id(String md_id) {
		this.md_id = md_id;
	}
	/**
	 * Declared after the accessors that use it, which Java permits for instance fields read inside
	 * methods.
	 */
	private String md_id; 
	//血压
	private String pd_value;//检测结果
	public String getPd_value() {
		return pd_value;
	}
	public void setPd_value(String pd_value) {
		this.pd_value = pd_value;
	}
	public String getPd_id() {
		return pd_id;
	}
	public void setPd_id(String pd_id) {
		this.pd_id = pd_id;
	}
	private String pd_id;
	 
	 
	public String getBt_pos() {
		return bt_pos;
	}
	public void setBt_pos(String bt_pos) {
		this.bt_pos = bt_pos;
	}
	 //体重
	private String wt_value;
	public String getWt_value() {
		return wt_value;
	}
	public void setWt_value(String wt_value) {
		this.wt_value = wt_value;
	}
	public String getBmi_value() {
		return bmi_value;
	}
	public void setBmi_value(String bmi_value) {
		this.bmi_value = bmi_value;
	}
	public String getWt_id() {
		return wt_id;
	}
	public void setWt_id(String wt_id) {
		this.wt_id = wt_id;
	}
	/**
	 * Stored independently of wt_value; nothing here derives one from the other, so a caller that
	 * changes the weight must also set this if the two should match.
	 */
	private String bmi_value;
	private String wt_id;
	//心率
	private String hr_value;
	public String getHr_value() {
		return hr_value;
	}
	public void setHr_value(String hr_value) {
		this.hr_value = hr_value;
	}
	public String getHr_id() {
		return hr_id;
	}
	public void setHr_id(String hr_id) {
		this.hr_id = hr_id;
	}
	private String hr_id;
	//血糖
	private String test_time;
	public String getTest_time() {
		return test_time;
	}
	public void setTest_time(String test_time) {
		this.test_time = test_time;
	}
	private String bs_is;//是否空腹
	private String bs_id;
	/**
	 * Held as text such as "5.6"; parse it before comparing or averaging, since string order puts
	 * "10.2" before "5.6".
	 */
	private String sg_value; //血糖值 mmol/L 
	public String getBs_is() {
		return bs_is;
	}
	public void setBs_is(String bs_is) {
		this.bs_is = bs_is;
	}
	public String getBs_id() {
		return bs_id;
	}
	public void setBs_id(String bs_id) {
		this.bs_id = bs_id;
	}
	public String getSg_value() {
		return sg_value;
	}
	public void setSg_value(String sg_value) {
		this.sg_value = sg_value;
	}
	public String getText_time() {
		return text_time;
	}
	public void setText_time(String text_time) {
		this.text_time = text_time;
	}
	 private String text_time; //检测时间
	  //尿常规
	 private String mm_value; //mg/dl
	 private String bd_id;
	 public String getMm_value() {
		return mm_value;
	}
	public void setMm_value(String mm_value) {
		this.mm_value = mm_value;
	}
	public String getBd_id() {
		return bd_id;
	}
	public void setBd_id(String bd_id) {
		this.bd_id = bd_id;
	}
	/**
	 * These five fields follow the urine heading but are read and written on their own; none of
	 * their accessors touch the urine fields.
	 */
	private String duration;
	 private String start_time; //开始时间
	 private String st_id;
	 private String st_type;
	 private String memo;
	 public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getSt_id() {
		return st_id;
	}
	public void setSt_id(String st_id) {
		this.st_id = st_id;
	}
	public String getSt_type() {
		return st_type;
	}
	public void setSt_type(String st_type) {
		this.st_type = st_type;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	//睡眠和呼吸
	 private String s_sl_time;
	 private String s_gt_time; 
	 private String s_id;
	 private String s_status;
	 public String getS_sl_time() {
		return s_sl_time;
	}
	public void setS_sl_time(String s_sl_time) {
		this.s_sl_time = s_sl_time;
	}
	public String getS_gt_time() {
		return s_gt_time;
	}
	public void setS_gt_time(String s_gt_time) {
		this.s_gt_time = s_gt_time;
	}
	public String getS_id() {
		return s_id;
	}
	public void setS_id(String s_id) {
		this.s_id = s_id;
	}
	public String getS_status() {
		return s_status;
	}
	public void setS_status(String s_status) {
		this.s_status = s_status;
	}
	public String getR_id() {
		return r_id;
	}
	public void setR_id(String r_id) {
		this.r_id = r_id;
	}
	private String r_id;
	//饮食
	private String eat_time; //进餐时间 
	private String food_id;
	private String dt_id;
	public String getEat_time() {
		return eat_time;
	}
	public void setEat_time(String eat_time) {
		this.eat_time = eat_time;
	}
	public String getFood_id() {
		return food_id;
	}
	public void setFood_id(String food_id) {
		this.food_id = food_id;
	}
	public String getDt_id() {
		return dt_id;
	}
	public void setDt_id(String dt_id) {
		this.dt_id = dt_id;
	}
	public String getDoc_teach() {
		return doc_teach;
	}
	public void setDoc_teach(String doc_teach) {
		this.doc_teach = doc_teach;
	}
	public String getIs_collection() {
		return is_collection;
	}
	public void setIs_collection(String is_collection) {
		this.is_collection = is_collection;
	}
	private String doc_teach; //医嘱有关内容
	/**
	 * A text flag, not a boolean, so any string can be stored and callers decide what counts as
	 * set.
	 */
	private String is_collection; //是否收藏
	 
	/**
	 * bp_id and type stand outside any section heading; nothing here ties them to one of the
	 * groups above.
	 */
	private String bp_id;
	public String getBp_id() {
		return bp_id;
	}
	public void setBp_id(String bp_id) {
		this.bp_id = bp_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	private String type;
	private String food_kcal ;
	/**
	 * eat_stauts and eat_status are two distinct fields with their own getters and setters; a
	 * value written through one is not visible through the other, so reader and writer must use
	 * the same pair.
	 */
	private String eat_stauts;
	private String heat_consumption;
	private String eat_status;//进餐数量
	public String getFood_kcal() {
		return food_kcal;
	}
	public void setFood_kcal(String food_kcal) {
		this.food_kcal = food_kcal;
	}
	public String getEat_stauts() {
		return eat_stauts;
	}
	public void setEat_stauts(String eat_stauts) {
		this.eat_stauts = eat_stauts;
	}
	public String getHeat_consumption() {
		return heat_consumption;
	}
	public void setHeat_consumption(String heat_consumption) {
		this.heat_consumption = heat_consumption;
	}
	public String getEat_status() {
		return eat_status;
	}
	public void setEat_status(String eat_status) {
		this.eat_status = eat_status;
	}
	//饮食统计部分
	private String frequency;
	private String sum_amount;
	private String proposal;
	
	
	private String sum_duration;
	private String sum_frequency;
	
	
	private String amount;
	/**
	 * Separate from wt_value in the weight group; setting one does not change the other.
	 */
	private String weight;
	public String getAmount() {
		return amount;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	private String food_name;
	public String getFood_name() {
		return food_name;
	}
	public void setFood_name(String food_name) {
		this.food_name = food_name;
	}
	public String getMr_type() {
		return mr_type;
	}
	public void setMr_type(String mr_type) {
		this.mr_type = mr_type;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getHrv_value() {
		return hrv_value;
	}
	public void setHrv_value(String hrv_value) {
		this.hrv_value = hrv_value;
	}
	public String getSport_time() {
		return sport_time;
	}
	public void setSport_time(String sport_time) {
		this.sport_time = sport_time;
	}
	public String getSport_type() {
		return sport_type;
	}
	public void setSport_type(String sport_type) {
		this.sport_type = sport_type;
	}
	private String hrv_value;
	private String sport_time;
	private String sport_type;
	 /**
	  * Static, so it can be called without an instance; it always returns 1.
	  */
	 public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public String getSum_amount() {
		return sum_amount;
	}
	public void setSum_amount(String sum_amount) {
		this.sum_amount = sum_amount;
	}
	public String getProposal() {
		return proposal;
	}
	public void setProposal(String proposal) {
		this.proposal = proposal;
	}
	public String getSum_duration() {
		return sum_duration;
	}
	public void setSum_duration(String sum_duration) {
		this.sum_duration = sum_duration;
	}
	public String getSum_frequency() {
		return sum_frequency;
	}
	public void setSum_frequency(String sum_frequency) {
		this.sum_frequency = sum_frequency;
	}
	public String getFrequency() {
		return frequency;
	}
	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}
	
}
