/*
 * Holds the fixed URL strings the client uses to reach its backend, a few static pages and one
 * outside weather service. Nearly every value is built by joining a relative path onto one of two
 * prefixes: BASE_IP (the host root) and BASE_URL (the host root plus the application segment).
 * Endpoint paths are grouped by leading segment, such as mobile/api/, mobile/query/,
 * mobile/update/ and mobile/add/. Callers read the constants directly, and nothing here holds
 * state or needs to be called in any order.
 */
package com.solvivel.user.constant;

/**
 * Every member is a static final String initialised from literals and other such constants, so
 * each is a compile-time constant. Java copies those values into every class that reads them, so a
 * change to a base prefix takes effect in a calling class only after that class is also
 * recompiled.
 */
public class URLProtocal {
    /**
     * Root for every other constant except HLM_QUERY_WEATHER2. It must keep its trailing slash,
     * because the values built from it append segments that have no leading slash.
     */
    public static final String BASE_IP = "https://platform.example/";

    /**
     * Traced example: BASE_IP + "MedicalIntelligentPlatform/" + "mobile/api/login" gives
     * HLM_LOGIN. The trailing slash here is what separates the application segment from every
     * endpoint path appended to it.
     */
    public static final String BASE_URL = BASE_IP + "MedicalIntelligentPlatform/";

    /**
     * Built on BASE_IP rather than BASE_URL, so it sits outside the application segment. Its
     * trailing slash means a file name joined to it lands directly under upload/program.
     */
    public static final String BASE_PROGRAM_PIC_URL = BASE_IP + "upload/program/";

    /**
     * The two clause pages are static HTML files under BASE_IP's upload/clause folder, not
     * endpoints under BASE_URL.
     */
    public static final String HLM_PRIVACY_POLICY = BASE_IP + "upload/clause/solvivel_privacy_policy.html";//隐私政策

    public static final String HLM_ARGEMENT = BASE_IP + "upload/clause/solvivel_argeement.html";//用户协议

    /**
     * A complete address of its own, not built from BASE_IP, so changing the host prefix leaves it
     * pointing where it did.
     */
    public static final String HLM_QUERY_WEATHER2 = "https://www.sojson.com/open/api/weather/json.shtml";

    public static final String HLM_GETALLCITYINFO = BASE_URL + "mobile/api/getAllCityInfo";//获取所有的城市信息

    public static final String HLM_API_GET_USE_COUNT = BASE_URL + "mobile/api/device/getUseCount";//获取TRIA康复设备使用次数

    public static final String HLM_SELECTJOKE = BASE_URL + "mobile/api/selectJoke";//获取更多

    public static final String HLM_SELECTLINKPATDOCTEAM = BASE_URL + "mobile/api/selectLinkPatDocTeam";//获取医生团队

    public static final String HLM_SELECTDIETBYTODAY = BASE_URL + "mobile/api/selectDietByToday";//获取24小时营养状态

    public static final String HLM_SELECT_DIET_HISTORY_LIST = BASE_URL + "mobile/api/selectDietHistoryList";//获取膳食历史

    public static final String HLM_QUERY_FOOD_LIST = BASE_URL + "mobile/query/food/list";//获取食物列表

    public static final String HLM_API_SELECT_FOOD = BASE_URL + "mobile/select/food/list";//批量查询食物信息

    /**
     * Not an alias of HLM_LOGIN. This path is mobile/api/user/login, while HLM_LOGIN is
     * mobile/api/login, so the two reach different server routes.
     */
    public static final String HLM_API_USER_LOGIN = BASE_URL + "mobile/api/user/login";//普通不带验证码的登录

    public static final String HLM_API_USER_BINGING_MOBILE = BASE_URL + "mobile/api/user/bindingmobile";//微信授权登录绑定手机号

    public static final String HLM_API_SNED_MESSAGE = BASE_URL + "mobile/api/sport/sendMessage";//发送消息给治疗师

    public static final String HLM_API_ADD_ROOM_DATA_INFO = BASE_URL + "mobile/api/sport/addRoomDataInfo";//向房间发送数据

    public static final String HLM_API_ADD_ROOM_MEMBER_INFO = BASE_URL + "mobile/api/sport/addRoomMemberInfo";//向房间中加入成员

    public static final String HLM_API_SELECT_SIMPLE_FOOD = BASE_URL + "mobile/api/food/selectSimpleFood";//查询食物热量膳食纤维简单详情

    /**
     * Differs from HLM_API_SELECT_SIMPLE_FOOD only by the ByApp suffix on the last segment.
     * Picking one constant or the other is what picks the route.
     */
    public static final String HLM_API_SELECT_SIMPLE_FOOD_BY_APP = BASE_URL + "mobile/api/food/selectSimpleFoodByApp";//查询食物热量膳食纤维简单详情 通过原APP数据库

    public static final String HLM_GET_APP_UPDATE_INFO = BASE_URL + "mobile/api/app/getAppUpdateInfo";//获取app最新升级信息

    public static final String HLM_GET_QUESTIONNAIRE_INFO = BASE_URL + "mobile/api/question/getQuestionnaireInfo";//获取问卷信息

    public static final String HLM_SELECT_QUESTIONNAIRE = BASE_URL + "mobile/api/question/selectQuestionnaire";//获取问题A+B集合

    public static final String HLM_SELECT_QUESTIONNAIRE_A = BASE_URL + "mobile/api/question/selectQuestionnaireA";//获取问题A (TRIA康复肌力)

    public static final String HLM_SELECT_QUESTIONNAIRE_B = BASE_URL + "mobile/api/question/selectQuestionnaireB";//获取问题B (HK程序)

    public static final String HLM_SUBMIT_QUESTIONNAIRE_RESULT = BASE_URL + "mobile/api/question/submitQuestionnaireResult";//提交问卷结果(TRIA康复)

    public static final String HLM_API_SUBMIT_INTERACTIVE_DATA = BASE_URL + "mobile/api/interactive/submitData";//互动体验记录

    /**
     * Shares its comment with HLM_API_SUBMIT_INTERACTIVE_DATA but points at a different path,
     * mobile/api/addInteractiveData, outside the interactive/ group. Both constants stay
     * available, and callers choose the route by picking one.
     */
    public static final String HLM_API_SUBMIT_INTERACTIVE_DATA_OLD = BASE_URL + "mobile/api/addInteractiveData";//互动体验记录

    public static final String HLM_API_SUBMIT_ERROR_INFO = BASE_URL + "mobile/api/error/submitErrorInfo";//提交错误日志

    public static final String HLM_API_SUBMIT_HR_DATA = BASE_URL + "mobile/api/addHrvInfo";//提交心率和心率变异性数据

    public static final String HLM_API_SUBMIT_STATIC_HR = BASE_URL + "mobile/api/submitStaticHr";//提交静息心率数据

    public static final String HLM_API_SUBMIT_AUDIO_LOG = BASE_URL + "mobile/api/log/submitAudioLog";//提交打印的失败录音日志

    public static final String HLM_API_SUBMIT_USER_UPDATE_CALIBRATION_INFO = BASE_URL + "mobile/api/user/updateCalibrationInfo";//更新最近截取的用户心率

    public static final String HLM_SELECT_MULTIPLAYER_QUESTION_INFO = BASE_URL + "mobile/api/question/selectMultiplayerQuestionInfoById";//查询指定问题

    public static final String HLM_SUBMIT_MULTIPLAYER_QUESTION_INFO = BASE_URL + "mobile/api/question/submitMultiplayerQuestionInfo";//多人交互式体验提交C问题

    public static final String HLM_SELECT_MULTIPLAYER_QUESTION_HISTORY_INFO = BASE_URL + "mobile/api/question/selectMultiplayerQuestionHistoryInfo";//查询所有问题类型C+趋势图

    /**
     * Each ByBoss constant is its partner's path with ByBoss appended to the final segment, so the
     * pairs stay separate routes.
     */
    public static final String HLM_SELECT_MULTIPLAYER_QUESTION_HISTORY_INFO_BY_BOSS = BASE_URL + "mobile/api/question/selectMultiplayerQuestionHistoryInfoByBoss";//查询所有问题类型C 老答案

    public static final String HLM_SELECT_INTERACTIVE_EXPRIENCE_RESULT = BASE_URL + "mobile/api/question/selectInteractiveExperienceResult";//查询交互式体验答案

    public static final String HLM_SELECT_INTERACTIVE_EXPRIENCE_RESULT_BY_BOSS = BASE_URL + "mobile/api/question/selectInteractiveExperienceResultByBoss";//查询交互式老体验答案

    public static final String HLM_SUBMIT_INTERACTIVE_EXPRIENCE_RESULT = BASE_URL + "mobile/api/question/submitInteractiveExperienceResult";//提交交互式体验答案

    public static final String HLM_API_APP_IS_SHOW_SHOPPING = BASE_URL + "mobile/api/getAppIsShowShopping";//获取app 是否需要显示租赁商城

    /**
     * The constant name and the final path segment are spelled differently. The string value,
     * getTrainingOutline, is what is actually requested.
     */
    public static final String HLM_API_BRACELET_GETTRAININGHOUTLINE = BASE_URL + "mobile/api/bracelet/getTrainingOutline";//获取手环BLC用户动作库的JSON文本信息

    public static final String HLM_API_SUBMIT_BRACELET_MEASURE_INFO = BASE_URL + "mobile/api/bracelet/submitMeasureInfo";//提交手环测量数据

    public static final String HLM_REPORT_HISTORY = BASE_URL + "mobile/api/select/report/historyList";//查询营养表

    public static final String HLM_GET_APP_USER_PAGE = BASE_URL + "mobile/api/getInstructionsForUsePage";//获取使用说明

    public static final String HLM_GET_WX_USER_INFO = BASE_URL + "mobile/api/user/getWXUserInfoByCode";//通过wx授权后的code 获取微信用户信息

    public static final String HLM_GET_HOSPITAL_APP_UPDATE_INFO = BASE_URL + "mobile/api/app/getHospitalAppUpdateInfo";//通过医院id获取指定医院的APP版本

    public static final String HLM_GET_HOS_PAY_INFO = BASE_URL + "mobile/api/clause/getHosPayInfo";//通过医院ID 获取支付方式和协议类型

    public static final String HLM_GET_HOS_CLAUSE_INFO = BASE_URL + "mobile/api/clause/getHosClauseInfo";//通过医院ID 获取用户协议

    /**
     * Each payment channel has its own pair of paths under mobile/api/pay/, one to submit an order
     * and one to fetch a result. The result segments are spelled and capitalised differently per
     * channel (getalipayResult vs getWXpayResult), so copy them exactly rather than normalising
     * them.
     */
    public static final String HLM_GET_ALIPAY_ORDER_INFO = BASE_URL + "mobile/api/pay/alipay/submitOrderInfo";//提交支付宝支付信息

    public static final String HLM_GET_ALIPAY_RESULT = BASE_URL + "mobile/api/pay/alipay/getalipayResult";//获取支付宝结果

    public static final String HLM_GET_WX_ORDER_INFO = BASE_URL + "mobile/api/pay/wx/submitOrderInfo";//提交微信支付信息

    public static final String HLM_GET_WX_PAY_RESULT = BASE_URL + "mobile/api/pay/wx/getWXpayResult";//获取微信支付结果

    public static final String HLM_GET_QUESTIONINFO_LIST = BASE_URL + "mobile/api/getQuestionInfoList";//获取食物问题

    public static final String HLM_QUERY_ARTICLE = BASE_URL + "mobile/api/getArticleList";//获取文章列表

    public static final String HLM_ADD_COLLECTION = BASE_URL + "mobile/api/addMembrtCollection";//患者手机端收藏内容

    public static final String HLM_ADD_FEEKBLACK = BASE_URL + "mobile/api/addMemberFeekBlack";//患者手机端意见反馈

    /**
     * Shares its comment text with HLM_SELECT_REPORT, but the paths differ: this one is
     * program/selectPatQuestionInfoById and the other is program/selectReport.
     */
    public static final String HLM_SELECT_QUESTION_BY_ID = BASE_URL + "mobile/api/program/selectPatQuestionInfoById";//查询TRIA康复

    public static final String HLM_SUBMIT_PD_FRAGMENT_INFO = BASE_URL + "mobile/api/pd/submitFragmentInfo";//提交TRIA康复游戏里的碎片数据

    public static final String HLM_SUBMIT_PD_INFO = BASE_URL + "mobile/api/pd/submitPdInfo";//提交TRIA康复日志数据

    public static final String HLM_API_SELECT_PD_INFO = BASE_URL + "mobile/api/pd/selectById";//查询Pd康复信息

    public static final String HLM_SELECT_PAT_XS_INFO = BASE_URL + "mobile/api/xs/selectPatXsInfoById";//比较两次康复数据

    public static final String HLM_SELECT_PROGRAM_DETAILS_BY_BUTYNAME = BASE_URL + "mobile/api/program/selectByDutyName";//根据治疗方案名称查询治疗方案明细

    public static final String HLM_SELECT_DUTY_INFO_BY_ID = BASE_URL + "mobile/api/program/selectDutyInfoById";//根据居家治疗方案ID查询治疗方案明细表数据

    public static final String HLM_ADD_TREATMENT = BASE_URL + "mobile/api/program/addTreatmentDuty";//添加治疗方案

    public static final String HLM_SELECT_ALL_TREATMENT_DUTY = BASE_URL + "mobile/api/program/selectAllTreatmentDuty";//根据人参数查询方案

    /**
     * The Pd constants under mobile/api/pd/ and the Xs constants under mobile/api/xs/ form two
     * parallel groups, each with add, select and device-menu paths.
     */
    public static final String HLM_ADD_PD_INFO = BASE_URL + "mobile/api/pd/addPatPdInfo";//添加Pd康复信息

    public static final String HLM_ADD_PD_TREATMENT = BASE_URL + "mobile/api/pd/addTreatment";//Pd治疗和训练添加

    public static final String HLM_SELECT_PD_DEVICE_MENU_LIST = BASE_URL + "mobile/api/pd/selectPdDeviceMenuList";//查询PD设备用户信息

    public static final String HLM_ADD_PAT_XS_INFO = BASE_URL + "mobile/api/xs/addPatXsInfo";//向老师提交康复结束日志

    public static final String HLM_SELECT_XS_DEVICE_MENU_LIST = BASE_URL + "mobile/api/xs/selectXsDeviceMenuList";//查询XS设备用户信息

    public static final String HLM_ADD_ARTICLENUM = BASE_URL + "mobile/api/addArticleReadNum";//文章阅读

    public static final String HLM_SELECT_QUESTIONNAIRE_REPORT = BASE_URL + "mobile/api/program/selectQuestionReport";//查找问卷调查历史数据

    public static final String HLM_QUERY_BUSINESS = BASE_URL + "/mobile/query/business";//查询我的业务

    /**
     * Unlike its neighbours, this path starts with mobile/pat/ rather than mobile/api/.
     */
    public static final String HLM_SELECT_PD_REPORT = BASE_URL + "mobile/pat/pd/selectPdReport";//查询tria康复报告

    public static final String HLM_SELECT_PD_DCJ_PROGRAM_DETAILS_BY_BUTYNAME = BASE_URL + "mobile/api/program/selectDCJByDutyName";//查询当前方案详情

    public static final String HLM_SELECT_XS_REPORT = BASE_URL + "mobile/api/program/selectXsReport";//查询种子康复报告

    public static final String HLM_SELECT_REPORT = BASE_URL + "mobile/api/program/selectReport";//查询TRIA康复

    public static final String HLM_GET_FOOD_SURVEY_WAY = BASE_URL + "mobile/getFoodSurveyWay";//获取营养需求调查问卷

    public static final String HLM_GET_INTRACTIVE_EXPERIENCE = BASE_URL + "mobile/api/program/getInteractiveExperienceQuestion";//查询交互式体验游戏问题

    public static final String HLM_SELECT_INTRACTIVE_EXPERIENCE_TYPE = BASE_URL + "mobile/api/program/selectInteractiveExperienceType";//查询交互式体验游戏

    /**
     * The two code-sending constants are separate routes, sendmsg and newSendmsg. Changing which
     * one a caller uses changes which server route is hit.
     */
    public static final String HLM_QUERY_CODE = BASE_URL + "mobile/api/sendmsg";//验证码

    public static final String HLM_QUERY_NEW_CODE = BASE_URL + "mobile/api/newSendmsg";//新验证码

    public static final String HLM_QUERY_MYCOLLECTION = BASE_URL + "mobile/api/getMyCollectionList";//患者手机端获取文章、健康教育列表、新闻的收藏列表数据

    public static final String HLM_QUERY_PAYTYPE = BASE_URL + "mobile/query/paytype";//我的余额

    public static final String HLM_QUERY_RECORD_LIST = BASE_URL + "mobile/query/record/list";//查院我的日志

    /**
     * A distinct path, list9, not a parameter on HLM_QUERY_RECORD_LIST. Callers pick the variant
     * by constant, not by query string.
     */
    public static final String HLM_QUERY_RECORD_LIST9 = BASE_URL + "mobile/query/record/list9";//查院我的日志 9个

    public static final String HLM_QUERY_DEVICE = BASE_URL + "mobile/query/getIntelligentDevice";//智能设备数据接口

    public static final String HLM_QUERY_HOSINFO = BASE_URL + "mobile/api/getHospitalInfoByHosId";//社区医院数据接口

    public static final String HLM_QUERY_REPORT = BASE_URL + "mobile/query/report";//查询报告数据接口

    public static final String HLM_QUERY_FINDBYCOUNTRY = BASE_URL + "mobile/api/findByCountry";//一级菜单内容接口

    public static final String HLM_QUERY_FINDBYID = BASE_URL + "mobile/api/findById";//二级菜单内容接口

    public static final String HLM_QUERY_IMAGE = BASE_URL + "mobile/api/selectAdvertisementByKeyWord";//广告页面图片接口

    public static final String HLM_REGISTER = BASE_URL + "mobile/api/registe";//注册接口

    /**
     * Shorter path than HLM_API_USER_LOGIN: mobile/api/login with no user/ segment.
     */
    public static final String HLM_LOGIN = BASE_URL + "mobile/api/login";//登入接口

    public static final String HLM_UPDATE_USER = BASE_URL + "mobile/update/user";//修改用户信息接口

    public static final String HLM_QUERY_USER = BASE_URL + "mobile/query/user";//查询用户信息接口

    /**
     * Sits under mobile/update/user/, the same prefix as HLM_UPDATE_USER, with one more segment
     * for the password route.
     */
    public static final String HLM_UPDATE_PASSWORD = BASE_URL + "mobile/update/user/password";//修改密码接口

    public static final String HLM_QUERY_NEWEST = BASE_URL + "mobile/query/report/newest";//查询最新报告接口

    public static final String HLM_ADD_RECORD_VALUE = BASE_URL + "mobile/add/record/value";//增加数据测量接口

    public static final String HLM_QUERY_NATIONLIST = BASE_URL + "mobile/api/nationlist";//获取民族

    public static final String HLM_UPDATA_USER_PORTRAIT = BASE_URL + "mobile/update/user/portrait";//修改用户头像

    public static final String HLM_QUERY_ASK_RECORDS = BASE_URL + "mobile/query/doctor/team/ask/records";//查询问诊记录

    /**
     * Despite the QUERY in its name, the path is under mobile/add/doctor/team/ask/, the same
     * branch as HLM_ADD_TEAM_ASKS.
     */
    public static final String HLM_QUERY_ASK_RECORD = BASE_URL + "mobile/add/doctor/team/ask/record";//查询当前问诊记录

    public static final String HLM_ADD_TEAM_ASKS = BASE_URL + "mobile/add/doctor/team/ask";//添加提问

    public static final String HLM_UMESSAGE_STATUS = BASE_URL + "mobile/update/message/status";//消息详情数据接口

    public static final String HLM_DELETE_MESSAGE = BASE_URL + "mobile/api/message/delete";//删除消息

    public static final String HLM_DOCTOR_TEAM_MEMEBERS = BASE_URL + "mobile/query/doctor/team/memebers";//查询团队医生

    public static final String HLM_UPDATE_YZ = BASE_URL + "mobile/update/member/yz";//修改与医生的关系

    public static final String HLM_DOCTOR_TEAM = BASE_URL + "mobile/query/doctor/team";//查询是否与团队问诊

    /**
     * The path ends in getNoList, which is what the client requests for the unread count.
     */
    public static final String HLM_MESSAGE_SIZE = BASE_URL + "mobile/query/message/getNoList";//获取未读消息

    public static final String HLM_QUERY_MESSAGES = BASE_URL + "mobile/query/message/list";//查询分页消息记录

    public static final String HLM_SUBMIT_MNP_UNITY = BASE_URL + "/mobile/mnp/api/submitUnity";//提交MNP数据

    public static final String HLM_QUERY_WEATHER = BASE_URL + "/mobile/query/weatherReport/list";//查询气象报告

    /**
     * The lease constants share the mobile/api/lease/ prefix: add device, device detail, submit
     * order and pay each get their own final segment.
     */
    public static final String HLM_LEASE_ADD_PAT_DEVICES = BASE_URL + "mobile/api/lease/addPatDevice";//添加租赁设备

    public static final String HLM_LEASE_SELECT_DEVICE_INFO = BASE_URL + "mobile/api/lease/selectLeaseDeviceInfo";//获取租赁产品的详情

    public static final String HLM_LEASE_SUBMIT_ORDER_INFO = BASE_URL + "mobile/api/lease/submitOrder";//提交租赁订单

    public static final String HLM_LEASE_PAY = BASE_URL + "mobile/api/lease/pay";//租赁支付

    /**
     * Unlike every other endpoint constant, it ends with a slash, so any segment a caller joins to
     * it lands directly after tr-run/.
     */
    public static final String HLM_GET_OCR_INFO = BASE_URL + "/mobile/menopause/api/tr-run/";//OCR识别

 }
