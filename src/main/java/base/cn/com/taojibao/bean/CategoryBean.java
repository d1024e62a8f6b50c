/*
 * Describes one category, and child nests subcategories of the same type, which forms a tree.
 */
package base.cn.com.taojibao.bean;

import java.util.List;

public class CategoryBean {

    public int id;
    public String name;
    public String pic_url;
    public int type;
    public List<CategoryBean> child;

}
