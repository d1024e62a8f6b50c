/*
 * Opens the app's ShareDialog with a ShareBean filled in for the app itself, a teacher, an
 * organization or a course. Every variant points shareUrl at the same fixed app store page. The
 * detail variants take their title from the bean and their icon URL from
 * FrescoHelper.getUriDiyWidth at width 200, so an empty image becomes the local placeholder
 * resource URI.
 */
package base.cn.com.taojibao.helper;

import android.content.Context;
import android.text.TextUtils;

import base.cn.com.taojibao.bean.CourseDetailBean;
import base.cn.com.taojibao.bean.OrgInfoBean;
import base.cn.com.taojibao.bean.ShareBean;
import base.cn.com.taojibao.bean.TeacherBean;
import base.cn.com.taojibao.ui.dialog.ShareDialog;

public class ShareHelper {
    /**
     * The generic share sets no icon, so ShareBean's icon keeps its default.
     */
    public static void openBaseShare(Context ct) {
        ShareBean shareBean = new ShareBean();
        shareBean.title = "淘技宝";
        shareBean.content = "我在使用淘技宝，你也一起来吧";
        shareBean.shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb";
        shareBean.summary = "我在使用淘技宝，你也一起来吧";
        ShareDialog dialog = new ShareDialog(ct, shareBean);
        dialog.show();
    }

    public static void openTeacherShare(Context ct, TeacherBean teacherBean) {
        ShareBean shareBean = new ShareBean();
        shareBean.title = teacherBean.name;
        // For the app's own image host this appends a width-200 suffix, and other URLs pass
        // through unchanged.
        shareBean.icon = FrescoHelper.getUriDiyWidth(teacherBean.head, 200).toString();
        shareBean.content = teacherBean.desc;
        shareBean.shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb";
        shareBean.summary = teacherBean.desc;
        ShareDialog dialog = new ShareDialog(ct, shareBean);
        dialog.show();
    }


    public static void openOrgShare(Context ct, OrgInfoBean orgBean) {
        ShareBean shareBean = new ShareBean();
        shareBean.title = orgBean.name;
        shareBean.icon = FrescoHelper.getUriDiyWidth(orgBean.head, 200).toString();
        shareBean.content = orgBean.desc;
        shareBean.shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb";
        shareBean.summary = orgBean.desc;

        ShareDialog dialog = new ShareDialog(ct, shareBean);
        dialog.show();
    }

    public static void openCourseShare(Context ct, CourseDetailBean courseDetailBean ) {
        ShareBean shareBean = new ShareBean();
        shareBean.title = courseDetailBean.title;
        shareBean.icon = FrescoHelper.getUriDiyWidth(courseDetailBean.pic_url, 200).toString();
        shareBean.shareUrl = "http://android.myapp.com/myapp/detail.htm?apkName=com.ixdavan.tjb";
        // Summary and content come from the first non-empty of learn_aim and target_people,
        // falling back to the teacher's name. For example, an empty learn_aim with target_people
        // set shares target_people.
        if(!TextUtils.isEmpty(courseDetailBean.learn_aim)) {
            shareBean.summary = courseDetailBean.learn_aim;
            shareBean.content = courseDetailBean.learn_aim;
        }else if(!TextUtils.isEmpty(courseDetailBean.target_people)) {
            shareBean.summary = courseDetailBean.target_people;
            shareBean.content = courseDetailBean.target_people;
        }
        else
        {
            // This branch requires teacher to be set, since its name is read directly.
            shareBean.summary = courseDetailBean.teacher.name;
            shareBean.content = courseDetailBean.teacher.name;
        }
        ShareDialog dialog = new ShareDialog(ct, shareBean);
        dialog.show();
    }
}
