/*
 * In FriendsPostFragment, Gson maps a whole server reply onto these fields by name. Each list
 * holds the entries under the key of the same name, and any key absent from the reply leaves its
 * field null. That fragment reads only friendsPost from this object and takes status from the raw
 * JSON instead.
 */
package data;

import java.io.Serializable;
import java.util.ArrayList;

public class JsonParserData implements Serializable {

    /**
     * This fixes the serialization version, which Java would otherwise compute from the class
     * shape; the other data classes do not declare one.
     */
    private static final long serialVersionUID = 1L;

    public String msg;
    public ArrayList<NewsNavigationCategoriesData> categories;
    public ArrayList<NavigationSectionBriefData> sections;
    public ArrayList<SectionNewsJsonData> section_data;
    public ArrayList<LikedNewsJsonData> likedNews;
    public ArrayList<LocalNewsJsonData> localnews;
    public ArrayList<AdvertisementJsonData> advertisement;
    public ArrayList<AdvertisementPopJsonData> popadvertisement;
    public ArrayList<RecentNewsJsonData> recentnews;
    public ArrayList<CategoryNewsJsonData> categoryNews;
    public ArrayList<PollsJsonData> polls;
    public ArrayList<CommentsNewsJsonData> comments;
    public ArrayList<FriendsPostNewsJsonData> friendsPost;
    public ArrayList<CityJsonData> cities;
    public ArrayList<StateJsonData> states;
    public ArrayList<ProfileUserJsonData> userinfo;
    public ArrayList<PollsAnswerOptionsJsonData> options;
    public ArrayList<UserListJsonData> users;
    public ArrayList<UserDetailJsonData> userdetail;
    public String responseCode;
    public String status;
    public String mobile_no;
    public String otp;
    public String height;
    public String user_id;
    public String count_following;
    public String count_follower;
    public String username;
}
