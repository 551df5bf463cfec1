/*
 * Holds one user's profile as read from JSON, with each @SerializedName giving the JSON key for
 * its field. Most profile fields are final and set only by the constructor or by reflection-based
 * JSON reading. A small set of fields is mutable local state: the list row type, the player-out
 * flag, stats, the split birthday strings, the picture filename and the guest flag. The class
 * implements ListItem so a user can appear as a row in a list. clone() gives a shallow copy, so
 * each copy can change that state on its own while sharing the Date, array and nested objects.
 */
package com.s2s.fm.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.s2s.fm.testdemo.impl.ListItem;

import java.io.Serializable;
import java.util.Date;

/**
 * Cloneable is required for super.clone() in clone() to copy the fields instead of throwing
 * CloneNotSupportedException.
 */
public final class User implements Serializable, ListItem, Cloneable {
    /**
     * Changing this value makes instances serialized under the old value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3595943441864448459L;

    /**
     * The JSON values "M" and "F" map to the constants of the same name.
     */
    public enum Gender {
        @SerializedName("M")
        M,

        @SerializedName("F")
        F
    }

    /**
     * The list row type reported to ListItem. It starts at 0 and changes only through
     * setListItemType.
     */
    private int mListType = 0;
    /**
     * A local flag, not set by the constructor. It starts false and changes only through
     * setPlayerOut.
     */
    private boolean isPlayerOut = false;

    /**
     * Returns whatever setListItemType last stored, or 0 if it was never called.
     */
    @Override
    public int getListItemType() {
        return mListType;
    }

    public void setListItemType(int listType) {
        mListType = listType;
    }

    @SerializedName("id")
    private final int id;

    @SerializedName("ccode")
    private final String countryCode;

    @SerializedName("picture_id")
    private final int pictureId;

    @SerializedName("username")
    private final String userName;

    /**
     * Read from the JSON key "position", not "member". UserPositionComparator uses this value as
     * an index into its positions array.
     */
    @SerializedName("position")
    private final int memberNo;

    @SerializedName("club")
    private final String club;

    @SerializedName("email")
    private final String firstEmail;

    @SerializedName("email2")
    private final String secondEmail;

    @SerializedName("first_name")
    private final String firstName;

    @SerializedName("last_name")
    private final String lastName;

    @SerializedName("address1")
    private final String firstAddress;

    @SerializedName("address2")
    private final String secondAddress;

    @SerializedName("zipcode")
    private final String zipcode;

    @SerializedName("region_id")
    private final int regionId;

    @SerializedName("city")
    private final String city;

    @SerializedName("state")
    private final String state;

    @SerializedName("mobile_no")
    private final String mobileNumber;

    @SerializedName("work_no")
    private final String workNumber;

    @SerializedName("home_no")
    private final String homeNumber;

    @SerializedName("skype_name")
    private final String skypeName;

    @SerializedName("birthday")
    private final Date birthday;

    @SerializedName("gender")
    private final User.Gender gender;

    @SerializedName("privacy")
    private final int privacy;

    @SerializedName("name_parent_1")
    private final String firstParentName;

    @SerializedName("email_parent_1")
    private final String firstParentEmail;

    @SerializedName("mobile_parent_1")
    private final String firstParentMobileNumber;

    @SerializedName("name_parent_2")
    private final String secondParentName;

    @SerializedName("email_parent_2")
    private final String secondParentEmail;

    @SerializedName("mobile_parent_2")
    private final String secondParentMobileNumber;

    @SerializedName("county")
    private final String county;

    @SerializedName("country")
    private final String country;

    @SerializedName("school")
    private final String school;

    @SerializedName("uniform_no")
    private final String uniformNumber;

    /**
     * Stored as received, which may be null or empty. getAssociationId normalizes both cases to
     * "".
     */
    @SerializedName("association_id")
    private final String associationId;

    /**
     * Not final, unlike the fields around it, because setPictureFilename can replace it after
     * construction.
     */
    @SerializedName("picture_filename")
    private String pictureFilename;

    @SerializedName("birthday_f")
    private final Date birthday_f;

    @SerializedName("extras")
    private final Extras extras;

    @SerializedName("participation")
    private final Participation participation;

    /**
     * The constructor stores the array reference and the getter returns that same array. A
     * caller's changes to its elements therefore show in this User and in its clones.
     */
    @SerializedName("uniform_numbers")
    private final UniformNumberEntity[] uniformNumbers;

    /**
     * Has no JSON key annotation and no constructor argument. It stays null until setStats is
     * called. toString includes it.
     */
    @Expose
    private Stats stats;

    @SerializedName("preferred_foot")
    private String preferred_foot;

    @SerializedName("other_information")
    private String other_information;

    @SerializedName("address_map_link")
    private String address_map_link;

    /**
     * Kept as an int. getIs_guest_player turns it into a boolean.
     */
    @SerializedName("is_guest_player")
    private int is_guest_player;

    /**
     * Assigns each argument to its field unchanged, with no validation or copying, so null values
     * are kept as given. mListType, isPlayerOut, stats and the birthday strings keep their
     * defaults.
     */
    public User(final int id, final String countryCode, final int pictureId, final String userName,
                final int memberNo, final String club, final String firstEmail, final String secondEmail, final String firstName, final String lastName,
                final String firstAddress, final String secondAddress, final String zipcode, final int regionId, final String city,
                final String state, final String mobileNumber, final String workNumber, final String homeNumber, final String skypeName,
                final Date birthday, final User.Gender gender, final int privacy, final String firstParentName, final String firstParentEmail,
                final String firstParentMobileNumber, final String secondParentName, final String secondParentEmail,
                final String secondParentMobileNumber, final String county, final String country, final String school, final String uniformNumber,
                final String associationId, final String pictureFilename, final Date birthday_f,
                final Extras extras, final Participation participation, final UniformNumberEntity[] uniformNumbers, final String preferred_foot, final String other_information, final String address_map_link, final int is_guest_player) {
        super();
        this.id = id;
        this.countryCode = countryCode;
        this.pictureId = pictureId;
        this.userName = userName;
        this.memberNo = memberNo;
        this.club = club;
        this.firstEmail = firstEmail;
        this.secondEmail = secondEmail;
        this.firstName = firstName;
        this.lastName = lastName;
        this.firstAddress = firstAddress;
        this.secondAddress = secondAddress;
        this.zipcode = zipcode;
        this.regionId = regionId;
        this.city = city;
        this.state = state;
        this.mobileNumber = mobileNumber;
        this.workNumber = workNumber;
        this.homeNumber = homeNumber;
        this.skypeName = skypeName;
        this.birthday = birthday;
        this.gender = gender;
        this.privacy = privacy;
        this.firstParentName = firstParentName;
        this.firstParentEmail = firstParentEmail;
        this.firstParentMobileNumber = firstParentMobileNumber;
        this.secondParentName = secondParentName;
        this.secondParentEmail = secondParentEmail;
        this.secondParentMobileNumber = secondParentMobileNumber;
        this.county = county;
        this.country = country;
        this.school = school;
        this.uniformNumber = uniformNumber;
        this.associationId = associationId;
        this.pictureFilename = pictureFilename;
        this.birthday_f = birthday_f;
        this.extras = extras;
        this.participation = participation;
        this.uniformNumbers = uniformNumbers;
        this.preferred_foot = preferred_foot;
        this.other_information = other_information;
        this.address_map_link = address_map_link;
        this.is_guest_player = is_guest_player;
    }

    public boolean isPlayerOut() {
        return isPlayerOut;
    }

    public void setPlayerOut(boolean isPlayerOut) {
        this.isPlayerOut = isPlayerOut;
    }

    /**
     * Any nonzero value counts as a guest, e.g. 1 or -1 gives true and 0 gives false.
     */
    public boolean getIs_guest_player() {
        return is_guest_player == 0 ? false : true;
    }

    public void setIs_guest_player(int is_guest_player) {
        this.is_guest_player = is_guest_player;
    }

    public String getAddress_map_link() {
        return address_map_link;
    }

    public String getPreferred_foot() {
        return preferred_foot;
    }

    public String getOther_information() {
        return other_information;
    }

    /**
     * birthDay, birthMonth and birthYear are separate string fields that the constructor never
     * fills. Each stays null until its setter is called, and none of them appears in toString.
     */
    public String getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    private String birthDay;

    public void setPictureFilename(String pictureFilename) {
        this.pictureFilename = pictureFilename;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(String birthMonth) {
        this.birthMonth = birthMonth;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    private String birthMonth;

    private String birthYear;

    public int getId() {
        return this.id;
    }

    public String getCountryCode() {
        return this.countryCode;
    }

    public int getPictureId() {
        return this.pictureId;
    }

    public String getUserName() {
        return this.userName;
    }

    public int getMemberNo() {
        return this.memberNo;
    }

    public String getClub() {
        return this.club;
    }

    public String getFirstEmail() {
        return this.firstEmail;
    }

    public String getSecondEmail() {
        return this.secondEmail;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public String getFirstAddress() {
        return this.firstAddress;
    }

    public String getSecondAddress() {
        return this.secondAddress;
    }

    public String getZipcode() {
        return this.zipcode;
    }

    public int getRegionId() {
        return this.regionId;
    }

    public String getCity() {
        return this.city;
    }

    public String getState() {
        return this.state;
    }

    public String getMobileNumber() {
        return this.mobileNumber;
    }

    public String getWorkNumber() {
        return this.workNumber;
    }

    public String getHomeNumber() {
        return this.homeNumber;
    }

    public String getSkypeName() {
        return this.skypeName;
    }

    public Date getBirthday() {
        return this.birthday;
    }

    public User.Gender getGender() {
        return this.gender;
    }

    public int getPrivacy() {
        return this.privacy;
    }

    public String getFirstParentName() {
        return this.firstParentName;
    }

    public String getFirstParentEmail() {
        return this.firstParentEmail;
    }

    public String getFirstParentMobileNumber() {
        return this.firstParentMobileNumber;
    }

    public String getSecondParentName() {
        return this.secondParentName;
    }

    public String getSecondParentEmail() {
        return this.secondParentEmail;
    }

    public String getSecondParentMobileNumber() {
        return this.secondParentMobileNumber;
    }

    public String getCounty() {
        return this.county;
    }

    public String getCountry() {
        return this.country;
    }

    public String getSchool() {
        return this.school;
    }

    public String getUniformNumber() {
        return this.uniformNumber;
    }

    /**
     * Returns "" when the stored id is null or empty. Callers can then use the result without a
     * null check.
     */
    public String getAssociationId() {
        return this.associationId != null && this.associationId.length() > 0 ? this.associationId : "";
    }

    public String getPictureFilename() {
        return this.pictureFilename;
    }

    public Date getBirthday_f() {
        return this.birthday_f;
    }

    public Extras getExtras() {
        return this.extras;
    }

    public Participation getParticipation() {
        return this.participation;
    }

    public UniformNumberEntity[] getUniformNumbers() {
        return this.uniformNumbers;
    }

    @Override
    public String toString() {
        // Null fields print as "null". uniformNumbers, the birthday strings, preferred_foot,
        // other_information, address_map_link and is_guest_player are not part of the string.
        return "User [id=" + id + ", countryCode=" + countryCode + ", pictureId=" + pictureId + ", userName=" + userName + ", memberNo=" + memberNo + ", club=" + club + ", firstEmail="
                + firstEmail + ", secondEmail=" + secondEmail + ", firstName=" + firstName + ", lastName=" + lastName + ", firstAddress=" + firstAddress + ", secondAddress=" + secondAddress
                + ", zipcode=" + zipcode + ", regionId=" + regionId + ", city=" + city + ", state=" + state + ", mobileNumber=" + mobileNumber + ", workNumber=" + workNumber + ", homeNumber="
                + homeNumber + ", skypeName=" + skypeName + ", birthday=" + birthday + ", gender=" + gender + ", privacy=" + privacy + ", firstParentName=" + firstParentName
                + ", firstParentEmail=" + firstParentEmail + ", firstParentMobileNumber=" + firstParentMobileNumber + ", secondParentName=" + secondParentName + ", secondParentEmail="
                + secondParentEmail + ", secondParentMobileNumber=" + secondParentMobileNumber + ", county=" + county + ", country=" + country + ", school=" + school + ", uniformNumber="
                + uniformNumber + ", associationId=" + associationId + ", pictureFilename=" + pictureFilename + ", birthday_f=" + birthday_f + ", extras=" + extras + ", participation=" + participation
                + ", stats=" + stats + "]";

    }

    public Stats getStats() {
        return stats;
    }

    public void setStats(final Stats stats) {
        this.stats = stats;
    }


    /**
     * Object.clone copies every field value, primitives included, while object references such as
     * birthday, extras and uniformNumbers stay shared. Calling setters on the copy changes only
     * the copy's own fields.
     */
    @Override
    public User clone() {
        try {
            return (User) super.clone();
        } catch (final CloneNotSupportedException e) {
            throw new NullPointerException();
        }
    }
}
