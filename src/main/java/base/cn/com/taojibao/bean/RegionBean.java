package base.cn.com.taojibao.bean;

/**
 * A province or city row of the region table in loc.sqlite: i is the id, p the parent id, n the
 * name.
 */
public class RegionBean {
    private int i;
    private int p;
    private String n;

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public void setP(int p) {
        this.p = p;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }
}
