/*
 * Holds the portal's page and service addresses and two numbered enums. All addresses except
 * LOGINCHECK_PATH are joined from URL when the class initializes, so the base is fixed once Config
 * is first used and a later change to the property has no effect. LOGINCHECK_PATH is a bare path
 * that the REST client prefixes with URL. It must be a constant expression for the @Get
 * annotation, which URL, read at run time, is not.
 */
package com.caltatro.util;

/**
 * The portal's addresses. URL is the base address, read from the Java system property
 * caltatro.url; every other address is built on it.
 */
public class Config {
	public static final String URL = System.getProperty("caltatro.url", "http://dev.service.example");

	/**
	 * Every mobile page and service hangs off this prefix. With URL as B, MAIN_URL is
	 * B/sns/mobile/init.do.
	 */
	public static final String MOBILE = URL + "/sns/mobile";

	// pages
	public static final String MAIN_URL = MOBILE + "/init.do";
	/**
	 * The part after # is not sent to the server; it is for the page loaded in the web view.
	 */
	public static final String LOGIN = MOBILE + "/login.do#loginPage";
	public static final String LOGOUT = MOBILE + "/logout.do";
	public static final String EDIT = MOBILE + "/editMember.do";
	public static final String WRITEFORM_URL = MOBILE + "/tweetEditForm.do";
	public static final String TOP_URL1 = MOBILE + "/group.do";
	public static final String TOP_URL2 = MOBILE + "/people.do";
	public static final String TOP_URL3 = MOBILE + "/message.do";
	public static final String HOME_URL1 = MOBILE + "/home.do?tab=1";
	public static final String HOME_URL2 = MOBILE + "/home.do?tab=2";
	public static final String HOME_URL4 = MOBILE + "/home.do?tab=4";
	public static final String TIME_URL1 = MOBILE + "/timeline.do?tab=1";
	public static final String TIME_URL2 = MOBILE + "/timeline.do?tab=2";
	public static final String TIME_URL3 = MOBILE + "/timeline.do?tab=3";
	public static final String TIME_URL4 = MOBILE + "/timeline.do?tab=4";
	public static final String EVENT_URL = MOBILE + "/event.do";
	public static final String MAP_URL = MOBILE + "/map.do";
	public static final String GROUP_URL1 = MOBILE + "/groupList.do?tab=1";
	public static final String GROUP_URL2 = MOBILE + "/groupList.do?tab=2";
	public static final String GROUP_URL3 = MOBILE + "/groupList.do?tab=3";
	public static final String GROUP_URL4 = MOBILE + "/groupList.do?tab=4";
	public static final String PEOPLE_URL1 = MOBILE + "/peopleList.do?tab=1";
	public static final String PEOPLE_URL2 = MOBILE + "/peopleList.do?tab=2";
	public static final String PEOPLE_URL3 = MOBILE + "/peopleList.do?tab=3";
	public static final String PEOPLE_URL4 = MOBILE + "/peopleList.do?tab=4";

	// services
	public static final String LOGINCHECK_PATH = "/sns/mobile/loginCheck.do";
	public static final String NOTI_URL = MOBILE + "/notiCount.do";
	public static final String IDCHECK_URL = MOBILE + "/idCheck.do";
	public static final String EMAILCHECK_URL = MOBILE + "/emailCheck.do";
	public static final String NATIONCODE_URL = MOBILE + "/nationCode.do";
	public static final String SAVEUSER_URL = MOBILE + "/saveUser.do";
	public static final String SNS_URL = MOBILE + "/snsAuth.do";
	/**
	 * The upload services sit under URL itself, not under MOBILE.
	 */
	public static final String IMG_UPLOAD_URL = URL + "/support/fileupload/imageUpload.do";
	public static final String FILE_UPLOAD_URL = URL + "/support/fileupload/fileUpload.do";
	/**
	 * Ends at targetId=, so callers append the target id.
	 */
	public static final String PROFILE_IMG_UPLOAD_URL = URL + "/support/fileupload/profileUpload.do?targetId=";
	public static final String CREATE_ADDONS_URL = MOBILE + "/createAddOns.do";

	// preference key of the push registration id
	public static final String REG_ID = "REG_ID";

	/**
	 * GROUPNUM's ordinals run 0 to 5, and CHILDNUM's run 0 to 3.
	 */
	public enum GROUPNUM { GROUP1, GROUP2, GROUP3, GROUP4, GROUP5, GROUP6 }

	public enum CHILDNUM { CHILD1, CHILD2, CHILD3, CHILD4 }
}
