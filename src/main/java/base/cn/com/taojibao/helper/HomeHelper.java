/*
 * Caches the home page banner and class list as raw JSON strings in the app's shared preferences
 * and rebuilds bean lists from them. The save methods store whatever JSON the caller passes, and
 * the getters parse it back, so callers must save in the format GsonConverUtil.jsonToBeanList
 * reads.
 */
package base.cn.com.taojibao.helper;

import android.text.TextUtils;

import base.cn.com.taojibao.MyApplication;
import base.cn.com.taojibao.bean.BannerBean;
import base.cn.com.taojibao.bean.HomeListBean;
import base.cn.com.taojibao.utils.GsonConverUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeHelper {


    public static List<BannerBean> getBanner()
    {
        String banner= MyApplication.getSharedPreferences().getString("home_banner","");
        // With nothing cached, the result is a new empty list rather than a parse of an empty
        // string.
        if(!TextUtils.isEmpty(banner))
        {
            List<BannerBean> list=GsonConverUtil.jsonToBeanList(banner,BannerBean.class);
            return list;
        }
        return new ArrayList<BannerBean>();
    }


    public static void saveBanner(String jsonBeans)
    {
        // commit writes synchronously, so a getBanner call made right after this one sees the new
        // value.
        MyApplication.getSharedPreferences().edit().putString("home_banner",jsonBeans).commit();
    }


    public static List<HomeListBean> getHomeClassList()
    {
        String jsonBeans= MyApplication.getSharedPreferences().getString("home_class_list","");
        if(!TextUtils.isEmpty(jsonBeans))
        {
            List<HomeListBean> list=GsonConverUtil.jsonToBeanList(jsonBeans,HomeListBean.class);
            return list;
        }
        return new ArrayList<HomeListBean>();
    }


    public static void saveHomeClassList(String jsonBeans)
    {
        MyApplication.getSharedPreferences().edit().putString("home_class_list",jsonBeans).commit();
    }
}
