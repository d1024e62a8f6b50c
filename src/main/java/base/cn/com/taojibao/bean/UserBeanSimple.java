/*
 * Moves a short user profile between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must agree on field order and types, because values are read back in
 * sequence. CREATOR rebuilds instances and arrays for the platform.
 */
package base.cn.com.taojibao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBeanSimple implements Parcelable {

    public String uid;
    public int gender;
    public String avatar;
    public String username;
    public int age;
    public String birthday;
    public int constellation;
    /**
     * Default intro for objects built with the no-argument constructor. Unparceling replaces it
     * with the written value, which may be null.
     */
    public String intro = "我很神秘哦，快来了解我吧！";

    public UserBeanSimple() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is uid, username, birthday, gender, avatar, intro, age, constellation.
        // This differs from NearPeopleBean.UserBean, so neither type can read the other's parcels.
        dest.writeString(this.uid);
        dest.writeString(this.username);
        dest.writeString(this.birthday);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        dest.writeString(this.intro);
        dest.writeInt(this.age);
        dest.writeInt(this.constellation);
    }

    protected UserBeanSimple(Parcel in) {
        this.uid = in.readString();
        this.username = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.intro = in.readString();
        this.age = in.readInt();
        this.constellation = in.readInt();
    }

    public static final Parcelable.Creator<UserBeanSimple> CREATOR = new Parcelable.Creator<UserBeanSimple>() {
        @Override
        public UserBeanSimple createFromParcel(Parcel source) {
            return new UserBeanSimple(source);
        }

        @Override
        public UserBeanSimple[] newArray(int size) {
            return new UserBeanSimple[size];
        }
    };
}
