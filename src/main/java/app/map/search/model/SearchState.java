/*
 * Mutable holder for one map search: the keyword, the city and the chosen POI, each a public field
 * with a getter and setter. Nothing is checked, so any of them may be null.
 */
package app.map.search.model;

import com.daltefen.inurse.map.tencent.sdk.TencentSearchBean;

public class SearchState {
    public String keyword;
    public String city;
    /**
     * Stays null until setPoi is called.
     */
    public TencentSearchBean.DataBean poi;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    public TencentSearchBean.DataBean getPoi() {
        return poi;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPoi(TencentSearchBean.DataBean poi) {
        this.poi = poi;
    }
}
