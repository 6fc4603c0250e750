package data;

/**
 * One user of the getUser reply's "following" list; the same user fields as a follower.
 */
public class FollowingJsonData extends FollowersJsonData {
}
