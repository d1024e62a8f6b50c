/*
 * Holds a user's profile, with non-null defaults for most fields, plus two getters that work out
 * values for display.
 */
package base.cn.com.taojibao.bean;

import android.text.TextUtils;

import base.cn.com.taojibao.helper.AccountHelper;
import base.cn.com.taojibao.utils.TimeHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserBean {

    public String password;
    public String type;
    public String nick_name = "";
    public int user_id;
    public int city;
    public String birthday = "1990-1-1";
    public String head = "";
    public List<Integer> interest_cata = new ArrayList<>();
    public int occupation;
    public int gender = 2;
    public String address = "";


    /**
     * Falls back to the account from AccountHelper when nick_name is null or empty.
     */
    public String getUserName() {
        return TextUtils.isEmpty(nick_name) ? AccountHelper.getAccount() : nick_name;
    }

    /**
     * Returns an empty string for an empty birthday or the all-zero timestamp. Otherwise it parses
     * the value with TimeHelper and formats it again as yyyy-MM-dd.
     */
    public String getBirthday() {

        if (!TextUtils.isEmpty(birthday) && !"0000-00-00 00:00:00".equals(birthday)) {
            Date date = TimeHelper.getDateFromString(birthday);
            return TimeHelper.getFormatTime(date, "yyyy-MM-dd");
        }
        return "";
    }
}
