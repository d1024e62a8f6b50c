/*
 * Moves a nearby person's location record and nested user profile between Android components
 * through Parcelable. writeToParcel and the Parcel constructor must list fields in the same order
 * and with the same types, because a Parcel is read back strictly in sequence. CREATOR is what the
 * platform calls to rebuild single instances and arrays. The nested user travels as its own
 * Parcelable inside the outer one.
 */
package base.cn.com.taojibao.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NearPeopleBean implements Parcelable {

    public String id;
    public String geohash;
    public String latitude;
    public String longitude;
    public String update_time;
    public float distance;
    /**
     * Inside this class, the name UserBean means the nested NearPeopleBean.UserBean below, not the
     * top-level UserBean of the same package.
     */
    public UserBean user;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.geohash);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.update_time);
        dest.writeFloat(this.distance);
        // A null user is written as a null marker and reads back as null.
        dest.writeParcelable(this.user, flags);
    }

    public NearPeopleBean() {
    }

    protected NearPeopleBean(Parcel in) {
        this.id = in.readString();
        this.geohash = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.update_time = in.readString();
        this.distance = in.readFloat();
        // This class loader must be able to find the nested UserBean that was written above.
        this.user = in.readParcelable(UserBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<NearPeopleBean> CREATOR = new Parcelable.Creator<NearPeopleBean>() {
        @Override
        public NearPeopleBean createFromParcel(Parcel source) {
            return new NearPeopleBean(source);
        }

        @Override
        public NearPeopleBean[] newArray(int size) {
            return new NearPeopleBean[size];
        }
    };

    public static class UserBean implements Parcelable {

        public String username = "";
        public String birthday = "";
        public int gender;
        public int age;
        public int constellation;
        public String avatar = "";
        /**
         * Default intro for objects built with the no-argument constructor. Unparceling replaces
         * every default with the value that was written, which may be null.
         */
        public String intro = "我很神秘哦，快来了解我吧！";
        public String uid = "";
        public int is_subscribe;

        public UserBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order here is username, birthday, gender, age, constellation, avatar, intro,
            // uid, is_subscribe. UserBean(Parcel) reads in exactly this order, so a new field goes
            // at the same place in both.
            dest.writeString(this.username);
            dest.writeString(this.birthday);
            dest.writeInt(this.gender);
            dest.writeInt(this.age);
            dest.writeInt(this.constellation);
            dest.writeString(this.avatar);
            dest.writeString(this.intro);
            dest.writeString(this.uid);
            dest.writeInt(this.is_subscribe);
        }

        protected UserBean(Parcel in) {
            this.username = in.readString();
            this.birthday = in.readString();
            this.gender = in.readInt();
            this.age = in.readInt();
            this.constellation = in.readInt();
            this.avatar = in.readString();
            this.intro = in.readString();
            this.uid = in.readString();
            this.is_subscribe = in.readInt();
        }

        public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
            @Override
            public UserBean createFromParcel(Parcel source) {
                return new UserBean(source);
            }

            @Override
            public UserBean[] newArray(int size) {
                return new UserBean[size];
            }
        };
    }
}
