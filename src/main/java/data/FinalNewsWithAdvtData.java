/*
 * Wraps one row of a mixed list, which is either a news item of one of four kinds or an
 * advertisement, told apart by the advertisment flag. FriendsPostFragment builds these rows: post
 * rows get only the false flag, and ad rows get the true flag plus advertisementJsonData.
 */
package data;

import java.io.Serializable;

public class FinalNewsWithAdvtData implements Serializable{

    /**
     * The public fields and their getters and setters reach the same values, so either path can be
     * used.
     */
    public SectionNewsJsonData sectionNewsJsonData;
    public LocalNewsJsonData localNewsJsonData;
    public RecentNewsJsonData recentNewsJsonData;
    public CategoryNewsJsonData categoryNewsJsonData;
    public AdvertisementJsonData advertisementJsonData;

    /**
     * False by default. Readers should check isAdvertisment() before choosing a field, since every
     * other field stays null unless it is set.
     */
    private boolean advertisment;

    public SectionNewsJsonData getSectionNewsJsonData() {
        return sectionNewsJsonData;
    }

    public void setSectionNewsJsonData(SectionNewsJsonData sectionNewsJsonData) {
        this.sectionNewsJsonData = sectionNewsJsonData;
    }

    public LocalNewsJsonData getLocalNewsJsonData() {
        return localNewsJsonData;
    }

    public void setLocalNewsJsonData(LocalNewsJsonData localNewsJsonData) {
        this.localNewsJsonData = localNewsJsonData;
    }

    public RecentNewsJsonData getRecentNewsJsonData() {
        return recentNewsJsonData;
    }

    public void setRecentNewsJsonData(RecentNewsJsonData recentNewsJsonData) {
        this.recentNewsJsonData = recentNewsJsonData;
    }

    public CategoryNewsJsonData getCategoryNewsJsonData() {
        return categoryNewsJsonData;
    }

    public void setCategoryNewsJsonData(CategoryNewsJsonData categoryNewsJsonData) {
        this.categoryNewsJsonData = categoryNewsJsonData;
    }

    public AdvertisementJsonData getAdvertisementJsonData() {
        return advertisementJsonData;
    }

    public void setAdvertisementJsonData(AdvertisementJsonData advertisementJsonData) {
        this.advertisementJsonData = advertisementJsonData;
    }

    public void setAdvertisment(boolean advertisment) {
        this.advertisment = advertisment;
    }

    public boolean isAdvertisment() {
        return advertisment;
    }
}
