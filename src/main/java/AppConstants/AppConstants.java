/*
 * Holds app-wide shared state and fixed keys: static lists that other classes fill and read as a
 * common cache of parsed server data, plus string constants used as request, preference and bundle
 * keys. Any class can replace or change these lists at any time, so readers see whatever was
 * stored last; for example, BriefViewAdapter takes its row count from sectionNewsJsonDatas.
 */
package AppConstants;

import data.AdvertisementJsonData;
import data.AdvertisementPopJsonData;
import data.CategoryNewsJsonData;
import data.CityJsonData;
import data.ContactListData;
import data.LocalNewsJsonData;
import data.NewsNavigationCategoriesData;
import data.RecentNewsJsonData;
import data.SectionNewsJsonData;
import data.UserListJsonData;

import java.util.ArrayList;

public class AppConstants {


    /**
     * Each list here is public, static and mutable, and every caller in the process shares it,
     * with no synchronization in this class.
     */
    public static ArrayList<AdvertisementJsonData> advertisement = new ArrayList<>();
    public static ArrayList<RecentNewsJsonData> recentNewsJsonDatas = new ArrayList<>();
    public static ArrayList<LocalNewsJsonData> localNewsJsonDatas = new ArrayList<>();
    public static ArrayList<AdvertisementPopJsonData> popUpadvertisement = new ArrayList<>();
    public static ArrayList<UserListJsonData> userListJsonDatas = new ArrayList<>();
    public static ArrayList<ContactListData> contactListDatas = new ArrayList<>();
    /**
     * Unlike the lists around them, categoriesDatas and categoryNewsJsonDatas start as null, so a
     * reader must check for null or wait until something assigns them.
     */
    public static ArrayList<NewsNavigationCategoriesData> categoriesDatas;
    public static ArrayList<CategoryNewsJsonData> categoryNewsJsonDatas;
    public static ArrayList<SectionNewsJsonData> sectionNewsJsonDatas = new ArrayList<>();
    public static ArrayList<CityJsonData> citylist = new ArrayList<>();

    /**
     * Starts at zero, and nothing in this class changes it.
     */
    public static int arrayCount = 0;
    public static final String MOBILE_NO = "mobile_no";
    public static final String CITY_ID = "City_id";
    public static final String VERIFY_OTP = "verify_otp";
    public static final String SIGN_UP = "signup";
    public static final String LOGIN = "Login";
    public static final String sendPush = "sendPush";
    public static final String CITY_LIST = "getCity";
    public static final String STATE_LIST = "getState";
    public static final String GET_CATEGORY = "getCategories";
    public static final String CATEGORY_TYPE_KEY = "categoryTypeId";
    public static final String SECTION_TYPE_KEY = "sectionTypeId";
    public static final String RECENT_NEWS = "getRecentNews";
    public static final String GET_CATEGORY_NEWS = "getCategoryNews";
    public static final String CHECK_LOGIN = "chk_loggedIn";
    public static final String POST_COMMENT = "postComments";
    /**
     * This is also the preference key under which FollowersRecyclerAdapter reads the current user
     * id.
     */
    public static final String USER_ID = "user_id";
    public static final String CITY_NAME = "cityName";
    public static final String USER_NAME = "username";
    public static final String SIR_NAME = "sirname";
    public static final String USER_PROFILE_PIC = "userPhoto";
    public static final String REGISTER = "userRegister";
    public static final String GET_ADD = "getAdvertisement";
    public static final String LOCAL_NEWS = "getlocalNews";
    public static final String CITY_NEWS = "citynews";
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * This is the bundle key for the news kind; CategoryNewsRecyclerAdapter stores
     * GET_CATEGORY_NEWS under it when opening a detail screen.
     */
    public static final String NEWS_TYPE= "newsType";
    public static final String APP_OPEN_COUNT = "appCount";
    public static final int AD_POS = 4;
    public static final String NOTIFICATION_NEWS_TYPE = "notificationNews";
    public static final String NOTIFICATION_NEWS_TYPE_OPEN_APP = "notificationNewsOpenApp";

}
